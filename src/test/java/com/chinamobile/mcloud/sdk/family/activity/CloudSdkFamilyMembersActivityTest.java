/*
 * Tests the member-list screen of family 1001 as its owner, with the first family made current in
 * setUp. The first test checks the rows, then opens the delete-member screen from row 1, picks the
 * only candidate and confirms. It then reads the service to see that the second account lost the
 * family while the owner kept it. The second test drives the lifecycle by hand so the screen
 * resumes twice while loading, and checks that no member is listed twice.
 */
package com.chinamobile.mcloud.sdk.family.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Dialog;
import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.chinamobile.mcloud.sdk.base.data.fmaliy.queryfamilycloud.QueryFamilyCloudRsp;
import com.chinamobile.mcloud.sdk.base.util.JsonUtil;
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
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;

import java.util.concurrent.TimeUnit;

@RunWith(RobolectricTestRunner.class)
public class CloudSdkFamilyMembersActivityTest {

    @Before
    public void setUp() throws Exception {
        FamilyTestSupport.start("13800000001");
        // the family the main screen made current
        QueryFamilyCloudRsp families = JsonUtil.parseJsonObject(FamilyTestSupport.family.familiesOf("13800000001"), QueryFamilyCloudRsp.class);
        FamilyCommonUtil.setFamilyCloud(families.familyCloudList.get(0));
    }

    @After
    public void tearDown() throws Exception {
        FamilyTestSupport.stop();
    }

    /** The owner sees the members with invite and delete, and removes Dad, who then has no family. */
    @Test
    public void listAndRemoveMember() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        Intent intent = new Intent(app, CloudSdkFamilyMembersActivity.class).putExtra("cloudId", "1001");
        CloudSdkFamilyMembersActivity members = Robolectric.buildActivity(CloudSdkFamilyMembersActivity.class, intent).setup().get();
        RecyclerView list = members.findViewById(R.id.recyclerView);
        // Four rows: row 1 holds the delete-member action and row 3 the member Dad.
        FamilyTestSupport.await(() -> list.getAdapter().getItemCount() == 4);
        // The list has no child views until it is measured and laid out, and the full-screen size
        // fits all four rows.
        list.measure(0, 0);
        list.layout(0, 0, 1080, 1920);
        assertEquals("删除成员", ((TextView) list.getChildAt(1).findViewById(R.id.tvName)).getText().toString());
        assertEquals("Dad", ((TextView) list.getChildAt(3).findViewById(R.id.tvName)).getText().toString());

        list.getChildAt(1).performClick();
        // The started Intent is read from the application's shadow, and it must name the
        // delete-member screen, which is then built from it.
        Intent next = shadowOf(app).getNextStartedActivity();
        assertEquals(CloudSdkFamilyMemberDeleteActivity.class.getName(), next.getComponent().getClassName());
        CloudSdkFamilyMemberDeleteActivity delete = Robolectric.buildActivity(CloudSdkFamilyMemberDeleteActivity.class, next).setup().get();
        RecyclerView candidates = delete.findViewById(R.id.recyclerView);
        // The delete screen lists one candidate, and selecting it makes its confirm button
        // visible.
        FamilyTestSupport.await(() -> candidates.getAdapter().getItemCount() == 1);
        candidates.measure(0, 0);
        candidates.layout(0, 0, 1080, 1920);
        candidates.getChildAt(0).performClick();
        assertEquals(View.VISIBLE, delete.findViewById(R.id.tvRight).getVisibility());
        delete.findViewById(R.id.tvRight).performClick();
        ShadowLooper.idleMainLooper();
        // The shown-dialog list is copied before the loop, since clicking can change it; only the
        // first dialog that is still showing and has a right-hand button is confirmed.
        for (Dialog dialog : new java.util.ArrayList<>(ShadowDialog.getShownDialogs())) {
            View confirm = dialog.findViewById(com.chinamobile.mcloud.sdk.common.R.id.dialog_tv_right);
            if (confirm != null && dialog.isShowing()) {
                confirm.performClick();
                break;
            }
        }
        // The removal is checked from the removed account's side: family 1001 has left its
        // listing, while the owner's listing still has it.
        FamilyTestSupport.await(() -> !FamilyTestSupport.family.familiesOf("13800000002").contains("\"cloudID\":\"1001\""));
        assertFalse(FamilyTestSupport.family.familiesOf("13800000002").contains("\"cloudID\":\"1001\""));
        assertTrue(FamilyTestSupport.family.familiesOf("13800000001").contains("\"cloudID\":\"1001\""));
    }

    /** The screen comes back while its member list is still loading: each member is listed once. */
    @Test
    public void resumeWhileLoadingListsMembersOnce() throws Exception {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), CloudSdkFamilyMembersActivity.class).putExtra("cloudId", "1001");
        ActivityController<CloudSdkFamilyMembersActivity> controller = Robolectric.buildActivity(CloudSdkFamilyMembersActivity.class, intent);
        // Driving the lifecycle by hand puts a pause and a second resume right after the first
        // resume, so both resumes happen before the first load finishes.
        controller.create().start().postCreate(null).resume().pause().resume().visible();
        RecyclerView list = controller.get().findViewById(R.id.recyclerView);
        // The wait uses >= so that a doubled list also ends it and then fails the exact count
        // below.
        FamilyTestSupport.await(() -> list.getAdapter().getItemCount() >= 4);
        // a second paging chain, if one ran, ends within this time
        for (int i = 0; i < 20; i++) {
            // Each round moves the paused looper clock 50 ms and gives background threads 50 ms of
            // real time, so 20 rounds cover about one second of each.
            ShadowLooper.idleMainLooper(50, TimeUnit.MILLISECONDS);
            Thread.sleep(50);
        }
        assertEquals(4, list.getAdapter().getItemCount());
    }
}
