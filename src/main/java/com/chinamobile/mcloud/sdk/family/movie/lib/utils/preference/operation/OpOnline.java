/*
 * Passes the given preferences and editor to AbstractOp and adds no keys of its own.
 */
package com.chinamobile.mcloud.sdk.family.movie.lib.utils.preference.operation;

import android.content.SharedPreferences;

public class OpOnline extends AbstractOp {

    public OpOnline(SharedPreferences mSettings, SharedPreferences.Editor mEditor) {
        super(mSettings, mEditor);
    }

}
