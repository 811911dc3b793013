/*
 * Data access for the newContents table: add content IDs under a parent catalog, query or test
 * them by catalog, and delete them by ID, by ID list, by catalog or all at once.
 */
package com.chinamobile.mcloud.sdk.backup.db;

import java.util.List;

/**
 * newContents表的数据访问接口
 */
public interface INewContentsDao
{
    void addNewContent(String contentID, String parentCatalogID);

    void addNewContents(String contentIDs[], String parentCatalogID);

    void clearAll();

    void deleteContent(String contentID);

    void deleteContents(String parentCatalogID);

    List<String> getNewContents(String parentCatalogID);

    boolean hasNewContents(String parentCatalogID);

    void deleteContents(List<String> contentIds);
}
