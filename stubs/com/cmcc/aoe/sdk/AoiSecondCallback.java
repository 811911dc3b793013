package com.cmcc.aoe.sdk;

import android.content.Context;

/**
 * Stand-in for the carrier AOE push SDK's second-channel callback.
 */
public abstract class AoiSecondCallback {

    public abstract void onInit(int res, String token);

    public abstract void onNotifyData(int res, byte[] data);

    public abstract void setContext(Context context);
}
