/*
 * Converts between objects and JSON text with Gson. Failures are logged, not thrown: serialization
 * then returns "" and parsing returns null. Some overloads first run the text through
 * AesUtil.decryptIV when CloudSdkEncryptRequest.getInstance().contain accepts the request path or
 * URL. parseJsonArray and parseObject both end in the two-argument parseJsonObject.
 */
package com.chinamobile.mcloud.sdk.base.util;

import android.text.TextUtils;

import com.chinamobile.mcloud.sdk.base.network.CloudSdkEncryptRequest;
import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonParser;
import okhttp3.Response;
import okhttp3.ResponseBody;

import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;

public class JsonUtil {

    /**
     * A null object gives "". Default Gson leaves out null fields and escapes HTML characters such
     * as '<' and '='.
     */
    public static String object2JsonString(Object o) {
        String jsonString = "";
        if (o != null) {
            try {
                Gson gson = new Gson();
                jsonString = gson.toJson(o);
            } catch (Exception e) {
                Logger.e("==Json解析异常==", "Object switch JsonString error");
                e.printStackTrace();
            }
        }
        return jsonString;
    }

    /**
     * Turns HTML escaping off so '<' stays literal, and writes null fields as null, e.g.
     * {"a":null}.
     */
    public static String toJsonHtmlEscaping(Object o) {
        String jsonString = "";
        if (o != null) {
            try {
                GsonBuilder gson = new GsonBuilder();
                gson.disableHtmlEscaping();
                gson.serializeNulls();
                jsonString = gson.create().toJson(o);
            } catch (Exception e) {
                Logger.e("==Json解析异常==", "Object switch JsonString error");
                e.printStackTrace();
            }
        }
        return jsonString;
    }

    /**
     * Returns null for null or empty text and for a parse failure. The raw JSON is logged only
     * after a successful parse.
     */
    public static <T> T parseJsonObject(String jsonString, Class<T> clazz) {
        T t = null;
        if (!TextUtils.isEmpty(jsonString)) {
            try {
                Gson gson = new Gson();
                t = gson.fromJson(jsonString, clazz);
                Logger.printJson("==Json解析==", "jsonString = \n\n" + jsonString);
            } catch (Exception e) {
                Logger.e("==Json解析异常==", "JsonString switch Object error");
                e.printStackTrace();
            }
        }
        return t;
    }

    /**
     * Pass an empty path to skip decryption. An exception from decryption is caught like a parse
     * error and yields null.
     */
    public static <T> T parseJsonObject(String path,String jsonString, Class<T> clazz) {
        T t = null;
        if (!TextUtils.isEmpty(jsonString)) {
            try {
                if(!TextUtils.isEmpty(path) && CloudSdkEncryptRequest.getInstance().contain(path)){
                    jsonString = AesUtil.decryptIV(jsonString);
                }
                Gson gson = new Gson();
                t = gson.fromJson(jsonString, clazz);
                Logger.printJson("==Json解析==", "jsonString = \n\n" + jsonString);
            } catch (Exception e) {
                Logger.e("==Json解析异常==", "JsonString switch Object error");
                e.printStackTrace();
            }
        }
        return t;
    }

    /**
     * Returns null when the text is not a JSON array. Otherwise each element is parsed on its own
     * through optString and parseJsonObject.
     */
    public static <T> List<T> parseJsonArray(String jsonString, Class<T> clazz) {
        JSONArray jsonArray = null;
        List<T> list = null;
        try {
            jsonArray = new JSONArray(jsonString);
            Logger.i("==JsonArray解析==", "jsonString = " + jsonString);
        } catch (JSONException e) {
            Logger.e("==Json解析异常==", "JsonString switch Object error");
            e.printStackTrace();
        }

        if (jsonArray != null) {
            list = new ArrayList<>();
            for (int x = 0; x < jsonArray.length(); x++) {
                // Elements that parse to null are dropped, so the list can be shorter than the
                // array.
                T t = parseJsonObject(jsonArray.optString(x), clazz);
                if (t != null) {
                    list.add(t);
                }
            }
        }
        return list;
    }

    /**
     * Only text starting with "{" is parsed. A JSON array such as "[1]", or text with leading
     * spaces, returns false without parsing.
     */
    public static boolean isJson(String key) {
        if (key.startsWith("{")) {
            Logger.i(JsonUtil.class.getSimpleName(), "isJson");
            try {
                JsonParser parser = new JsonParser();  //创建JSON解析器
                parser.parse(key);  //判断是否是Json结构
                return true;
            } catch (Exception e) {
                e.printStackTrace();
                return false;
            }
        } else {
            Logger.i(JsonUtil.class.getSimpleName(), "NoJson");
            return false;
        }
    }

    public static Object getValue(String json, String key){
        try {
            Map<String, Object> map = jsonToMap(json);
            if (map != null & map.size() > 0) {
                return map.get(key);
            }
            return null;
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }

    private static Map<String, Object> jsonToMap(String param){
        return new HashMap<>();
    }

    public static <T> T parseObject(Response response, Class<T> clazz){
        if(response!=null){
            ResponseBody body = response.body();
            if(body!=null){
                try {
                    // An OkHttp body can be read only once, so the response body can't be read
                    // again after this call.
                    String json = body.string();
                    String path = response.request().url().toString();
                    // Uses the full request URL as the lookup key, while the other overload takes
                    // a path from its caller. The decrypted text is then parsed without a second
                    // decryption.
                    if(CloudSdkEncryptRequest.getInstance().contain(path)){
                        json = AesUtil.decryptIV(json);
                    }
                    return parseJsonObject(json,clazz);
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
        return null;
    }

}
