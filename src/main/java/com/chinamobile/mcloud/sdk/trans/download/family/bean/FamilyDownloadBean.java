/*
 * Plain data holder describing one family-cloud item to download: the content info, file name,
 * cloud ID, path, date, catalog type and local save folder. Every field is set and read through
 * plain accessors with no checks, so a field stays null or zero until its setter is called. The
 * date is held as a string and the catalog type as an int.
 */
package com.chinamobile.mcloud.sdk.trans.download.family.bean;

import com.chinamobile.mcloud.sdk.base.data.fmaliy.ContentInfo;

/**
 * 家庭云下载的一个内容
 */
public class FamilyDownloadBean
{
	private ContentInfo contentInfo;
	private String fileName;
	private String cloudId;
	private String path;
	private String date;
	private int catalogType;
	private String savePath;

	public ContentInfo getContentInfo()
	{
		return contentInfo;
	}

	public void setContentInfo(ContentInfo contentInfo)
	{
		this.contentInfo = contentInfo;
	}

	public String getFileName()
	{
		return fileName;
	}

	public void setFileName(String fileName)
	{
		this.fileName = fileName;
	}

	public String getCloudId()
	{
		return cloudId;
	}

	public void setCloudId(String cloudId)
	{
		this.cloudId = cloudId;
	}

	public String getPath()
	{
		return path;
	}

	public void setPath(String path)
	{
		this.path = path;
	}

	public String getDate()
	{
		return date;
	}

	public void setDate(String date)
	{
		this.date = date;
	}

	public int getCatalogType()
	{
		return catalogType;
	}

	public void setCatalogType(int catalogType)
	{
		this.catalogType = catalogType;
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
