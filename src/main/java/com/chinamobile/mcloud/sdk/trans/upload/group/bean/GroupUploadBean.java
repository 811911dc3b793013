/*
 * Mutable holder for one file bound for a shared group. GroupUploader reads filePath, uri,
 * groupId, path and contentType from it.
 */
package com.chinamobile.mcloud.sdk.trans.upload.group.bean;

/**
 * 共享群上传的一个文件
 */
public class GroupUploadBean
{
	private String filePath;
	private long fileTime;
	private String uri;
	/**
	 * Copied into Progress.cloudID and later sent as the request's groupID.
	 */
	private String groupId;
	/**
	 * Sent unchanged as the request path.
	 */
	private String path;
	/**
	 * Used as photoType, with no fallback.
	 */
	private String contentType;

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

	public String getGroupId()
	{
		return groupId;
	}

	public void setGroupId(String groupId)
	{
		this.groupId = groupId;
	}

	public String getPath()
	{
		return path;
	}

	public void setPath(String path)
	{
		this.path = path;
	}

	public String getContentType()
	{
		return contentType;
	}

	public void setContentType(String contentType)
	{
		this.contentType = contentType;
	}
}
