/*
 * Stores each backup directory mapping in the syncdir SQLite table: a cloud catalog ID paired with
 * a local folder path, a sync token, an enabled flag and a start time. Rows are written through
 * toContentValues and read back through cursorToSyncDirInfo, so the two must agree on column names
 * and on storing enabled as 1 or 0. The methods that take a database handle (insertDefaultRecords,
 * upgradeRecords10, updateOldRecord and updateCameraPath) work on the handle passed in. The
 * methods that take a Context open the database through BaseTable instead. Several default paths
 * are chosen by device brand or model and by whether candidate folders exist on disk.
 */
package com.chinamobile.mcloud.sdk.backup.dbbackup;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.os.Build;
import android.os.Environment;
import android.provider.BaseColumns;

import com.chinamobile.mcloud.sdk.backup.bean.GlobalConstants;
import com.chinamobile.mcloud.sdk.backup.dbbackup.bean.SyncDirInfo;
import com.chinamobile.mcloud.sdk.backup.util.CloudSdkPDSFileUtil;
import com.chinamobile.mcloud.sdk.backup.util.ConfigUtil;
import com.chinamobile.mcloud.sdk.base.util.FileUtil;
import com.chinamobile.mcloud.sdk.backup.wechat.util.ModelAdaptationUtil;
import com.chinamobile.mcloud.sdk.base.util.Logger;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

public class SyncDirTable extends BaseTable {
    /**
     * Column names for the table; STRAT_TIME is stored under the name startTime, and _ID comes
     * from BaseColumns.
     */
    interface Column extends BaseColumns {
        String CATALOG_ID = "catalogID";
        String CATALOG_NAME = "catalogName";
        String LOCAL_PATH = "local";
        String SYNC_TOKEN = "syncToken";
        String ENABLED = "enabled";
        String STRAT_TIME = "startTime";
    }

    public static final String TABLE_NAME = "syncdir";
    /**
     * The only key is the autoincrement _ID; catalogID is not unique, so one catalog may have
     * several rows, one per local folder.
     */
    public static final String CREATE_SQL = "create table " + TABLE_NAME + "("
            + Column._ID + " INTEGER primary key autoincrement,"
            + Column.CATALOG_ID + " text,"
            + Column.CATALOG_NAME + " text,"
            + Column.LOCAL_PATH + " text,"
            + Column.SYNC_TOKEN + " long,"
            + Column.ENABLED + " integer,"
            + Column.STRAT_TIME + " long)";
    /**
     * Projection used by the catalog lookups; it lists every column that cursorToSyncDirInfo
     * reads.
     */
    public static final String[] ALL_COLUMNS = new String[]{
            Column._ID, Column.CATALOG_ID, Column.CATALOG_NAME, Column.LOCAL_PATH, Column.SYNC_TOKEN, Column.ENABLED, Column.STRAT_TIME
    };
    private static final String TAG = SyncDirTable.class.getSimpleName();


    /**
     * Builds a SyncDirInfo from the cursor's current row, so the cursor must already be
     * positioned. Only an enabled value of exactly 1 reads as true. A path containing
     * /storage/emulated/0/相机 has that folder segment replaced, so /storage/emulated/0/相机/x becomes
     * /storage/emulated/0/DCIM/Camera/x. A null path makes contains throw, and the callers' catch
     * blocks absorb that.
     */
    private static SyncDirInfo cursorToSyncDirInfo(Cursor cursor) {
        SyncDirInfo info = new SyncDirInfo();
        String localPath = cursor.getString(cursor.getColumnIndex(Column.LOCAL_PATH));
        info.setId(cursor.getLong(cursor.getColumnIndex(Column._ID)));
        info.setCatalogID(cursor.getString(cursor.getColumnIndex(Column.CATALOG_ID)));
        info.setCatalogName(cursor.getString(cursor.getColumnIndex(Column.CATALOG_NAME)));
        if (localPath.contains("/storage/emulated/0/相机")) {
            localPath = localPath.replace("相机", "DCIM/Camera");
        }
        info.setLocalPath(localPath);
        info.setSyncToken(cursor.getLong(cursor.getColumnIndex(Column.SYNC_TOKEN)));
        info.setStartTime(cursor.getLong(cursor.getColumnIndex(Column.STRAT_TIME)));
        info.setEnabled(cursor.getInt(cursor.getColumnIndex(Column.ENABLED)) == 1);
        return info;
    }

    /**
     * Deletes every row with the catalog ID, not just one, and returns the number removed.
     */
    public static int deleteSyncDir(Context context, String catalogID) {
        String whereClause = Column.CATALOG_ID + "=?";
        String[] arg = new String[]{catalogID};
        return getWritableDatabase(context).delete(TABLE_NAME, whereClause, arg);
    }

    /**
     * Returns the first row for the catalog ID. It returns null when none matches or when the
     * query or conversion throws; the cursor is closed either way.
     */
    public static SyncDirInfo getSyncDir(Context context, String catalogID) {
        SQLiteDatabase db = getReadableDatabase(context);
        Cursor cursor = null;
        SyncDirInfo syncDirInfo = null;
        try {
            String selection = Column.CATALOG_ID + "=?";
            String[] selectionArgs = new String[]{catalogID};
            cursor = db.query(TABLE_NAME, ALL_COLUMNS, selection, selectionArgs, null, null, null);
            if (cursor != null) {
                if (cursor.moveToFirst()) {
                    syncDirInfo = cursorToSyncDirInfo(cursor);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            closeCursor(cursor);
        }
        return syncDirInfo;
    }

    /**
     * Reads all rows in cursor order; an empty table gives an empty list, and an exception midway
     * keeps the rows already added.
     */
    public static List<SyncDirInfo> getSyncDirList(Context context) {
        List<SyncDirInfo> syncDirInfoList = new ArrayList<>();
        Cursor cursor = null;
        try {
            cursor = queryAll(context, TABLE_NAME);
            if (cursor != null) {
                if (cursor.moveToFirst()) {
                    do {
                        SyncDirInfo syncDirInfo = cursorToSyncDirInfo(cursor);
                        syncDirInfoList.add(syncDirInfo);
                    } while (cursor.moveToNext());
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            closeCursor(cursor);
        }
        return syncDirInfoList;
    }

    /**
     * Seeds a new table with disabled rows. The camera path comes from getLocalCameraPath and is
     * then overridden by the XIANGJI path when isInXiangJi is true. The picture, video and two
     * channel catalogs get that path, and the calendar catalog gets the stored local_calendar
     * setting, five rows in all.
     */
    public static void insertDefaultRecords(SQLiteDatabase db, Context context) {
        String localCalendarPath = ConfigUtil.LocalConfigUtil.getString(context, "local_calendar");
        String defaultBackupPath = GlobalConstants.CatalogConstant.LOCAL_PATH_CAMERA;
        defaultBackupPath = getLocalCameraPath(context, defaultBackupPath);
        if (ModelAdaptationUtil.isInXiangJi()){
            defaultBackupPath = GlobalConstants.CatalogConstant.LOCAL_PATH_XIANGJI;
        }
        Logger.i(TAG, "insertDefaultRecords backup default path:"+defaultBackupPath);
        String localPICRootDirId = "00019700101000000043";
        String localVIDRootDirId = "00019700101000000044";
        String channelPICRootDirId = "手机图片";
        String channelVIDRootDirId = "手机视频";
        String calendarRootDirId = "00019700101000000049";
        insertRecord(db, localPICRootDirId, GlobalConstants.CatalogConstant.getCatalogName(localPICRootDirId), defaultBackupPath, false);
        insertRecord(db, localVIDRootDirId, GlobalConstants.CatalogConstant.getCatalogName(localVIDRootDirId), defaultBackupPath, false);
        insertRecord(db, channelPICRootDirId, GlobalConstants.CatalogConstant.getCatalogName(channelPICRootDirId), defaultBackupPath, false);
        insertRecord(db, channelVIDRootDirId, GlobalConstants.CatalogConstant.getCatalogName(channelVIDRootDirId), defaultBackupPath, false);
        insertRecord(db, calendarRootDirId, GlobalConstants.CatalogConstant.getCatalogName(calendarRootDirId), localCalendarPath, false);

        // When an external storage path is reported, four more rows follow: the picture and video
        // catalogs for that path, and the two channel catalogs again with the camera path.
        String externalStoragePath = FileUtil.getSdcardforStorePath();
        if (!"".equals(externalStoragePath)){
            insertRecord(db, localPICRootDirId, GlobalConstants.CatalogConstant.getCatalogName(localPICRootDirId), externalStoragePath, false);
            insertRecord(db, localVIDRootDirId, GlobalConstants.CatalogConstant.getCatalogName(localVIDRootDirId), externalStoragePath, false);
            insertRecord(db, channelPICRootDirId, GlobalConstants.CatalogConstant.getCatalogName(channelPICRootDirId), defaultBackupPath, false);
            insertRecord(db, channelVIDRootDirId, GlobalConstants.CatalogConstant.getCatalogName(channelVIDRootDirId), defaultBackupPath, false);
        }
    }

    /**
     * Picks the camera folder by device. On vivo it uses the XIANGJI folder if that exists, and
     * otherwise returns the given path without checking it. HTC U-3w and Meizu M6 Note get fixed
     * paths. Other devices keep the given path if it exists and otherwise get the plain DCIM
     * folder. The context is not used.
     */
    private static String getLocalCameraPath(Context context, String defaultBackupPath) {
        File file = new File(defaultBackupPath);
        if (ModelAdaptationUtil.isVIVO()) {
            File file1 = new File(GlobalConstants.CatalogConstant.LOCAL_PATH_XIANGJI);
            if (file1.exists()) {
                defaultBackupPath = GlobalConstants.CatalogConstant.LOCAL_PATH_XIANGJI;
            }
        } else if (ModelAdaptationUtil.isHTCU3w()) {
            defaultBackupPath = GlobalConstants.CatalogConstant.LOCAL_PATH_CAMERA_FOP_HTC_U3W;
        } else if (ModelAdaptationUtil.isMeiZuM6Note()) {
            defaultBackupPath = GlobalConstants.CatalogConstant.LOCAL_PATH_CAMERA_ONLY_DCIM;
        } else {
            if (!file.exists()) {
                defaultBackupPath = GlobalConstants.CatalogConstant.LOCAL_PATH_CAMERA_ONLY_DCIM;
            }
        }
        return defaultBackupPath;
    }

    /**
     * Inserts one row with sync token 0. The path is resolved through FileUtil.getRealPath,
     * falling back to the given path when that returns null; the insert result is not checked.
     */
    private static void insertRecord(SQLiteDatabase db, String catalogId, String catalogName, String localPath, boolean enabled) {
        String path = FileUtil.getRealPath(localPath);
        if (path == null){
            path = localPath;
        }
        SyncDirInfo syncDirInfo = new SyncDirInfo();
        syncDirInfo.setCatalogID(catalogId);
        syncDirInfo.setCatalogName(catalogName);
        syncDirInfo.setLocalPath(path);
        syncDirInfo.setSyncToken(0);
        syncDirInfo.setEnabled(enabled);
        ContentValues values = toContentValues(syncDirInfo);
        db.insert(TABLE_NAME, null, values);
    }

    /**
     * Returns the new row ID, or -1 when SQLite rejects the insert.
     */
    public static long insertSyncDir(Context context, SyncDirInfo syncDirInfo) {
        ContentValues values = toContentValues(syncDirInfo);
        return getWritableDatabase(context).insert(TABLE_NAME, null, values);
    }

    /**
     * Enabled is written as 1 or 0 to match the == 1 check in cursorToSyncDirInfo; _ID is left out
     * so SQLite assigns it.
     */
    private static ContentValues toContentValues(SyncDirInfo syncDirInfo) {
        ContentValues values = new ContentValues();
        values.put(Column.CATALOG_ID, syncDirInfo.getCatalogID());
        values.put(Column.CATALOG_NAME, syncDirInfo.getCatalogName());
        values.put(Column.LOCAL_PATH, syncDirInfo.getLocalPath());
        values.put(Column.SYNC_TOKEN, syncDirInfo.getSyncToken());
        values.put(Column.ENABLED, syncDirInfo.isEnabled() ? 1 : 0);
        values.put(Column.STRAT_TIME, syncDirInfo.getStartTime());
        return values;
    }

    /**
     * Rewrites the local path of every root picture and root video row when the stored path looks
     * wrong for this device. The stored path is read from the root picture catalog only. Each
     * brand case either returns early, leaving rows untouched, or falls through with a target
     * path, which defaults to the plain DCIM folder.
     */
    public static void updateCameraPath(SQLiteDatabase db){
        String oldLocalPath = getLocalPathOfDB(db);
        String defaultCameraPath = GlobalConstants.CatalogConstant.LOCAL_PATH_CAMERA_ONLY_DCIM;
        switch (Build.BRAND){
            // Meizu only logs a mismatch and never returns, so every Meizu device ends with the
            // DCIM-only path written.
            case "Meizu":
                if (ModelAdaptationUtil.compareModel("M6 Note")){
                    if (!defaultCameraPath.equalsIgnoreCase(oldLocalPath)){
                        Logger.i(TAG, "The MeiZu M6 Note default camera path needs to be fixed.");
                    }
                }
                break;
            // vivo skips the update only when the stored path is the XIANGJI path and that folder
            // exists; otherwise it picks a new folder.
            case "vivo":
                String itemPath = GlobalConstants.CatalogConstant.LOCAL_PATH_XIANGJI;
                if (itemPath.equalsIgnoreCase(oldLocalPath)){
                    Logger.i(TAG, "The default camera path already correct, no need to replace it.");
                    File xiangjiFile = new File(itemPath);
                    if (xiangjiFile.exists()){
                        return ;
                    }
                }else {
                    Logger.i(TAG, "The VIVO phone default camera path needs to be fixed.");
                }

                // Prefer the camera folder, then the plain DCIM folder, then the album folder
                File dcimFile = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DCIM);
                File itemFile = new File(GlobalConstants.CatalogConstant.LOCAL_PATH_CAMERA);
                File itemFile2 = new File(defaultCameraPath);
                File itemFile3 = new File(itemPath);
                if (itemFile.exists()) {
                    dcimFile = itemFile;
                } else if (itemFile2.exists()){
                    dcimFile = itemFile2;
                } else if (itemFile3.exists()){
                    dcimFile = itemFile3;
                }
                // When none of the three folders exists, the public DCIM directory reported by
                // Environment is used.
                defaultCameraPath = dcimFile.getAbsolutePath();
                break;
            // On an HTC U-3w the update runs only when the model matches and the stored path
            // differs; other HTC models fall through and get the DCIM-only path.
            case "htc":
                if (ModelAdaptationUtil.isHTCU3w()){
                    defaultCameraPath = GlobalConstants.CatalogConstant.LOCAL_PATH_CAMERA_FOP_HTC_U3W;
                    if (ModelAdaptationUtil.compareModel("HTC U-3w") && !defaultCameraPath.equalsIgnoreCase(oldLocalPath)){
                        Logger.i(TAG, "The htc U-3w default camera path needs to be fixed.");
                    }else {
                        Logger.i(TAG, "updateCameraPath The default camera path already correct, no need to replace it.:" + oldLocalPath);
                        return ;
                    }
                }
                break;
            // Other brands keep their rows when isInXiangJi is true or the camera folder exists,
            // and otherwise get the DCIM-only path.
            default:
                File cameraFile = new File(GlobalConstants.CatalogConstant.LOCAL_PATH_CAMERA);
                if (ModelAdaptationUtil.isInXiangJi() || cameraFile.exists() ) {
                    Logger.i(TAG, "updateCameraPath The default camera path already correct, no need to replace it.:" + oldLocalPath);
                    return;
                }
                break;
        }
        String whereClausePIC = SyncDirTable.Column.CATALOG_ID + "=?";
        String[] argPIC = new String[]{CloudSdkPDSFileUtil.getRootPICCatalogId()};
        String whereClauseVID = SyncDirTable.Column.CATALOG_ID + "=?";
        String[] argVID = new String[]{CloudSdkPDSFileUtil.getRootVIDCatalogId()};

        Logger.i(TAG, "updateCameraPath backup default path:"+defaultCameraPath);
        ContentValues contentValues = new ContentValues();
        contentValues.put(SyncDirTable.Column.LOCAL_PATH,defaultCameraPath);
        // Each update changes every row with that catalog ID, so a second row for another storage
        // root gets the same path too; the row counts only drive the success log.
        int rowPIC = db.update(SyncDirTable.TABLE_NAME, contentValues, whereClausePIC,argPIC);
        int rowVID = db.update(SyncDirTable.TABLE_NAME, contentValues, whereClauseVID,argVID);
        if (rowPIC > 0 && rowVID > 0){
            Logger.i(TAG, "Successfully modify the correct camera path for the current phone.");
        }
    }

    /**
     * Re-creates the root picture and video records with the camera path, enabled if either was enabled before.
     * @param db
     */
    public static void updateOldRecord(SQLiteDatabase db, Context context){
        String rootPICCatalogId = CloudSdkPDSFileUtil.getRootPICCatalogId();
        String rootVIDCatalogId = CloudSdkPDSFileUtil.getRootVIDCatalogId();
        SyncDirInfo rootPICSyncDirInfo = getSyncDir(db, rootPICCatalogId);
        SyncDirInfo rootVIDSyncDirInfo = getSyncDir(db, rootVIDCatalogId);
        // A missing row counts as disabled.
        boolean picEnabled = rootPICSyncDirInfo != null && rootPICSyncDirInfo.isEnabled();
        boolean vidEnabled = rootVIDSyncDirInfo != null && rootVIDSyncDirInfo.isEnabled();
        boolean enabled = false;
        // The condition is true whenever at least one of the two was enabled; for example, picture
        // on and video off gives true.
        if ((picEnabled && vidEnabled) || (picEnabled && !vidEnabled) || (!picEnabled && vidEnabled)){
            enabled = true;
        }
        // Old rows for both catalogs, including any per-storage duplicates, are deleted here, so
        // the enabled flags must be read before this point.
        deleteSyncDir(db, rootPICCatalogId);
        deleteSyncDir(db, rootVIDCatalogId);

        String localPath = GlobalConstants.CatalogConstant.LOCAL_PATH_CAMERA;
        insertRecord(db, rootPICCatalogId, GlobalConstants.CatalogConstant.getCatalogName(rootPICCatalogId), localPath, enabled);
        insertRecord(db, rootVIDCatalogId, GlobalConstants.CatalogConstant.getCatalogName(rootVIDCatalogId), localPath, enabled);
        Logger.d(TAG,"PicEnabled: "+ picEnabled + " VideoEnabled: "+ vidEnabled + "TotalEnabled :" + enabled);

       // An empty string from getSdcardforStorePath means no external storage, and no extra rows
       // are added.
       String externalStoragePath = FileUtil.getSdcardforStorePath();
        if (!"".equals(externalStoragePath)){
            Logger.d(TAG, "externalStoragePathe:"+externalStoragePath);
            insertRecord(db, CloudSdkPDSFileUtil.getRootPICCatalogId(), GlobalConstants.CatalogConstant.getCatalogName(CloudSdkPDSFileUtil.getRootPICCatalogId()), externalStoragePath, enabled);
            insertRecord(db, CloudSdkPDSFileUtil.getRootVIDCatalogId(), GlobalConstants.CatalogConstant.getCatalogName(CloudSdkPDSFileUtil.getRootVIDCatalogId()), externalStoragePath, enabled);
        }
    }

    /**
     * Returns the local path of the last root picture row the cursor visits. It returns an empty
     * string when no such row exists or the query throws. The path is returned as stored, without
     * the camera folder rewrite done in cursorToSyncDirInfo.
     */
    private static String getLocalPathOfDB(SQLiteDatabase db){
        Cursor cursor = null;
        String localPath = "";
        try {
            String selection = Column.CATALOG_ID + "=?";
            String[] selectionArgs = new String[]{CloudSdkPDSFileUtil.getRootPICCatalogId()};
            cursor = db.query(TABLE_NAME, null, selection, selectionArgs, null, null, null);
            if (cursor != null) {
                while (cursor.moveToNext()) {
                    localPath = cursor.getString(cursor.getColumnIndex(Column.LOCAL_PATH));
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            closeCursor(cursor);
        }
        return localPath;
    }

    /**
     * Same delete as the public overload but on a supplied handle, so upgrade code can use it
     * without opening the database through a Context.
     */
    private static int deleteSyncDir(SQLiteDatabase db, String catalogID){
        String whereClause = Column.CATALOG_ID + "=?";
        String[] arg = new String[]{catalogID};
        return db.delete(TABLE_NAME, whereClause, arg);
    }

    /**
     * Same as the Context overload but on a supplied handle; returns the first matching row or
     * null.
     */
    private static SyncDirInfo getSyncDir(SQLiteDatabase db, String catalogID) {
        Cursor cursor = null;
        SyncDirInfo syncDirInfo = null;
        try {
            String selection = Column.CATALOG_ID + "=?";
            String[] selectionArgs = new String[]{catalogID};
            cursor = db.query(TABLE_NAME, ALL_COLUMNS, selection, selectionArgs, null, null, null);
            if (cursor != null) {
                if (cursor.moveToFirst()) {
                    syncDirInfo = cursorToSyncDirInfo(cursor);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            closeCursor(cursor);
        }
        return syncDirInfo;
    }

    /**
     * Stores the new token and sets the start time to the current clock for every row of the
     * catalog. Returns the number of rows changed, which is 0 when the catalog has no row.
     */
    public static int updateSyncDirToken(Context context, String sysID, long syncToken) {
        Logger.d(TAG,"updateSyncDirToken:"+syncToken);
        String whereClause = Column.CATALOG_ID + "=?";
        String[] arg = new String[]{sysID};
        ContentValues values = new ContentValues();
        values.put(Column.SYNC_TOKEN, syncToken);
        values.put(Column.STRAT_TIME, System.currentTimeMillis());
        SQLiteDatabase db = getWritableDatabase(context);
        int num = db.update(TABLE_NAME, values, whereClause, arg);
        Logger.d(TAG,"updateSyncDirToken rows:"+num);
        return num;
    }
    /**
     * Sets the enabled flag and resets the start time for every row of the catalog. The boolean is
     * stored as 1 or 0, which cursorToSyncDirInfo reads back.
     */
    public static int updateSyncDir(Context context, String sysID, boolean enabled) {
        Logger.e(TAG,"更新文件的开关信息   updateSyncDir");
        String whereClause = Column.CATALOG_ID + "=?";
        String[] arg = new String[]{sysID};
        ContentValues values = new ContentValues();
        values.put(Column.ENABLED, enabled);
        values.put(Column.STRAT_TIME, System.currentTimeMillis());
        SQLiteDatabase db = getWritableDatabase(context);
        return db.update(TABLE_NAME, values, whereClause, arg);
    }

    /**
     * Upgrade step that adds the two channel catalogs, with the camera path chosen the same way as
     * in insertDefaultRecords. When external storage is reported, a second pair is inserted with
     * the same camera path.
     */
    public static void upgradeRecords10(SQLiteDatabase db, Context context) {
        String localPath = GlobalConstants.CatalogConstant.LOCAL_PATH_CAMERA;
        localPath = getLocalCameraPath(context, localPath);
        if (ModelAdaptationUtil.isInXiangJi()){
            localPath = GlobalConstants.CatalogConstant.LOCAL_PATH_XIANGJI;
        }
        String channelPICRootDirId = "手机图片";
        String channelVIDRootDirId = "手机视频";
        insertRecord(db, channelPICRootDirId, GlobalConstants.CatalogConstant.getCatalogName(channelPICRootDirId), localPath, false);
        insertRecord(db, channelVIDRootDirId, GlobalConstants.CatalogConstant.getCatalogName(channelVIDRootDirId), localPath, false);

        String externalStoragePath = FileUtil.getSdcardforStorePath();
        if (!"".equals(externalStoragePath)) {
            insertRecord(db, channelPICRootDirId, GlobalConstants.CatalogConstant.getCatalogName(channelPICRootDirId), localPath, false);
            insertRecord(db, channelVIDRootDirId, GlobalConstants.CatalogConstant.getCatalogName(channelVIDRootDirId), localPath, false);
        }
    }
}
