/*
 * Builds JSON reply strings with a fixed envelope of code "1", message "成功" and a "data" field,
 * for image picks, card account details, scan results, location, phone info and an "st" value.
 * Most builders pass parallel key and value arrays to createCommand. getUri turns a local file
 * path into a content or file Uri depending on the Android version.
 */
package com.lanmenix.utility;

import android.content.Context;
import android.net.Uri;
import android.os.Build;

import androidx.core.content.FileProvider;

import com.lanmenix.logger.Logger;
import com.lanmenix.nfc.CardAccInfo;
import com.lzy.imagepicker.bean.ImageItem;

import java.io.File;
import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class JsApiCommand {

    public static String getPicList(Context context, ArrayList<ImageItem> images) {

        JSONObject jo = new JSONObject();
        try {

            jo.put("code", "1");
            jo.put("message", "成功");
            JSONArray jsonArray = new JSONArray();
            for (ImageItem item : images) {
                // Each entry holds a Uri, which the JSON array writes out as its string form; a
                // null from getUri is also put into the array.
                jsonArray.put(getUri(context, (item.path)));
            }
            jo.put("data", jsonArray);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        String result = jo.toString();
        Logger.d(result);
        return result;
    }

    public static String getJsonCardInfo() {
        try {
            JSONObject jo = new JSONObject();
            jo.put("accNum", CardAccInfo.AccNum);
            jo.put("cardSID", CardAccInfo.CardSID);
            jo.put("cardCode", CardAccInfo.CardCode);
            jo.put("perCode", CardAccInfo.PerCode);
            jo.put("accName", CardAccInfo.AccName);
            jo.put("sex", CardAccInfo.Sex);
            jo.put("accDepID", CardAccInfo.AccDepID);
            jo.put("accType", CardAccInfo.AccType);
            jo.put("cardStatus", CardAccInfo.CardStatus);
            jo.put("idType", CardAccInfo.IDType);
            jo.put("idNo", CardAccInfo.IDNo);
            jo.put("disableDate", CardAccInfo.DisableDate);
            jo.put("epID", CardAccInfo.EpID);
            // Clears the static card fields after reading them, so a second call without new card
            // data returns the cleared values.
            CardAccInfo.clear();
            return jo.toString();
        } catch (JSONException e) {
            e.printStackTrace();
        }

        // Returned only when building the JSON failed.
        return "";
    }

    public static String scanQrCode(String result) {
        String[] keys = {"QrData"};
        return createCommand(keys, result);
    }

    public static String getLocation(String Longitude, String Latitude, String name) {
        String[] keys = {"Longitude", "Latitude", "name"};
        // Example: ("120.1", "30.2", "Gate") gives
        // {"code":"1","message":"成功","data":{"Longitude":"120.1","Latitude":"30.2","name":"Gate"}}.
        return createCommand(keys, Longitude, Latitude, name);
    }

    public static String getPhoneInfo(String ScreenWidth, String ScreenHeight, String Brand, String Model, String Version, String NetInfo, String OperatorType) {
        String[] keys = {"screenWidth", "screenHeight", "brand", "model", "version", "netInfo", "operatorType"};
        return createCommand(keys, ScreenWidth, ScreenHeight, Brand, Model, Version, NetInfo, OperatorType);
    }

    public static String getSt(String st) {
        String[] keys = {"st"};
        return createCommand(keys, st);
    }

    /**
     * Pairs keys[i] with values[i] by index. values must be at least as long as keys, or the
     * ArrayIndexOutOfBoundsException escapes the JSONException catch; extra values are ignored,
     * and a null value leaves that key out.
     */
    private static String createCommand(String[] keys, String... values) {
        String[] s = new String[values.length];
        System.arraycopy(values, 0, s, 0, s.length);
        JSONObject jo = new JSONObject();
        try {

            jo.put("code", "1");
            jo.put("message", "成功");
            JSONObject jo1 = new JSONObject();
            for (int i = 0; i < keys.length; i++) {
                jo1.put(keys[i], values[i]);
            }
            jo.put("data", jo1);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        String result = jo.toString();
        Logger.d(result);
        return result;
    }

    public static Uri getUri(Context context, String filePath) {
        //创建图像预览文件
        File file = new File(filePath);
        // From API 24 a FileProvider content Uri is required; the authority is the package name
        // plus ".provider". If FileProvider throws, for example when the path is not covered by
        // the provider, the method returns null.
        if (Build.VERSION.SDK_INT >= 24) {//授权
            try {

                String authority = context.getPackageName() + ".provider";

                return FileProvider.getUriForFile(context, authority, file);
            } catch (Exception e) {
                e.printStackTrace();
            }
        } else {
            return Uri.fromFile(file);
        }

        return null;
    }
}
