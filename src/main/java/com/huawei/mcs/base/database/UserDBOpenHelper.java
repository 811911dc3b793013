/*
 * Opens and maintains one SQLite database file per user for the SDK, with its tables described by
 * an embedded XML schema. SQLiteOpenHelper calls onCreate for a new file, and onUpgrade when the
 * file's stored version is below the one given to the constructor. onCreate builds tables from the
 * XML. onUpgrade first runs fixed SQL steps chosen by the old version, then passes the same XML
 * and version string to UpgradeDbUtil. Both callbacks use a static UpgradeDbUtil reference that
 * each constructor sets, so a constructor must run before the database is first opened.
 */
package com.huawei.mcs.base.database;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import com.chinamobile.mcloud.sdk.base.util.Logger;
import com.huawei.mcs.base.database.info.HiCloudSdkFolderPresetInfo;
import com.huawei.mcs.base.database.info.HiCloudSdkTransListCustInfo;
import com.huawei.mcs.base.database.info.HiCloudSdkUploadTaskInfo;
import com.chinamobile.mcloud.sdk.base.util.CloudSdkAesCryptUtil;

/**
 * The integer version passed to SQLiteOpenHelper (4 in the user constructor) is what decides
 * whether onUpgrade runs. The VERSION string below does not take part in that decision.
 */
public class UserDBOpenHelper extends SQLiteOpenHelper {
    private static final String TAG = "UserDBOpenHelper";
    /**
     * Version label handed to upgradeTableFromXml; it equals the version attribute on the root
     * element of the XML schema, not the integer version used by SQLiteOpenHelper.
     */
    private static final String VERSION = "1.2";
    /**
     * Each table element lists field elements whose name, type and obligatory attributes give a
     * column's name, SQL type and extra constraint text such as PRIMARY KEY AUTOINCREMENT. Both
     * onCreate and onUpgrade read this same text, so any change here affects new and existing
     * databases alike.
     */
    private static String newDataBaseXml = "<?xml version='1.0' encoding='utf-8'?><database version='1.2' name='sdk' dataPath='db'><table name='dbVer'><field name='_ID' type='INTEGER' obligatory='PRIMARY KEY AUTOINCREMENT' /><field name='dbVer' type='TEXT' obligatory='' /><field name='desc' type='TEXT' obligatory=' NOT NULL DEFAULT XX' /></table><table name='HiCloudSdkFileCache'><field name='_id' type='INTEGER' obligatory=' PRIMARY KEY AUTOINCREMENT' /><field name='contentID' type='TEXT' obligatory='' /><field name='parentCatalogID' type='TEXT' obligatory='' /><field name='contentName' type='TEXT' obligatory='' /><field name='contentSort' type='TEXT' obligatory='' /><field name='contentSize' type='INTEGER' obligatory='' /><field name='contentType' type='INTEGER' obligatory='' /><field name='thumbnailURL' type='TEXT' obligatory='' /><field name='updateTime' type='TEXT' obligatory='' /><field name='uploadTime' type='TEXT' obligatory='' /><field name='digest' type='TEXT' obligatory='' /><field name='fileEtag' type='TEXT' obligatory='' /><field name='fileVersion' type='TEXT' obligatory='' /><field name='remoteFullpath' type='TEXT' obligatory='' /><field name='Reserver1' type='TEXT' obligatory='' /><field name='Reserver2' type='TEXT' obligatory='' /><field name='Reserver3' type='TEXT' obligatory='' /><field name='Reserver4' type='TEXT' obligatory='' /><field name='Reserver5' type='TEXT' obligatory='' /><field name='Reserver6' type='TEXT' obligatory='' /><field name='Reserver7' type='TEXT' obligatory='' /><field name='Reserver8' type='TEXT' obligatory='' /><field name='Reserver9' type='TEXT' obligatory='' /></table><table name='HiCloudSdkFolderCache'><field name='_id' type='INTEGER' obligatory=' PRIMARY KEY AUTOINCREMENT' /><field name='catalogID' type='TEXT' obligatory='' /><field name='parentCatalogID' type='TEXT' obligatory='' /><field name='sysFlag' type='INTEGER' obligatory='' /><field name='catalogName' type='TEXT' obligatory='' /><field name='catalogSort' type='TEXT' obligatory='' /><field name='catalogType' type='INTEGER' obligatory='' /><field name='createTime' type='TEXT' obligatory='' /><field name='updateTime' type='TEXT' obligatory='' /><field name='catalogLevel' type='INTEGER' obligatory='' /><field name='dirEtag' type='TEXT' obligatory='' /><field name='syncToken' type='TEXT' obligatory='' /><field name='localUpdateTime' type='TEXT' obligatory='' /><field name='dirEtagOld' type='TEXT' obligatory='' /><field name='remoteFullpath' type='TEXT' obligatory='' /></table><table name='HiCloudSdkUploadTask'><field name='_id' type='INTEGER' obligatory=' PRIMARY KEY AUTOINCREMENT' /><field name='type' type='INTEGER' obligatory='' /><field name='remotePath' type='TEXT' obligatory='' /><field name='remoteUrl' type='TEXT' obligatory='' /><field name='localPath' type='TEXT' obligatory='' /><field name='contentID' type='TEXT' obligatory='' /><field name='parentCatalogID' type='TEXT' obligatory='' /><field name='taskID' type='TEXT' obligatory='' /><field name='contentName' type='TEXT' obligatory='' /><field name='contentSuffix' type='TEXT' obligatory='' /><field name='size' type='INTEGER' obligatory='' /><field name='etag' type='TEXT' obligatory='' /><field name='fileVersion' type='TEXT' obligatory='' /><field name='digest' type='TEXT' obligatory='' /><field name='createTime' type='TEXT' obligatory='' /><field name='clearTime' type='TEXT' obligatory='' /><field name='group_id' type='TEXT' obligatory='' /><field name='group_path' type='TEXT' obligatory='' /><field name='state' type='INTEGER' obligatory='' /></table><table name='HiCloudSdkTransList'><field name='_id' type='INTEGER' obligatory=' PRIMARY KEY AUTOINCREMENT' /><field name='type' type='INTEGER' obligatory='' /><field name='remotePath' type='TEXT' obligatory='' /><field name='remoteUrl' type='TEXT' obligatory='' /><field name='localPath' type='TEXT' obligatory='' /><field name='contentID' type='TEXT' obligatory='' /><field name='parentCatalogID' type='TEXT' obligatory='' /><field name='taskID' type='TEXT' obligatory='' /><field name='contentName' type='TEXT' obligatory='' /><field name='contentSuffix' type='TEXT' obligatory='' /><field name='size' type='INTEGER' obligatory='' /><field name='etag' type='TEXT' obligatory='' /><field name='fileVersion' type='TEXT' obligatory='' /><field name='digest' type='TEXT' obligatory='' /><field name='createTime' type='TEXT' obligatory='' /><field name='clearTime' type='TEXT' obligatory='' /><field name='state' type='INTEGER' obligatory='' /><field name='URLExpireTime' type='TEXT' obligatory='' /><field name='transID' type='TEXT' obligatory='' /><field name='batchID' type='TEXT' obligatory='' /><field name='transSize' type='INTEGER' obligatory='' /><field name='pauseTime' type='TEXT' obligatory='' /><field name='resumeTime' type='TEXT' obligatory='' /><field name='finishTime' type='TEXT' obligatory='' /><field name='queneOrder' type='INTEGER' obligatory='' /><field name='mode' type='INTEGER' obligatory='' /><field name='param' type='TEXT' obligatory='' /><field name='localThumbPath' type='TEXT' obligatory='' /><field name='fullPathInID' type='TEXT' obligatory='' /><field name='shareParentID' type='TEXT' obligatory='' /><field name='Reserver1' type='TEXT' obligatory='' /><field name='Reserver2' type='TEXT' obligatory='' /><field name='Reserver3' type='TEXT' obligatory='' /><field name='Reserver4' type='TEXT' obligatory='' /><field name='Reserver5' type='TEXT' obligatory='' /><field name='Reserver6' type='TEXT' obligatory='' /><field name='Reserver7' type='TEXT' obligatory='' /><field name='Reserver8' type='TEXT' obligatory='' /><field name='Reserver9' type='TEXT' obligatory='' /></table><table name='HiCloudSdkTransListCust'><field name='_id' type='INTEGER' obligatory=' PRIMARY KEY AUTOINCREMENT' /><field name='TransID' type='TEXT' obligatory='' /><field name='BatchID' type='TEXT' obligatory='' /><field name='Type' type='INTEGER' obligatory='' /><field name='Mode' type='INTEGER' obligatory='' /><field name='ContentID' type='TEXT' obligatory='' /><field name='ContentName' type='TEXT' obligatory='' /><field name='ContentType' type='TEXT' obligatory='' /><field name='Space' type='TEXT' obligatory='' /><field name='autoFlag' type='INTEGER' obligatory='' /><field name='extInfo' type='TEXT' obligatory='' /><field name='Reserver1' type='TEXT' obligatory='' /><field name='Reserver2' type='TEXT' obligatory='' /><field name='Reserver3' type='TEXT' obligatory='' /><field name='Reserver4' type='TEXT' obligatory='' /><field name='Reserver5' type='TEXT' obligatory='' /><field name='Reserver6' type='TEXT' obligatory='' /><field name='Reserver7' type='TEXT' obligatory='' /><field name='Reserver8' type='TEXT' obligatory='' /><field name='Reserver9' type='TEXT' obligatory='' /></table><table name='ContactSyncTable'><field name='_id' type='INTEGER' obligatory=' PRIMARY KEY AUTOINCREMENT' /><field name='localcid' type='TEXT' obligatory='' /><field name='servercid' type='TEXT' obligatory='' /><field name='phonenumber' type='TEXT' obligatory='' /></table><table name='HiCloudSdkFolderPreset'><field name='_id' type='INTEGER' obligatory=' PRIMARY KEY AUTOINCREMENT' /><field name='PresetID' type='TEXT' obligatory='' /><field name='CatalogID' type='TEXT' obligatory='' /><field name='ParentCatalogID' type='TEXT' obligatory='' /><field name='SysFlag' type='INTEGER' obligatory='' /><field name='CatalogName' type='TEXT' obligatory='' /><field name='CatalogType' type='INTEGER' obligatory='' /><field name='CatalogLevel' type='INTEGER' obligatory='' /></table></database>";
    /**
     * Static, so it is shared by every instance; the value left here is the one obtained with the
     * context of the most recently constructed helper.
     */
    private static UpgradeDbUtil mUpgradeDbutil;
    /**
     * Public key text for the login scope; the user constructor passes a literal of the same value
     * when it derives the database file name.
     */
    public static final String AES_KEY_LOGIN = "comchinamcloudsdkaeskeylogin";

    @Override
    public final void onCreate( SQLiteDatabase database) {
        Logger.i(TAG, "Start onCreate!");
        // Schema errors are logged and swallowed, so onCreate still returns normally and the
        // helper records the file at its target version even if table creation stopped partway.
        try {
            mUpgradeDbutil.createTableFromXml(newDataBaseXml, database);
        } catch (Exception e) {
            Logger.e(TAG, "Create table encounter Exception : ", e);
        }
        // Runs after table creation whether or not the XML step threw.
        createUserConfigDb(database);
    }

    @Override
    public void onUpgrade(SQLiteDatabase database, int oldVersion, int newVersion) {
        Logger.i(TAG, "Start onUpgrade!");
        // Steps are cumulative by old version: upgrading from 1 runs the TransListCust statement
        // plus the three version-3 statements, from 2 only the version-3 statements, and from 3
        // none of them, before the XML step in every case.
        if (oldVersion < 2) {
            database.execSQL(HiCloudSdkTransListCustInfo.UPDATE_TABLE_STR.toString());
        }
        if (oldVersion < 3) {
            // A fresh install gets the folder preset table from the XML in onCreate, while
            // databases older than version 3 get it here through its own CREATE statement.
            database.execSQL(HiCloudSdkFolderPresetInfo.CREATE_TABLE_STR.toString());
            database.execSQL(HiCloudSdkUploadTaskInfo.UPDATE_TABLE_STR.toString());
            database.execSQL(HiCloudSdkUploadTaskInfo.UPDATE_TABLE_STR2.toString());
        }
        // Runs on every upgrade, after any version-specific statements, so the XML step sees
        // tables those statements have already created or altered.
        mUpgradeDbutil.upgradeTableFromXml(newDataBaseXml, database, VERSION);
    }

    /**
     * Derives the file name from the user id, so each user gets a separate database file that is
     * opened with schema version 4.
     */
    public UserDBOpenHelper(Context context, String userId) {
        // The name is "sdkUser_" + encryptSpSymbols(key, userId) + ".db": a user id is always
        // mapped through the crypt utility with the fixed key rather than written into the file
        // name as is.
        this(context, "sdkUser_" + CloudSdkAesCryptUtil.encryptSpSymbols("comchinamcloudsdkaeskeylogin", userId) + ".db", null, 4);
        // Assigns the same static reference the delegated constructor already set, using the same
        // context.
        mUpgradeDbutil = UpgradeDbUtil.getInstance(context);
    }

    /**
     * General form letting callers pick the file name, cursor factory and version; it sets the
     * static UpgradeDbUtil before returning so the callbacks can use it once the database is
     * opened.
     */
    public UserDBOpenHelper(Context context, String name, SQLiteDatabase.CursorFactory factory, int version) {
        super(context, name, factory, version);
        mUpgradeDbutil = UpgradeDbUtil.getInstance(context);
    }

    private void createUserConfigDb(SQLiteDatabase database) {
    }
}
