/*
 * Plain holder for one item to download from a shared group: the content info, file name, group
 * ID, a date string and the local save path, each with a getter and setter and no checks.
 */
package com.chinamobile.mcloud.sdk.trans.download.group.bean;

import com.chinamobile.mcloud.sdk.base.data.McsContentInfo;

/**
 * 共享群下载的一个内容
 */
public class GroupDownloadBean
{
	private McsContentInfo mcsContentInfo;
	private String fileName;
	private String groupId;
	/**
	 * Kept as a string; this bean never parses or checks its format.
	 */
	private String date;
	private String savePath;

	public McsContentInfo getMcsContentInfo()
	{
		return mcsContentInfo;
	}

	public void setMcsContentInfo(McsContentInfo mcsContentInfo)
	{
		this.mcsContentInfo = mcsContentInfo;
	}

	public String getFileName()
	{
		return fileName;
	}

	public void setFileName(String fileName)
	{
		this.fileName = fileName;
	}

	public String getGroupId()
	{
		return groupId;
	}

	public void setGroupId(String groupId)
	{
		this.groupId = groupId;
	}

	public String getDate()
	{
		return date;
	}

	public void setDate(String date)
	{
		this.date = date;
	}

	public String getSavePath()
	{
		return savePath;
	}

	public void setSavePath(String savePath)
	{
		this.savePath = savePath;
	}

}
