package cn.org.bjca.identifycore.callback;

import android.content.Context;

import cn.org.bjca.identifycore.params.OCRParams;

/**
 * 证件信息采集结果
 */
public abstract class OcrCallback {

    private final Context context;

    public OcrCallback(Context context) {
        this.context = context;
    }

    public Context getContext() {
        return context;
    }

    public abstract void onResult(OCRParams params);

    /**
     * Final entry point that forwards to onResult, so subclasses supply the handling but not the
     * dispatch.
     */
    public final void onOcrResult(OCRParams params) {
        onResult(params);
    }
}
