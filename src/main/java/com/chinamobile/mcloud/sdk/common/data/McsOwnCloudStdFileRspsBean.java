/*
 * Plain field holder for one stored content item: owner and uploader ids and accounts, timestamps
 * kept as strings, several thumbnail and presentation addresses, digest, suffix, path and parent
 * catalog. Every field is public and may be null, including the boxed Integer ones, so check for
 * null before unboxing.
 */
package com.chinamobile.mcloud.sdk.common.data;

public class McsOwnCloudStdFileRspsBean {

    public Integer cls;
    public String uploaderNDUserID;
    public String ownerBmpUserID;
    public String crtTm;
    public String shotTm;
    public String presentLURL;
    public String md5;
    public String contID;
    public String address;
    public Integer priority;
    public String midthumbnailURL;
    public String ownerNDUserID;
    public Integer duration;
    public String updTm;
    public String contName;
    public String ownerAccount;
    public String ownerAccounttype;
    public String tagData;
    public Integer collectionFlag;
    public String bigthumbnailURL;
    public Integer serviceType;
    public String presentURL;
    public String presentHURL;
    public String contDesc;
    public String uploaderBmpUserID;
    public String uploaderAccount;
    public String uploaderAccounttype;
    public String thumbnailURL;
    public Integer contType;
    /**
     * contSize is a String, so parse it before doing any arithmetic.
     */
    public String contSize;
    public String parentCatalogID;
    public String contSuffix;
    public String path;


}
