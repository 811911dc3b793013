/*
 * Robolectric tests of the SMS login screen, which is started through
 * McsCloudSDK.jumpSmsLoginActivity; the SDK is released after each test. The full test starts
 * CloudStandIn, logs out and enters a number. It solves the slider puzzle by setting the bar to
 * the gap that the server's Accounts hold for that number, then types the SMS code the server
 * recorded. It finally waits for the host callback's success flag and checks the logged-in
 * account. The second test shows the code step directly, lets the countdown run out and waits for
 * resend to bring up the puzzle with its picture loaded.
 */
package com.chinamobile.mcloud.community.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.content.Intent;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.SeekBar;

import androidx.fragment.app.Fragment;

import com.chinamobile.mcloud.community.R;
import com.chinamobile.mcloud.community.fragment.CloudSdkInputNumFragment;
import com.chinamobile.mcloud.community.fragment.CloudSdkInputVerifyCodeFragment;
import com.chinamobile.mcloud.community.manager.CloudStandIn;
import com.chinamobile.mcloud.community.manager.McsCloudSDK;
import com.chinamobile.mcloud.community.widget.CloudSdkVerifyCodeDialogFragment;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;
import org.robolectric.shadows.ShadowLooper;

import java.util.function.BooleanSupplier;

import standin.cloud.Accounts;
import standin.cloud.CloudServer;

/** The SMS login screen, from the host's call: number, slider puzzle, SMS code, login. */
@RunWith(RobolectricTestRunner.class)
public class CloudSdkSmsLoginActivityTest {
    /** lets the next test's start initialise the SDK with its own application */
    @After
    public void releaseSdk() throws Exception {
        PreviewStandIn.releaseSdk();
    }


    /**
     * Polls up to 400 times, each time idling the main looper so posted work runs and then
     * sleeping 25 ms, about 10 seconds of sleep in all. A condition that is already true returns
     * before any idling. The final assert fails the test if the condition never becomes true.
     */
    private static void waitFor(BooleanSupplier done) throws InterruptedException {
        for (int i = 0; i < 400 && !done.getAsBoolean(); i++) {
            ShadowLooper.idleMainLooper();
            Thread.sleep(25);
        }
        assertTrue(done.getAsBoolean());
    }

    @Test
    public void smsLoginScreen() throws Exception {
        // Accounts.of reads the puzzle gap and the sent SMS code from the server returned here.
        CloudServer server = CloudStandIn.start();
        // Logging out first means the final login checks prove that this test did the login.
        McsCloudSDK.getInstance().loginOut();
        String phone = "13800000002";
        Application app = RuntimeEnvironment.getApplication();
        McsCloudSDK.assignConfigInfo("cpid", "886", "1.0.0", "ssokey", "campus", "sdk", null, null, null);
        CloudStandIn.Login host = new CloudStandIn.Login();
        McsCloudSDK.getInstance().jumpSmsLoginActivity(app, host);
        Intent intent = Shadows.shadowOf(app).getNextStartedActivity();
        CloudSdkSmsLoginActivity activity = Robolectric.buildActivity(CloudSdkSmsLoginActivity.class, intent).setup().get();

        CloudSdkInputNumFragment number = null;
        CloudSdkInputVerifyCodeFragment verify = null;
        // Both step fragments are already attached after setup; verify is kept so the test can
        // wait for it to become visible later.
        for (Fragment f : activity.getSupportFragmentManager().getFragments()) {
            if (f instanceof CloudSdkInputNumFragment) number = (CloudSdkInputNumFragment) f;
            if (f instanceof CloudSdkInputVerifyCodeFragment) verify = (CloudSdkInputVerifyCodeFragment) f;
        }
        ((EditText) number.getView().findViewById(R.id.edt_num)).setText(phone);
        ((CheckBox) number.getView().findViewById(R.id.checkbox)).setChecked(true);
        number.getView().findViewById(R.id.tv_btn_sms).performClick();

        // the slider puzzle: drag to the gap of the picture
        waitFor(() -> activity.getFragmentManager().findFragmentByTag("dialogFragment") != null
                && Accounts.of(server).gap(phone) > 0);
        CloudSdkVerifyCodeDialogFragment puzzle = (CloudSdkVerifyCodeDialogFragment) activity.getFragmentManager().findFragmentByTag("dialogFragment");
        SeekBar bar = puzzle.getView().findViewById(R.id.dragBar);
        waitFor(() -> puzzle.getView().findViewById(R.id.swipeCaptchaView) != null
                && ((android.widget.ImageView) puzzle.getView().findViewById(R.id.swipeCaptchaView)).getDrawable() != null);
        // the bar spans the picture as the user sees it
        int picture = ((android.graphics.drawable.BitmapDrawable) ((android.widget.ImageView) puzzle.getView().findViewById(R.id.swipeCaptchaView)).getDrawable()).getBitmap().getWidth();
        // Scaling both values by 10 keeps progress over max equal to gap over picture width. For
        // example, a 300 px picture with a gap of 120 gives a max of 3000 and a progress of 1200,
        // a ratio of 0.4 either way.
        bar.setMax(picture * 10);
        bar.setProgress(Accounts.of(server).gap(phone) * 10);
        // setProgress does not trigger onStopTrackingTouch the way releasing a drag would, so the
        // test calls it directly.
        puzzle.onStopTrackingTouch(bar);

        // the code step shows once the code is sent
        CloudSdkInputVerifyCodeFragment code = verify;
        waitFor(() -> !code.isHidden() && Accounts.of(server).sms(phone) != null);
        ((EditText) code.getView().findViewById(R.id.edt_code)).setText(Accounts.of(server).sms(phone));
        code.getView().findViewById(R.id.tv_login).performClick();
        waitFor(() -> host.success);
        assertTrue(McsCloudSDK.getInstance().checkIsLogined());
        assertEquals(phone, McsCloudSDK.getInstance().getUserInfo().getAccount());
    }

    /** After the countdown, "resend" opens the slider puzzle for the same number. */
    @Test
    public void resendAsksThePuzzleForTheNumber() throws Exception {
        CloudStandIn.start();
        McsCloudSDK.assignConfigInfo("cpid", "886", "1.0.0", "ssokey", "campus", "sdk", null, null, null);
        Application app = RuntimeEnvironment.getApplication();
        McsCloudSDK.getInstance().jumpSmsLoginActivity(app, new CloudStandIn.Login());
        CloudSdkSmsLoginActivity activity = Robolectric.buildActivity(CloudSdkSmsLoginActivity.class,
                Shadows.shadowOf(app).getNextStartedActivity()).setup().get();
        // Goes straight to the code step for a number, skipping the number entry and the puzzle.
        activity.showVerifyFragment("13800000002");
        // Moves the main looper's clock 61 seconds ahead so that every task due within that time
        // runs, including the countdown's.
        ShadowLooper.idleMainLooper(61, java.util.concurrent.TimeUnit.SECONDS);
        activity.findViewById(R.id.tv_again).performClick();
        // The wait's own assert is the only check in this test.
        waitFor(() -> activity.getFragmentManager().findFragmentByTag("dialogFragment") != null
                && activity.getFragmentManager().findFragmentByTag("dialogFragment").getView() != null
                && ((android.widget.ImageView) activity.getFragmentManager().findFragmentByTag("dialogFragment").getView()
                        .findViewById(R.id.swipeCaptchaView)).getDrawable() != null);
    }
}
