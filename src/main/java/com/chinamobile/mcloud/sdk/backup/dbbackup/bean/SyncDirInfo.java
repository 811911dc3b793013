/*
 * Mutable settings for one link between a catalog and a local folder, with an optional second
 * local path and the time the link was made. A new instance points at the catalog id root, is
 * disabled and has syncToken 0, so isIncrement reports false until a token of exactly 1 is stored.
 */
package com.chinamobile.mcloud.sdk.backup.dbbackup.bean;

public class SyncDirInfo {
    private long id;
    private String catalogID="root";//文件夹ID
    private String localPath;
    /**
     * Only the value 1 has a meaning in this class, because isIncrement tests for it.
     */
    private long syncToken;
    private boolean enabled=false;
    private String catalogName;
    private long startTime;//建立关联的时间
    private String localSecondPath;

    public long getId() {
        return id;
    }

    public void setId(long id) {
        this.id = id;
    }

    public String getCatalogID() {
        return catalogID;
    }

    public void setCatalogID(String catalogID) {
        this.catalogID = catalogID;
    }

    public String getLocalPath() {
        return localPath;
    }

    public void setLocalPath(String localPath) {
        this.localPath = localPath;
    }

    /**
     * Lowercase-l accessor pair; toString does not print this field.
     */
    public void setlocalSecondPath(String localSecondPath) {
        this.localSecondPath = localSecondPath;
    }

    public String getlocalSecondPath() {
        return localSecondPath;
    }
    /**
     * @return the syncToken
     */
    public long getSyncToken() {
        return syncToken;
    }
    /**
     * 1:increment backup
     * @return
     */
    public boolean isIncrement(){
        // Exact comparison: 1 gives true, while 0, 2 or -1 all give false.
        return  syncToken == 1;
    }

    /**
     * @param syncToken the syncToken to set
     */
    public void setSyncToken(long syncToken) {
        this.syncToken = syncToken; //1: increment backup
    }

    /**
     * @return the enabled
     */
    public boolean isEnabled() {
        return enabled;
    }

    /**
     * @param enabled the enabled to set
     */
    public void setEnabled(boolean enabled) {
        this.enabled = enabled;
    }

    /**
     * @return the catalogName
     */
    public String getCatalogName() {
        return catalogName;
    }

    /**
     * @param catalogName the catalogName to set
     */
    public void setCatalogName(String catalogName) {
        this.catalogName = catalogName;
    }

    public long getStartTime() {
        return startTime;
    }

    public void setStartTime(long startTime) {
        this.startTime = startTime;
    }

    /**
     * Omits localSecondPath; the other values print unquoted, so a null catalogName shows as null.
     */
    @Override
    public String toString() {
        return "SyncDirInfo [id=" + id + ", catalogID=" + catalogID
                + ", catalogName=" + catalogName + ", localPath=" + localPath
                + ", syncToken=" + syncToken + ", enabled=" + enabled
                + ", startTime=" + startTime + "]";
    }

}
