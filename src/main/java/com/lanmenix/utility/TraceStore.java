/*
 * Keeps one unsent run in its own SharedPreferences file. save appends a location point to a JSON
 * array and overwrites the run summary (trid, times, pace, distance, calorie, steps) with the
 * latest values; load returns the stored trid, read assembles the upload body from all of it, and
 * clear wipes the file. The methods of the single instance are synchronized, so the
 * read-modify-write of the points array in save cannot interleave with another call.
 */
package com.lanmenix.utility;

import android.content.Context;
import android.content.SharedPreferences;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 未上传的跑步轨迹：每个定位点连同当时的跑步数据保存在本地，上传成功后清除
 */
public class TraceStore {
    private static final String NAME = "TraceStore";
    private static TraceStore instance;

    public static synchronized TraceStore getInstance() {
        if (instance == null) {
            instance = new TraceStore();
        }
        return instance;
    }

    private SharedPreferences prefs(Context context) {
        return context.getSharedPreferences(NAME, Context.MODE_PRIVATE);
    }

    /**
     * 保存一个定位点，并以最新的数据作为本次跑步的汇总
     */
    public synchronized void save(Context context, String traceId, String latitude, String longitude, String locateTime,
                                  String date, String startTime, String endTime, String time, String pace,
                                  String distance, String calorie, String steps) {
        SharedPreferences sp = prefs(context);
        try {
            // The whole array is parsed and rewritten for each point, so each save costs more as
            // the run grows.
            JSONArray points = new JSONArray(sp.getString("points", "[]"));
            JSONObject point = new JSONObject();
            point.put("Latitude", latitude);
            point.put("Longitude", longitude);
            point.put("LocateTime", locateTime);
            points.put(point);
            // apply updates the in-memory preferences at once and writes to disk later, so a
            // following read in the same process already sees this point.
            sp.edit().putString("trid", traceId)
                    .putString("date", date)
                    .putString("startTime", startTime)
                    .putString("endTime", endTime)
                    .putString("time", time)
                    .putString("pace", pace)
                    .putString("distance", distance)
                    .putString("calorie", calorie)
                    .putString("steps", steps)
                    .putString("points", points.toString())
                    .apply();
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * 未上传轨迹的 trid，没有则为 ""
     */
    public synchronized String load(Context context) {
        return prefs(context).getString("trid", "");
    }

    /**
     * 上传 add 接口的轨迹数据，没有轨迹点时为 ""
     */
    public synchronized String read(Context context, String cardId, String traceId) {
        SharedPreferences sp = prefs(context);
        try {
            JSONArray points = new JSONArray(sp.getString("points", "[]"));
            // Without points the method returns "", even if a trid and summary were stored.
            if (points.length() == 0) {
                return "";
            }
            JSONObject trace = new JSONObject();
            trace.put("cardId", cardId);
            // An empty or null traceId falls back to the stored one; each summary key is copied as
            // stored, or as "" when it was never saved.
            trace.put("trid", traceId == null || traceId.isEmpty() ? sp.getString("trid", "") : traceId);
            for (String key : new String[]{"date", "startTime", "endTime", "time", "pace", "distance", "calorie", "steps"}) {
                trace.put(key, sp.getString(key, ""));
            }
            trace.put("points", points);
            return trace.toString();
        } catch (JSONException e) {
            e.printStackTrace();
            return "";
        }
    }

    public synchronized void clear(Context context) {
        // Points and summary are removed together, so load then gives "".
        prefs(context).edit().clear().apply();
    }
}
