/*
 * Reads and writes the auto-update flag in shared preferences through the settings and editor
 * handed to AbstractOp.
 */
package com.chinamobile.mcloud.sdk.family.movie.lib.utils.preference.operation;

import android.content.SharedPreferences;

public class OpSetting extends AbstractOp {

    public OpSetting(SharedPreferences mSettings, SharedPreferences.Editor mEditor) {
        super(mSettings, mEditor);
    }


    /**
     * Returns false when the key has never been written.
     */
    public boolean getIsAutoUpdate() {
        return mSettings.getBoolean("key_is_auto_update", false);
    }

    /**
     * The new value goes through the shared editor, and then the base class's save is called.
     */
    public void putIsAutoUpdate(boolean isAutoUpdate) {
        mEditor.putBoolean("key_is_auto_update", isAutoUpdate);
        save();
    }
}
