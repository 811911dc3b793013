/*
 * Turns dynamic-feed records (McsPDSDynamicContentInfo) into the models that other screens take,
 * and opens those screens for one or more records. There are two model families: McsPDSFileInfo
 * and McsPDSContentItem on the PDS side, and McsContentInfo and McsContentItem on the other. The
 * launch methods check UserUtil.isPDSUser() and pick the model family and target screen to match.
 * Selection helpers keep only entries whose isSelected flag is set. The picture launcher hands
 * data over through static fields, not the route parameters, so those fields are written right
 * before the screen is started.
 */
package com.chinamobile.mcloud.sdk.main.util;

import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;

import com.chinamobile.mcloud.community.activity.CloudSdkDocumentPreviewActivity;
import com.chinamobile.mcloud.community.activity.CloudSdkPDSDocumentPreviewActivity;
import com.chinamobile.mcloud.sdk.base.data.McsContentInfo;
import com.chinamobile.mcloud.sdk.base.data.McsContentItem;
import com.chinamobile.mcloud.sdk.base.data.McsPDSContentItem;
import com.chinamobile.mcloud.sdk.base.data.ZoomActivityData;
import com.chinamobile.mcloud.sdk.base.data.ZoomActivityPDSData;
import com.chinamobile.mcloud.sdk.base.data.getdisk.McsPDSFileInfo;
import com.chinamobile.mcloud.sdk.base.data.qryResentChange.McsPDSTypeChangeInfo;
import com.chinamobile.mcloud.sdk.base.data.qryResentChange.McsTypeChangeInfo;
import com.chinamobile.mcloud.sdk.base.util.ActivityUtil;
import com.chinamobile.mcloud.sdk.base.util.DateUtil;
import com.chinamobile.mcloud.sdk.base.util.NumberUtil;
import com.chinamobile.mcloud.sdk.base.util.UserUtil;
import com.chinamobile.mcloud.sdk.common.data.McsPDSDynamicContentInfo;
import com.chinamobile.mcloud.sdk.common.data.McsPDSPersonalDynamicInfo;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class DynamicInfoUtil {
    /**
     * Largest number of entries getList lets through.
     */
    private static final int ITEM_COUNT = 4;
    /**
     * 只获取选中的fileId
     */
    public static List<String> getFileIdList(List<McsPDSDynamicContentInfo> list) {
        // Null or empty input gives a new empty list, never null.
        if (list == null || list.isEmpty()) {
            return new ArrayList<>();
        }
        List<String> fileIds = new ArrayList<>();
        for (McsPDSDynamicContentInfo info : list) {
            // Entries that are unselected or have a null or empty content ID are dropped;
            // duplicate IDs are kept in their input order.
            if (info.isSelected && !TextUtils.isEmpty(info.getContentID())) {
                fileIds.add(info.getContentID());
            }
        }
        return fileIds;
    }

    /**
     * 转换为个人云类
     */
    public static McsPDSFileInfo getFileInfo(McsPDSDynamicContentInfo info) {
        // Null input gives an empty McsPDSFileInfo rather than null, unlike getMcsContentInfo,
        // which returns null.
        if (info == null) {
            return new McsPDSFileInfo();
        }
        McsPDSFileInfo mcsPDSFileInfo = new McsPDSFileInfo();
        mcsPDSFileInfo.fileId = info.getContentID();
        mcsPDSFileInfo.parentFileId = info.getParentCatalogID();
        mcsPDSFileInfo.name = info.getFileName();
        mcsPDSFileInfo.fileExtension = info.getContentSuffix();
        mcsPDSFileInfo.size = info.getContentSize();
        McsPDSFileInfo.ThumbnailInfo thumbnailInfo = new McsPDSFileInfo.ThumbnailInfo();
        // Only the big thumbnail is carried over, as a single entry tagged with style "Big".
        thumbnailInfo.style ="Big";
        thumbnailInfo.url =  info.getBigthumbnailURL();
        mcsPDSFileInfo.thumbnailUrls =new ArrayList<>();
        mcsPDSFileInfo.thumbnailUrls.add(thumbnailInfo);
        return mcsPDSFileInfo;
    }

    public static List<McsPDSDynamicContentInfo> getList(List<McsPDSDynamicContentInfo> infoList) {
        // With more than four entries this returns a subList view of the first four, not a copy.
        // For example, 6 items give items 0 to 3. Writes to the view reach the caller's list, and
        // structural changes to that list make the view invalid. Null input or up to four entries
        // come back as the same object.
        return infoList!=null&&infoList.size()>ITEM_COUNT?infoList.subList(0, ITEM_COUNT):infoList;
    }

    /**
     * 转换为移动云类
     */
    public static McsContentInfo getMcsContentInfo(McsPDSDynamicContentInfo info) {
        if (info == null) {
            return null;
        }
        McsContentInfo contentInfo = new McsContentInfo();
        contentInfo.contentSuffix = info.getContentSuffix();
        contentInfo.contentName = info.getFileName();
        // The source holds the content type as a string, so it is parsed to a long here.
        contentInfo.contentType = NumberUtil.parseLong(info.getContentType());
        contentInfo.contentID = info.getContentID();
        contentInfo.contentSize = info.getContentSize();
        contentInfo.bigthumbnailURL = info.getBigthumbnailURL();
        contentInfo.parentCatalogId = info.getParentCatalogID();
        // Null or empty presentation URLs become "", so these three fields are never null on the
        // result.
        contentInfo.presentURL = TextUtils.isEmpty(info.getPresentURL()) ? "" : info.getPresentURL();
        contentInfo.presentLURL = TextUtils.isEmpty(info.getPresentLURL()) ? "" : info.getPresentLURL();
        contentInfo.presentHURL = TextUtils.isEmpty(info.getPresentHURL()) ? "" : info.getPresentHURL();
        contentInfo.updateTime = info.getUpdateTimestamp();
        contentInfo.uploadTime = info.getUploadTime();
        return contentInfo;
    }

    /**
     * Wraps getMcsContentInfo's result with the selection flag and record ID; null input gives
     * null.
     */
    public static McsContentItem getMcsContentItem(McsPDSDynamicContentInfo info) {
        if (info == null) {
            return null;
        }
        McsContentItem contentItem = new McsContentItem();
        contentItem.isSelected = info.isSelected;
        contentItem.recordId = info.getRecordId();
        contentItem.contentInfo = getMcsContentInfo(info);
        return contentItem;
    }

    /**
     * Unlike getFileInfo, this uses the regular thumbnail URL with no style, sets no parentFileId,
     * and adds a formatted update time. Null input gives an empty item.
     */
    private static McsPDSContentItem getMcsPDSContentItem(McsPDSDynamicContentInfo info) {
        if (info == null) {
            return new McsPDSContentItem();
        }
        McsPDSContentItem pdsContentItem = new McsPDSContentItem();
        McsPDSFileInfo pdsFileInfo = new McsPDSFileInfo();
        pdsFileInfo.fileId = info.getContentID();
        pdsFileInfo.name = info.getFileName();
        pdsFileInfo.thumbnailUrls = new ArrayList<>();
        McsPDSFileInfo.ThumbnailInfo thumbnailInfo = new McsPDSFileInfo.ThumbnailInfo();
        thumbnailInfo.url = info.getThumbnailURL();
        pdsFileInfo.thumbnailUrls.add(thumbnailInfo);
        pdsFileInfo.fileExtension = info.getContentSuffix();
        pdsFileInfo.size = info.getContentSize();
        // The "+08:00" offset is quoted literal text in the pattern, so it is always appended as
        // is and is not worked out from the timestamp.
        pdsFileInfo.updatedAt = DateUtil.format(info.getUpdateTimestamp(), "yyyy-MM-dd'T'HH:mm:ss.SSS'+08:00'");
        pdsContentItem.contentInfo = pdsFileInfo;
        return pdsContentItem;
    }

    /**
     * 个人云
     */
    public static McsPDSTypeChangeInfo getMcsPDSTypeChangeInfo(List<McsPDSDynamicContentInfo> infoList) {
        // For null or empty input, contentItems is not assigned here. getMcsTypeChangeInfo, by
        // contrast, always sets a list.
        if (infoList == null || infoList.isEmpty()) {
            return new McsPDSTypeChangeInfo();
        }
        McsPDSTypeChangeInfo typeChangeInfo = new McsPDSTypeChangeInfo();
        typeChangeInfo.contentItems = new ArrayList<>();
        for (McsPDSDynamicContentInfo info : infoList) {
            // One item per input entry, in the same order, so picture positions line up with the
            // input list.
            typeChangeInfo.contentItems.add(getMcsPDSContentItem(info));
        }
        return typeChangeInfo;
    }

    /**
     * contentItems is always a list, even for null input. Null entries add null items, because
     * getMcsContentItem returns null for them.
     */
    public static McsTypeChangeInfo getMcsTypeChangeInfo(List<McsPDSDynamicContentInfo> infoList) {
        McsTypeChangeInfo mcsTypeChangeInfo = new McsTypeChangeInfo();
        mcsTypeChangeInfo.contentItems = new ArrayList<>();
        if (infoList != null) {
            for (McsPDSDynamicContentInfo info : infoList) {
                mcsTypeChangeInfo.contentItems.add(getMcsContentItem(info));
            }
        }
        return mcsTypeChangeInfo;
    }


    /**
     * 获取选中的个人云数据
     */
    public static List<McsPDSFileInfo> getPDSFileInfoList(List<McsPDSDynamicContentInfo> list) {
        if (list == null || list.isEmpty()) {
            return new ArrayList<>();
        }
        List<McsPDSFileInfo> mcsPDSFileInfos = new ArrayList<>();
        for (McsPDSDynamicContentInfo info : list) {
            // Builds the same shape as getFileInfo but without parentFileId.
            if (info.isSelected) {
                McsPDSFileInfo mcsPDSFileInfo = new McsPDSFileInfo();
                mcsPDSFileInfo.fileId = info.getContentID();
                mcsPDSFileInfo.name = info.getFileName();
                mcsPDSFileInfo.size = info.getContentSize();
                mcsPDSFileInfo.fileExtension = info.getContentSuffix();
                McsPDSFileInfo.ThumbnailInfo thumbnailInfo = new McsPDSFileInfo.ThumbnailInfo();
                thumbnailInfo.style ="Big";
                thumbnailInfo.url =  info.getBigthumbnailURL();
                mcsPDSFileInfo.thumbnailUrls =new ArrayList<>();
                mcsPDSFileInfo.thumbnailUrls.add(thumbnailInfo);
                mcsPDSFileInfos.add(mcsPDSFileInfo);
            }
        }
        return mcsPDSFileInfos;
    }


    public static List<McsContentInfo> getSelectMcsContentInfoList(List<McsPDSDynamicContentInfo> list) {
        if(list == null || list.isEmpty()){
            return new ArrayList<>();
        }
        List<McsContentInfo> mcsContentInfoList = new ArrayList<>();
        for(McsPDSDynamicContentInfo mcsPDSDynamicContentInfo : list){
            // Null entries are skipped so that reading isSelected cannot fail on them.
            if(mcsPDSDynamicContentInfo == null){
                continue;
            }
            if(mcsPDSDynamicContentInfo.isSelected){
                McsContentInfo mcsContentInfo = getMcsContentInfo(mcsPDSDynamicContentInfo);
                mcsContentInfoList.add(mcsContentInfo);
            }
        }
        return mcsContentInfoList;
    }


    /**
     * 进入更多界面
     */
    public static void startMoreActivity(McsPDSPersonalDynamicInfo infoData, int tabInfoId) {
        // TabInfoId is always sent; the date, dynamic ID and content type are sent only when
        // infoData is present.
        Map<String, Object> map = new HashMap<>();
        map.put("TabInfoId", tabInfoId);
        if (infoData != null) {
            // Parses the update time in "yyyy-MM-dd HH:mm:ss" form into millis, then formats it
            // again as the compact "yyyyMMdd" day string.
            map.put("date", DateUtil.format(DateUtil.getMillis(infoData.getUpdateTime(),"yyyy-MM-dd HH:mm:ss"), "yyyyMMdd"));
            map.put("INTENT_DYNAMIC_ID", infoData.getDynamicInfoId());
            map.put("INTENT_CONTENT_TYPE", infoData.getContentType());
        }
        // The screen is found by its route string through ActivityUtil, not by a class reference.
        ActivityUtil.startActivity("/mcsMain/cloudSdk/CloudSdkPDSMoreNewsActivity", map);
    }

    /**
     * 进入音乐界面
     */
    public static void startMusicActivity(McsPDSDynamicContentInfo info) {
        if (info == null) {
            return;
        }
        Map<String, Object> map = new HashMap<>();
        // PDS users get an McsPDSFileInfo under "data"; everyone else gets an McsContentInfo under
        // the same key on a different route.
        if (UserUtil.isPDSUser()) {
            McsPDSFileInfo mcsPDSFileInfo = getFileInfo(info);
            map.put("data", mcsPDSFileInfo);
            ActivityUtil.startActivity("/mcsCommunity/cloudSdk/CloudSdkPDSAudioPlayActivity", map);
        } else {
            McsContentInfo mcsContentInfo = DynamicInfoUtil.getMcsContentInfo(info);
            map.put("data", mcsContentInfo);
            ActivityUtil.startActivity("/mcsCommunity/cloudSdk/CloudSdkAudioPlayActivity", map);
        }
    }

    /**
     * Opens the document preview directly through the caller's Context with an explicit Intent.
     * The converted model goes under "INTENT_CONTENT_CLASS". A null context or record does
     * nothing.
     */
    public static void startOtherActivity(Context context, McsPDSDynamicContentInfo info) {
        if (context == null || info == null) {
            return;
        }
        Intent intent;
        if (UserUtil.isPDSUser()) {
            McsPDSFileInfo mcsPDSFileInfo = getFileInfo(info);
            intent = new Intent(context, CloudSdkPDSDocumentPreviewActivity.class);
            intent.putExtra("INTENT_CONTENT_CLASS", mcsPDSFileInfo);
            context.startActivity(intent);
        } else {
            McsContentItem mcsContentItem = getMcsContentItem(info);
            intent = new Intent(context, CloudSdkDocumentPreviewActivity.class);
            // getMcsContentItem cannot return null here, because info was checked above.
            intent.putExtra("INTENT_CONTENT_CLASS", mcsContentItem.contentInfo);
            context.startActivity(intent);
        }
    }

    /**
     * 进入相册
     */
    public static void startPictureActivity(int position, List<McsPDSDynamicContentInfo> list) {
        // The zoom data travels in static fields, not in params, so they are assigned before the
        // start call. Each call overwrites whatever an earlier call left there. position is not
        // range-checked against the list.
        if (UserUtil.isPDSUser()) {
           ZoomActivityPDSData.position = position;
           ZoomActivityPDSData.info = getMcsPDSTypeChangeInfo(list);
           ZoomActivityPDSData.showBottom = true;
           // bean is reset to null so that no value from an earlier launch stays in place.
           ZoomActivityPDSData.bean = null;
           ZoomActivityPDSData.zoomType = 1;
           Map<String, Object> params = new HashMap<>();
           params.put("data", "我的文件");
          ActivityUtil.startActivity("/mcsCommunity/cloudSdk/CloudSdkPDSZoomActivity", params);
        } else {
            ZoomActivityData.position = position;
            ZoomActivityData.info = getMcsTypeChangeInfo(list);
            ZoomActivityData.showBottom = true;
            ZoomActivityData.bean = null;
           ZoomActivityData.zoomType = 1;
            Map<String, Object> params = new HashMap<>();
            params.put("data", "我的文件");
            ActivityUtil.startActivity("/mcsCommunity/cloudSdk/CloudSdkZoomActivity", params);
        }
    }

    /**
     * Follows the same PDS or non-PDS split as startMusicActivity, using the video routes.
     */
    public static void startVideoActivity(McsPDSDynamicContentInfo info) {
        if (info == null) {
            return;
        }
        Map<String, Object> map = new HashMap<>();
        if (UserUtil.isPDSUser()) {
            McsPDSFileInfo mcsPDSFileInfo = getFileInfo(info);
            map.put("data", mcsPDSFileInfo);
            ActivityUtil.startActivity("/mcsCommunity/cloudSdk/CloudSdkPDSVideoPlayActivity", map);
        } else {
            McsContentInfo mcsContentInfo = DynamicInfoUtil.getMcsContentInfo(info);
            map.put("data", mcsContentInfo);
            ActivityUtil.startActivity("/mcsCommunity/cloudSdk/CloudSdkVideoPlayActivity", map);
        }
    }
}
