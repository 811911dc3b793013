/*
 * Album record kept as public fields with matching getters and setters that only read or assign,
 * so both paths share one storage. selected and hasLoadCover are plain values set by callers;
 * nothing here changes them.
 */
package com.chinamobile.mcloud.sdk.base.data.fmaliy;

import java.io.Serializable;

/**
 * A family album (相册): its id, name, owner, photo count and the first three cover urls.
 */
public class CloudPhoto implements Serializable {
    /**
     * photoID and cloudID are opaque strings kept as given.
     */
    public String photoID;
    public String cloudID;
    public String photoName;
    public CommonAccountInfo commonAccountInfo;
    /**
     * An unset contentNum reads 0, the same as an album with no items.
     */
    public int contentNum;
    public String createTime;
    public String lastUpdateTime;
    /**
     * The three URL slots are independent and each may be null, so callers check each one before
     * loading it.
     */
    public String firstURL;
    public String secondURL;
    public String thirdURL;
    /**
     * hasLoadCover is an int rather than a boolean, so callers compare it against their own
     * values; it starts at 0.
     */
    public int hasLoadCover;
    public boolean selected;

    public String getPhotoID() {
        return photoID;
    }

    public void setPhotoID(String photoID) {
        this.photoID = photoID;
    }

    public String getCloudID() {
        return cloudID;
    }

    public void setCloudID(String cloudID) {
        this.cloudID = cloudID;
    }

    public String getPhotoName() {
        return photoName;
    }

    public void setPhotoName(String photoName) {
        this.photoName = photoName;
    }

    public CommonAccountInfo getCommonAccountInfo() {
        return commonAccountInfo;
    }

    public void setCommonAccountInfo(CommonAccountInfo commonAccountInfo) {
        this.commonAccountInfo = commonAccountInfo;
    }

    public int getContentNum() {
        return contentNum;
    }

    public void setContentNum(int contentNum) {
        this.contentNum = contentNum;
    }

    public String getCreateTime() {
        return createTime;
    }

    public void setCreateTime(String createTime) {
        this.createTime = createTime;
    }

    public String getLastUpdateTime() {
        return lastUpdateTime;
    }

    public void setLastUpdateTime(String lastUpdateTime) {
        this.lastUpdateTime = lastUpdateTime;
    }

    public String getFirstURL() {
        return firstURL;
    }

    public void setFirstURL(String firstURL) {
        this.firstURL = firstURL;
    }

    public String getSecondURL() {
        return secondURL;
    }

    public void setSecondURL(String secondURL) {
        this.secondURL = secondURL;
    }

    public String getThirdURL() {
        return thirdURL;
    }

    public void setThirdURL(String thirdURL) {
        this.thirdURL = thirdURL;
    }

    public int getHasLoadCover() {
        return hasLoadCover;
    }

    public void setHasLoadCover(int hasLoadCover) {
        this.hasLoadCover = hasLoadCover;
    }

    /**
     * The boolean getter uses the is prefix, so bean tools see a property named selected.
     */
    public boolean isSelected() {
        return selected;
    }

    public void setSelected(boolean selected) {
        this.selected = selected;
    }
}
