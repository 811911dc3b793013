/*
 * Robolectric tests of the invitation screen. open puts the group id, the group name and a
 * nickname under the route's keys and lets PreviewStandIn.open start the screen. The first test
 * checks a known group's code image and its bracketed name, then checks that an unknown group ends
 * in the REFRESH status with no image. The second test starts the screen through launch from a
 * plain host activity with a cloud type of 2.
 */
package com.chinamobile.mcloud.community.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;

import android.graphics.drawable.BitmapDrawable;
import android.widget.ImageView;
import android.widget.TextView;

import com.chinamobile.mcloud.community.R;
import com.chinamobile.mcloud.sdk.common.widget.CloudSdkCommonMultiStatusLayout;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.HashMap;
import java.util.Map;

/** Share-group invitation: the screen gets the group's invitation from the stand-in and shows its mini-program code; an unknown group offers a retry. */
@RunWith(RobolectricTestRunner.class)
public class CloudSdkQrCodeInviteActivityTest {
    @After
    public void tearDown() throws Exception {
        PreviewStandIn.stop();
    }

    private static CloudSdkQrCodeInviteActivity open(String groupId, String groupName) {
        Map<String, Object> params = new HashMap<>();
        params.put("groupId", groupId);
        params.put("groupName", groupName);
        params.put("groupNickName", "Bob");
        return PreviewStandIn.open(CloudSdkQrCodeInviteActivity.class, "/mcsCommunity/cloudSdk/CloudSdkShareGroupInviteActivity", params);
    }

    @Test
    public void showsTheGroupsCode() throws Exception {
        PreviewStandIn.start("13800000002");
        CloudSdkQrCodeInviteActivity invite = open("2001", "Book club");
        ImageView code = invite.findViewById(R.id.iv_invite);
        PreviewStandIn.waitFor(() -> code.getDrawable() != null);
        // Checks the pixel width of the decoded bitmap, not only that an image arrived.
        assertEquals(280, ((BitmapDrawable) code.getDrawable()).getBitmap().getWidth());
        assertEquals("《Book club》", ((TextView) invite.findViewById(R.id.tv_group_name)).getText().toString());

        // Opens a second screen in the same test; the first screen is not torn down.
        CloudSdkQrCodeInviteActivity unknown = open("9999", "Gone");
        CloudSdkCommonMultiStatusLayout status = unknown.findViewById(R.id.multi_status_layout);
        // REFRESH is the status that offers the retry, so this wait ends only once the failed
        // lookup has been handled.
        PreviewStandIn.waitFor(() -> status.getStatus() == CloudSdkCommonMultiStatusLayout.Status.REFRESH);
        assertEquals(null, ((ImageView) unknown.findViewById(R.id.iv_invite)).getDrawable());
    }

    /** The launcher that takes a cloud type of 2 opens the family invitation with the code in its link. */
    @Test
    public void familyLauncherShowsTheCode() throws Exception {
        PreviewStandIn.start("13800000002");
        // A plain Activity serves as the host, so the started intent is recorded on the host's
        // shadow, not on the application's.
        Activity host = Robolectric.buildActivity(Activity.class).setup().get();
        CloudSdkQrCodeInviteActivity.launch(host, 2, "Home", "https://invite.example/family?invitationCode=C1001");
        CloudSdkQrCodeInviteActivity invite = Robolectric.buildActivity(CloudSdkQrCodeInviteActivity.class,
                shadowOf(host).getNextStartedActivity()).setup().get();
        // A screen that is not finishing has accepted the launcher's extras rather than closing at
        // once.
        assertFalse(invite.isFinishing());
        ImageView code = invite.findViewById(R.id.iv_invite);
        PreviewStandIn.waitFor(() -> code.getDrawable() != null);
        assertEquals("《Home》", ((TextView) invite.findViewById(R.id.tv_group_name)).getText().toString());
    }
}
