/*
 * Keeps an album's content and turns batches of ContentInfo into date-grouped grid rows. One
 * shared instance, made on the first getInstance call, holds three lists: rows from
 * setAlbumDetailList, raw content gathered by setContentInfoList, and the selection that
 * setSelectContentList replaces. Each batch carries on the numbering and grouping where the last
 * one stopped, so clearAlbumDetailList must run before loading another album.
 */
package com.chinamobile.mcloud.sdk.family.movie.common.cache;

import com.chinamobile.mcloud.sdk.base.data.fmaliy.ContentInfo;
import com.chinamobile.mcloud.sdk.base.util.StringUtil;
import com.chinamobile.mcloud.sdk.family.movie.bean.AlbumDetailItem;
import com.chinamobile.mcloud.sdk.family.movie.util.IteratorsUtil;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Locale;

public class AlbumDetailCache {

    private static AlbumDetailCache INSTANCE;

    /**
     * The value is static and so shared by all callers; here only 5 changes how the time is
     * chosen.
     */
    public static int orderByType = 4; // 显示时间，图片排序以拍摄时间为准:4;以上传时间为准:5

    private ArrayList<AlbumDetailItem> albumDetailItemList = new ArrayList<>();

    private ArrayList<ContentInfo> selectContentList = new ArrayList<>();

    private ArrayList<ContentInfo> contentInfoList = new ArrayList<>();
    /**
     * Counts the items grouped since the last clear, and offsets realIndex so indexes stay unique
     * across paged batches.
     */
    private int lastRealCount;

    private AlbumDetailCache() {

    }

    public static AlbumDetailCache getInstance() {
        if (INSTANCE == null) {
            INSTANCE = new AlbumDetailCache();
        }
        return INSTANCE;
    }

    public void clearAlbumDetailList() {
        if (albumDetailItemList != null) {
            albumDetailItemList.clear();
            // Resets the realIndex numbering; contentInfoList is left as it is.
            lastRealCount = 0;
        }
    }

    public void clearContentInfoList() {
        if (contentInfoList != null) {
            contentInfoList.clear();
        }
    }

    public void clearSelectContentList() {
        selectContentList.clear();
    }

    public ArrayList<AlbumDetailItem> getAlbumDetailItemList() {
        return albumDetailItemList;
    }

    public List<ContentInfo> getContentInfoList() {
        return contentInfoList;
    }

    public ArrayList<ContentInfo> getSelectContentList() {
        return selectContentList;
    }

    /**
     * Gives each item a realIndex, a createTime and a row, with rows holding at most 4 items of
     * one date. For example, 6 same-day items in an empty cache make a 4-item row with
     * newGroupDate true and a 2-item row with newGroupDate false.
     */
    public void setAlbumDetailList(Iterable<ContentInfo> contentList) {
        String groupDateStr;
        Date groupDate;

        int index = -1;
        for (ContentInfo contentInfo : contentList) {
            // The index is the count of earlier items plus the position in this batch: after a
            // 3-item batch, the next batch starts at 3.
            contentInfo.setRealIndex(lastRealCount + ++index);

            String createTime = null;
            // Prefers the exif capture time and falls back to upload time when exif is missing or
            // its time is empty.
            if (contentInfo.exif != null && !StringUtil.isEmpty(contentInfo.exif.createTime)) {
                createTime = contentInfo.exif.createTime;
            } else {
                createTime = contentInfo.getUploadTime();
            }

            //不是以拍摄时间为准
            if (orderByType == 5) {
                // With orderByType 5 the upload time always wins, even over the exif time chosen
                // above.
                createTime = contentInfo.getUploadTime();
            }

            contentInfo.setCreateTime(createTime);
            SimpleDateFormat format = new SimpleDateFormat("yyyyMMddhhmmss", Locale.getDefault());
            // A time that fails to parse puts the item in an "unknown" group; a parsed time
            // becomes a yyyy年MM月dd日 label.
            try {
                groupDate = format.parse(createTime);
                groupDateStr = "";
            } catch (ParseException e) {
                groupDate = null;
                groupDateStr = "unknown";
            }
            if (groupDate != null) {
                groupDateStr = new SimpleDateFormat("yyyy年MM月dd日", Locale.getDefault()).format(groupDate);
            }

            int index2 = albumDetailItemList.size() - 1;

            // A new date row starts when no row exists yet or the date differs from the last row,
            // which may come from an earlier batch. Input is expected to be in date order, since a
            // date that recurs after another date starts a new group.
            if (albumDetailItemList.isEmpty() || !groupDateStr.equals(albumDetailItemList.get(index2).groupDate)) {
                AlbumDetailItem albumDetailItem = new AlbumDetailItem();
                albumDetailItem.isSelectAll = true;
                albumDetailItem.newGroupDate = true;
                albumDetailItem.groupDate = groupDateStr;
                albumDetailItem.contents = new ArrayList<>();
                albumDetailItem.contents.add(contentInfo);
                albumDetailItem.selectList.add(false);
                albumDetailItem.selectNo.add(0);
                albumDetailItemList.add(albumDetailItem);
            } else {
                AlbumDetailItem albumDetailItem;
                albumDetailItem = albumDetailItemList.get(index2);
                // 同一天的分组每行最多4项，满了另起一行
                if (albumDetailItem == null || albumDetailItem.contents == null || albumDetailItem.contents.size() >= 4) {
                    // This continuation row is marked newGroupDate false to set it apart from the
                    // date's first row; continue skips the append below.
                    albumDetailItem = new AlbumDetailItem();
                    albumDetailItem.isSelectAll = true;
                    albumDetailItem.newGroupDate = false;
                    albumDetailItem.groupDate = groupDateStr;
                    albumDetailItem.contents = new ArrayList<>();
                    albumDetailItem.contents.add(contentInfo);
                    albumDetailItem.selectList.add(false);
                    albumDetailItem.selectNo.add(0);
                    albumDetailItemList.add(albumDetailItem);
                    continue;
                }
                // Every add to contents is matched in selectList and selectNo, so the three lists
                // stay aligned by index.
                albumDetailItem.contents.add(contentInfo);
                albumDetailItem.selectList.add(false);
                albumDetailItem.selectNo.add(0);
            }
        }
        // Moves forward by the batch size so the next call's realIndex carries on from here.
        lastRealCount += IteratorsUtil.size(contentList);
    }

    public void setContentInfoList(List<ContentInfo> contentInfoList) {
        // Appends rather than replaces; call clearContentInfoList first to start over.
        this.contentInfoList.addAll(contentInfoList);
    }

    public void setSelectContentList(ArrayList<ContentInfo> selectContentList) {
        // Replaces the selection by clearing it and then copying the given items in.
        clearSelectContentList();
        this.selectContentList.addAll(selectContentList);
    }
}
