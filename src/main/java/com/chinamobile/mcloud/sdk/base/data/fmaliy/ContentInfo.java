/*
 * Plain record of one album content. Nothing is validated, parsed or derived: times stay strings,
 * and numbers default to 0 and strings to null until set. Because no serialVersionUID is declared,
 * the runtime derives one from the class shape, so adding, removing or retyping a field makes
 * objects serialized before the change fail to read back.
 */
package com.chinamobile.mcloud.sdk.base.data.fmaliy;

import java.io.Serializable;
import java.util.List;
import java.util.Map;
import com.chinamobile.mcloud.sdk.base.data.McsExif;

/**
 * A content (picture, video or file) of a family album.
 */
public class ContentInfo implements Serializable {
    /**
     * contentID and contentName are kept exactly as given, with no trimming or null check.
     */
    public String contentID;
    public String contentName;
    public String contentSuffix;
    /**
     * contentSize is a long, so it holds values past the int limit of 2,147,483,647, such as
     * 3,000,000,000.
     */
    public long contentSize;
    public String contentDesc;
    public int contentType;
    public int contentOrigin;
    /**
     * The four time fields are strings kept exactly as received, so comparing or sorting them
     * needs parsing first.
     */
    public String createTime;
    public String updateTime;
    public String uploadTime;
    public String updateShareTime;
    public int commentCount;
    /**
     * Six URL strings are stored side by side with no fallback between them; any may be null, so a
     * caller picking one must check it.
     */
    public String thumbnailURL;
    public String bigthumbnailURL;
    public String midthumbnailURL;
    public String presentURL;
    public String presentLURL;
    public String presentHURL;
    /**
     * contentTAGList and extInfo are stored by reference through their setters, so later changes
     * to the passed list or map show up here; both may be null.
     */
    public List<String> contentTAGList;
    public int shareDoneeCount;
    /**
     * These int states and flags default to 0 when unset, so a 0 cannot tell an unset value from a
     * real zero.
     */
    public int safestate;
    public int transferstate;
    public int isFocusContent;
    public int ETagOprType;
    public int openType;
    public int auditResult;
    public String parentCatalogId;
    public String channel;
    /**
     * geoLocFlag and isShared are strings rather than booleans, so tests on them compare text.
     */
    public String geoLocFlag;
    public String digest;
    /**
     * fileEtag and fileVersion are longs, while version is a separate string field.
     */
    public long fileEtag;
    public long fileVersion;
    public String isShared;
    public String modifier;
    public String owner;
    public int moved;
    public String phoneTag;
    public String proxyID;
    public int realIndex;
    public int shareType;
    public String sign;
    public String version;
    public Map<String,String> extInfo;
    /**
     * exif is null unless set, so check it before reading exif.createTime. Java serialization of
     * this object also needs the runtime list and map values to be serializable, or writeObject
     * throws NotSerializableException.
     */
    public McsExif exif;

    /**
     * Each getter returns its field directly and each setter only assigns, with no side effects,
     * so reading or writing the public fields gives the same result.
     */
    public String getContentID() {
        return contentID;
    }

    public void setContentID(String contentID) {
        this.contentID = contentID;
    }

    public String getContentName() {
        return contentName;
    }

    public void setContentName(String contentName) {
        this.contentName = contentName;
    }

    public String getContentSuffix() {
        return contentSuffix;
    }

    public void setContentSuffix(String contentSuffix) {
        this.contentSuffix = contentSuffix;
    }

    /**
     * Returns the long as stored; display code must handle values beyond the int range.
     */
    public long getContentSize() {
        return contentSize;
    }

    public void setContentSize(long contentSize) {
        this.contentSize = contentSize;
    }

    public String getContentDesc() {
        return contentDesc;
    }

    public void setContentDesc(String contentDesc) {
        this.contentDesc = contentDesc;
    }

    public int getContentType() {
        return contentType;
    }

    public void setContentType(int contentType) {
        this.contentType = contentType;
    }

    public int getContentOrigin() {
        return contentOrigin;
    }

    public void setContentOrigin(int contentOrigin) {
        this.contentOrigin = contentOrigin;
    }

    public String getCreateTime() {
        return createTime;
    }

    public void setCreateTime(String createTime) {
        this.createTime = createTime;
    }

    public String getUpdateTime() {
        return updateTime;
    }

    public void setUpdateTime(String updateTime) {
        this.updateTime = updateTime;
    }

    public String getUploadTime() {
        return uploadTime;
    }

    public void setUploadTime(String uploadTime) {
        this.uploadTime = uploadTime;
    }

    public String getUpdateShareTime() {
        return updateShareTime;
    }

    public void setUpdateShareTime(String updateShareTime) {
        this.updateShareTime = updateShareTime;
    }

    public int getCommentCount() {
        return commentCount;
    }

    public void setCommentCount(int commentCount) {
        this.commentCount = commentCount;
    }

    /**
     * Returns only this URL and does not fall back to bigthumbnailURL or midthumbnailURL when it
     * is null.
     */
    public String getThumbnailURL() {
        return thumbnailURL;
    }

    public void setThumbnailURL(String thumbnailURL) {
        this.thumbnailURL = thumbnailURL;
    }

    public String getBigthumbnailURL() {
        return bigthumbnailURL;
    }

    public void setBigthumbnailURL(String bigthumbnailURL) {
        this.bigthumbnailURL = bigthumbnailURL;
    }

    public String getMidthumbnailURL() {
        return midthumbnailURL;
    }

    public void setMidthumbnailURL(String midthumbnailURL) {
        this.midthumbnailURL = midthumbnailURL;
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

    public List<String> getContentTAGList() {
        return contentTAGList;
    }

    public void setContentTAGList(List<String> contentTAGList) {
        this.contentTAGList = contentTAGList;
    }

    public int getShareDoneeCount() {
        return shareDoneeCount;
    }

    public void setShareDoneeCount(int shareDoneeCount) {
        this.shareDoneeCount = shareDoneeCount;
    }

    public int getSafestate() {
        return safestate;
    }

    public void setSafestate(int safestate) {
        this.safestate = safestate;
    }

    public int getTransferstate() {
        return transferstate;
    }

    public void setTransferstate(int transferstate) {
        this.transferstate = transferstate;
    }

    public int getIsFocusContent() {
        return isFocusContent;
    }

    public void setIsFocusContent(int isFocusContent) {
        this.isFocusContent = isFocusContent;
    }

    /**
     * The accessor names keep the field's leading capitals, so bean introspection maps
     * getETagOprType and setETagOprType to a property named ETagOprType.
     */
    public int getETagOprType() {
        return ETagOprType;
    }

    public void setETagOprType(int ETagOprType) {
        this.ETagOprType = ETagOprType;
    }

    public int getOpenType() {
        return openType;
    }

    public void setOpenType(int openType) {
        this.openType = openType;
    }

    public int getAuditResult() {
        return auditResult;
    }

    public void setAuditResult(int auditResult) {
        this.auditResult = auditResult;
    }

    public String getParentCatalogId() {
        return parentCatalogId;
    }

    public void setParentCatalogId(String parentCatalogId) {
        this.parentCatalogId = parentCatalogId;
    }

    public String getChannel() {
        return channel;
    }

    public void setChannel(String channel) {
        this.channel = channel;
    }

    public String getGeoLocFlag() {
        return geoLocFlag;
    }

    public void setGeoLocFlag(String geoLocFlag) {
        this.geoLocFlag = geoLocFlag;
    }

    public String getDigest() {
        return digest;
    }

    public void setDigest(String digest) {
        this.digest = digest;
    }

    public long getFileEtag() {
        return fileEtag;
    }

    public void setFileEtag(long fileEtag) {
        this.fileEtag = fileEtag;
    }

    /**
     * Returns the long fileVersion field, not the string version field.
     */
    public long getFileVersion() {
        return fileVersion;
    }

    public void setFileVersion(long fileVersion) {
        this.fileVersion = fileVersion;
    }

    /**
     * Returns the raw string; it is not a boolean test, despite the is in its name.
     */
    public String getIsShared() {
        return isShared;
    }

    public void setIsShared(String isShared) {
        this.isShared = isShared;
    }

    public String getModifier() {
        return modifier;
    }

    public void setModifier(String modifier) {
        this.modifier = modifier;
    }

    public String getOwner() {
        return owner;
    }

    public void setOwner(String owner) {
        this.owner = owner;
    }

    public int getMoved() {
        return moved;
    }

    public void setMoved(int moved) {
        this.moved = moved;
    }

    public String getPhoneTag() {
        return phoneTag;
    }

    public void setPhoneTag(String phoneTag) {
        this.phoneTag = phoneTag;
    }

    public String getProxyID() {
        return proxyID;
    }

    public void setProxyID(String proxyID) {
        this.proxyID = proxyID;
    }

    /**
     * realIndex is only stored; nothing here keeps it in step with any list position.
     */
    public int getRealIndex() {
        return realIndex;
    }

    public void setRealIndex(int realIndex) {
        this.realIndex = realIndex;
    }

    public int getShareType() {
        return shareType;
    }

    public void setShareType(int shareType) {
        this.shareType = shareType;
    }

    public String getSign() {
        return sign;
    }

    public void setSign(String sign) {
        this.sign = sign;
    }

    public String getVersion() {
        return version;
    }

    public void setVersion(String version) {
        this.version = version;
    }

    /**
     * Returns the stored map itself, so a caller that edits it changes this record.
     */
    public Map<String,String> getExtInfo() {
        return extInfo;
    }

    public void setExtInfo(Map<String,String> extInfo) {
        this.extInfo = extInfo;
    }

    /**
     * May return null; the setter accepts null and clears the field.
     */
    public McsExif getExif() {
        return exif;
    }

    public void setExif(McsExif exif) {
        this.exif = exif;
    }
}
