/*
 * Describes one file entry in a disk search reply. It holds the identifiers, name and suffix,
 * creation, update and shot times, several preview and thumbnail URLs, and owner and uploader
 * account details. Size and times are strings, and the numeric flags use boxed Integer, so any of
 * them stays null when the reply leaves it out.
 */
package com.chinamobile.mcloud.sdk.base.data.searchDisk;

public class McsOwnCloudStdFileRspsBean {
    public String contID;
    public String contSuffix;
    public String contSize;
    public String crtTm;
    public String updTm;
    public String path;
    public Integer collectionFlag;
    public Integer cls;
    public String contDesc;
    public String contName;
    public String presentHURL;
    public String presentLURL;
    public Integer serviceType;
    public String midthumbnailURL;
    public Integer contType;
    public Integer priority;
    public String md5;
    public String tagData;
    public String parentCatalogID;
    public String shotTm;
    public Integer duration;
    public String bigthumbnailURL;
    public String thumbnailURL;
    public String ownerBmpUserID;
    public String ownerAccounttype;
    public String uploaderNDUserID;
    public String presentURL;
    public String uploaderBmpUserID;
    public String address;
    public String ownerNDUserID;
    public String ownerAccount;
    public String uploaderAccounttype;
    public String uploaderAccount;
}
