/*
 * Stores and looks up strings in four two-column tables through the shared DBUtils singleton,
 * using one lazily created instance of this class. Each method passes a fixed table name and a
 * column pair whose first entry is the match column and whose second is the stored value. Writes
 * go through DBUtils.insert, which uses SQLite replace, so an existing row is overwritten only
 * when the table's unique or primary key constraint conflicts. Lookups return the value of the
 * first matching row, or null when nothing matches.
 */
package com.lanmenix.utility;

import android.content.Context;

import java.util.ArrayList;

/**
 * 数据表 accRreference(key,value)
 * <p/>
 * 数据表 postResult(address,xml)
 * <p/>
 * 数据表 webData(key,value)
 * <p/>
 * 数据表 advicePictures(NewsNum,Pic)
 */
public class DBTableManager {
    //第二个数据表
    private static final String ACC_REFERENCE = "accRreference";
    //第三个数据表
    private static final String POST_RESULT = "postResult";
    //第四个数据表
    private static final String WEB_DATA = "webData";
    //消息推送数据表
    private static final String ADVICE_PICTURES = "advicePictures";

    /**
     * Private, so the only instance is the one held in ManagerHolder.
     */
    private DBTableManager() {
    }

    public static DBTableManager getInstance() {
        // ManagerHolder is initialised by the JVM on the first call, which creates the instance
        // lazily and exactly once.
        return ManagerHolder.MANAGER;
    }

    /**
     * 存放地址对应的xml
     */
    void updatePostResult(Context ctx, String url, String xmlStr) {
        DBUtils.getInstance().insert(ctx, POST_RESULT, new String[]{"address", "xml"}, new String[]{url, xmlStr});
    }

    /**
     * 查询地址对应的xml
     */
    String queryPostResult(Context ctx, String url) {
        // The column order matters: DBUtils.query matches on "address" and returns "xml", the
        // reverse of how insert reads it.
        return DBUtils.getInstance().query(ctx, POST_RESULT, new String[]{"address", "xml"}, url);
    }

    /**
     * 存放引用值
     */
    void updateReference(Context ctx, String key, String value) {
        DBUtils.getInstance().insert(ctx, ACC_REFERENCE, new String[]{"key", "value"}, new String[]{key, value});
    }

    /**
     * 查询引用值
     */
    String queryReference(Context ctx, String key) {
        return DBUtils.getInstance().query(ctx, ACC_REFERENCE, new String[]{"key", "value"}, key);
    }

    /**
     * 存放web缓存
     */
    void updateWebData(Context ctx, String key, String value) {
        DBUtils.getInstance().insert(ctx, WEB_DATA, new String[]{"key", "value"}, new String[]{key, value});
    }

    /**
     * 查询web缓存
     */
    String queryWebData(Context ctx, String key) {
        return DBUtils.getInstance().query(ctx, WEB_DATA, new String[]{"key", "value"}, key);
    }

    /**
     * 关闭数据库
     */
    public void close() {
        // Closes the helper shared by every DBUtils caller, not just these four tables.
        DBUtils.getInstance().close();
    }

    /**
     * 保存消息推送的图片的唯一标识和图片的字符串编码
     */
    public void saveAdvicePic(Context context, String newsNum, String OnePicStr) {
        DBUtils.getInstance().insert(context, ADVICE_PICTURES, new String[]{"NewsNum", "Pic"}, new String[]{newsNum, OnePicStr});
    }

    /**
     * 通过唯一标识号查询消息推送的图片的字符串编码
     */
    public ArrayList<String> getAdvicePic(Context context, String newsNum) {
        // Returns null rather than an empty list when newsNum has no stored pictures.
        return DBUtils.getInstance().queryAdvicePics(context, newsNum);
    }

    /**
     * 通过唯一标识号查询消息推送的图片是否不存在本地
     */
    public boolean isAdvicePicEmpty(Context context, String newsNum) {
        // True means no row exists for newsNum, so the picture still has to be fetched.
        return DBUtils.getInstance().isNewsPicEmpty(context, newsNum);
    }

    private static class ManagerHolder {
        private static DBTableManager MANAGER = new DBTableManager();
    }
}
