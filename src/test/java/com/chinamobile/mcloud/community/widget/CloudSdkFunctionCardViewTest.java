/*
 * Embeds CloudSdkFunctionCardView in a bare Robolectric activity after a user logs in through
 * McsCloudSDK. It then waits until the card's RecyclerView holds at least two items and reads the
 * names shown. Finally it checks that tapping the "文件" row starts CloudSdkFileListActivity from
 * the host activity. tearDown calls PreviewStandIn.releaseSdk after each test.
 */
package com.chinamobile.mcloud.community.widget;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.chinamobile.mcloud.community.R;
import com.chinamobile.mcloud.community.activity.PreviewStandIn;
import com.chinamobile.mcloud.community.manager.CloudStandIn;
import com.chinamobile.mcloud.community.manager.McsCloudSDK;
import com.chinamobile.mcloud.sdk.base.data.sdk.McsLoginInfo;
import com.chinamobile.mcloud.sdk.file.filelist.CloudSdkFileListActivity;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

/** A host embeds the function card; signed in, it lists the SDK's functions and a tap on "文件" opens the file list. */
@RunWith(RobolectricTestRunner.class)
public class CloudSdkFunctionCardViewTest {
    @After
    public void tearDown() throws Exception {
        PreviewStandIn.releaseSdk();
    }

    /**
     * Reads tv_name from each child row. Measuring and laying out in a fixed 1080x400 box makes
     * the RecyclerView create its child views. Only laid-out rows are children, so rows that do
     * not fit in that box are not listed.
     */
    private static List<String> names(RecyclerView list) {
        List<String> names = new ArrayList<>();
        list.measure(0, 0);
        list.layout(0, 0, 1080, 400);
        for (int i = 0; i < list.getChildCount(); i++) {
            names.add(((TextView) list.getChildAt(i).findViewById(R.id.tv_name)).getText().toString());
        }
        return names;
    }

    @Test
    public void listsFunctionsAndOpensFiles() throws Exception {
        CloudStandIn.start();
        McsCloudSDK sdk = McsCloudSDK.getInstance();
        sdk.loginOut();
        McsLoginInfo info = new McsLoginInfo();
        info.setPassid("13800000002");
        info.setSsoToken("sso-13800000002");
        info.setPintype(1);
        CloudStandIn.Login login = new CloudStandIn.Login();
        sdk.login(null, info, login);
        // The login finishes before the card is built, so the card's load sees a logged-in user.
        assertTrue(login.await().success);

        Activity host = Robolectric.buildActivity(Activity.class).setup().get();
        CloudSdkFunctionCardView card = new CloudSdkFunctionCardView(host);
        host.setContentView(card);
        RecyclerView list = card.findViewById(R.id.recyclerView);
        // the card loads its functions on its first layout, which the device runs on the next frames
        for (int i = 0; i < 400 && (list.getAdapter() == null || list.getAdapter().getItemCount() < 2); i++) {
            // Each round advances the main looper 20 ms and sleeps 25 ms of real time, for at most
            // 400 rounds; the loop stops once an adapter exists with two or more items.
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20));
            Thread.sleep(25);
        }
        // names() runs once here. Its order matches the child index, so indexOf below picks the
        // row view for the label.
        List<String> shown = names(list);
        assertTrue(shown.toString(), shown.contains("文件") && shown.size() >= 2);

        // indexOf would give -1 without a "文件" row; the assertion above rules that out.
        list.getChildAt(shown.indexOf("文件")).performClick();
        // idle() runs the work the click posted before the started intent is read; the intent must
        // come from the host activity's shadow.
        shadowOf(Looper.getMainLooper()).idle();
        Intent started = shadowOf(host).getNextStartedActivity();
        assertEquals(CloudSdkFileListActivity.class.getName(), started.getComponent().getClassName());
    }
}
