/*
 * Holds one grid row of a date-grouped album view. contents, selectList and selectNo are parallel
 * lists, with one entry per item at the same index.
 */
package com.chinamobile.mcloud.sdk.family.movie.bean;

import com.chinamobile.mcloud.sdk.base.data.fmaliy.ContentInfo;

import java.io.Serializable;
import java.util.ArrayList;

public class AlbumDetailItem implements Serializable {

    public String groupDate;

    public ArrayList<ContentInfo> contents;

    public ArrayList<Boolean> selectList;

    public boolean isSelectAll;

    /**
     * True only on the first row of a date, not on the rows that continue it.
     */
    public boolean newGroupDate = false;

    public ArrayList<Integer> selectNo;    // 每一项的序列号

    public AlbumDetailItem() {
        contents = new ArrayList<>();
        selectList = new ArrayList<>();
        selectNo = new ArrayList<>();
    }
}
