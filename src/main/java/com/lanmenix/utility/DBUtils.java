/*
 * Serves as the single access point to the app's SQLite database, opening one DBHelper on first
 * use and handing out a readable or writable handle per call. Generic insert and query back the
 * key/value tables used by DBTableManager. Table-specific routines handle advice pictures, a
 * running trace (one row saved per location fix, read back as a request string, then cleared),
 * schedule entries and step-count records. Most readers turn cursor rows into strings, maps or
 * Steps objects and print exceptions instead of throwing, returning an empty string, an untouched
 * collection or a default Steps.
 */
package com.lanmenix.utility;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.SQLException;
import android.database.sqlite.SQLiteDatabase;

import com.lanmenix.entity.Steps;
import com.lanmenix.logger.Logger;

import java.util.ArrayList;
import java.util.HashMap;

import org.json.JSONArray;
import org.json.JSONObject;

public class DBUtils {
    private static final int UP_COUNT_ONE_TIME = 100;

    /**
     * Built from the context of the first caller and reused afterwards; close() needs it to be
     * set.
     */
    private DBHelper dbHelper;

    private DBUtils() {
    }

    public static DBUtils getInstance() {
        return DBHoler.DB_UTILS;
    }

    /**
     * 获取数据库实例
     *
     * @param ctx        上下文变量
     * @param isWritable true 表示可写
     */
    private SQLiteDatabase getDataBase(Context ctx, boolean isWritable) {
        // Later contexts are ignored once the helper exists, so all calls share one database file.
        if (dbHelper == null) {
            dbHelper = new DBHelper(ctx);
        }
        return isWritable ? dbHelper.getWritableDatabase() : dbHelper.getReadableDatabase();
    }

    /**
     * 保存数据
     *
     * @param ctx    上下文变量
     * @param table  表名
     * @param key    字段名
     * @param values 值
     */
    void insert(Context ctx, String table, String[] key, String[] values) {
        SQLiteDatabase db = getDataBase(ctx, true);
        ContentValues cv = new ContentValues();
        // Keys and values are paired by index, so values must be at least as long as key.
        for (int i = 0; i < key.length; i++) {
            cv.put(key[i], values[i]);
        }
        // replace runs INSERT OR REPLACE and returns -1 on failure instead of throwing.
        db.replace(table, null, cv);
    }

    /**
     * 查询是否存在
     *
     * @param ctx    上下文变量
     * @param table  表名
     * @param key    字段名
     * @param values 值
     */
    String query(Context ctx, String table, String[] key, String values) {
        SQLiteDatabase db = getDataBase(ctx, false);
        // Selects only the value column key[1] where key[0] equals the bound value; for
        // {"key","value"} and "token" this is SELECT value FROM table WHERE key=?.
        Cursor c = db.query(table, new String[]{key[1]}, key[0] + "=?", new String[]{values}, null, null, null);
        int position = c.getColumnIndex(key[1]);
        int num = c.getCount();
        if (position == -1 || num == 0) {
            c.close();
            return null;
        }
        // If several rows match, only the first returned by SQLite is used.
        if (c.moveToFirst()) {
            String value = c.getString(position);
            c.close();
            return value;
        }
        c.close();
        return null;
    }

    public void close() {
        // Throws NullPointerException if no earlier call has created the helper.
        dbHelper.close();
    }

    ArrayList<String> queryAdvicePics(Context ctx, String newsNum) {
        SQLiteDatabase db = getDataBase(ctx, false);
        Cursor cursor = db.query("advicePictures", new String[]{"NewsNum", "Pic"}, "NewsNum=?",
                new String[]{newsNum}, null, null, null);
        // An empty match yields null, not an empty list, which getAdvicePic passes on unchanged.
        if (cursor.getCount() == 0) {
            cursor.close();
            return null;
        } else {
            ArrayList<String> picsStrList = new ArrayList<String>();
            // The cursor starts before the first row, so moveToNext visits every matching Pic in
            // query order.
            while (cursor.moveToNext()) {
                picsStrList.add(cursor.getString(cursor.getColumnIndex("Pic")));
            }
            cursor.close();
            return picsStrList;
        }
    }

    public boolean isNewsPicEmpty(Context ctx, String newsNum) {
        SQLiteDatabase db = getDataBase(ctx, false);
        Cursor cursor = db.query("advicePictures", new String[]{"NewsNum", "Pic"}, "NewsNum=?",
                new String[]{newsNum}, null, null, null);
        int count = cursor.getCount();
        cursor.close();
        return count == 0;
    }

    public String getLocalTraceId(Context ctx) {
        // Returned unchanged when no row qualifies or the query throws.
        String traceId = "";
        SQLiteDatabase db = getDataBase(ctx, false);
        Cursor cursor = null;
        try {
            // Picks rows whose pbsc and kssj are not empty; rows holding NULL in either column are
            // excluded too, because a comparison with NULL is not true.
            String sql = "select TraceID from runningTrace where pbsc!=\"\" and kssj!=\"\"";
            cursor = db.rawQuery(sql, null);
            int num = cursor.getCount();
            if (num == 0) {
                cursor.close();
                return traceId;
            }
            // With no ORDER BY, which qualifying row supplies the TraceID is left to SQLite.
            if (cursor.moveToFirst()) {
                traceId = cursor.getString(cursor.getColumnIndex("TraceID"));
                cursor.close();
            } else {
                cursor.close();
            }
        } catch (Exception e) {
            if (cursor != null) {
                cursor.close();
            }
            e.printStackTrace();
        }
        return traceId;
    }

    public String getTraceData(Context ctx, String clientNo, String traceId) {
        JSONArray pointsArray = new JSONArray();
        SQLiteDatabase db = getDataBase(ctx, false);
        String trackParams = "";
        Cursor cursor = null;
        try {
            // Ordering by _id returns the fixes in the order saveTraceData inserted them.
            String sql = "select * from runningTrace where TraceID = ? order by _id";
            cursor = db.rawQuery(sql, new String[]{traceId});
            int num = cursor.getCount();
            if (num == 0) {
                cursor.close();
                return trackParams;
            }
            if (cursor.moveToFirst()) {
                // Each row adds one point; the summary fields are read from the last row, so the
                // string is built only once the array holds all num points.
                for (int i = 0; i < num; i++) {
                    JSONObject point = new JSONObject();
                    String longitude = cursor.getString(cursor.getColumnIndex("Longitude"));
                    String latitude = cursor.getString(cursor.getColumnIndex("Latitude"));
                    // Longitude comes first: a row with Longitude 120.1 and Latitude 30.2 gives
                    // {"location":"120.1,30.2","locatetime":<Time>}.
                    String location = longitude + "," + latitude;
                    String locateTime = cursor.getString(cursor.getColumnIndex("Time"));
                    point.put("location", location);
                    point.put("locatetime", locateTime);
                    pointsArray.put(point);
                    if (i == num - 1) {
                        trackParams = "kh=" + clientNo;
                        // pbsj is the current date at call time in yyyy-MM-dd form, not the stored
                        // pbsj column.
                        trackParams += "&pbsj=" + LoginHelper.formatNow("yyyy-MM-dd");
                        trackParams += "&kssj=" + cursor.getString(cursor.getColumnIndex("kssj"));
                        trackParams += "&jssj=" + cursor.getString(cursor.getColumnIndex("jssj"));
                        trackParams += "&pbsc=" + cursor.getString(cursor.getColumnIndex("pbsc"));
                        trackParams += "&trid=" + cursor.getString(cursor.getColumnIndex("TraceID"));
                        trackParams += "&pjps=" + cursor.getString(cursor.getColumnIndex("pjps"));
                        trackParams += "&lc=" + cursor.getString(cursor.getColumnIndex("lc"));
                        // kll and bs are always sent as 0, whatever saveTraceData stored.
                        trackParams += "&kll=" + 0;
                        trackParams += "&bs=" + 0;
                        trackParams += "&sjxh=" + DeviceInfo.getDeviceModel();
                        // Values are joined as they are, with the points array appended as JSON
                        // text.
                        trackParams += "&points=" + pointsArray.toString();
                    }
                    cursor.moveToNext();
                }
                cursor.close();
            } else {
                cursor.close();
            }
        } catch (Exception e) {
            if (cursor != null) {
                cursor.close();
            }
            e.printStackTrace();
        }
        // Stays empty when no rows match or an exception occurs before the last row is reached.
        return trackParams;
    }

    /**
     * Saves one row per location fix; the trace-level fields are repeated in every row of the same
     * traceId.
     */
    public void saveTraceData(Context ctx, String traceId, String latitude, String longitude,
                              String time, String pbsj, String kssj, String jssj, String pbsc,
                              String pjps, String lc, String kll, String bs) {
        try {
            SQLiteDatabase db = getDataBase(ctx, true);
            ContentValues cv = new ContentValues();
            cv.put("TraceID", traceId);
            cv.put("Latitude", latitude);
            cv.put("Longitude", longitude);
            cv.put("Time", time);
            cv.put("pbsj", pbsj);
            cv.put("kssj", kssj);
            cv.put("jssj", jssj);
            cv.put("pbsc", pbsc);
            cv.put("pjps", pjps);
            cv.put("lc", lc);
            cv.put("kll", kll);
            cv.put("bs", bs);
            // insert returns -1 on a constraint failure rather than throwing; the catch covers
            // other errors.
            db.insert("runningTrace", null, cv);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Inserts or updates by ScheduleId after an existence check; unlike most methods here,
     * exceptions propagate to the caller and only the cursor is closed.
     */
    public void insertOrReplaceScheduleData(Context ctx, String scheduleId, String Title,
                                            String StartTime, String EndTime, String RemindTime,
                                            String Location) {
        SQLiteDatabase db = getDataBase(ctx, true);
        Cursor cursor = null;
        try {
            cursor = db.rawQuery("select * from scheduleInfo where ScheduleId = ?",
                    new String[]{scheduleId});
            if (!cursor.moveToFirst()) {//不存在则添加
                ContentValues cv = new ContentValues();
                cv.put("ScheduleId", scheduleId);
                cv.put("Title", Title);
                cv.put("StartTime", StartTime);
                cv.put("EndTime", EndTime);
                cv.put("RemindTime", RemindTime);
                cv.put("Location", Location);
                db.insert("scheduleInfo", null, cv);
            } else {//存在则更新
                // Bind order must match the placeholders: the five columns first, then the id for
                // the WHERE clause.
                String sql = "update scheduleInfo set Title = ?,StartTime = ?,EndTime= ?,RemindTime = ?,Location = ?" +
                        " where ScheduleId = ?";
                db.execSQL(sql, new String[]{Title, StartTime, EndTime, RemindTime, Location, scheduleId});
            }
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
    }

    /**
     * Fills the caller's map from the first matching row; when there is no match or an exception
     * occurs, the map is left as it was.
     */
    public void getScheduleById(Context ctx, String scheduleId, HashMap<String, String> scheduleInfo) {
        SQLiteDatabase db = getDataBase(ctx, false);
        Cursor cursor = null;
        try {
            String sql = "select * from scheduleInfo where ScheduleId = ? ";
            cursor = db.rawQuery(sql, new String[]{scheduleId});
            int num = cursor.getCount();
            if (num == 0) {
                cursor.close();
                return;
            }
            if (cursor.moveToFirst()) {
                scheduleInfo.put("ScheduleId", cursor.getString(cursor.getColumnIndex("ScheduleId")));
                scheduleInfo.put("Title", cursor.getString(cursor.getColumnIndex("Title")));
                scheduleInfo.put("StartTime", cursor.getString(cursor.getColumnIndex("StartTime")));
                scheduleInfo.put("EndTime", cursor.getString(cursor.getColumnIndex("EndTime")));
                scheduleInfo.put("RemindTime", cursor.getString(cursor.getColumnIndex("RemindTime")));
                scheduleInfo.put("Location", cursor.getString(cursor.getColumnIndex("Location")));
                cursor.moveToNext();
                cursor.close();
            } else {
                cursor.close();
            }
        } catch (Exception e) {
            if (cursor != null) {
                cursor.close();
            }
            e.printStackTrace();
        }
    }

    /**
     * Appends to the caller's list without clearing it, so repeated calls accumulate entries.
     */
    public void getScheduleData(Context ctx, ArrayList<HashMap<String, String>> scheduleInfoList) {
        SQLiteDatabase db = getDataBase(ctx, false);
        Cursor cursor = null;
        try {
            // datetime('now','localtime') yields 'YYYY-MM-DD HH:MM:SS' text and the comparison is
            // textual, so StartTime must be stored in the same format to filter correctly.
            String sql = "select * from scheduleInfo where StartTime > datetime('now','localtime')";//只查询今天以后的
            cursor = db.rawQuery(sql, null);
            int num = cursor.getCount();
            if (num == 0) {
                cursor.close();
                return;
            }
            if (cursor.moveToFirst()) {
                for (int i = 0; i < num; i++) {
                    HashMap<String, String> scheduleInfo = new HashMap<String, String>();
                    scheduleInfo.put("ScheduleId", cursor.getString(cursor.getColumnIndex("ScheduleId")));
                    scheduleInfo.put("Title", cursor.getString(cursor.getColumnIndex("Title")));
                    scheduleInfo.put("StartTime", cursor.getString(cursor.getColumnIndex("StartTime")));
                    scheduleInfo.put("EndTime", cursor.getString(cursor.getColumnIndex("EndTime")));
                    scheduleInfo.put("RemindTime", cursor.getString(cursor.getColumnIndex("RemindTime")));
                    scheduleInfo.put("Location", cursor.getString(cursor.getColumnIndex("Location")));
                    scheduleInfoList.add(scheduleInfo);
                    cursor.moveToNext();
                }
                cursor.close();
            } else {
                cursor.close();
            }
        } catch (Exception e) {
            if (cursor != null) {
                cursor.close();
            }
            e.printStackTrace();
        }
    }

    public void deleteSchedule(Context ctx, String scheduleId) {
        try {
            SQLiteDatabase db = getDataBase(ctx, false);
            String sql = "delete from scheduleInfo where ScheduleId = ? ";
            db.execSQL(sql, new String[]{scheduleId});
        } catch (SQLException e) {
            e.printStackTrace();
        }
    }

    public void deleteTraceData(Context ctx) {
        try {
            SQLiteDatabase db = getDataBase(ctx, false);
            // The subquery selects every _id, so this empties runningTrace entirely.
            String sql = "delete from runningTrace where _id in (select _id from runningTrace)";
            db.execSQL(sql);
        } catch (SQLException e) {
            e.printStackTrace();
        }
    }

    /**
     * 保存计步数据
     */
    public void saveStepsData(Context ctx, Steps steps) {
        try {
            // IsFinished is not written, so a new row gets whatever the table defines for that
            // column.
            SQLiteDatabase db = getDataBase(ctx, true);
            ContentValues cv = new ContentValues();
            cv.put("StartTime", steps.getStartTime());
            cv.put("StartSteps", steps.getStartSteps());
            cv.put("StopTime", steps.getStopTime());
            cv.put("StopSteps", steps.getStopSteps());
            db.insert("runningSteps", null, cv);
            Logger.i("保存数据：" + steps);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 更新计步数据
     */
    public void updateStepsData(Context ctx, Steps steps) {
        try {
            SQLiteDatabase db = getDataBase(ctx, true);
            ContentValues cv = new ContentValues();
            cv.put("IsFinished", Integer.valueOf(steps.getIsFinished()));
            cv.put("StartTime", steps.getStartTime());
            cv.put("StartSteps", steps.getStartSteps());
            cv.put("StopTime", steps.getStopTime());
            cv.put("StopSteps", steps.getStopSteps());
            // Matches on the row id from steps and overwrites all five columns; if no row has that
            // id, nothing changes.
            db.update("runningSteps", cv, "_id = ?", new String[]{String.valueOf(steps.getId())});
            Logger.i("更新数据：" + steps);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 查询计步数据
     *
     * @return 查询到的数据
     */
    public Steps getStepsData(Context ctx) {
        Steps steps = new Steps();
        SQLiteDatabase db = getDataBase(ctx, false);
        Cursor cursor = null;
        // Takes the unfinished row with the highest _id, the most recently inserted one.
        String sql = "select * from runningSteps where IsFinished == 0 order by _id desc";
        try {
            cursor = db.rawQuery(sql, null);
            int num = cursor.getCount();
            // With no unfinished row, the caller gets a fresh Steps with its default values.
            if (num == 0) {
                cursor.close();
                Logger.i("查询数据：" + steps);
                return steps;
            }
            if (cursor.moveToFirst()) {
                steps.setId(cursor.getInt(cursor.getColumnIndex("_id")));
                steps.setFinished(cursor.getInt(cursor.getColumnIndex("IsFinished")));
                steps.setStartTime(cursor.getString(cursor.getColumnIndex("StartTime")));
                steps.setStartSteps(cursor.getString(cursor.getColumnIndex("StartSteps")));
                steps.setStopTime(cursor.getString(cursor.getColumnIndex("StopTime")));
                steps.setStopSteps(cursor.getString(cursor.getColumnIndex("StopSteps")));
                cursor.close();
            } else {
                cursor.close();
            }
        } catch (Exception e) {
            if (cursor != null) {
                cursor.close();
            }
            e.printStackTrace();
        }
        Logger.i("查询数据：" + steps);
        return steps;
    }

    public void deleteStepsById(Context ctx, int _id) {
        try {
            SQLiteDatabase db = getDataBase(ctx, false);
            String sql = "delete from runningSteps where _id = ? ";
            // execSQL binds the Integer as the id parameter.
            db.execSQL(sql, new Integer[]{_id});
            Logger.i("删除数据：" + _id);
        } catch (SQLException e) {
            e.printStackTrace();
        }
    }

    /**
     * Holder class: the JVM creates the DBUtils instance once, on the first getInstance call.
     */
    private static class DBHoler {
        private static final DBUtils DB_UTILS = new DBUtils();
    }
}
