/*
 * Wraps the shared WebDataStore with calls bound to one Context. These cover account references
 * (login-failure counts, user name, step records), free key/value web data, and a saved request
 * result keyed by prefsName. The static cookie is a one-shot value that HttpClient2 sends with its
 * next request and then clears.
 */
package com.lanmenix.utility;

import android.content.Context;

import app.steps.model.StepRecord;

public class UserPrefs {
    private WebDataStore prefs;
    private Context context;

    private String prefsName;
    public static String cookie;

    public UserPrefs(Context context) {
    	prefs = WebDataStore.getInstance();
    	this.context = context;
    }

    public UserPrefs(Context context,String prefsName) {
    	this(context);
        this.prefsName = prefsName;
    }

    /**
     * Clears the whole shared store, not only this instance's prefsName entry.
     */
    public void clear() {
        prefs.clearStore();
    }

    public long getLastWrongTime(String havePWD) {
        // The key is the havePWD text plus a fixed suffix, so each havePWD value has its own
        // entry. A missing value reads as 0, and a non-numeric one throws NumberFormatException.
        String value = prefs.getAccReference(context, havePWD + "lastWrongTime");
        if (value == null)
            return 0;
        else
            return Long.parseLong(value);
    }

    public String getUserName() {
        return prefs.getAccReference(context, "userName");
    }

    public String getStoredString(String key) {
        return prefs.getWebData(context, key);
    }

    public int getWrongTimes(String havePWD) {
        String value = prefs.getAccReference(context, havePWD + "wrongTimes");
        if (value == null)
            return 0;
        else
            return Integer.parseInt(value);
    }

    public String getPrefsValue() {
        // With the one-argument constructor, prefsName is null, so this method and saveValue use a
        // null name.
        return prefs.getPostResult(context, prefsName);
    }

    public void saveValue(String receivedData) {
        prefs.savePostResult(context, prefsName, receivedData);
    }

    public void saveString(String key, String value) {
        prefs.saveWebData(context, key, value);
    }

    public void saveWrongTimes(String havePWD, int wrongTimes) {
        // Stored as a decimal string, which getWrongTimes parses back.
        prefs.saveAccReference(context, havePWD + "wrongTimes", "" + wrongTimes);
    }

    public void saveSteps(StepRecord stepRecord) {
        // The keys are fixed, so each call overwrites the previously saved record.
        prefs.saveAccReference(context, "startTime", stepRecord.getStartTime());
        prefs.saveAccReference(context, "startSteps", stepRecord.getStartSteps());
        prefs.saveAccReference(context, "stopTime", stepRecord.getStopTime());
        prefs.saveAccReference(context, "stopSteps", stepRecord.getStopSteps());
    }
}
