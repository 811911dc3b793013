/*
 * Wraps one Gson instance so callers can convert objects to JSON and parse JSON strings into a
 * given class.
 */
package com.huawei.mcs.util;

import com.google.gson.Gson;

public class GsonParser {
    private Gson mGson = null;

    public GsonParser()
    {
        mGson = new Gson();
    }

    public <T> T parseJson(String json, Class<? extends T> cls)
    {
        return mGson.fromJson(json, cls);
    }

    public String toJson(Object src)
    {
        return mGson.toJson(src);
    }
}
