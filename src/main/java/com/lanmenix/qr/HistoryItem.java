package com.lanmenix.qr;

import android.content.Context;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;

import com.google.zxing.BarcodeFormat;
import com.google.zxing.Result;

/**
 * 扫码历史中的一项：第 n 条保存的扫码内容（默认偏好 history_n）
 */
public final class HistoryItem {
    private final Result result;

    private HistoryItem(Result result) {
        this.result = result;
    }

    public static HistoryItem buildHistoryItem(Context context, int number) {
        SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(context);
        String text = prefs.getString("history_" + number, "");
        return new HistoryItem(new Result(text, null, null, BarcodeFormat.QR_CODE));
    }

    public Result getResult() {
        return result;
    }
}
