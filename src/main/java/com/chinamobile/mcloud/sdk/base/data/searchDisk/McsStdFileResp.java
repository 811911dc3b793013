/*
 * Holds a disk search reply: a success flag, a message, a code of any JSON type, and data with
 * file entries and sort values.
 */
package com.chinamobile.mcloud.sdk.base.data.searchDisk;

import java.util.List;

public class McsStdFileResp {

    public DataBean data;
    public String message;
    public Object code;
    public boolean success;

    public static class DataBean {

        public List<String> sortValues;
        public List<McsOwnCloudStdFileRspsBean> ownCloudStdFileRsps;
    }
}
