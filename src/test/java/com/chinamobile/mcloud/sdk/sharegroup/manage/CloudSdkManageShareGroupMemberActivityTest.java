package com.chinamobile.mcloud.sdk.sharegroup.manage;

import static org.junit.Assert.assertEquals;

import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import com.chinamobile.mcloud.sdk.family.FamilyTestSupport;
import com.chinamobile.mcloud.sdk.sharegroup.R;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

/** The group leader selects a member and removes them from the group. */
@RunWith(RobolectricTestRunner.class)
public class CloudSdkManageShareGroupMemberActivityTest {

    @After
    public void tearDown() throws Exception {
        FamilyTestSupport.stop();
    }

    /**
     * Opens the screen in leader mode for group 2001 and waits until the member list has loaded,
     * which makes it reusable for the final check.
     */
    private static CloudSdkManageShareGroupMemberActivity open() throws Exception {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), CloudSdkManageShareGroupMemberActivity.class)
                .putExtra("groupId", "2001").putExtra("groupName", "Book club").putExtra("isGroupLeader", true);
        CloudSdkManageShareGroupMemberActivity a = Robolectric.buildActivity(CloudSdkManageShareGroupMemberActivity.class, intent).setup().get();
        RecyclerView rv = a.findViewById(R.id.rv_group_member);
        FamilyTestSupport.await(() -> rv.getAdapter().getItemCount() > 0);
        return a;
    }

    @Test
    public void leaderRemovesAMember() throws Exception {
        FamilyTestSupport.start("13800000001");
        CloudSdkManageShareGroupMemberActivity a = open();
        RecyclerView rv = a.findViewById(R.id.rv_group_member);
        // Before removal the group has two members: the leader and Bob.
        assertEquals(2, rv.getAdapter().getItemCount());
        rv.measure(0, 0);
        rv.layout(0, 0, 1080, 1920);
        CloudSdkManageShareGroupMemberAdapter adapter = (CloudSdkManageShareGroupMemberAdapter) rv.getAdapter();
        // the leader herself cannot be selected; Bob can
        for (int i = 0; i < adapter.getItemCount(); i++) rv.findViewHolderForAdapterPosition(i).itemView.performLongClick();
        assertEquals(1, adapter.getSelectCount());
        assertEquals("13800000002", adapter.getSelectAccount().get(0).accountName);

        ((ViewGroup) a.findViewById(R.id.selected_title_bar)).getChildAt(3).performClick();
        ShadowDialog.getLatestDialog().findViewById(com.chinamobile.mcloud.sdk.common.R.id.positive).performClick();
        // The removal is done once the adapter is back in show state 1 and the selection bar is
        // hidden.
        FamilyTestSupport.await(() -> adapter.getShowState() == 1 && a.findViewById(R.id.selected_title_bar).getVisibility() == View.GONE);

        // a fresh screen reads the group from the stand-in: only the leader is left
        assertEquals(1, ((RecyclerView) open().findViewById(R.id.rv_group_member)).getAdapter().getItemCount());
    }
}
