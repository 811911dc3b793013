/*
 * Plain mutable holder for one upload's parameters: a catalog id, a content type, a file name and
 * path, a long time value, a URI and two McsPDSFileInfo objects. Each field is read and written
 * only through its own getter and setter, which store and return references exactly as passed,
 * with no checks.
 */
package com.chinamobile.mcloud.sdk.trans.upload.mcs.bean;

import com.chinamobile.mcloud.sdk.base.data.getdisk.McsPDSFileInfo;

public class McsPDSUploadBean
{
    private String catalogId;
    
    private String contentType;
    
    private String fileName;
    
    private String filePath;
    
    /**
     * Primitive long, so it reads 0 until setFileTime is called, while every object field here
     * reads null until set.
     */
    private long fileTime;
    
    private String uri;
    
    /**
     * Both this field and mMcsNewContent have the type McsPDSFileInfo, so only the accessor pair
     * used tells them apart; passing an object to the wrong setter compiles and silently swaps the
     * roles.
     */
    private McsPDSFileInfo mMcsUploadContentInfo;
    
    private McsPDSFileInfo mMcsNewContent;
    
    /**
     * Only calls Object's constructor, so a new bean has every field null or 0 and callers must
     * fill in what they need.
     */
    public McsPDSUploadBean()
    {
        super();
    }
    
    public String getCatalogId()
    {
        return catalogId;
    }
    
    public String getContentType()
    {
        return contentType;
    }
    
    public String getFileName()
    {
        return fileName;
    }
    
    public String getFilePath()
    {
        return filePath;
    }
    
    public long getFileTime()
    {
        return fileTime;
    }
    
    public String getUri()
    {
        return uri;
    }
    
    /**
     * These accessor names keep the field's "m" prefix (getmMcs..., setmMcs...), unlike
     * McsUploadBean's getMcs... pair, so callers must use this exact spelling.
     */
    public McsPDSFileInfo getmMcsNewContent()
    {
        return mMcsNewContent;
    }
    
    public McsPDSFileInfo getmMcsUploadContentInfo()
    {
        return mMcsUploadContentInfo;
    }
    
    public void setCatalogId(String catalogId)
    {
        this.catalogId = catalogId;
    }
    
    public void setContentType(String contentType)
    {
        this.contentType = contentType;
    }
    
    public void setFileName(String fileName)
    {
        this.fileName = fileName;
    }
    
    public void setFilePath(String filePath)
    {
        this.filePath = filePath;
    }
    
    public void setFileTime(long fileTime)
    {
        this.fileTime = fileTime;
    }
    
    public void setUri(String uri)
    {
        this.uri = uri;
    }
    
    public void setmMcsNewContent(McsPDSFileInfo mMcsNewContent)
    {
        this.mMcsNewContent = mMcsNewContent;
    }
    
    public void setmMcsUploadContentInfo(McsPDSFileInfo mMcsUploadContentInfo)
    {
        this.mMcsUploadContentInfo = mMcsUploadContentInfo;
    }
}
