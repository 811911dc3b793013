/*
 * Works like AlbumDetailCache but is a separate singleton for the movie flow, with its own rows,
 * content and selection. setAlbumDetailList numbers the items, picks a time for each and groups
 * them into date rows of at most 4. The fallback time is the update time, not the upload time.
 * Paged batches build on earlier ones until clearAlbumDetailList resets the rows and the
 * numbering.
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

public class AlbumMovieCache {

    private static AlbumMovieCache INSTANCE;

    /**
     * Static and separate from AlbumDetailCache.orderByType; only the value 4 changes which time
     * is used here.
     */
    public static int orderByType = 4; // 显示时间，图片排序以拍摄时间为准:4;以上传时间为准:5

    private ArrayList<AlbumDetailItem> albumDetailItemList = new ArrayList<>();

    private ArrayList<ContentInfo> selectContentList = new ArrayList<>();

    private ArrayList<ContentInfo> contentInfoList = new ArrayList<>();

    /**
     * Counts the items grouped since the last clear and offsets realIndex across paged batches.
     */
    private int lastRealCount;

    private AlbumMovieCache() {

    }

    public static AlbumMovieCache getInstance() {
        if (INSTANCE == null) {
            INSTANCE = new AlbumMovieCache();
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
     * Gives each item a realIndex and a createTime and adds it to the last row or a new one. A row
     * takes a new date or starts when the current row already holds 4 items; for example, 5
     * same-day items give rows of 4 and 1.
     */
    public void setAlbumDetailList(Iterable<ContentInfo> contentList) {
        String groupDateStr;
        Date groupDate;

        int index = -1;
        for (ContentInfo contentInfo : contentList) {
            // For example, after 8 items were grouped, this batch's first item gets realIndex 8.
            contentInfo.setRealIndex(lastRealCount + ++index);

            // 不是以拍摄时间为准
            String createTime = contentInfo.getUpdateTime();
            // Update time is the default; only with orderByType 4 is a non-empty exif capture time
            // used instead.
            if (orderByType == 4) {
                if (contentInfo.exif != null && !StringUtil.isEmpty(contentInfo.exif.createTime)) {
                    createTime = contentInfo.exif.createTime;
                } else {
                    createTime = contentInfo.getUpdateTime();
                }
            }

            contentInfo.setCreateTime(createTime);
            SimpleDateFormat format = new SimpleDateFormat("yyyyMMddhhmmss", Locale.getDefault());
            // A time that fails to parse groups the item under "unknown"; a parsed time becomes a
            // yyyy年MM月dd日 label.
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

            // The item is compared only with the last row's date, so groups continue across
            // batches but a date that comes back later starts a new group.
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
                    // This overflow row keeps the same date label, with newGroupDate false;
                    // continue skips the append below.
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
                // contents, selectList and selectNo each grow by one, keeping their indexes
                // aligned.
                albumDetailItem.contents.add(contentInfo);
                albumDetailItem.selectList.add(false);
                albumDetailItem.selectNo.add(0);
            }
        }
        // Moves forward by the batch size so realIndex keeps increasing across calls.
        lastRealCount += IteratorsUtil.size(contentList);
    }

    public void setContentInfoList(List<ContentInfo> contentInfoList) {
        // Adds to what is already there; clearContentInfoList must run first to replace the
        // content.
        this.contentInfoList.addAll(contentInfoList);
    }

    public void setSelectContentList(ArrayList<ContentInfo> selectContentList) {
        // Clears the current selection before copying the given items in.
        clearSelectContentList();
        this.selectContentList.addAll(selectContentList);
    }
}
