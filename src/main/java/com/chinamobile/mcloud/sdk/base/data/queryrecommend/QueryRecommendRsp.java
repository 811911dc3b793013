/*
 * Extends BaseRsp with a list of AIAlbum items and a totalCount; the list stays null when absent,
 * and totalCount is a separate int that is not computed from the list.
 */
package com.chinamobile.mcloud.sdk.base.data.queryrecommend;

import com.chinamobile.mcloud.sdk.base.data.fmaliy.BaseRsp;
import java.util.List;

/**
 * QueryRecommendRsp
 */
public class QueryRecommendRsp extends BaseRsp {
    public List<AIAlbum> aiAlbumList;
    public int totalCount;

    public List<AIAlbum> getAiAlbumList() {
        return aiAlbumList;
    }

    public void setAiAlbumList(List<AIAlbum> aiAlbumList) {
        this.aiAlbumList = aiAlbumList;
    }

    public int getTotalCount() {
        return totalCount;
    }

    public void setTotalCount(int totalCount) {
        this.totalCount = totalCount;
    }
}
