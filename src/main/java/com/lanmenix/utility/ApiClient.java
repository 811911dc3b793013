/*
 * Request helper for the running pages, built on LoginHelper. request runs a callback's
 * requestTask on a new thread and reports the outcome on the main thread. Results are read back by
 * method name through UserPrefs: isSuccess compares the result code with "1", getParam reads one
 * field of the data object, getTraceRows reads the Trsearch rows, and hasCache and clearCache test
 * and blank the stored text. The remaining methods cover toasts, the location-provider check, and
 * number and time formatting.
 */
package com.lanmenix.utility;

import android.app.Activity;
import android.content.Context;
import android.location.LocationManager;
import android.os.Handler;
import android.os.Looper;

import com.lanmenix.callback.ApiCallback;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Locale;

/**
 * 跑步页面的请求助手：在工作线程中执行请求并在主线程回调，返回结果以接口名保存，
 * 再按接口名读取其中 data 的字段或行
 */
public class ApiClient extends LoginHelper {
    private final Activity activity;
    /**
     * Bound to the main looper, so posted callbacks can touch views whatever thread posts them.
     */
    private final Handler handler = new Handler(Looper.getMainLooper());

    public ApiClient(Activity activity) {
        super(activity);
        this.activity = activity;
    }

    /**
     * Each call starts a new thread, so calls made one after another can finish in any order; the
     * taskId lets one callback tell them apart.
     */
    public void request(final ApiCallback callback, final int taskId) {
        new Thread() {
            @Override
            public void run() {
                // This runs on the worker thread, so requestTask may block on the network but must
                // not touch views.
                final boolean ok = callback.requestTask(taskId);
                handler.post(new Runnable() {
                    @Override
                    public void run() {
                        if (ok) {
                            callback.onRequestSucceeded(taskId);
                        } else {
                            callback.onRequestError(taskId);
                        }
                    }
                });
            }
        }.start();
    }

    /**
     * 以表单或 JSON 数据请求 url + method，收到的结果以 method 保存；结果的 code 由 isSuccess 判断
     */
    public boolean post(String url, String method, String params) {
        return postJson(url, method, params);
    }

    public boolean isSuccess(String method) {
        // A null or missing code also counts as failure, because the comparison is written as
        // "1".equals(...).
        return "1".equals(getResultCode(method));
    }

    public boolean hasCache(String method) {
        return !StringUtil2.isEmpty(new UserPrefs(activity, method).getPrefsValue());
    }

    public void clearCache(String method) {
        // Stores an empty string, which hasCache and getParam both treat the same as having no
        // result.
        new UserPrefs(activity, method).saveValue("");
    }

    /**
     * 保存的结果中 data 的字段
     */
    public String getParam(String method, String name) {
        try {
            String data = new UserPrefs(activity, method).getPrefsValue();
            if (StringUtil2.isEmpty(data)) {
                return "";
            }
            JSONObject inner = new JSONObject(data).optJSONObject("data");
            // For a stored {"data":{"dist":"3.2"}}, getParam(m, "dist") gives "3.2"; a missing
            // data object or field gives "".
            return inner == null ? "" : inner.optString(name, "");
        } catch (JSONException e) {
            e.printStackTrace();
            return "";
        }
    }

    /**
     * 轨迹查询 Trsearch 返回的轨迹点
     */
    public ArrayList<HashMap<String, String>> getTraceRows() {
        ArrayList<HashMap<String, String>> rows = new ArrayList<>();
        try {
            String data = new UserPrefs(activity, "Trsearch").getPrefsValue();
            JSONArray array = StringUtil2.isEmpty(data) ? null : new JSONObject(data).optJSONArray("data");
            // If there is no stored text or no data array, array is null and the loop is skipped,
            // so the method returns an empty list.
            for (int i = 0; array != null && i < array.length(); i++) {
                JSONObject point = array.getJSONObject(i);
                HashMap<String, String> row = new HashMap<>();
                for (Iterator<String> keys = point.keys(); keys.hasNext(); ) {
                    String key = keys.next();
                    // Each value is read with getString, so every column of a row is held as text.
                    row.put(key, point.getString(key));
                }
                rows.add(row);
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        // When parsing fails partway, the rows already added are still returned.
        return rows;
    }

    public void toast(String message) {
        showToast(message);
    }

    public boolean isLocationEnabled() {
        LocationManager manager = (LocationManager) activity.getSystemService(Context.LOCATION_SERVICE);
        // Either the GPS or the network provider is enough; a missing LocationManager counts as
        // disabled.
        return manager != null && (manager.isProviderEnabled(LocationManager.GPS_PROVIDER)
                || manager.isProviderEnabled(LocationManager.NETWORK_PROVIDER));
    }

    /**
     * 保留两位小数
     */
    public static String formatDecimal(float value) {
        // Locale.US keeps a dot as the decimal separator, so 1.5f becomes "1.50".
        return String.format(Locale.US, "%.2f", value);
    }

    public static String formatTime(String format) {
        return formatNow(format);
    }
}
