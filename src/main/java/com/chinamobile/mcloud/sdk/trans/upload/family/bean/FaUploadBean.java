/*
 * Mutable holder for one file bound for family space. FamilyUploader copies its fields into a
 * Progress and opens filePath to size the file.
 */
package com.chinamobile.mcloud.sdk.trans.upload.family.bean;

/**
 * 家庭云上传的一个文件
 */
public class FaUploadBean
{
	/**
	 * Opened as a File to get the size. An empty or missing path gives length 0, and the bean is
	 * skipped.
	 */
	private String filePath;
	private long fileTime;
	/**
	 * Copied unchanged to progress.uri.
	 */
	private String uri;
	private String cloudID;
	private String cloudName;
	private String targetName;
	/**
	 * Used as photoType when that field is null.
	 */
	private String contentType;
	/**
	 * This is a primitive int, so an unset value reaches the request as 0.
	 */
	private int catalogType;
	/**
	 * Becomes both catalogId and path in the Progress. The path is what the upload-address request
	 * sends.
	 */
	private String catalogID;
	private String categoryId;
	private String contentDesc;
	private String photoId;
	/**
	 * Preferred over contentType whenever it is non-null.
	 */
	private String photoType;

	public String getFilePath()
	{
		return filePath;
	}

	public void setFilePath(String filePath)
	{
		this.filePath = filePath;
	}

	public long getFileTime()
	{
		return fileTime;
	}

	public void setFileTime(long fileTime)
	{
		this.fileTime = fileTime;
	}

	public String getUri()
	{
		return uri;
	}

	public void setUri(String uri)
	{
		this.uri = uri;
	}

	public String getCloudID()
	{
		return cloudID;
	}

	public void setCloudID(String cloudID)
	{
		this.cloudID = cloudID;
	}

	public String getCloudName()
	{
		return cloudName;
	}

	public void setCloudName(String cloudName)
	{
		this.cloudName = cloudName;
	}

	public String getTargetName()
	{
		return targetName;
	}

	public void setTargetName(String targetName)
	{
		this.targetName = targetName;
	}

	public String getContentType()
	{
		return contentType;
	}

	public void setContentType(String contentType)
	{
		this.contentType = contentType;
	}

	public int getCatalogType()
	{
		return catalogType;
	}

	public void setCatalogType(int catalogType)
	{
		this.catalogType = catalogType;
	}

	public String getCatalogID()
	{
		return catalogID;
	}

	public void setCatalogID(String catalogID)
	{
		this.catalogID = catalogID;
	}

	public String getCategoryId()
	{
		return categoryId;
	}

	public void setCategoryId(String categoryId)
	{
		this.categoryId = categoryId;
	}

	public String getContentDesc()
	{
		return contentDesc;
	}

	public void setContentDesc(String contentDesc)
	{
		this.contentDesc = contentDesc;
	}

	public String getPhotoId()
	{
		return photoId;
	}

	public void setPhotoId(String photoId)
	{
		this.photoId = photoId;
	}

	public String getPhotoType()
	{
		return photoType;
	}

	public void setPhotoType(String photoType)
	{
		this.photoType = photoType;
	}
}
