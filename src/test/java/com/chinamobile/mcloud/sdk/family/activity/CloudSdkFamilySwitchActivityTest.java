package com.chinamobile.mcloud.sdk.family.activity;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;

import androidx.recyclerview.widget.RecyclerView;

import com.chinamobile.mcloud.sdk.family.FamilyTestSupport;
import com.chinamobile.mcloud.sdk.family.R;
import com.chinamobile.mcloud.sdk.family.util.FamilyCommonUtil;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class CloudSdkFamilySwitchActivityTest {

    @Before
    public void setUp() throws Exception {
        FamilyTestSupport.start("13800000001");
    }

    @After
    public void tearDown() throws Exception {
        FamilyTestSupport.stop();
    }

    /** K46 the user's own family and the one joined are listed; choosing the joined one makes it current. */
    @Test
    public void switchToJoinedFamily() throws Exception {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), CloudSdkFamilySwitchActivity.class).putExtra("cloudID", "1001");
        CloudSdkFamilySwitchActivity switcher = Robolectric.buildActivity(CloudSdkFamilySwitchActivity.class, intent).setup().get();
        RecyclerView created = switcher.findViewById(R.id.rvMeCreate);
        RecyclerView joined = switcher.findViewById(R.id.rvMeJoin);
        FamilyTestSupport.await(() -> created.getAdapter().getItemCount() == 1 && joined.getAdapter().getItemCount() == 1);
        joined.measure(0, 0);
        joined.layout(0, 0, 1080, 1920);
        joined.getChildAt(0).performClick();
        assertEquals(Activity.RESULT_OK, shadowOf(switcher).getResultCode());
        assertEquals("1002", shadowOf(switcher).getResultIntent().getStringExtra("cloudID"));
        assertEquals("Grandparents", FamilyCommonUtil.getFamilyCloud().cloudName);
    }
}
