/*
 * Wraps the app's SQLite database behind one lazily created instance and offers ready-made reads
 * and writes for two tables: scheduleInfo, looked up by ScheduleId, and runningSteps, keyed by an
 * integer _id with an IsFinished flag. Every operation goes through openDatabase, which builds one
 * helper on first use and hands back a readable or writable connection. Read methods copy cursor
 * columns into caller-supplied maps and lists or into a new StepRecord, then close the cursor.
 * Most methods print and swallow errors. queryFinishedStep, replaceRow, saveSchedule and
 * queryColumn let them reach the caller.
 */
package com.lanmenix.utility;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.SQLException;
import android.database.sqlite.SQLiteDatabase;

import app.log.AppLog;
import app.steps.model.StepRecord;

import java.util.ArrayList;
import java.util.HashMap;

public class DbManager {

    /**
     * Created by the first openDatabase call and reused afterwards; close dereferences it, so
     * close must only follow at least one database call.
     */
    private EasyTongDatabaseHelper helper;

    private DbManager() {
    }

    /**
     * Holder idiom: the JVM initializes InstanceHolder once, on the first getInstance call, so
     * exactly one DbManager exists without explicit locking.
     */
    public static DbManager getInstance() {
        return InstanceHolder.instance;
    }

    private static class InstanceHolder {
        private static final DbManager instance = new DbManager();
    }


    /**
     * 获取数据库对象
     *
     * @param context  上下文
     * @param writable 是否可写
     * @return SQLiteDatabase 数据库对象
     */
    private synchronized SQLiteDatabase openDatabase(Context context, boolean writable) {
        // One helper for every caller: two helpers opening the new database at once from the UI
        // and a worker thread would both run onCreate.
        if (helper == null) {
            // The application context is passed so the shared helper does not keep whatever
            // Activity the first caller supplied.
            helper = new EasyTongDatabaseHelper(context.getApplicationContext());
        }
        if (writable) {
            return helper.getWritableDatabase();
        } else {
            return helper.getReadableDatabase();
        }
    }

    /**
     * 关闭数据库连接
     */
    public void close() {
        helper.close();
    }

    /**
     * 根据日程ID删除日程
     *
     * @param context  调用数据库操作的上下文
     * @param scheduleId 日程ID
     */
    public void deleteSchedule(Context context, String scheduleId) {
        SQLiteDatabase db;
        try {
            db = openDatabase(context, false);
            // The id is a bound argument, so it never becomes part of the SQL text. An id that
            // matches nothing deletes no rows and raises no error.
            db.execSQL("delete from scheduleInfo where ScheduleId = ? ", new String[] {scheduleId});
        } catch (SQLException e) {
            e.printStackTrace();
        }
    }

    /**
     * 删除一条计步记录
     *
     * @param context 上下文
     * @param id      计步纪录ID
     */
    public void deleteStep(Context context, int id) {
        SQLiteDatabase db;
        try {
            db = openDatabase(context, false);
            // execSQL takes Object[] bind arguments, which is why an Integer array can carry the
            // numeric _id.
            db.execSQL("delete from runningSteps where _id = ? ", new Integer[] {id});
            AppLog.logInfo("删除数据：" + id);
        } catch (SQLException e) {
            e.printStackTrace();
        }
    }

    /**
     * 根据日程ID查询日程信息
     *
     * @param context  调用数据库操作的上下文
     * @param scheduleId 日程ID
     * @param params         存储查询结果的HashMap
     */
    public void querySchedule(Context context, String scheduleId, HashMap<String, String> params) {
        SQLiteDatabase db = openDatabase(context, false);
        Cursor cursor = null;

        try {
            cursor = db.rawQuery("select * from scheduleInfo where ScheduleId = ? ", new String[] {scheduleId});
            // On no match the method returns early and leaves params untouched, so the caller's
            // map keeps whatever it held before.
            if (cursor.getCount() == 0) {
                cursor.close();
                return;
            }

            // Only the first matching row is copied even if several rows share the ScheduleId; the
            // moveToNext before close does not affect what was stored.
            if (cursor.moveToFirst()) {
                params.put("ScheduleId", cursor.getString(cursor.getColumnIndex("ScheduleId")));
                params.put("Title", cursor.getString(cursor.getColumnIndex("Title")));
                params.put("StartTime", cursor.getString(cursor.getColumnIndex("StartTime")));
                params.put("EndTime", cursor.getString(cursor.getColumnIndex("EndTime")));
                params.put("RemindTime", cursor.getString(cursor.getColumnIndex("RemindTime")));
                params.put("Location", cursor.getString(cursor.getColumnIndex("Location")));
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
     * 查询未开始的日程信息
     * 不包含执行中的日程
     *
     * @param context  调用数据库操作的上下文
     * @param schedules 存储查询结果的ArrayList
     */
    public void queryUpcomingSchedules(Context context, ArrayList<HashMap<String, String>> schedules) {
        SQLiteDatabase db = openDatabase(context, false);
        Cursor cursor = null;

        try {
            // datetime('now','localtime') yields local time as "YYYY-MM-DD HH:MM:SS", and the
            // comparison is textual. StartTime must therefore be stored in that same zero-padded
            // format to order correctly. Rows whose StartTime is now or earlier, including running
            // schedules, are left out.
            cursor = db.rawQuery("select * from scheduleInfo where StartTime > datetime('now','localtime')", null);
            int count = cursor.getCount();
            if (count == 0) {
                cursor.close();
                return;
            }

            if (cursor.moveToFirst()) {
                // Loops exactly count times and advances once per row, appending one map per row.
                // With no ORDER BY, the list follows whatever order SQLite returns.
                for (int i = 0; i < count; i++) {
                    HashMap<String, String> schedule = new HashMap<>();
                    schedule.put("ScheduleId", cursor.getString(cursor.getColumnIndex("ScheduleId")));
                    schedule.put("Title", cursor.getString(cursor.getColumnIndex("Title")));
                    schedule.put("StartTime", cursor.getString(cursor.getColumnIndex("StartTime")));
                    schedule.put("EndTime", cursor.getString(cursor.getColumnIndex("EndTime")));
                    schedule.put("RemindTime", cursor.getString(cursor.getColumnIndex("RemindTime")));
                    schedule.put("Location", cursor.getString(cursor.getColumnIndex("Location")));
                    schedules.add(schedule);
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

    /**
     * 查询数据库中最后一条未完成的计步信息
     *
     * @param context 上下文
     * @return 最后一条未完成的计步信息
     */
    public StepRecord queryLatestStep(Context context) {
        // A new, unfilled StepRecord is returned even when no unfinished row exists, so callers
        // must recognise an empty record by its fields; it is never null.
        StepRecord stepRecord = new StepRecord();
        SQLiteDatabase db = openDatabase(context, false);
        Cursor cursor = null;

        try {
            // Sorting by _id descending puts the most recently inserted unfinished row first,
            // which moveToFirst then reads.
            cursor = db.rawQuery("select * from runningSteps where IsFinished == 0 order by _id desc", null);
            if (cursor.getCount() == 0) {
                cursor.close();
            } else if (cursor.moveToFirst()) {
                stepRecord.setId(cursor.getInt(cursor.getColumnIndex("_id")));
                stepRecord.setFinished(cursor.getInt(cursor.getColumnIndex("IsFinished")));
                stepRecord.setStartTime(cursor.getString(cursor.getColumnIndex("StartTime")));
                stepRecord.setStartSteps(cursor.getString(cursor.getColumnIndex("StartSteps")));
                stepRecord.setStopTime(cursor.getString(cursor.getColumnIndex("StopTime")));
                stepRecord.setStopSteps(cursor.getString(cursor.getColumnIndex("StopSteps")));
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
        AppLog.logInfo("查询数据：" + stepRecord);
        return stepRecord;
    }

    /**
     * 查询数据库中最后一条已完成、尚未上传的计步信息
     *
     * @param context 上下文
     * @return 最后一条已完成的计步信息，没有时为空记录
     */
    public StepRecord queryFinishedStep(Context context) {
        StepRecord stepRecord = new StepRecord();
        // Unlike queryLatestStep, this query is not wrapped in try/catch, so database or column
        // errors reach the caller.
        Cursor cursor = openDatabase(context, false).rawQuery("select * from runningSteps where IsFinished == ? order by _id desc", new String[] {"1"});
        // With no finished rows moveToFirst is false and the default, unfilled record is returned.
        if (cursor.moveToFirst()) {
            stepRecord.setId(cursor.getInt(cursor.getColumnIndex("_id")));
            stepRecord.setFinished(cursor.getInt(cursor.getColumnIndex("IsFinished")));
            stepRecord.setStartTime(cursor.getString(cursor.getColumnIndex("StartTime")));
            stepRecord.setStartSteps(cursor.getString(cursor.getColumnIndex("StartSteps")));
            stepRecord.setStopTime(cursor.getString(cursor.getColumnIndex("StopTime")));
            stepRecord.setStopSteps(cursor.getString(cursor.getColumnIndex("StopSteps")));
        }
        cursor.close();
        return stepRecord;
    }

    /**
     * 插入或更新数据
     *
     * @param context 上下文
     * @param table        表名
     * @param keys         要插入或更新记录中的键
     * @param values       要插入或更新记录中的值
     */
    void replaceRow(Context context, String table, String[] keys, String[] values) {
        // keys and values pair by index, so values must be at least as long as keys. replace
        // performs INSERT OR REPLACE: a row clashing on a unique or primary key is deleted and
        // reinserted with only these columns, so columns left out take their defaults rather than
        // the old values.
        SQLiteDatabase db = openDatabase(context, true);
        ContentValues contentValues = new ContentValues();
        for (int i = 0; i < keys.length; i++) {
            contentValues.put(keys[i], values[i]);
        }

        db.replace(table, null, contentValues);
    }

    /**
     * 保存或更新一条日程信息
     *
     * @param context   调用数据库操作的上下文
     * @param id          日程ID
     * @param title       日程标题
     * @param startTime 开始时间
     * @param endTime   结束时间
     * @param remindtime  提醒时间
     * @param location  地点
     */
    public void saveSchedule(Context context, String id, String title, String startTime, String endTime, String remindtime, String location) {
        SQLiteDatabase db = openDatabase(context, true);

        Cursor cursor = null;

        try {
            // The lookup decides the write. When no row has this id, all six columns are inserted.
            // When one does, the other five columns are overwritten. Exceptions propagate; finally
            // only closes the cursor.
            cursor = db.rawQuery("select * from scheduleInfo where ScheduleId = ?", new String[] {id});
            if (!cursor.moveToFirst()) {
                ContentValues values = new ContentValues();
                values.put("ScheduleId", id);
                values.put("Title", title);
                values.put("StartTime", startTime);
                values.put("EndTime", endTime);
                values.put("RemindTime", remindtime);
                values.put("Location", location);
                db.insert("scheduleInfo", null, values);

            } else {
                db.execSQL("update scheduleInfo set Title = ?,StartTime = ?,EndTime= ?,RemindTime = ?,Location = ? where ScheduleId = ?",
                        new String[] {title, startTime, endTime, remindtime, location, id});
            }
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
    }

    /**
     * 获取某条记录的某个字段的值
     *
     * @param context 上下文
     * @param table        表名
     * @param keys         第一个为主键，第二个为要查询的字段
     * @param value        根据主键查询的值
     * @return 查询到的字段值
     */
    String queryColumn(Context context, String table, String[] keys, String value) {
        SQLiteDatabase db = openDatabase(context, false);
        // keys[0] is concatenated into the WHERE clause as a column name while value is bound. For
        // example, keys {"id","name"} with value "7" selects name from the table where id = '7'.
        Cursor cursor = db.query(table, new String[] {keys[1]}, keys[0] + "=?", new String[] {value}, null, null, null);

        int columnIndex = cursor.getColumnIndex(keys[1]);
        int count = cursor.getCount();

        // Returns null both when no row matches and when the requested column is absent from the
        // cursor; otherwise only the first matching row's value is returned.
        if (columnIndex == -1 || count == 0) {
            cursor.close();
            return null;
        }

        if (cursor.moveToFirst()) {
            String val = cursor.getString(columnIndex);
            cursor.close();
            return val;
        } else {
            cursor.close();
            return null;
        }
    }

    /**
     * 新建一条计步信息
     *
     * @param context 上下文
     * @param record  计步信息
     */
    public void insertStep(Context context, StepRecord record) {
        try {
            SQLiteDatabase db = openDatabase(context, true);
            ContentValues values = new ContentValues();
            // _id and IsFinished are not put, so SQLite assigns the id and IsFinished takes
            // whatever default the table defines.
            values.put("StartTime", record.getStartTime());
            values.put("StartSteps", record.getStartSteps());
            values.put("StopTime", record.getStopTime());
            values.put("StopSteps", record.getStopSteps());
            db.insert("runningSteps", null, values);
            AppLog.logInfo("保存数据：" + record);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 更新计步信息
     *
     * @param context 上下文
     * @param record  计步信息
     */
    public void updateStep(Context context, StepRecord record) {
        try {
            SQLiteDatabase db = openDatabase(context, true);
            ContentValues values = new ContentValues();
            values.put("IsFinished", record.getFinished());
            values.put("StartTime", record.getStartTime());
            values.put("StartSteps", record.getStartSteps());
            values.put("StopTime", record.getStopTime());
            values.put("StopSteps", record.getStopSteps());
            // Rows are matched by the record's id as a string; an id not present updates zero rows
            // without any error.
            db.update("runningSteps", values, "_id = ?", new String[] {String.valueOf(record.getId())});
            AppLog.logInfo("更新数据：" + record);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

}
