package com.chinamobile.mcloud.sdk.family.activity;

import static org.junit.Assert.assertEquals;

import android.app.Application;
import android.content.Intent;

import com.chinamobile.mcloud.sdk.family.FamilyTestSupport;
import com.chinamobile.mcloud.sdk.family.R;
import com.chinamobile.mcloud.sdk.family.widget.MainTopTitleBar;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class FamilyMainActivityTest {

    @Before
    public void setUp() throws Exception {
        FamilyTestSupport.start("13800000001");
    }

    @After
    public void tearDown() throws Exception {
        FamilyTestSupport.stop();
    }

    /** K43 the host opens the family cloud: the user's family and its member count in the title. */
    @Test
    public void openFamilyCloud() throws Exception {
        // the screen McsCloudSDK.jumpFamilyActivity opens by its route /mcsFamily/cloudSdk/FamilyMainActivity
        Application app = RuntimeEnvironment.getApplication();
        FamilyMainActivity main = Robolectric.buildActivity(FamilyMainActivity.class, new Intent(app, FamilyMainActivity.class)).setup().get();
        MainTopTitleBar title = main.findViewById(R.id.ttb_family_main);
        FamilyTestSupport.await(() -> title.getLeftTitleTv().getText().toString().contains("("));
        assertEquals("Home(2)", title.getLeftTitleTv().getText().toString());
    }
}
