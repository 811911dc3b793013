/*
 * Builds JSON reply strings, mostly in the envelope {"code":"1","message":…,"data":…}, which
 * always reports success. buildResponse pairs a key array with values by position for the
 * location, device, status and QR replies. getImagesJson puts a list of file URIs into data.
 * getAccountJson returns a bare object of the card account fields. getFileUri turns a file path
 * into a URI that can be shared.
 */
package com.lanmenix.utility;

import android.content.Context;
import android.net.Uri;
import android.os.Build;

import androidx.core.content.FileProvider;

import com.lzy.imagepicker.bean.ImageItem;

import com.lanmenix.nfc.CardAccInfo;
import app.log.AppLog;

import java.io.File;
import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ResponseJson {

    /**
     * Keys and values are matched by index, so key i gets value i. dataKey must not be longer than
     * dataArray, or the loop throws ArrayIndexOutOfBoundsException. Extra values are ignored. Put
     * errors are only printed, so a partial object can be returned.
     */
    private static String buildResponse(String[] dataKey,String... dataArray) {
        String[] attrArray = new String[dataArray.length];
        System.arraycopy(dataArray, 0, attrArray, 0, dataArray.length);

        JSONObject responseJsonObject = new JSONObject();
        try {
            responseJsonObject.put("code", "1");
            responseJsonObject.put("message", "成功");

            JSONObject dataJsonObject = new JSONObject();
            for (int i = 0; i < dataKey.length; i++) {
                dataJsonObject.put(dataKey[i], attrArray[i]);
            }

            responseJsonObject.put("data", dataJsonObject);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        String responseJson = responseJsonObject.toString();
        AppLog.logDebug(responseJson);
        return responseJson;
    }

    //帐户信息
    public static String getAccountJson() {
        try {
            JSONObject dataJsonObject = new JSONObject();
            dataJsonObject.put("accNum", CardAccInfo.AccNum);
            dataJsonObject.put("cardSID", CardAccInfo.CardSID);
            dataJsonObject.put("cardCode", CardAccInfo.CardCode);
            dataJsonObject.put("perCode", CardAccInfo.PerCode);
            dataJsonObject.put("accName", CardAccInfo.AccName);
            dataJsonObject.put("sex", CardAccInfo.Sex);
            dataJsonObject.put("accDepID", CardAccInfo.AccDepID);
            dataJsonObject.put("accType", CardAccInfo.AccType);
            dataJsonObject.put("cardStatus", CardAccInfo.CardStatus);
            dataJsonObject.put("idType", CardAccInfo.IDType);
            dataJsonObject.put("idNo", CardAccInfo.IDNo);
            dataJsonObject.put("disableDate", CardAccInfo.DisableDate);
            dataJsonObject.put("epID", CardAccInfo.EpID);
            // The static CardAccInfo fields are cleared after reading. A second call that comes
            // before they are filled again reports the cleared values. This reply has no
            // code/message envelope, and it is "" on a JSON error.
            CardAccInfo.clear();
            return dataJsonObject.toString();
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return "";
    }

    public static String getLocationJson(String locationXValue, String locationYValue, String addressValue) {
        // locationXValue is stored as Longitude and locationYValue as Latitude.
        return buildResponse(
                new String[]{"Longitude","Latitude","name"},
                locationXValue,locationYValue,addressValue
                );
    }

    public static String getDeviceJson(String sWidth, String sHeight, String brand, String model, String version, String networkState, String operatorName) {
        return buildResponse(
                new String[]{"screenWidth","screenHeight","brand","model","version","netInfo","operatorType"},
                sWidth,sHeight,brand,model,version,networkState,operatorName
        );
    }

    //上传图片响应Json
    public static String getImagesJson(Context context, ArrayList<ImageItem> imgPathList) {
        JSONObject responseJsonObject = new JSONObject();
        try {
            responseJsonObject.put("code", "1");
            responseJsonObject.put("message", "成功");

            JSONArray dataArray = new JSONArray();
            for (ImageItem image : imgPathList) {
                // A path for which no URI can be made adds null at that position.
                dataArray.put(getFileUri(context, image.path));
            }
            responseJsonObject.put("data", dataArray);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        String responseJson = responseJsonObject.toString();
        AppLog.logDebug(responseJson);
        return responseJson;
    }


    public static String getStatusJson(String statusValue) {
        return buildResponse(new String[]{"st"},statusValue);
    }

    //获取上传图片的Uri
    public static Uri getFileUri(Context context, String filePath) {
        Uri fileUri;
        File file = new File(filePath);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            try {
                fileUri = FileProvider.getUriForFile(context, context.getPackageName() + ".provider", file);
            } catch (Exception e) {
                e.printStackTrace();
                return null;
            }
        } else {
            fileUri = Uri.fromFile(file);
        }
        return fileUri;
    }

    public static String getQrJson(String valueStr) {
        return buildResponse(new String[]{"QrData"},valueStr);
    }
}
