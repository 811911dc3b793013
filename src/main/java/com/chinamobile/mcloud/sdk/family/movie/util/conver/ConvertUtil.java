/*
 * Converts content records between the SDK's data types. AI-album entries become ContentInfo,
 * cloud contents become McsContentItem wrappers, and McsContentInfo or CloudContent turn back into
 * ContentInfo. The album conversion copies the ID, URLs, path and object ID and sets the remaining
 * fields to fixed values. The list versions call it once per entry and keep the input order.
 */
package com.chinamobile.mcloud.sdk.family.movie.util.conver;

import com.chinamobile.mcloud.sdk.base.data.McsContentInfo;
import com.chinamobile.mcloud.sdk.base.data.McsContentItem;
import com.chinamobile.mcloud.sdk.base.data.fmaliy.CloudContent;
import com.chinamobile.mcloud.sdk.base.data.fmaliy.ContentInfo;
import com.chinamobile.mcloud.sdk.base.data.queryrecommend.AIAlbum;
import com.chinamobile.mcloud.sdk.base.util.StringUtil;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class ConvertUtil {
	
    /***
     * 补齐服务器返回数据时使用的后缀列表
     */
	private static final String FILTER_SUFFIX="bmp|ilbm|png|gif|jpeg|jpg|mng|ppm|AVI|MPEG|MPG|DAT|DIVX|XVID|RM|RMVB|MOV|QT|ASF|WMV|nAVI|vob|3gp|mp4|flv|AVS|MKV|ogm|ts|tp|nsv|swf";

	public static ContentInfo convertAIAlbumToContentInfo(AIAlbum aiAlbum,
			boolean isPublicAlbum) {
		ContentInfo contentInfo=new ContentInfo();
		
		contentInfo.setContentID(aiAlbum.getContID());
		contentInfo.setContentName(null);
		contentInfo.setContentSuffix(FILTER_SUFFIX);
		contentInfo.setContentSize(0L);
		contentInfo.setIsShared("false");
		contentInfo.setPresentHURL(null);
		contentInfo.setPresentLURL(null);
		contentInfo.setPresentURL(null);
		// Present URLs are copied only for public albums or for entries whose contType is "3";
		// those entries get contentType 3 and the rest get 1. For example, a private album entry
		// with contType "1" ends with contentType 1 and all three present URLs null.
		if(isPublicAlbum){
			contentInfo.setContentType(3);
			contentInfo.setPresentHURL(aiAlbum.getPresentHURL());
			contentInfo.setPresentLURL(aiAlbum.getPresentLURL());
			contentInfo.setPresentURL(aiAlbum.getPresentURL());
		}else{
			if("3".equals(aiAlbum.getContType())){
				contentInfo.setPresentHURL(aiAlbum.getPresentHURL());
				contentInfo.setPresentLURL(aiAlbum.getPresentLURL());
				contentInfo.setPresentURL(aiAlbum.getPresentURL());
				contentInfo.setContentType(3);
			}else{
				contentInfo.setContentType(1);
			}
		}
		contentInfo.setContentOrigin(99);
		// updateTime, updateShareTime and uploadTime all come from convertTime on the same
		// uploadTime, so an empty uploadTime makes all three the current time.
		contentInfo.setUpdateTime(convertTime(aiAlbum.getUploadTime()));
		contentInfo.setCommentCount(-1);
		// Each thumbnail URL falls back to the full content URL only when it is null; an empty
		// string is kept as it is.
		if(aiAlbum.getSmallthumbnailUrl()!=null){
			contentInfo.setThumbnailURL(aiAlbum.getSmallthumbnailUrl());
		}else{
			contentInfo.setThumbnailURL(aiAlbum.getContUrl());
		}
		if(aiAlbum.getBigthumbnailUrl()!=null){
			contentInfo.setBigthumbnailURL(aiAlbum.getBigthumbnailUrl());
		}else{
			contentInfo.setBigthumbnailURL(aiAlbum.getContUrl());
		}
		 
		contentInfo.setContentTAGList(null);
		contentInfo.setShareDoneeCount(-1);
		contentInfo.setSafestate(4);
		contentInfo.setTransferstate(3);
		 
		contentInfo.setIsFocusContent(0);
		contentInfo.setUpdateShareTime(convertTime(aiAlbum.getUploadTime()));
		contentInfo.setUploadTime(convertTime(aiAlbum.getUploadTime()));
		contentInfo.setETagOprType(-1);
		contentInfo.setOpenType(1);
		contentInfo.setAuditResult(1);
		contentInfo.setParentCatalogId(aiAlbum.getPath());
		contentInfo.setChannel(null);
		contentInfo.setGeoLocFlag("0");
		contentInfo.setDigest(null);
		contentInfo.setVersion(null);
		contentInfo.setFileEtag(-1L);
		contentInfo.setFileVersion(-1L);
		contentInfo.setProxyID(null);
		contentInfo.setMoved(-1);
		// The mid thumbnail copies the big thumbnail URL directly, with no fallback, so it stays
		// null when that URL is null.
		contentInfo.setMidthumbnailURL(aiAlbum.getBigthumbnailUrl());
		contentInfo.setOwner(null);
		contentInfo.setModifier(null);
		contentInfo.setShareType(0);
		contentInfo.setSign(null);
		Map<String, String> map = new HashMap<String, String>();
		// The ext info map holds one entry: the object ID as text under KEY_OBJECT_ID.
		map.put(KEY_OBJECT_ID, String.valueOf(aiAlbum.getObjectID()));
		contentInfo.setExtInfo(map);
		return contentInfo;
	}
	
	/**
	 * Map key for the album object ID set above; code reading the ext info map must use this same
	 * name.
	 */
	public static final String KEY_OBJECT_ID = "objectId";
	
	/**
	 * Returns a list of the same length and order as the input; an empty input gives an empty
	 * list.
	 */
	public static List<ContentInfo> convertAIAlbumToContentInfo(
			List<AIAlbum> aiAlbum, boolean isPublicAlbum) {
		List<ContentInfo> list = new ArrayList<ContentInfo>();
		for (AIAlbum albumList : aiAlbum) {
			list.add(convertAIAlbumToContentInfo(albumList, isPublicAlbum));
		}
		return list;
	}
	
	// 转换时跳过视频（contType为"3"）
	public static List<ContentInfo> convertAIAlbumToContentInfoExceptVideo(
			List<AIAlbum> aiAlbum, boolean isPublicAlbum) {
		List<ContentInfo> list = new ArrayList<ContentInfo>();
		for (AIAlbum albumList : aiAlbum) {
			// Entries with contType "3" are dropped. This line calls equals on getContType, unlike
			// the single-entry converter, so every entry needs a non-null contType here.
			if (!albumList.getContType().equals("3")) {
				list.add(convertAIAlbumToContentInfo(albumList, isPublicAlbum));
			}
		}
		return list;
	}

	//转换图片上传时间
	public static String convertTime(String time){
		// A non-empty time is returned unchanged and unchecked. A null or empty one becomes the
		// current time in the yyyyMMddHHmmss pattern, 14 digits long.
		return StringUtil.isEmpty(time)? new SimpleDateFormat("yyyyMMddHHmmss").format(new Date()): time;
	}
	
	/**
	 * Wraps each CloudContent in a new McsContentInfo inside a new McsContentItem, keeping the
	 * list order.
	 */
	public static List<McsContentItem> mcsContentItemConvert(List<CloudContent> contents){
		
		List<McsContentItem> mcsContentItems = new ArrayList<McsContentItem>();
		
		for(CloudContent cloudContent : contents) {
			
			McsContentItem item = new McsContentItem();
			
			McsContentInfo info = new McsContentInfo();
			
			info.contentID = cloudContent.contentID;
			info.bigthumbnailURL = cloudContent.bigthumbnailURL;
			info.contentType = cloudContent.contentType;
			info.contentName = cloudContent.contentName;
			info.presentURL = cloudContent.presentURL;
			
			info.presentHURL = cloudContent.presentHURL;
			info.presentLURL = cloudContent.presentLURL;
			info.contentSuffix = cloudContent.contentSuffix;
			// contentSize becomes its decimal string, for example 2048 becomes "2048", which
			// convertMcsContentToContent reads back with Long.parseLong.
			info.contentSize = String.valueOf(cloudContent.contentSize);
			info.parentCatalogId = cloudContent.parentCatalogID;
			
			// lastUpdateTime maps to updateTime and createTime to uploadTime;
			// convertMcsContentToContent then maps uploadTime to createTime.
			info.updateTime = cloudContent.lastUpdateTime;
			info.uploadTime = cloudContent.createTime;
			info.modifier = cloudContent.modifier;
			
			item.contentInfo = info;
			
			mcsContentItems.add(item);
		}
		
		return mcsContentItems;
	}
	
	public static ContentInfo convertMcsContentToContent(McsContentInfo info) {
		ContentInfo contentInfo=new ContentInfo();
		contentInfo.setContentID(info.contentID);
		contentInfo.setContentName(info.contentName);
		contentInfo.setContentType((int)info.contentType);
		contentInfo.setContentSuffix(info.contentSuffix);
		// contentSize must hold a base-10 long; null or any other text makes Long.parseLong throw
		// NumberFormatException.
		contentInfo.setContentSize(Long.parseLong(info.contentSize));
		contentInfo.setCreateTime(info.uploadTime);
		contentInfo.setUpdateTime(info.updateTime);
		contentInfo.setThumbnailURL(info.thumbnailURL);
		contentInfo.setBigthumbnailURL(info.bigthumbnailURL);
		contentInfo.setPresentURL(info.presentURL);
		contentInfo.setPresentLURL(info.presentLURL);
		contentInfo.setPresentHURL(info.presentHURL);
		contentInfo.setParentCatalogId(info.parentCatalogId);
		return contentInfo;
		
	}

	/**
	 * Same field mapping as convertMcsContentToContent, read straight from CloudContent, plus the
	 * modifier. The size is copied with no string parsing.
	 */
	public static ContentInfo convertCloudToContent(CloudContent content) {
		ContentInfo contentInfo=new ContentInfo();
		contentInfo.setContentID(content.contentID);
		contentInfo.setContentName(content.contentName);
		contentInfo.setContentType((int)content.contentType);
		contentInfo.setContentSuffix(content.contentSuffix);
		contentInfo.setContentSize(content.contentSize);
		contentInfo.setCreateTime(content.createTime);
		contentInfo.setUpdateTime(content.lastUpdateTime);
		contentInfo.setThumbnailURL(content.thumbnailURL);
		contentInfo.setBigthumbnailURL(content.bigthumbnailURL);
		contentInfo.setPresentURL(content.presentURL);
		contentInfo.setPresentLURL(content.presentLURL);
		contentInfo.setPresentHURL(content.presentHURL);
		contentInfo.setParentCatalogId(content.parentCatalogID);
		contentInfo.setModifier(content.modifier);
		return contentInfo;
	}
}
