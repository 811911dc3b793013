package com.cmcc.aoe.sdk;

import android.content.Context;

/**
 * Stand-in for the carrier AOE push SDK's callback (the SDK itself is not served by any registry).
 * The push SDK calls these methods; here a caller or a test calls them in its place.
 */
public abstract class AoiCallback {

    public abstract void onInit(int res, String token);

    public abstract void onPostData(int res, byte[] data);

    public abstract void onNotifyData(int res, byte[] data);

    public abstract void onState(int state);

    public abstract void setContext(Context context);

    public abstract void onFindToken(int resultCode, String token);

    public abstract void onUnregister(int resultCode);
}
