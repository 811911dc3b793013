/*
 * Shows the loading dialog in a Robolectric activity and sends it a volume key, then a back key,
 * counting how often the back listener runs.
 */
package com.chinamobile.mcloud.sdk.base.widget;

import static org.junit.Assert.assertEquals;

import android.app.Activity;
import android.view.KeyEvent;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class CloudSdkProgressDialogTest {

    /** A volume key on the loading dialog is no back press; only back calls the back listener. */
    @Test
    public void onlyBackCallsTheBackListener() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        CloudSdkProgressDialog dialog = new CloudSdkProgressDialog(activity, "加载中");
        // A one-element array is a counter the lambda can change, because a captured local must
        // stay effectively final.
        int[] calls = {0};
        dialog.setOnKeyBackClickListener(() -> calls[0]++);
        dialog.show();
        // The volume key comes first, so the count must still be zero before back is pressed.
        dialog.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_VOLUME_UP));
        assertEquals(0, calls[0]);
        dialog.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        assertEquals(1, calls[0]);
    }
}
