/*
 * Serializable request holder for a user id, a file id, a category, an array of quality names and
 * an expiry in seconds. It has plain accessors and a toString.
 */
package com.chinamobile.mcloud.sdk.common.data;

import java.io.Serializable;
import java.util.Arrays;

/**
 * 媒体文件信息请求对象
 * 
 */
public class McsPDSMediaInfoReq implements Serializable
{
	private String userId;

	private String fileId;

	private String category;

	/**
	 * The getter and setter pass this same array reference, so later writes to the array change
	 * what this request holds.
	 */
	private String[] qualityList;

	/**
	 * Primitive int, 0 unless setExpireSec is called.
	 */
	private int expireSec;

	public String getCategory()
	{
		return category;
	}


	public int getExpireSec()
	{
		return expireSec;
	}


	public String getFileId()
	{
		return fileId;
	}


	public String[] getQualityList()
	{
		return qualityList;
	}


	public String getUserId()
	{
		return userId;
	}


	public void setCategory(String category)
	{
		this.category = category;
	}


	public void setExpireSec(int expireSec)
	{
		this.expireSec = expireSec;
	}


	public void setFileId(String fileId)
	{
		this.fileId = fileId;
	}


	public void setQualityList(String[] qualityList)
	{
		this.qualityList = qualityList;
	}


	public void setUserId(String userId)
	{
		this.userId = userId;
	}


	/**
	 * Arrays.toString prints the array elements, for example {"a","b"} gives [a, b], while a null
	 * array prints null.
	 */
	@Override
	public String toString()
	{
		return "McsPDSMideaInfoReq{" +
				"userId='" + userId + '\'' +
				", fileId='" + fileId + '\'' +
				", category='" + category + '\'' +
				", qualityList=" + Arrays.toString(qualityList) +
				", expireSec=" + expireSec +
				'}';
	}
}
