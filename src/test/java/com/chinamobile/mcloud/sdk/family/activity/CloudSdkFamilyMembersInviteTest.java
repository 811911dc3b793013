/*
 * Takes family 1001 up to its member limit through the invite flow, signed in as the owner.
 * family(...) calls the family service directly as any account, both to read the owner's family
 * and to let a third account join. members(...) waits for an exact row count and lays the list
 * out, while refusal() reads the message of the dialog on top. Every controller built goes into
 * opened so tearDown can end them before the service stops.
 */
package com.chinamobile.mcloud.sdk.family.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Dialog;
import android.content.Intent;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.chinamobile.mcloud.community.activity.CloudSdkQrCodeInviteActivity;
import com.chinamobile.mcloud.community.activity.PreviewStandIn;
import com.chinamobile.mcloud.sdk.base.data.fmaliy.queryfamilycloud.QueryFamilyCloudRsp;
import com.chinamobile.mcloud.sdk.base.util.JsonUtil;
import com.chinamobile.mcloud.sdk.family.FamilyTestSupport;
import com.chinamobile.mcloud.sdk.family.R;
import com.chinamobile.mcloud.sdk.family.util.FamilyCommonUtil;
import com.chinamobile.mcloud.sdk.trans.TransTestSupport;
import com.google.gson.JsonParser;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

import java.nio.charset.StandardCharsets;
import java.util.Base64;

import okhttp3.MediaType;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;

@RunWith(RobolectricTestRunner.class)
public class CloudSdkFamilyMembersInviteTest {
    /**
     * Controllers in the order they were built, ended by tearDown.
     */
    private final java.util.List<ActivityController<?>> opened = new java.util.ArrayList<>();

    @Before
    public void setUp() throws Exception {
        PreviewStandIn.start("13800000001");
    }

    @After
    public void tearDown() throws Exception {
        for (ActivityController<?> c : opened) c.pause().stop().destroy();
        PreviewStandIn.stop();
    }

    /** a call of the family service as another phone of that account would make it */
    private static String family(String op, String account, String json) throws Exception {
        // The account is sent as Basic authorization, with "phone:" plus the account number
        // encoded as UTF-8 Base64.
        String auth = Base64.getEncoder().encodeToString(("phone:" + account).getBytes(StandardCharsets.UTF_8));
        // The path is the test server's URL plus the openApi operation name, and the body is
        // posted as JSON.
        Request request = new Request.Builder().url(TransTestSupport.server.url() + "/andAlbum/openApi/" + op)
                .header("Authorization", "Basic " + auth)
                .post(RequestBody.create(MediaType.parse("application/json"), json)).build();
        // The call blocks on the test thread and returns the raw JSON text of the reply.
        return new OkHttpClient().newCall(request).execute().body().string();
    }

    private RecyclerView members(ActivityController<CloudSdkFamilyMembersActivity> screen, int rows) throws Exception {
        RecyclerView list = screen.get().findViewById(R.id.recyclerView);
        // The wait is for an exact row count, then the list is laid out so its child views exist.
        FamilyTestSupport.await(() -> list.getAdapter().getItemCount() == rows);
        list.measure(0, 0);
        list.layout(0, 0, 1080, 1920);
        return list;
    }

    /** the message of the dialog on top, if it is a message dialog */
    private static String refusal() {
        Dialog top = ShadowDialog.getLatestDialog();
        // The result is null when there is no dialog, the dialog has no message view, or the
        // dialog is no longer showing, so awaiting a non-null result waits for a visible message
        // dialog.
        TextView message = top == null ? null : top.findViewById(com.chinamobile.mcloud.sdk.common.R.id.dialog_tv_message);
        return message == null || !top.isShowing() ? null : message.getText().toString();
    }

    /** "invite" shows the family's invitation code; someone joins with it; at the benefit's member limit "invite" is refused. */
    @Test
    public void inviteUntilTheFamilyIsFull() throws Exception {
        // The owner's first family, as the service reports it, becomes current before the screen
        // opens.
        FamilyCommonUtil.setFamilyCloud(JsonUtil.parseJsonObject(family("queryFamilyCloud", "13800000001", "{}"),
                QueryFamilyCloudRsp.class).familyCloudList.get(0));
        Application app = RuntimeEnvironment.getApplication();
        ActivityController<CloudSdkFamilyMembersActivity> screen = Robolectric.buildActivity(CloudSdkFamilyMembersActivity.class,
                new Intent(app, CloudSdkFamilyMembersActivity.class).putExtra("cloudId", "1001")).setup();
        opened.add(screen);
        // Row 0 is the invite action.
        members(screen, 4).getChildAt(0).performClick();
        // The invite screen is not started right after the tap, so the test waits for it; peek
        // leaves the Intent queued for the read below.
        FamilyTestSupport.await(() -> shadowOf(app).peekNextStartedActivity() != null);
        Intent invite = shadowOf(app).getNextStartedActivity();
        ActivityController<CloudSdkQrCodeInviteActivity> code = Robolectric.buildActivity(CloudSdkQrCodeInviteActivity.class, invite).setup();
        opened.add(code);
        ImageView qr = code.get().findViewById(com.chinamobile.mcloud.community.R.id.iv_invite);
        // The invite screen's image gets a drawable only once its code is drawn.
        FamilyTestSupport.await(() -> qr.getDrawable() != null);
        assertNotNull(qr.getDrawable());
        // The group name shows the family name Home inside the brackets.
        assertEquals("《Home》", ((TextView) code.get().findViewById(com.chinamobile.mcloud.community.R.id.tv_group_name)).getText().toString());

        // A third account joins with the invitationCode extra that the members screen put into the
        // invite Intent; a resultCode of "0" means it joined.
        String joined = family("addCloudMember", "13800000003",
                "{\"cloudID\":\"1001\",\"invitationCode\":\"" + invite.getStringExtra("invitationCode") + "\"}");
        assertEquals("0", JsonParser.parseString(joined).getAsJsonObject().getAsJsonObject("result").get("resultCode").getAsString());

        // Pausing and resuming makes the screen load its list again, which now has five rows.
        screen.pause().resume();
        Thread.sleep(600); // the list takes a second tap only half a second after the first
        members(screen, 5).getChildAt(0).performClick();
        FamilyTestSupport.await(() -> refusal() != null);
        assertEquals("当前家庭成员已满，暂时无法邀请", refusal());
        // The earlier invite Intent was already consumed above, so a null here means the refused
        // tap started nothing.
        assertNull(shadowOf(app).getNextStartedActivity());
    }
}
