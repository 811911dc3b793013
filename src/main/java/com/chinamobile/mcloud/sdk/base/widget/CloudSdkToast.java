/*
 * Builds a toast fluently. show hands its creation to CloudThreadUtils.runOnUiThread with the
 * SDK's global context, so no Context is needed. The lambda reads text and duration when it runs.
 * Text defaults to empty and duration to short.
 */
package com.chinamobile.mcloud.sdk.base.widget;

import android.widget.Toast;

import com.chinamobile.mcloud.sdk.base.manager.CloudSdkApplication;
import com.chinamobile.mcloud.sdk.base.util.CloudThreadUtils;

/**
 * 提示：CloudSdkToast.makeText().setText(...).show()
 */
public class CloudSdkToast {
    private CharSequence text = "";
    private int duration = Toast.LENGTH_SHORT;

    public static CloudSdkToast makeText() {
        return new CloudSdkToast();
    }

    public CloudSdkToast setText(CharSequence text) {
        this.text = text;
        return this;
    }

    public CloudSdkToast setDuration(int duration) {
        this.duration = duration;
        return this;
    }

    public void show() {
        CloudThreadUtils.runOnUiThread(() ->
                Toast.makeText(CloudSdkApplication.getInstance().getGlobalContext(), text, duration).show());
    }
}
