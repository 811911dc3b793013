/*
 * Creates and migrates the app's SQLite database. onCreate builds the full version-10 schema for a
 * new install. On an existing database, onUpgrade starts at the case for the stored version and
 * falls through every later case, so each step runs exactly once, in order. A schema change
 * therefore needs VERSION raised, the table added to onCreate, and a new case appended after the
 * last one.
 */
package com.lanmenix.utility;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

public class DBHelper extends SQLiteOpenHelper {
    private static final String DB_NAME = "easyTongDB";
    /**
     * SQLiteOpenHelper calls onUpgrade only when the stored version is lower than this.
     */
    private static final int VERSION = 10;

    public DBHelper(Context context) {
        super(context, DB_NAME, null, VERSION);
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        // Every column in runningTrace and scheduleInfo is varchar. Only the _id and IsFinished
        // columns are INTEGER.
        db.execSQL("create table postResult (address varchar(30) not null primary key, xml text)");
        db.execSQL("create table accRreference (key varchar(20) not null primary key, value vachar(5))");
        db.execSQL("create table walletInfo (WalletNum varchar(20) not null primary key, WalletName vachar(5), " +
                "WalletMoney vachar(5), IsShow vachar(1), IsRecharge vachar(1), IsTransfer vachar(1))");
        db.execSQL("create table advicePictures (NewsNum varchar(20), Pic text)");
        db.execSQL("create table searchHis (HisSearch varchar(20))");
        db.execSQL("create table runningTrace (_id INTEGER PRIMARY KEY AUTOINCREMENT," +
                "TraceID varchar(20),Latitude varchar(20),Longitude varchar(20),Time varchar(20)," +
                "pbsj varchar(20),kssj varchar(20),jssj varchar(20),pbsc varchar(20)," +
                "pjps varchar(20),lc varchar(20),kll varchar(20),bs varchar(20))");
        db.execSQL("create table webData (key varchar(20) not null primary key, value vachar(5))");
        db.execSQL("create table scheduleInfo (_id INTEGER PRIMARY KEY AUTOINCREMENT,ScheduleId varchar(20) not null,Title varchar(20),StartTime varchar(20) not null,EndTime varchar(20),RemindTime varchar(20) not null,Location varchar(20))");
        db.execSQL("create table runningSteps (_id INTEGER PRIMARY KEY AUTOINCREMENT,IsFinished INTEGER DEFAULT 0,StartTime varchar(20) DEFAULT '',StartSteps varchar(20) DEFAULT '',StopTime varchar(20) DEFAULT '',StopSteps varchar(20)  DEFAULT '')");
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        //逐级升级，case之间有意不加break
        switch (oldVersion) {
            // Versions 1 to 3 share the entry point that adds advicePictures. For example, an
            // upgrade from 7 runs the eight runningTrace column additions, then creates
            // scheduleInfo and runningSteps. An upgrade from 9 only creates runningSteps.
            case 1:
            case 2:
            case 3: {
                db.execSQL("create table advicePictures (NewsNum varchar(20), Pic text)");
            }
            case 4:
                db.execSQL("create table searchHis (HisSearch varchar(20))");
            case 5:
                // Created with its first five columns only. The case 7 step adds the other eight,
                // so a migrated table ends up with the same columns as one built by onCreate.
                db.execSQL("create table runningTrace (_id INTEGER PRIMARY KEY AUTOINCREMENT," +
                        "TraceID varchar(20),Latitude varchar(20),Longitude varchar(20),Time varchar(20))");
            case 6:
                db.execSQL("create table webData (key varchar(20) not null primary key, value vachar(5))");
            case 7:
                db.execSQL("alter table runningTrace add column pbsj varchar(20)");
                db.execSQL("alter table runningTrace add column kssj varchar(20)");
                db.execSQL("alter table runningTrace add column jssj varchar(20)");
                db.execSQL("alter table runningTrace add column pbsc varchar(20)");
                db.execSQL("alter table runningTrace add column pjps varchar(20)");
                db.execSQL("alter table runningTrace add column lc varchar(20)");
                db.execSQL("alter table runningTrace add column kll varchar(20)");
                db.execSQL("alter table runningTrace add column bs varchar(20)");
            case 8:
                db.execSQL("create table scheduleInfo (_id INTEGER PRIMARY KEY AUTOINCREMENT,ScheduleId varchar(20),Title varchar(20),StartTime varchar(20),EndTime varchar(20),RemindTime varchar(20),Location varchar(20))");
            case 9:
                db.execSQL("create table runningSteps (_id INTEGER PRIMARY KEY AUTOINCREMENT,IsFinished INTEGER DEFAULT 0,StartTime varchar(20) DEFAULT '',StartSteps varchar(20) DEFAULT '',StopTime varchar(20) DEFAULT '',StopSteps varchar(20)  DEFAULT '')");
        }
    }

}
