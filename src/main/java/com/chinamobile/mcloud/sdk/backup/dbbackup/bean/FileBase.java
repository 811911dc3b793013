/*
 * Serializable bean describing one file or folder for backup code. It holds where the file lives
 * (path, uri, catalogID, bucketId), its times, sizes, type and state codes, UI flags such as
 * checked and loaded, and APK details. The constructors fill only path and, optionally, fileType,
 * createTime and uri; every other field is set through its setter afterwards. Identity rests on id
 * alone: equals and hashCode both read id, so id must be set before an instance is compared or put
 * in a hash-based collection.
 */
package com.chinamobile.mcloud.sdk.backup.dbbackup.bean;

import com.chinamobile.mcloud.sdk.backup.imagebackup.image.UploadFile;

import java.io.Serializable;

/**
 * 文件(夹)类型基类
 *
 */
 public class FileBase implements Serializable {
    /**
     * Fixed stream version id; changing it makes instances serialized under the old value fail to
     * deserialize.
     */
    private static final long serialVersionUID = 3393120984316726179L;
    /**
     * 上传文件
     */
    private UploadFile model;
    /**
     * 任务类型
     */
    private int taskType;
    /**
     * PDS标识
     */
    private int isPDS;
    /**
     * 最后修改时间
     */
    private long lastModifyTime;
    /**
     * 创建时间
     */
    private String createTime;
    /**
     * 文件拍摄时间
     */
    private String shotTime;
    /**
     * 文件id
     */
    private String id;
    /**
     * 文件名称
     */
    private String name;
    /**
     * 父节点ID
     */
    private String catalogID;
    /**
     * 文件路径
     */
    private String path;

    /**
     * 文件uri
     */
    private String uri;

    /**
     * 文件类型
     */
    private String fileType = "";
    /**
     * 文件state
     */
    private int state = -1;
    /**
     * 文件大小
     */
    private long size;
    /**
     * 是否已加载
     */
    private boolean isLoaded;
    /**
     * 是否选中
     */
    private boolean isChecked;
    /**
     * 是否上传
     */
    private boolean isUpload;

    /**
     * 缩略图URL
     */
    private String thumbnailUrl;

    /**
     * 大图URL
     */
    private String bigThumbnailUrl;

    /**
     * APK的包名
     */
    private String packageName;
    /**
     * 是否安装(APK)
     */
    private boolean isInstall;

    /**
     * 是否能使用蜂窝网备份
     */
    public boolean isAllowCellular;

    /**
     * 状态
     */
    private int status;

    /**
     * 拼音
     */
    private String pinyin;

    /**
     * 摘要
     */
    private String digest;
    /**
     * 视频时长
     */
    private long duration;

    /**
     * Holds any object a caller attaches to this file; nothing in this class reads it.
     */
    private Object tag;

    private String info;

    /**
     * Stored separately from size; neither setter touches the other value.
     */
    private long largeSize;

    private String bucketId;

    private String versionName;

    /**
     * Boxed, so it stays null until setFileVersion is called, unlike the primitive fields, which
     * start at zero.
     */
    private Long fileVersion;

    /**
     * Leaves fileType at its empty-string default and state at -1. id stays null, so equals and
     * hashCode cannot be used until setId is called.
     */
    public FileBase(String path) {
        this.path = path;
    }

    /**
     * Replaces the empty-string fileType default with the argument, which may be null; state still
     * starts at -1.
     */
    public FileBase(String path, String fileType, String createTime) {
        this.path = path;
        this.fileType = fileType;
        this.createTime = createTime;
    }
    /**
     * Same as the three-argument constructor plus uri; all other fields keep their defaults.
     */
    public FileBase(String path, String fileType, String createTime,String uri) {
        this.path = path;
        this.fileType = fileType;
        this.createTime = createTime;
        this.uri = uri;
    }

    /**
     * Creates an empty instance to be filled through setters: path and id are null, fileType is
     * empty and state is -1.
     */
    public FileBase() {

    }

    /**
     * Two objects are equal when the other one is any FileBase, subclasses included, and its id
     * equals this id; path, name and every other field are ignored. For example, two files with id
     * a and different paths compare equal. This object's id must be non-null or a
     * NullPointerException is thrown, while a null id on the other side just gives false.
     */
    @Override
    public boolean equals(Object o) {
        if (o instanceof FileBase) {
            FileBase file = (FileBase) o;
            return this.id.equals(file.getId());
        }
        // Null and non-FileBase arguments are never equal.
        return false;
    }

    /**
     * 取得APK的包名
     *
     * @return
     */
    public String getPackageName() {
        return packageName;
    }

    /**
     * 取得APK是否已安装
     *
     * @return
     */
    public boolean isInstall() {
        return isInstall;
    }

    /**
     * 设置APK是否已安装
     *
     * @param isInstall
     */
    public void setInstall(boolean isInstall) {
        this.isInstall = isInstall;
    }

    /**
     * 取得文件路径
     *
     * @return
     */
    public String getPath() {
        return path;
    }

    /**
     * 设置文件路径
     *
     * @param path
     */
    public void setPath(String path) {
        this.path = path;
    }

    /**
     * 取得文件类型
     *
     * @return
     */
    public String getFileType() {
        return fileType;
    }

    /**
     * Accepts null, which replaces the empty-string default.
     */
    public void setFileType(String fileType) {
        this.fileType = fileType;
    }

    /**
     * 取得文件的STATE
     *
     * @return
     */
    public int getState() {
        return state;
    }

    /**
     * Until this setter runs, getState returns -1 rather than 0.
     */
    public void setState(int state) {
        this.state = state;
    }

    /**
     * 取得创建时间
     *
     * @return
     */
    public String getCreateTime() {
        return createTime;
    }

    /**
     *设置创建的时间
     * @param createTime
     */
    public void setCreateTime(String createTime) {
        this.createTime = createTime;
    }

    /**
     * 取得最后修改时间
     *
     * @return
     */
    public long getLastModifyTime() {
        return lastModifyTime;
    }

    /**
     * 设置最后修改的时间
     * @param lastModifyTime
     */
    public void setLastModifyTime(long lastModifyTime) {
        this.lastModifyTime = lastModifyTime;
    }

    /**
     * 取得文件大小
     *
     * @return
     */
    public long getSize() {
        return size;
    }

    /**
     * 设置文件大小
     *
     * @param size
     */
    public void setSize(long size) {
        this.size = size;
    }

    /**
     * 取得文件ID
     *
     * @return
     */

    public String getId() {
        return id;
    }

    /**
     * Sets the identity used by equals and hashCode; change it only while the object is not held
     * in a HashSet or as a HashMap key.
     */
    public void setId(String id) {
        this.id = id;
    }

    /**
     * 取得文件或者文件夹名称
     *
     * @return
     */
    public String getName() {
        return name;
    }

    /**
     * 设置文件或者文件夹名称
     *
     * @param name
     */
    public void setName(String name) {
        this.name = name;
    }


    /**
     * 取得文件是否已上传
     *
     * @return
     */
    public boolean isUpload() {
        return isUpload;
    }

    /**
     * 设置文件是否上传
     *
     * @param isUpload
     */
    public void setUpload(boolean isUpload) {
        this.isUpload = isUpload;
    }

    /**
     * 取得文件是否选中
     *
     * @return
     */
    public boolean isChecked() {
        return isChecked;
    }

    /**
     * 设置文件是否选中
     *
     * @param isChecked
     */
    public void setChecked(boolean isChecked) {
        this.isChecked = isChecked;
    }

    /**
     * 设置是否已加载
     *
     * @param isLoaded
     */

    public void setLoaded(boolean isLoaded) {
        this.isLoaded = isLoaded;
    }

    /**
     * 是否已加载
     *
     * @return
     */
    public boolean isLoaded() {
        return isLoaded;
    }

    /**
     * 取得缩略图
     *
     * @return
     */
    public String getThumbnailUrl() {
        return thumbnailUrl;
    }

    public void setThumbnailUrl(String thumbnailUrl) {
        this.thumbnailUrl = thumbnailUrl;
    }

    public String getBigThumbnailUrl() {
        return bigThumbnailUrl;
    }

    public void setBigThumbnailUrl(String bigThumbnailUrl) {
        this.bigThumbnailUrl = bigThumbnailUrl;
    }

    public String getCatalogID() {
        return catalogID;
    }

    public void setCatalogID(String catalogID) {
        this.catalogID = catalogID;
    }

    public int getStatus() {
        return status;
    }

    public void setStatus(int status) {
        this.status = status;
    }

    public String getPinyin() {
        return pinyin;
    }

    /**
     * Writes the same field that getPinyin returns.
     */
    public void setPingyin(String pingyin) {
        this.pinyin = pingyin;
    }


    public int getTaskType() {
        return taskType;
    }

    public void setTaskType(int taskType) {
        this.taskType = taskType;
    }


    public Object getTag() {
        return tag;
    }

    public void setTag(Object tag) {
        this.tag = tag;
    }

    public String getDigest() {
        return digest;
    }

    public void setDigest(String digest) {
        this.digest = digest;
    }

    public long getDuration() {
        return duration;
    }

    public void setDuration(long duration) {
        this.duration = duration;
    }

    public String getShotTime() {
        return shotTime;
    }

    public void setShotTime(String shotTime) {
        this.shotTime = shotTime;
    }

    public long getLargeSize() {
        return largeSize;
    }

    public void setLargeSize(long largeSize) {
        this.largeSize = largeSize;
    }

    /**
     * Returns the stored int exactly as given to setPDS; no conversion to boolean takes place.
     */
    public int isPDS() {
        return isPDS;
    }

    public void setPDS(int PDS) {
        isPDS = PDS;
    }


    public String getBucketId() {
        return bucketId;
    }

    public void setBucketId(String bucketId) {
        this.bucketId = bucketId;
    }

    public String getInfo() {
        return info;
    }

    public void setInfo(String info) {
        this.info = info;
    }

    /**
     * Returns the attached UploadFile, which is null until setModel is called.
     */
    public UploadFile getModel() {
        return model;
    }

    public void setModel(UploadFile model) {
        this.model = model;
    }


    /**
     * Hashes id alone so it stays consistent with equals. A null id throws NullPointerException.
     * If id changes after the object is inserted into a HashSet or HashMap, the entry stays in the
     * bucket chosen by its old hash.
     */
    @Override
    public int hashCode() {
        return this.id.hashCode();
    }

    public String getVersionName() {
        return versionName;
    }

    public void setVersionName(String versionName) {
        this.versionName = versionName;
    }

    public Long getFileVersion() {
        return fileVersion;
    }

    public void setFileVersion(Long fileVersion) {
        this.fileVersion = fileVersion;
    }

    public String getUri() {
        return uri;
    }

    public void setUri(String uri) {
        this.uri = uri;
    }

}
