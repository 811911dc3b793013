/*
 * Serializable holder for one image in a zoom view, carrying its content ID, download, thumbnail
 * and original paths, sizes and a state code. Fields are public and are set either directly or
 * through one of the two full constructors; the no-argument constructor leaves every field at its
 * initial value.
 */
package com.chinamobile.mcloud.sdk.base.data;

import java.io.Serializable;

public class CloudSdkZoomImageInfo implements Serializable {


	public CloudSdkZoomImageInfo() {
		super();
	}

	public String contentID;// contentID
	public String downPath;// 下载路径
	public String name;// 文件名字
	public String smallPath;// 缩略图Url
	public String bigPah;// 原图路径
	public String date;//上传日期
	public long smallSize;//缩略图大小，
	public String cachePath;

	public long bigSize; //原图大小
	public String bigSizeText;
	public String contentSuffix;
	public String uri;
	//0:无异常=0， 102：异常， 1：增量，已删除=1 2：全量，不存在
	public long type = 1l;
	public boolean isFlish = false;

	public boolean isFlish() {
		return isFlish;
	}

	public void setFlish(boolean isFlish) {
		this.isFlish = isFlish;
	}

	/**
	 * Leaves contentSuffix, uri and cachePath null; the constructor below also fills the first
	 * two.
	 */
	public CloudSdkZoomImageInfo(String contentID, String downPath, String name,
								 String smallPath, String bigPah, String date, long smallSize,
								 long bigSize,String bigSizeText,long type) {
		super();
		this.contentID = contentID;
		this.downPath = downPath;
		this.name = name;
		this.smallPath = smallPath;
		this.bigPah = bigPah;
		this.date = date;
		this.smallSize = smallSize;
		this.bigSize = bigSize;
		this.bigSizeText=bigSizeText;
		this.type = type;
	}

	/**
	 * Neither constructor sets cachePath, so it has to be assigned through the public field.
	 */
	public CloudSdkZoomImageInfo(String contentID, String downPath, String name,
								 String smallPath, String bigPah, String date, long smallSize,
								 long bigSize,String bigSizeText,long type,String contentSuffix,String uri) {
		super();
		this.contentID = contentID;
		this.downPath = downPath;
		this.name = name;
		this.smallPath = smallPath;
		this.bigPah = bigPah;
		this.date = date;
		this.smallSize = smallSize;
		this.bigSize = bigSize;
		this.bigSizeText = bigSizeText;
		this.type = type;
		this.contentSuffix = contentSuffix;
		this.uri = uri;
	}
}
