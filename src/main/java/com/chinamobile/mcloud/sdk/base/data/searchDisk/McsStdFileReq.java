/*
 * Builds a disk file search request that Gson writes under the names given in its SerializedName
 * annotations. It carries the account, a list of sort rules, type and suffix filters, a page size,
 * and a raw sortValues array of the same name that the reply also carries.
 */
package com.chinamobile.mcloud.sdk.base.data.searchDisk;

import com.google.gson.JsonArray;
import com.google.gson.annotations.SerializedName;

import java.util.List;

public class McsStdFileReq {
    @SerializedName("account")
    public String account;   // 账号手机号

    @SerializedName("sorts")
    public List<SortsInfo> sorts;

    public static class SortsInfo{
        /**
         * The JSON key is spelled sortFiled as well, so renaming the Java field would not change
         * what is sent.
         */
        @SerializedName("sortFiled")
        public String sortFiled; // 排序字段 (eg: "updated_at","created_at")
        @SerializedName("sortDirection")
        public Integer sortDirection; // 排序方式(0:HSF_SOCRDER_ASC(正序),1:HSF_SOCRDER_DESC(倒序))

        public SortsInfo(String sortFiled,Integer sortDirection) {
            this.sortFiled = sortFiled;
            this.sortDirection = sortDirection;
        }
    }

    @SerializedName("types")
    public List<Integer> types;   // 类型 1：唯一照片库 2：视频  3：文件
    @SerializedName("suffixes")
    public List<String> suffixes;     // 筛选文件类型 (1、取值文件后缀名称 2、取值图片、视频参考ovSearchType说明 ； eg: ["png","mp4"])
    @SerializedName("pageSize")
    public Integer pageSize;     // 分页大小

    /**
     * Kept as a Gson JsonArray so that values of any JSON type pass through unchanged, while
     * McsStdFileResp reads its sortValues as strings.
     */
    @SerializedName("sortValues")
    public JsonArray sortValues;
}
