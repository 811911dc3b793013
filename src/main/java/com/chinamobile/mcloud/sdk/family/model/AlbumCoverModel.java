/*
 * Requests the first three items of an album catalog, limited to the suffixes in FILTER_SUFFIX,
 * and hands the result to the caller's listener through CloudFamilyRequestManager.
 */
package com.chinamobile.mcloud.sdk.family.model;

import com.chinamobile.mcloud.sdk.base.data.fmaliy.querycontentinfo.QueryContentInfoReq;
import com.chinamobile.mcloud.sdk.family.util.CloudFamilyRequestManager;
import com.chinamobile.mcloud.sdk.family.util.FamilyCommonUtil;

public class AlbumCoverModel {
    private static final String TAG = "AlbumCoverModel";
    /**
     * A pipe-separated list of image and video suffixes, some given in both letter cases; it is
     * sent as the content suffix filter.
     */
    private static final String FILTER_SUFFIX = "bmp|ilbm|png|gif|jpeg|jpg|mng|ppm|AVI|MPEG|MPG|DAT|DIVX|XVID|RM|RMVB|MOV|QT|ASF|WMV|"
            + "nAVI|vob|3gp|mp4|flv|AVS|MKV|ogm|ts|tp|nsv|swf|heic|HEIC|heif|HEIF";

    public static void queryContentInfo(String cloudId, String catalogId, int sortType, CloudFamilyRequestManager.OnQueryContentInfoListener onQueryContentInfoListener) {
        // The sortType argument is overwritten by the value FamilyCommonUtil stores for this
        // catalog, which AlbumDetailModel.loadContentInfo saves after a successful load. The cover
        // therefore follows the detail view's last sort order.
        sortType = FamilyCommonUtil.getAlbumDetailSortType(catalogId);
        QueryContentInfoReq queryContentInfoReq = new QueryContentInfoReq();
        queryContentInfoReq.setChannelList("");
        queryContentInfoReq.setCatalogID(catalogId);
        queryContentInfoReq.setIsSumnum(1);
        queryContentInfoReq.setContentSortType(sortType);
        queryContentInfoReq.setSortDirection(1);
        queryContentInfoReq.setContentType(0);
        queryContentInfoReq.setContentSuffix(FILTER_SUFFIX);
        // Items 1 through 3 are requested, enough for a cover preview.
        queryContentInfoReq.setStartNumber(1);
        queryContentInfoReq.setEndNumber(3);
        queryContentInfoReq.setCommonAccountInfo(FamilyCommonUtil.getCommonAccountInfo());
        CloudFamilyRequestManager.getInstance().queryContentInfo(queryContentInfoReq, onQueryContentInfoListener);
    }
}
