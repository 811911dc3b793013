/*
 * Response wrapping a file id, a McsPDSMediaMetaInfo and a McsPDSMediaPreviewInfo, with plain
 * accessors and a toString that nests both objects.
 */
package com.chinamobile.mcloud.sdk.common.data;

import com.chinamobile.mcloud.sdk.base.base.BasePDSResponse;

import java.io.Serializable;

public class McsPDSMediaPreviewInfoRsp extends BasePDSResponse<McsPDSMediaPreviewInfoRsp> implements Serializable
{
	/**
	 * 文件ID
	 */
	private String fileId;

	/**
	 * 元数据
	 */
	private McsPDSMediaMetaInfo meta;

	/**
	 * 预览信息
	 */
	private McsPDSMediaPreviewInfo previewInfo;

	public String getFileId()
	{
		return fileId;
	}

	public McsPDSMediaMetaInfo getMeta()
	{
		return meta;
	}

	/**
	 * Null until set, so check it before calling getUrl on it.
	 */
	public McsPDSMediaPreviewInfo getPreviewInfo()
	{
		return previewInfo;
	}

	public void setFileId(String fileId)
	{
		this.fileId = fileId;
	}

	public void setMeta(McsPDSMediaMetaInfo meta)
	{
		this.meta = meta;
	}

	public void setPreviewInfo(McsPDSMediaPreviewInfo previewInfo)
	{
		this.previewInfo = previewInfo;
	}


	@Override
	public String toString() {
		// Nested objects print through their own toString, and a null one prints as null.
		return "McsPDSMediaPreviewInfoRsp{" +
				"fileId='" + fileId + '\'' +
				", meta=" + meta +
				", previewInfo=" + previewInfo +
				'}';
	}
}
