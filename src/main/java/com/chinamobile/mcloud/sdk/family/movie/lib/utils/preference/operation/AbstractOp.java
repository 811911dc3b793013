/*
 * Base for grouped preference operations. Subclasses receive the shared preferences and editor,
 * and save commits pending edits with apply, asynchronously and without a result.
 */
package com.chinamobile.mcloud.sdk.family.movie.lib.utils.preference.operation;

import android.content.SharedPreferences;

/**
 * 一组偏好设置的读写
 */
public abstract class AbstractOp {
    protected SharedPreferences mSettings;
    protected SharedPreferences.Editor mEditor;

    public AbstractOp(SharedPreferences mSettings, SharedPreferences.Editor mEditor) {
        this.mSettings = mSettings;
        this.mEditor = mEditor;
    }

    protected void save() {
        mEditor.apply();
    }
}
