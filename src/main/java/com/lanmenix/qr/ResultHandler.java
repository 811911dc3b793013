package com.lanmenix.qr;

import android.app.Activity;

import com.google.zxing.client.result.ParsedResult;

/**
 * 一个扫码结果：按内容解析后的显示文字
 */
public class ResultHandler {
    private final Activity activity;
    private final ParsedResult result;

    public ResultHandler(Activity activity, ParsedResult result) {
        this.activity = activity;
        this.result = result;
    }

    public CharSequence getDisplayContents() {
        return result.getDisplayResult().replace("\r", "");
    }
}
