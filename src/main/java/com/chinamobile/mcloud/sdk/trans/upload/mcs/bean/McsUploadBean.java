/*
 * Mutable holder for the same upload parameters as McsPDSUploadBean: a catalog id, a content type,
 * a file name and path, a long time value and a URI. Its two content fields use the separate
 * McsUploadContentInfo and McsNewContent types instead of McsPDSFileInfo. There is no declared
 * constructor, so every field starts at null or 0, and the setters store references with no
 * checks.
 */
package com.chinamobile.mcloud.sdk.trans.upload.mcs.bean;

import com.chinamobile.mcloud.sdk.base.data.pcUploadFileRequest.McsNewContent;
import com.chinamobile.mcloud.sdk.base.data.pcUploadFileRequest.McsUploadContentInfo;

public class McsUploadBean
{
	/**
	 * Unlike the PDS bean, the two content objects have distinct types, so mixing them up fails at
	 * compile time rather than at run time.
	 */
	private McsUploadContentInfo mMcsUploadContentInfo;
	private McsNewContent mMcsNewContent;
	private String catalogId;
	private String contentType;
	private String fileName;
	private String filePath;
	/**
	 * Primitive long, so it reads 0 until setFileTime is called.
	 */
	private long fileTime;
	private String uri;
	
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
	/**
	 * Accessor names drop the field's "m" prefix here, while McsPDSUploadBean keeps it
	 * (getmMcsNewContent).
	 */
	public McsNewContent getMcsNewContent()
	{
		return mMcsNewContent;
	}
	public McsUploadContentInfo getMcsUploadContentInfo()
	{
		return mMcsUploadContentInfo;
	}
	public String getUri()
	{
		return uri;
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
	public void setMcsNewContent(McsNewContent mMcsNewContent)
	{
		this.mMcsNewContent = mMcsNewContent;
	}
	public void setMcsUploadContentInfo(McsUploadContentInfo mMcsUploadContentInfo)
	{
		this.mMcsUploadContentInfo = mMcsUploadContentInfo;
	}
	public void setUri(String uri)
	{
		this.uri = uri;
	}
	

}
