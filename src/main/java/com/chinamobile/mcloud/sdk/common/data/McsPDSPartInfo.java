/*
 * Data for one part of a multi-part upload, plus conversion to and from a database row.
 * buildContentValues turns a part into ContentValues, writing numbers as strings and joining
 * parallelHashCtx.h with commas. parseCursorToBean reads a Cursor row back and splits that list
 * again. Only part number, size, etag, hash context, file id and upload id come back; uploadUrl is
 * written but not read.
 */
package com.chinamobile.mcloud.sdk.common.data;

import android.annotation.SuppressLint;
import android.content.ContentValues;
import android.database.Cursor;
import android.text.TextUtils;

import com.chinamobile.mcloud.sdk.base.util.Logger;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

public class McsPDSPartInfo implements Serializable {
    public int id;
    public int partNumber;
    public String uploadUrl;
    public String etag;
    public McsPDSParallelHashCtx parallelHashCtx;
    public long partSize;
    public String contentHashAlgorithm;
    public String contentHash;
    public String uploadId;
    public String fileId;
    public long currentSize;
    public String h;//存储跟parallelHashCtx.h同义
    public String partOffset;//存储跟parallelHashCtx.partOffset同义

    /**
     * Every value is stored as a string. Example: h [12, 34, 56] becomes "12,34,56", and
     * partOffset 1024 becomes "1024".
     */
    public static ContentValues buildContentValues(McsPDSPartInfo mcsPDSPartInfo) {
        ContentValues values = new ContentValues();
        values.put("partNumber", mcsPDSPartInfo.partNumber + "");
        values.put("partSize", mcsPDSPartInfo.partSize + "");
        values.put("uploadUrl", mcsPDSPartInfo.uploadUrl);
        values.put("etag", mcsPDSPartInfo.etag);
        values.put("uploadId", mcsPDSPartInfo.uploadId);
        values.put("fileId", mcsPDSPartInfo.fileId);
        // Put first as "" so both keys are always present, even when parallelHashCtx, its list or
        // its offset is null.
        values.put("h", "");
        values.put("partOffset", "");
        if (mcsPDSPartInfo.parallelHashCtx != null) {
            if (null != mcsPDSPartInfo.parallelHashCtx.h) {
                StringBuilder h = new StringBuilder();
                Iterator<Long> iterator = mcsPDSPartInfo.parallelHashCtx.h.iterator();
                while (iterator.hasNext()) {
                    Long next = iterator.next();
                    // Each value gets a trailing comma, which is removed below. A null element
                    // would throw NullPointerException here.
                    h.append(next.toString() + ",");
                }
                // 去掉末尾的逗号
                if (!h.toString().isEmpty()) {
                    values.put("h", h.deleteCharAt(h.length() - 1).toString());
                }
            }
            if (null != mcsPDSPartInfo.parallelHashCtx.partOffset) {
                values.put("partOffset", mcsPDSPartInfo.parallelHashCtx.partOffset + "");
            }
        }
        return values;
    }

    /**
     * Suppresses the Android lint check on getColumnIndex returning -1 for a missing column.
     */
    @SuppressLint("Range")
    public static McsPDSPartInfo parseCursorToBean(Cursor cursor) {
        McsPDSPartInfo mcsPDSPartInfo = new McsPDSPartInfo();
        // Any exception, such as a missing column or a non-numeric string, is logged, and the
        // partly filled object is still returned. For example, partSize "abc" fails at
        // Long.parseLong, so etag, the hash context, fileId and uploadId stay null.
        try {
            mcsPDSPartInfo.partNumber = cursor.getInt(cursor.getColumnIndex("partNumber"));
            String partSize = cursor.getString(cursor.getColumnIndex("partSize"));
            // A null or empty stored size becomes 0 rather than failing to parse.
            if (TextUtils.isEmpty(partSize)) {
                mcsPDSPartInfo.partSize = 0;
            } else {
                mcsPDSPartInfo.partSize = Long.parseLong(partSize);
            }

            mcsPDSPartInfo.etag = cursor.getString(cursor.getColumnIndex("etag"));

            McsPDSParallelHashCtx contentHashCtx = new McsPDSParallelHashCtx();
            List<Long> parallelHashes = new ArrayList<>();

            String h = cursor.getString(cursor.getColumnIndex("h"));
            if (!TextUtils.isEmpty(h)) {
                // Reverses buildContentValues: "12,34,56" splits into 12, 34 and 56.
                String[] split = h.split(",");
                for (String str : split) {
                    parallelHashes.add(Long.parseLong(str));
                }
            }
            // An empty list leaves h null rather than empty, so a part saved with an empty list
            // reads back with a null list.
            if (!parallelHashes.isEmpty()) {
                contentHashCtx.h = parallelHashes;
            }

            String partOffset = cursor.getString(cursor.getColumnIndex("partOffset"));
            if (!TextUtils.isEmpty(partOffset)) {
                contentHashCtx.partOffset = Long.parseLong(partOffset);
            }
            // When parsing reaches this line, the context is set even if both of its fields stayed
            // null.
            mcsPDSPartInfo.parallelHashCtx = contentHashCtx;

            mcsPDSPartInfo.fileId = cursor.getString(cursor.getColumnIndex("fileId"));
            mcsPDSPartInfo.uploadId = cursor.getString(cursor.getColumnIndex("uploadId"));

        } catch (Exception e) {
            // e.getMessage() may be null; the exception is not rethrown.
            Logger.e(McsPDSPartInfo.class.getSimpleName(), e.getMessage());
        }


        return mcsPDSPartInfo;
    }

    @Override
    public String toString() {
        return "McsPDSPartInfo{" +
                "id=" + id +
                ", partNumber=" + partNumber +
                ", partSize=" + partSize +
                ", uploadUrl='" + uploadUrl + '\'' +
                ", etag='" + etag + '\'' +
                ", parallelHashCtx=" + parallelHashCtx +
                ", contentHashAlgorithm='" + contentHashAlgorithm + '\'' +
                ", contentHash='" + contentHash + '\'' +
                ", uploadId='" + uploadId + '\'' +
                ", fileId='" + fileId + '\'' +
                ", currentSize=" + currentSize +
                ", h='" + h + '\'' +
                ", partOffset='" + partOffset + '\'' +
                '}';
    }

    /**
     * A null h or partOffset means no value; buildContentValues stores that as "", and
     * parseCursorToBean reads "" back as null.
     */
    public static class McsPDSParallelHashCtx implements Serializable {
        public List<Long> h;
        public Long partOffset;
    }
}
