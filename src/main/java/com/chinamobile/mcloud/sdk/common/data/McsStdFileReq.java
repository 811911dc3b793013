/*
 * Describes a file list query for Gson, where each @SerializedName repeats its field name so the
 * JSON keys match the fields exactly.
 */
package com.chinamobile.mcloud.sdk.common.data;

import com.google.gson.annotations.SerializedName;
import com.google.gson.JsonArray;

import java.util.List;

public class McsStdFileReq {
    /**
     * Boxed types let a field stay null, and Gson by default leaves null fields out of the JSON it
     * writes.
     */
    @SerializedName(value="pageSize")
    public Integer pageSize;
    @SerializedName(value="path")
    public String path;
    @SerializedName(value="sortValues")
    public JsonArray sortValues;
    @SerializedName(value="account")
    public String account;
    @SerializedName(value="types")
    public List<Integer> types;
    @SerializedName(value="sorts")
    public List<SortsInfo> sorts;
    @SerializedName(value="suffixes")
    public List<String> suffixes;

    public static class SortsInfo {
        /**
         * The key stays sortFiled, so renaming the Java field alone does not change the JSON.
         */
        @SerializedName(value="sortFiled")
        public String sortFiled;
        @SerializedName(value="sortDirection")
        public Integer sortDirection;

        public SortsInfo(String sortFiled, Integer sortDirection) {
            this.sortFiled = sortFiled;
            this.sortDirection = sortDirection;
        }
    }
}
