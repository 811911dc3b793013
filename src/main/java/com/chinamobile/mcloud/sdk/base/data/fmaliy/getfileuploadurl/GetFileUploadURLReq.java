/*
 * Holds the fields of a request for file upload URLs: account, target cloud and path, catalog
 * type, file count, total size, rename flag and the list of files to upload.
 */
package com.chinamobile.mcloud.sdk.base.data.fmaliy.getfileuploadurl;

import com.chinamobile.mcloud.sdk.base.data.fmaliy.CommonAccountInfo;
import com.chinamobile.mcloud.sdk.base.data.fmaliy.UploadContent;

import java.util.List;

public class GetFileUploadURLReq {
	public CommonAccountInfo commonAccountInfo;

	/**
	 * cloudType :云类型
	 */
	public int cloudType = 1;
	
	public String cloudID;
	
	
	public String path;
	
	public String seqNo;
	
	/**
	 * 目录类型
	 */
	public int catalogType;
	
	/** 文件个数 上传文件的文件列表总个数 */
	public int fileCount;
	
	public long totalSize;
	
	/**是否支持同名文件自动重命名
	 */
	public int manualRename;
	
	public List<UploadContent> uploadContentList;
}
