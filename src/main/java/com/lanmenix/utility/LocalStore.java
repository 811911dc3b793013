/*
 * Persists and reads string values by key through the DBTableManager instance, for a given
 * Context. It covers cached POST responses, per-user login failure counts and times, the saved
 * user name, data passed in from the web side, step counts with start and stop times, and
 * free-form personal fields. Numbers are stored as decimal text and parsed back, and a missing
 * entry reads as 0. Per-user entries use the user name followed by a fixed suffix as key, so each
 * user has separate values.
 */
package com.lanmenix.utility;

import android.content.Context;

import com.lanmenix.entity.Steps;

public class LocalStore {

    private static final String WRONG_TIMES = "wrongTimes";
    private static final String LAST_WRONG_TIME = "lastWrongTime";
    private static final String USER_NAME = "userName";
    private static final String START_TIME = "startTime";
    private static final String START_STEPS = "startSteps";
    private static final String STOP_TIME = "stopTime";
    private static final String STOP_STEPS = "stopSteps";

    private Context context;
    /**
     * Key used by saveResult and readResult; it stays null when the one-argument constructor is
     * used.
     */
    private String mCommand;

    public static String sessionID;


    /**
     * Taken from getInstance when the object is built; close() acts on this same manager object.
     */
    private DBTableManager dbTableManager = DBTableManager.getInstance();

    public LocalStore(Context context) {
        this.context = context;
    }

    public LocalStore(Context context, String mCommand) {
        this(context);
        this.mCommand = mCommand;
    }

    /**
     * 将Post响应结果存入本地
     */
    public void saveResult(String result) {
        dbTableManager.updatePostResult(context, mCommand, result);
    }


    /**
     * 在缓存中读Post结果
     */
    public String readResult() {
        return dbTableManager.queryPostResult(context, mCommand);
    }


    /**
     * 设置登录错误次数
     */
    public void setWrongTimes(String userName, int times) {
        // Key is the user name plus suffix, e.g. user "u1" with 3 failures stores "3" under
        // "u1wrongTimes".
        dbTableManager.updateReference(context, userName + WRONG_TIMES, "" + times);
    }


    /**
     * 获取当前登录错误次数
     */
    public int getWrongTimes(String userName) {
        String strValue = dbTableManager.queryReference(context, userName + WRONG_TIMES);
        // A null lookup means nothing was stored yet, so the count is 0; stored text that is not
        // an int makes parseInt throw NumberFormatException.
        if (strValue == null) {
            return 0;
        } else {
            return Integer.parseInt(strValue);
        }
    }


    /**
     * 获取上次登录错误时间
     */
    public long getLastWrongTime(String userName) {
        String strValue = dbTableManager.queryReference(context, userName + LAST_WRONG_TIME);
        if (strValue == null) {
            // Same pattern as getWrongTimes: no entry gives 0, and non-numeric text makes
            // Long.parseLong throw.
            return 0;
        } else {
            return Long.parseLong(strValue);
        }
    }


    /**
     * 设置最后一次登录错误的时间
     */
    public void setLastWrongTime(String userName, long time) {
        dbTableManager.updateReference(context, userName + LAST_WRONG_TIME, "" + time);
    }

    /**
     * 保存用户名
     */
    public void saveUserName(String userName) {
        // One fixed key rather than a per-user key, so saving a new name replaces the previous
        // one.
        dbTableManager.updateReference(context, USER_NAME, userName);
    }


    /**
     * 获取用户名
     */
    public String getUserName() {
        return dbTableManager.queryReference(context, USER_NAME);
    }


    /**
     * 保存Web端传递进来的数据
     */
    public void saveWebData(String name, String data) {
        dbTableManager.updateWebData(context, name, data);
    }


    /**
     * 获取Web端传递进来的数据
     */
    public String getWebData(String name) {
        return dbTableManager.queryWebData(context, name);
    }


    /**
     * 保存中间计数与启止时间
     */
    public void saveStepsData1(Steps steps) {
        // Four separate writes, one per field, under the same keys that getStepsData and
        // getStepsData1 read back.
        dbTableManager.updateReference(context, START_TIME, steps.getStartTime());
        dbTableManager.updateReference(context, START_STEPS, steps.getStartSteps());
        dbTableManager.updateReference(context, STOP_TIME, steps.getStopTime());
        dbTableManager.updateReference(context, STOP_STEPS, steps.getStopSteps());
    }


    /**
     * 获取存储的步数、启止时间
     */
    public Steps getStepsData1() {
        // Each field gets exactly what queryReference returns, so a field that was never saved
        // comes back as that missing-key result (null, as getWrongTimes treats it).
        Steps steps = new Steps();
        steps.setStartTime(dbTableManager.queryReference(context, START_TIME));
        steps.setStartSteps(dbTableManager.queryReference(context, START_STEPS));
        steps.setStopTime(dbTableManager.queryReference(context, STOP_TIME));
        steps.setStopSteps(dbTableManager.queryReference(context, STOP_STEPS));
        return steps;
    }


    /**
     * 保存中间计数与启止时间
     */
    public void saveStepsData(Steps steps) {
        // Writes the same four keys as saveStepsData1, so either method overwrites what the other
        // saved.
        dbTableManager.updateReference(context, START_TIME, steps.getStartTime());
        dbTableManager.updateReference(context, START_STEPS, steps.getStartSteps());
        dbTableManager.updateReference(context, STOP_TIME, steps.getStopTime());
        dbTableManager.updateReference(context, STOP_STEPS, steps.getStopSteps());
    }


    /**
     * 获取存储的步数、启止时间
     */
    public Steps getStepsData() {
        // Reads the same keys as getStepsData1, so both return the same values.
        Steps steps = new Steps();
        steps.setStartTime(dbTableManager.queryReference(context, START_TIME));
        steps.setStartSteps(dbTableManager.queryReference(context, START_STEPS));
        steps.setStopTime(dbTableManager.queryReference(context, STOP_TIME));
        steps.setStopSteps(dbTableManager.queryReference(context, STOP_STEPS));
        return steps;
    }


    /**
     * 保存个人信息
     */
    public void setIndividual(String key, String value) {
        // The key is used as given and shares its key space with the fixed keys above, e.g. key
        // "userName" would overwrite the saved user name.
        dbTableManager.updateReference(context, key, value);
    }


    /**
     * 读取个人信息
     */
    public String getIndividual(String key) {
        return dbTableManager.queryReference(context, key);
    }


    /**
     * 关闭数据库
     */
    public void close() {
        dbTableManager.close();
    }

}
