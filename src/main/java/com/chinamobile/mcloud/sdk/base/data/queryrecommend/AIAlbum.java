/*
 * Serializable bean for one item in a queryRecommend result: a numeric object id, a content id and
 * type, several URL strings, a path and an upload time. Every field is public and also has a plain
 * getter and setter, so a direct write and a setter do the same thing; none of them validates or
 * copies. Because it is Serializable, an instance can go through the putSerializable branch of
 * ActivityUtil.
 */
package com.chinamobile.mcloud.sdk.base.data.queryrecommend;

import java.io.Serializable;

/**
 * A recent upload as queryRecommend returns it.
 */
public class AIAlbum implements Serializable {
    /**
     * Primitive long, so an unset id reads 0, while the string fields stay null.
     */
    public long objectID;
    public String contID;
    /**
     * Kept as a string here, while QueryRecommendReq sends contType as an int.
     */
    public String contType;
    public String contUrl;
    public String path;
    /**
     * The thumbnail URLs and the present* URLs are independent strings; none falls back to another
     * when it is null.
     */
    public String bigthumbnailUrl;
    public String smallthumbnailUrl;
    public String presentURL;
    public String presentLURL;
    public String presentHURL;
    /**
     * Raw string; nothing here parses the value or checks its format.
     */
    public String uploadTime;

    public long getObjectID() {
        return objectID;
    }

    public void setObjectID(long objectID) {
        this.objectID = objectID;
    }

    public String getContID() {
        return contID;
    }

    public void setContID(String contID) {
        this.contID = contID;
    }

    public String getContType() {
        return contType;
    }

    public void setContType(String contType) {
        this.contType = contType;
    }

    public String getContUrl() {
        return contUrl;
    }

    public void setContUrl(String contUrl) {
        this.contUrl = contUrl;
    }

    public String getPath() {
        return path;
    }

    public void setPath(String path) {
        this.path = path;
    }

    public String getBigthumbnailUrl() {
        return bigthumbnailUrl;
    }

    public void setBigthumbnailUrl(String bigthumbnailUrl) {
        this.bigthumbnailUrl = bigthumbnailUrl;
    }

    public String getSmallthumbnailUrl() {
        return smallthumbnailUrl;
    }

    public void setSmallthumbnailUrl(String smallthumbnailUrl) {
        this.smallthumbnailUrl = smallthumbnailUrl;
    }

    public String getPresentURL() {
        return presentURL;
    }

    public void setPresentURL(String presentURL) {
        this.presentURL = presentURL;
    }

    public String getPresentLURL() {
        return presentLURL;
    }

    public void setPresentLURL(String presentLURL) {
        this.presentLURL = presentLURL;
    }

    public String getPresentHURL() {
        return presentHURL;
    }

    public void setPresentHURL(String presentHURL) {
        this.presentHURL = presentHURL;
    }

    public String getUploadTime() {
        return uploadTime;
    }

    public void setUploadTime(String uploadTime) {
        this.uploadTime = uploadTime;
    }
}
