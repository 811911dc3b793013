package com.chinamobile.mcloud.sdk.family.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;
import android.widget.EditText;
import android.widget.TextView;

import com.chinamobile.mcloud.sdk.family.FamilyTestSupport;
import com.chinamobile.mcloud.sdk.family.R;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;
import org.robolectric.android.controller.ActivityController;

@RunWith(RobolectricTestRunner.class)
public class CloudSdkFamilyCreateActivityTest {

    @Before
    public void setUp() throws Exception {
        FamilyTestSupport.start("13800000002");
    }

    @After
    public void tearDown() throws Exception {
        FamilyTestSupport.stop();
    }

    /** K44 create a family from the create screen: a blank name can't be sent, a name creates the family. */
    @Test
    public void createFamilyFromTheScreen() throws Exception {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), CloudSdkFamilyCreateActivity.class)
                .putExtra("type", CloudSdkFamilyCreateActivity.TYPE_FAMILY_CREATE);
        ActivityController<CloudSdkFamilyCreateActivity> controller =
                Robolectric.buildActivity(CloudSdkFamilyCreateActivity.class, intent).setup();
        CloudSdkFamilyCreateActivity activity = controller.get();
        EditText edt = activity.findViewById(R.id.edt);
        TextView create = activity.findViewById(R.id.tvRight);
        edt.setText("   ");
        assertFalse(create.isEnabled());

        edt.setText("Cabin");
        assertTrue(create.isEnabled());
        create.performClick();
        FamilyTestSupport.await(activity::isFinishing);
        assertEquals(Activity.RESULT_OK, Shadows.shadowOf(activity).getResultCode());
        String cloudId = Shadows.shadowOf(activity).getResultIntent().getStringExtra("cloudID");
        assertTrue(FamilyTestSupport.family.familiesOf("13800000002").contains("\"cloudID\":\"" + cloudId + "\",\"cloudName\":\"Cabin\""));
    }
}
