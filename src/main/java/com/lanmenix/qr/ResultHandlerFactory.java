package com.lanmenix.qr;

import android.app.Activity;

import com.google.zxing.Result;
import com.google.zxing.client.result.ResultParser;

/**
 * 按扫码结果的内容生成 ResultHandler
 */
public final class ResultHandlerFactory {
    private ResultHandlerFactory() {
    }

    public static ResultHandler makeResultHandler(Activity activity, Result rawResult) {
        return new ResultHandler(activity, ResultParser.parseResult(rawResult));
    }
}
