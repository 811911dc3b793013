/*
 * Request holder naming an account, a group and two id lists to delete, one of catalogs and one of
 * contents.
 */
package com.chinamobile.mcloud.sdk.base.data.deleteGroupCatalogContent;

import java.util.List;
import com.chinamobile.mcloud.sdk.base.data.McsAccountInfo;

/**
 * McsDeleteGroupCatalogContentReq
 */
public class McsDeleteGroupCatalogContentReq {
    public McsAccountInfo accountInfo;
    public String groupID;
    public List<String> deleteCatalogIDList;
    public List<String> deleteContentIDList;
}
