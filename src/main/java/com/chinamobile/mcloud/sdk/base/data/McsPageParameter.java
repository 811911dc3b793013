package com.chinamobile.mcloud.sdk.base.data;

import com.google.gson.w.c_2;

/**
 * pageNum and pageSize default to 0 if unset; isReturnTotal is a String, not a boolean.
 */
public class McsPageParameter {
    @c_2("pageNum")
    public int pageNum;
    @c_2("pageSize")
    public int pageSize;
    @c_2("isReturnTotal")
    public String isReturnTotal;
}
