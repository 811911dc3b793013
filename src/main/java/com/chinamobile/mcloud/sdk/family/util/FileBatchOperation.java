/*
 * Splits catalog and content id arrays into successive batches for one batch request at a time.
 * getNext advances two cursors and fills each batch with catalog ids before content ids, and
 * hasNext and isLast report when both arrays are used up.
 */
package com.chinamobile.mcloud.sdk.family.util;

import java.util.Arrays;

/**
 * 批量操作分批：每批最多BATCH_SIZE个目录或内容，先目录后内容。
 */
public class FileBatchOperation {
    public static final int BATCH_SIZE = 100;

    private final String[] mCatalogIds;
    private final String[] mContentIds;
    private int mCatalogIndex;
    private int mContentIndex;

    public FileBatchOperation(String[] catalogIds, String[] contentIds) {
        // Null arrays become empty, so the cursor checks and copies never meet null.
        mCatalogIds = catalogIds == null ? new String[0] : catalogIds;
        mContentIds = contentIds == null ? new String[0] : contentIds;
    }

    public boolean hasNext() {
        return mCatalogIndex < mCatalogIds.length || mContentIndex < mContentIds.length;
    }

    /**
     * 取下一批，没有时返回null
     */
    public OperateFile getNext() {
        if (!hasNext()) {
            return null;
        }
        OperateFile file = new OperateFile();
        int catalogEnd = Math.min(mCatalogIds.length, mCatalogIndex + BATCH_SIZE);
        file.catalogIds = Arrays.copyOfRange(mCatalogIds, mCatalogIndex, catalogEnd);
        // Example: 130 catalogs and 50 contents give a first batch of 100 catalogs and no
        // contents, then a second batch of 30 catalogs and 50 contents.
        int room = BATCH_SIZE - file.catalogIds.length;
        int contentEnd = Math.min(mContentIds.length, mContentIndex + room);
        file.contentIds = Arrays.copyOfRange(mContentIds, mContentIndex, contentEnd);
        mCatalogIndex = catalogEnd;
        mContentIndex = contentEnd;
        return file;
    }

    /**
     * 刚取出的一批是否为最后一批
     */
    public boolean isLast() {
        // Meaningful only after getNext: it is true once that batch took the last remaining ids.
        return !hasNext();
    }

    public static class OperateFile {
        private String[] catalogIds;
        private String[] contentIds;

        public String[] getCatalogIds() {
            return catalogIds;
        }

        public String[] getContentIds() {
            return contentIds;
        }
    }
}
