/*
 * Gson-mapped paging options; isReturnTotal is a string, and each field keeps its own JSON name.
 */
package com.chinamobile.mcloud.sdk.base.data;

import com.google.gson.annotations.SerializedName;

public class McsPageParameter {
    @SerializedName("pageNum")
    public int pageNum;
    @SerializedName("pageSize")
    public int pageSize;
    @SerializedName("isReturnTotal")
    public String isReturnTotal;
}
