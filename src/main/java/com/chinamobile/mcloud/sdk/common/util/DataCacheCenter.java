/*
 * Static, in-memory hand-off of picked photos and videos between screens. Each setter replaces the
 * stored list with a copy, and the getters return that stored list.
 */
package com.chinamobile.mcloud.sdk.common.util;

import com.chinamobile.mcloud.sdk.base.data.localfile.PictureInfoBean;
import com.chinamobile.mcloud.sdk.base.data.localfile.VideoInfoBean;

import java.util.ArrayList;
import java.util.List;

/**
 * 页面之间交接的本地照片、视频（选好后交给上传描述页、备份页等）。只在内存中，后放入的替换先放入的。
 */
public class DataCacheCenter {
    private static List<PictureInfoBean> sPictureInfoBeanList = new ArrayList<>();
    private static List<VideoInfoBean> sVideoInfoBeanList = new ArrayList<>();

    public static void addUploadPictureToPhotoDesc(List<PictureInfoBean> list) {
        // Copying keeps later edits to the caller's list out of the cache; null stores an empty
        // list, so the getters never return null.
        sPictureInfoBeanList = list == null ? new ArrayList<PictureInfoBean>() : new ArrayList<>(list);
    }

    public static void addUploadVideoToPhotoDesc(List<VideoInfoBean> list) {
        sVideoInfoBeanList = list == null ? new ArrayList<VideoInfoBean>() : new ArrayList<>(list);
    }

    public static List<PictureInfoBean> getPictureInfoBeanList() {
        // Returns the stored list itself, so a reader's changes are seen by the next reader.
        return sPictureInfoBeanList;
    }

    public static List<VideoInfoBean> getVideoInfoBeanList() {
        return sVideoInfoBeanList;
    }
}
