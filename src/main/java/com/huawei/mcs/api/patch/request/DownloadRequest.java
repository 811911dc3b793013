/*
 * Download variant of Request: GET by default, typed TYPE_DOWNLOAD, and holding a
 * BaseDownloadInput through a plain setter and getter.
 */
package com.huawei.mcs.api.patch.request;

import com.huawei.mcs.api.patch.Request;
import com.huawei.mcs.cloud.trans.data.pcdownloadfile.BaseDownloadInput;

/**
 * 下载请求：从本地文件已有的偏移处续传
 */
public class DownloadRequest extends Request {

    private BaseDownloadInput mBaseDownloadInput;

    public DownloadRequest() {
        // Set in the constructor, so a later setRequestMethod still overrides it, and
        // toOkHttpRequest sends it as POST once a body is added.
        setRequestMethod("GET");
    }

    @Override
    public int getType() {
        return TYPE_DOWNLOAD;
    }

    public void setBaseDownloadInput(BaseDownloadInput input) {
        this.mBaseDownloadInput = input;
    }

    public BaseDownloadInput getBaseDownloadInput() {
        return mBaseDownloadInput;
    }
}
