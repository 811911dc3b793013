/*
 * Tests the settings screen of family 1001 as the second account, which is a member but not the
 * owner. The first test taps exit, confirms, and checks through the service that the member lost
 * the family while the owner kept it. The second test builds the intent with the static getIntent
 * from a map and checks that the screen stays open with the family name as its title.
 */
package com.chinamobile.mcloud.sdk.family.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Dialog;
import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import com.chinamobile.mcloud.sdk.base.data.fmaliy.queryfamilycloud.QueryFamilyCloudRsp;
import com.chinamobile.mcloud.sdk.base.util.JsonUtil;
import com.chinamobile.mcloud.sdk.family.FamilyTestSupport;
import com.chinamobile.mcloud.sdk.family.R;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

@RunWith(RobolectricTestRunner.class)
public class CloudSdkFamilySettingsActivityTest {

    @Before
    public void setUp() throws Exception {
        // Neither test sets a current family; the screen gets its family from the "Serializable"
        // extra.
        FamilyTestSupport.start("13800000002");
    }

    @After
    public void tearDown() throws Exception {
        FamilyTestSupport.stop();
    }

    /** A member (not the owner) quits the family from its settings; the family still has its owner. */
    @Test
    public void memberQuitsFamily() throws Exception {
        // The family object is parsed from this account's listing and passed whole.
        QueryFamilyCloudRsp families = JsonUtil.parseJsonObject(FamilyTestSupport.family.familiesOf("13800000002"), QueryFamilyCloudRsp.class);
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), CloudSdkFamilySettingsActivity.class)
                .putExtra("cloudID", "1001").putExtra("Serializable", families.familyCloudList.get(0));
        CloudSdkFamilySettingsActivity settings = Robolectric.buildActivity(CloudSdkFamilySettingsActivity.class, intent).setup().get();
        settings.findViewById(R.id.tvExit).performClick();
        ShadowLooper.idleMainLooper();
        // The shown-dialog list is copied before the loop, since clicking can change it; only the
        // first showing dialog with a right-hand button is confirmed.
        for (Dialog dialog : new ArrayList<>(ShadowDialog.getShownDialogs())) {
            View confirm = dialog.findViewById(com.chinamobile.mcloud.sdk.common.R.id.dialog_tv_right);
            if (confirm != null && dialog.isShowing()) {
                confirm.performClick();
                break;
            }
        }
        // The quit is checked from both sides: the member's listing no longer has 1001, while the
        // owner's listing still does.
        FamilyTestSupport.await(() -> !FamilyTestSupport.family.familiesOf("13800000002").contains("\"cloudID\":\"1001\""));
        assertFalse(FamilyTestSupport.family.familiesOf("13800000002").contains("\"cloudID\":\"1001\""));
        assertTrue(FamilyTestSupport.family.familiesOf("13800000001").contains("\"cloudID\":\"1001\""));
    }

    /** The static getIntent helper opens the settings of the family it is given. */
    @Test
    public void getIntentOpensTheFamily() throws Exception {
        QueryFamilyCloudRsp families = JsonUtil.parseJsonObject(FamilyTestSupport.family.familiesOf("13800000002"), QueryFamilyCloudRsp.class);
        // The map carries the same keys and values that the first test puts in as extras.
        Map<String, Object> params = new HashMap<>();
        params.put("cloudID", "1001");
        params.put("Serializable", families.familyCloudList.get(0));
        CloudSdkFamilySettingsActivity settings = Robolectric.buildActivity(CloudSdkFamilySettingsActivity.class,
                CloudSdkFamilySettingsActivity.getIntent(RuntimeEnvironment.getApplication(), params)).setup().get();
        // The screen did not close itself on start, and its title shows the given family's name.
        assertFalse(settings.isFinishing());
        assertEquals("Home", ((TextView) settings.findViewById(R.id.tvTitle)).getText().toString());
    }
}
