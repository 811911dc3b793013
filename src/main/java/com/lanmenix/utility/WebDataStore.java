/*
 * Reads and writes single string values by key through the DbManager singleton, with one table for
 * each kind of data: post results, account references, web data and advice pictures. Every method
 * fetches DbManager again and passes it the table name and the pair of column names. Apart from
 * getInstance, only clearStore and saveAdvicePictures are public.
 */
package com.lanmenix.utility;

import android.content.Context;

public class WebDataStore {

    private WebDataStore(){
    }

    public static WebDataStore getInstance(){
        return InstanceHolder.instance;
    }

    /**
     * The holder class delays creating the single instance until getInstance is first called; JVM
     * class initialization makes that creation happen once, even with concurrent callers.
     */
    private static class InstanceHolder{
        private static WebDataStore instance = new WebDataStore();
    }

    /**
     * Only closes the shared DbManager; this method removes no rows.
     */
    public void clearStore(){
        DbManager manager = DbManager.getInstance();
        manager.close();
    }

    String getPostResult(Context context, String key){
        DbManager manager = DbManager.getInstance();
        // Passes the table, its two column names and the key to DbManager.queryColumn; the
        // matching save method below uses the same table and column pair.
        return manager.queryColumn(context, "postResult", new String[]{"address", "xml"}, key);
    }

    String getAccReference(Context context, String key){
        DbManager manager = DbManager.getInstance();
        return manager.queryColumn(context, "accRreference", new String[]{"key", "value"}, key);
    }

    String getWebData(Context context, String key){
        DbManager manager = DbManager.getInstance();
        return manager.queryColumn(context, "webData", new String[]{"key", "value"}, key);
    }

    public void saveAdvicePictures(Context context, String key, String data){
        DbManager manager = DbManager.getInstance();
        // replaceRow gets column names and values as parallel arrays, so key goes to NewsNum and
        // data goes to Pic.
        manager.replaceRow(context, "advicePictures", new String[]{"NewsNum", "Pic"}, new String[]{key, data});
    }

    void savePostResult(Context context, String key, String data){
        DbManager manager = DbManager.getInstance();
        manager.replaceRow(context, "postResult", new String[]{"address", "xml"}, new String[]{key, data});
    }

    void saveAccReference(Context context, String key, String data){
        DbManager manager = DbManager.getInstance();
        manager.replaceRow(context, "accRreference", new String[]{"key", "value"}, new String[]{key, data});
    }

    void saveWebData(Context context, String key, String data){
        DbManager manager = DbManager.getInstance();
        manager.replaceRow(context, "webData", new String[]{"key", "value"}, new String[]{key, data});
    }

}
