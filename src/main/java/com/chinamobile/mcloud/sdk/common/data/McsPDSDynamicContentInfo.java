/*
 * Plain data holder for one file record: ids, name, type, suffix, size, digest, location, preview
 * and download addresses, and upload details. Every field except isSelected has a getter and a
 * setter that read or write it directly, with no checks. The only derived value is getFileName,
 * and toString prints every field except isSelected.
 */
package com.chinamobile.mcloud.sdk.common.data;

/**
 * 动态文件信息对象
 * 
 */
public class McsPDSDynamicContentInfo
{
	/**
	 * Stays 0 until setRecordId is called, as a primitive long cannot be null.
	 */
	private long recordId;

	/**
	 * Primitive int, so it reads 0 until set, not null.
	 */
	private int dynamicContentInfoId;

	/**
	 * 更新的时间点
	 */
	private String updateTimestamp;

	/**
	 * 是否选中标记
	 */
	public boolean isSelected = false;

	/**
	 * 内容id
     */
	private String contentID;

	/**
	 * 文件名
	 */
	private String contentName;

	/**
	 * 文件类型
	 */
	private String contentType;

	/**
	 * 文件后缀
	 */
	private String contentSuffix;

	/**
	 * 文件大小
	 */
	private String contentSize;

	/**
	 * 文件md5摘要
	 */
	private String md5Digest;

	/**
	 * 父目录目id
	 */
	private String parentCatalogID;

	/**
	 * 文件在内容云中的路径
	 */
	private String path;

	/**
	 * 修改者
	 */
	private String modifier;

	/**
	 * 物理文件ID
	 */
	private String phyFileID;

	/**
	 * 标示存储该内容的cache站点
	 */
	private String site;

	/**
	 * 站点返回的contPath
	 */
	private String contPath;

	/**
	 * 扩展属性信息
	 */
	private McsPDSDynamicContentExtInfo extInfo;

	/**
	 * 缩略图路径
	 */
	private String thumbnailURL;

	/**
	 * 大缩略图路径
	 */
	private String bigthumbnailURL;

	/**
	 * 中缩略图路径
	 */
	private String midthumbnailURL;

	/**
	 * Opaque string; nothing in this class reads or parses it.
	 */
	private String extProp4;

	/**
	 * 文件的下载地址
	 */
	private String presentURL;

	/**
	 * 高清文件路径
	 */
	private String presentHURL;

	/**
	 * 文件创建时间
	 */
	private String uploadTime;

	/**
	 * 图片转码后路径
	 */
	private String presentLURL;

	/**
	 * 采集标志
	 */
	private String collectionFlag;


	/**
	 * 终端类型
	 */
	private int terminalType;

	/**
	 * Kept as a plain string and shown in toString; nothing here interprets it.
	 */
	private String contentSchedule;




	public String getBigthumbnailURL()
	{
		return bigthumbnailURL;
	}


	public String getCollectionFlag()
	{
		return collectionFlag;
	}


	public String getContPath()
	{
		return contPath;
	}


	public String getContentID()
	{
		return contentID;
	}


	public String getContentName()
	{
		return contentName;
	}


	public String getContentSchedule()
	{
		return contentSchedule;
	}


	/**
	 * Returns the size exactly as the string it was set to; callers must parse it themselves, and
	 * nothing here checks that it is numeric.
	 */
	public String getContentSize()
	{
		return contentSize;
	}


	public String getContentSuffix()
	{
		return contentSuffix;
	}

	public String getContentType()
	{
		return contentType;
	}


	public int getDynamicContentInfoId()
	{
		return dynamicContentInfoId;
	}


	/**
	 * Returns the stored reference itself, not a copy, so changes made through it show up in this
	 * object.
	 */
	public McsPDSDynamicContentExtInfo getExtInfo()
	{
		return extInfo;
	}


	public String getExtProp4()
	{
		return extProp4;
	}


	/**
	 * Built on each call by joining name and suffix with one dot, for example "report" and "pdf"
	 * give "report.pdf". Java string concatenation turns a null part into the text "null", so an
	 * unset suffix gives "report.null".
	 */
	public String getFileName()
	{
		return contentName + "." + contentSuffix;
	}


	public String getMd5Digest()
	{
		return md5Digest;
	}


	public String getMidthumbnailURL()
	{
		return midthumbnailURL;
	}


	public String getModifier()
	{
		return modifier;
	}


	public String getParentCatalogID()
	{
		return parentCatalogID;
	}


	public String getPath()
	{
		return path;
	}


	public String getPhyFileID()
	{
		return phyFileID;
	}


	public String getPresentHURL()
	{
		return presentHURL;
	}


	public String getPresentLURL()
	{
		return presentLURL;
	}


	public String getPresentURL()
	{
		return presentURL;
	}


	public long getRecordId()
	{
		return recordId;
	}


	public String getSite()
	{
		return site;
	}


	/**
	 * Primitive int, 0 until setTerminalType is called.
	 */
	public int getTerminalType()
	{
		return terminalType;
	}


	public String getThumbnailURL()
	{
		return thumbnailURL;
	}


	/**
	 * The timestamp stays a string; its format is neither checked nor parsed here.
	 */
	public String getUpdateTimestamp()
	{
		return updateTimestamp;
	}


	public String getUploadTime()
	{
		return uploadTime;
	}


	/**
	 * Like every setter in this class, this stores the argument as given, null included, with no
	 * validation.
	 */
	public void setBigthumbnailURL(String bigthumbnailURL)
	{
		this.bigthumbnailURL = bigthumbnailURL;
	}


	public void setCollectionFlag(String collectionFlag)
	{
		this.collectionFlag = collectionFlag;
	}

	
	public void setContPath(String contPath)
	{
		this.contPath = contPath;
	}

	
	public void setContentID(String contentID)
	{
		this.contentID = contentID;
	}


	public void setContentName(String contentName)
	{
		this.contentName = contentName;
	}


	public void setContentSchedule(String contentSchedule)
	{
		this.contentSchedule = contentSchedule;
	}


	public void setContentSize(String contentSize)
	{
		this.contentSize = contentSize;
	}
	

	public void setContentSuffix(String contentSuffix)
	{
		this.contentSuffix = contentSuffix;
	}


	public void setContentType(String contentType)
	{
		this.contentType = contentType;
	}

	
	public void setDynamicContentInfoId(int dynamicContentInfoId)
	{
		this.dynamicContentInfoId = dynamicContentInfoId;
	}


	/**
	 * Keeps the caller's object rather than a copy, so later changes to it show through getExtInfo
	 * and toString.
	 */
	public void setExtInfo(McsPDSDynamicContentExtInfo extInfo)
	{
		this.extInfo = extInfo;
	}


	public void setExtProp4(String extProp4)
	{
		this.extProp4 = extProp4;
	}

	
	public void setMd5Digest(String md5Digest)
	{
		this.md5Digest = md5Digest;
	}

	
	public void setMidthumbnailURL(String midthumbnailURL)
	{
		this.midthumbnailURL = midthumbnailURL;
	}

	
	public void setModifier(String modifier)
	{
		this.modifier = modifier;
	}

	
	public void setParentCatalogID(String parentCatalogID)
	{
		this.parentCatalogID = parentCatalogID;
	}

	
	public void setPath(String path)
	{
		this.path = path;
	}

	
	public void setPhyFileID(String phyFileID)
	{
		this.phyFileID = phyFileID;
	}

	
	public void setPresentHURL(String presentHURL)
	{
		this.presentHURL = presentHURL;
	}

	public void setPresentLURL(String presentLURL)
	{
		this.presentLURL = presentLURL;
	}

	
	public void setPresentURL(String presentURL)
	{
		this.presentURL = presentURL;
	}

	
	public void setRecordId(long recordId)
	{
		this.recordId = recordId;
	}

	
	public void setSite(String site)
	{
		this.site = site;
	}

	
	public void setTerminalType(int terminalType)
	{
		this.terminalType = terminalType;
	}

	
	public void setThumbnailURL(String thumbnailURL)
	{
		this.thumbnailURL = thumbnailURL;
	}

	
	public void setUpdateTimestamp(String updateTimestamp)
	{
		this.updateTimestamp = updateTimestamp;
	}

	
	public void setUploadTime(String uploadTime)
	{
		this.uploadTime = uploadTime;
	}


	/**
	 * Strings are printed in single quotes and numbers bare. extInfo goes through its own
	 * toString, and a null field prints as null.
	 */
	@Override
	public String toString() {
		return "McsPDSDynamicContentInfo{" + "dynamicContentInfoId=" + dynamicContentInfoId +
				", terminalType=" + terminalType +
				", contentSchedule='" + contentSchedule + '\'' +
				", recordId=" + recordId +
				", updateTimestamp='" + updateTimestamp + '\'' +
				", contentID='" + contentID + '\'' +
				", contentName='" + contentName + '\'' +
				", contentType='" + contentType + '\'' +
				", contentSuffix='" + contentSuffix + '\'' +
				", contentSize='" + contentSize + '\'' +
				", md5Digest='" + md5Digest + '\'' +
				", parentCatalogID='" + parentCatalogID + '\'' +
				", path='" + path + '\'' +
				", modifier='" + modifier + '\'' +
				", phyFileID='" + phyFileID + '\'' +
				", site='" + site + '\'' +
				", contPath='" + contPath + '\'' +
				", extInfo=" + extInfo +
				", thumbnailURL='" + thumbnailURL + '\'' +
				", bigthumbnailURL='" + bigthumbnailURL + '\'' +
				", midthumbnailURL='" + midthumbnailURL + '\'' +
				", extProp4='" + extProp4 + '\'' +
				", presentURL='" + presentURL + '\'' +
				", presentHURL='" + presentHURL + '\'' +
				", uploadTime='" + uploadTime + '\'' +
				", presentLURL='" + presentLURL + '\'' +
				", collectionFlag='" + collectionFlag + '\'' +
				'}';
	}
}
