/*
 * Defines the app's local SQLite schema through Android's open helper. onCreate builds every table
 * at the current version in one pass. onUpgrade brings an older database forward by replaying
 * additive steps from its stored version. Both paths are meant to end with the same set of tables.
 * Raising the version constant is what makes the framework call onUpgrade on existing installs.
 */
package com.lanmenix.utility;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

public class EasyTongDatabaseHelper extends SQLiteOpenHelper {
    /**
     * Schema version handed to the framework; when it is higher than the version stored in an
     * existing database file, onUpgrade runs with the old and new numbers.
     */
    private static final int versionNum = 10;

    public EasyTongDatabaseHelper(Context context)
    {
        // No cursor factory is passed, so default cursors are used, and the database file name is
        // fixed.
        super(context, "easyTongDB", null, versionNum);
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        // Runs only when the database file does not yet exist and creates all nine tables
        // directly, so none of the upgrade steps are needed on a fresh install.
        db.execSQL("create table postResult (address varchar(30) not null primary key, xml text)");
        db.execSQL("create table accRreference (key varchar(20) not null primary key, value vachar(5))");
        db.execSQL("create table walletInfo (WalletNum varchar(20) not null primary key, " +
                "WalletName vachar(5), WalletMoney vachar(5), IsShow vachar(1), " +
                "IsRecharge vachar(1), IsTransfer vachar(1))");
        db.execSQL("create table advicePictures (NewsNum varchar(20), Pic text)");
        db.execSQL("create table searchHis (HisSearch varchar(20))");
        // runningTrace is created here already holding the eight extra columns that upgrade step 7
        // adds by alter table.
        db.execSQL("create table runningTrace (_id INTEGER PRIMARY KEY AUTOINCREMENT,TraceID varchar(20),Latitude varchar(20),Longitude varchar(20),Time varchar(20)," +
                "pbsj varchar(20),kssj varchar(20),jssj varchar(20),pbsc varchar(20),pjps varchar(20),lc varchar(20),kll varchar(20),bs varchar(20))");
        db.execSQL("create table webData (key varchar(20) not null primary key, value vachar(5))");
        db.execSQL("create table scheduleInfo (_id INTEGER PRIMARY KEY AUTOINCREMENT," +
                "ScheduleId varchar(20) not null,Title varchar(20),StartTime varchar(20) not null," +
                "EndTime varchar(20),RemindTime varchar(20) not null,Location varchar(20))");
        db.execSQL("create table runningSteps (_id INTEGER PRIMARY KEY AUTOINCREMENT,IsFinished INTEGER DEFAULT 0," +
                "StartTime varchar(20) DEFAULT '',StartSteps varchar(20) DEFAULT ''," +
                "StopTime varchar(20) DEFAULT '',StopSteps varchar(20)  DEFAULT '')");
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        // Cases fall through so every step after the old version is applied in order
        switch (oldVersion) {
            // Versions 1 and 2 have no step of their own and fall into step 3, so an install at
            // version 1 or 2 gets advicePictures plus every later step.
            case 1:
            case 2:
            case 3:   db.execSQL("create table advicePictures (NewsNum varchar(20), Pic text)");
            case 4:   db.execSQL("create table searchHis (HisSearch varchar(20))");
            // runningTrace is created here with only its first five columns; step 7 adds the rest,
            // so an install at version 5 or 6 ends with the same column set as onCreate.
            case 5:   db.execSQL("create table runningTrace (_id INTEGER PRIMARY KEY AUTOINCREMENT,TraceID varchar(20),Latitude varchar(20),Longitude varchar(20),Time varchar(20))");
            case 6:   db.execSQL("create table webData (key varchar(20) not null primary key, value vachar(5))");
            // Each alter adds one nullable column and relies on the table existing from step 5 or
            // an earlier install; installs already at version 8 or 9 skip these lines.
            case 7:   db.execSQL("alter table runningTrace add column pbsj varchar(20)");
                db.execSQL("alter table runningTrace add column kssj varchar(20)");
                db.execSQL("alter table runningTrace add column jssj varchar(20)");
                db.execSQL("alter table runningTrace add column pbsc varchar(20)");
                db.execSQL("alter table runningTrace add column pjps varchar(20)");
                db.execSQL("alter table runningTrace add column lc varchar(20)");
                db.execSQL("alter table runningTrace add column kll varchar(20)");
                db.execSQL("alter table runningTrace add column bs varchar(20)");
            case 8:   db.execSQL("create table scheduleInfo (_id INTEGER PRIMARY KEY AUTOINCREMENT,ScheduleId varchar(20),Title varchar(20),StartTime varchar(20),EndTime varchar(20),RemindTime varchar(20),Location varchar(20))");
            // A version-9 install runs only this step; an oldVersion with no listed case, such as
            // 10, matches nothing and changes nothing.
            case 9:   db.execSQL("create table runningSteps (_id INTEGER PRIMARY KEY AUTOINCREMENT,IsFinished INTEGER DEFAULT 0," +
                    "StartTime varchar(20) DEFAULT '',StartSteps varchar(20) DEFAULT ''," +
                    "StopTime varchar(20) DEFAULT '',StopSteps varchar(20)  DEFAULT '')");
        }
    }
}
