/*
 * Checks under Robolectric that a CloudSdkFunctionCardView in a bare host activity changes its
 * member item from "会员" to "会员权益" once a user is logged in. It also checks that tapping the item
 * starts CloudSdkWebViewActivity with the account in its URL. setUp clears the card's static
 * CLICK_ID by reflection before each test. The test starts CloudStandIn and logs in through
 * McsCloudSDK before it builds the card. The label changes asynchronously, so waitFor advances the
 * main looper and sleeps until the text matches.
 */
package com.chinamobile.mcloud.community.widget;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.chinamobile.mcloud.community.activity.PreviewStandIn;
import com.chinamobile.mcloud.community.manager.CloudStandIn;
import com.chinamobile.mcloud.community.manager.McsCloudSDK;
import com.chinamobile.mcloud.sdk.base.data.sdk.McsLoginInfo;
import com.chinamobile.mcloud.sdk.common.activity.CloudSdkWebViewActivity;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.time.Duration;

/** The function card's member item shows a subscribed user "会员权益" (subscription relation) and opens the member centre. */
@RunWith(RobolectricTestRunner.class)
public class CloudSdkFunctionCardMemberTest {
    /**
     * The one SDK instance from getInstance, used by login and by the test; loginOut in the test
     * drops any session an earlier test left on it.
     */
    private final McsCloudSDK sdk = McsCloudSDK.getInstance();

    @org.junit.Before
    public void setUp() throws Exception {
        // the card keeps the id of the last tapped item in a static field (an earlier test may have tapped one)
        java.lang.reflect.Field clicked = CloudSdkFunctionCardView.class.getDeclaredField("CLICK_ID");
        // setAccessible lets reflection write the private field.
        clicked.setAccessible(true);
        // A null target works only because the field is static; writing 0 clears whatever id an
        // earlier test left.
        clicked.setInt(null, 0);
    }

    @After
    public void tearDown() throws Exception {
        // Runs after each test, even a failing one, so every test ends with
        // PreviewStandIn.releaseSdk.
        PreviewStandIn.releaseSdk();
    }

    /**
     * Logs in by passid, with an SSO token built from the phone number and pintype 1, and blocks
     * on the CloudStandIn.Login callback; the assertion fails the test when the login reports no
     * success.
     */
    private void login(String phone) throws Exception {
        McsLoginInfo info = new McsLoginInfo();
        info.setPassid(phone);
        info.setSsoToken("sso-" + phone);
        info.setPintype(1);
        CloudStandIn.Login login = new CloudStandIn.Login();
        sdk.login(null, info, login);
        assertTrue(login.await().success);
    }

    /** the card's member text (it reads "会员" until the card knows the user is a member) */
    private static TextView memberText(View v) {
        // Depth-first search: a TextView matches when its text is exactly either label, so the
        // item is found both before and after membership is known.
        if (v instanceof TextView && ("会员".contentEquals(((TextView) v).getText()) || "会员权益".contentEquals(((TextView) v).getText()))) {
            return (TextView) v;
        }
        // The loop runs only for a ViewGroup; a plain View or a non-matching TextView falls
        // through to null, and the first match in child order wins.
        for (int i = 0; v instanceof ViewGroup && i < ((ViewGroup) v).getChildCount(); i++) {
            TextView found = memberText(((ViewGroup) v).getChildAt(i));
            if (found != null) return found;
        }
        return null;
    }

    private static void waitFor(TextView member, String text) throws InterruptedException {
        // Up to 400 rounds, each advancing the main looper 20 ms and then sleeping 50 ms of real
        // time (about 20 s of sleep in all); the real sleep gives background threads time to post
        // their results.
        for (int i = 0; i < 400 && !text.contentEquals(member.getText()); i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20));
            Thread.sleep(50);
        }
        // Asserting after the loop turns a timeout into a failure that shows the last text seen.
        assertEquals(text, member.getText().toString());
    }

    @Test
    public void memberStatus() throws Exception {
        CloudStandIn.start();
        sdk.loginOut();
        // The login completes before the card exists, so the card's first load already sees a
        // logged-in user.
        login("13800000001");
        // setup() takes the bare Activity through create, start and resume, so the card is
        // attached to a live window.
        Activity host = Robolectric.buildActivity(Activity.class).setup().get();
        CloudSdkFunctionCardView card = new CloudSdkFunctionCardView(host);
        host.setContentView(card);
        // Looked up right after setContentView, when the label may still read "会员"; if neither
        // label is present, member is null and waitFor throws.
        TextView member = memberText(card);
        waitFor(member, "会员权益");
        // shown because the card adverts (5011) name MOD_MEMBER_CENTER; hidden, the card would query no membership
        assertEquals(View.VISIBLE, member.getVisibility());

        member.performClick();
        // The page's intent is read from the application's shadow, not the host's; its URL must
        // carry the logged-in account.
        Intent page = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(CloudSdkWebViewActivity.class.getName(), page.getComponent().getClassName());
        assertTrue(page.getStringExtra("URL"), page.getStringExtra("URL").contains("account=13800000001"));
    }
}
