/*
 * Drives QR signing from Main's scan menu end to end under Robolectric. A user logs in, and the
 * first signing finds no certificate: it downloads one through the signing SDK's activity after a
 * PIN, then saves a drawn signature. The second signing goes straight to the core SDK activity.
 * Each test starts the shared card server and a signing server on a free port, whose address
 * reaches the SDK through a system property. Afterwards it tears both down along with the login
 * and any open screens.
 */
package app.home;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.EditText;

import androidx.appcompat.app.AlertDialog;

import com.lanmenix.account.CardTestSupport;
import com.lanmenix.easytong.AccountLogin;
import com.lanmenix.easytong.CustomPushReceiverTest;
import com.lanmenix.easytong.Main;
import com.lanmenix.smartandroid.R;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import cn.org.bjca.signet.component.core.activity.SignetCoreApiActivity;
import cn.org.bjca.signet.coss.impl.activity.SignetCossApiActivity;
import cn.org.bjca.unifysdk.signet.SignetApiTest;
import standin.bjca.SignServer;

/** Sign by QR from Home's scan menu: without a certificate it is downloaded and a handwritten signature saved first. */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = {CustomPushReceiverTest.PlainTabHost.class, CustomPushReceiverTest.PlainTabSpec.class})
public class HomeFragmentSignTest {
    // Signing server for one test, created in startServers and stopped in stopServers.
    private SignServer sign;

    @Before
    public void startServers() throws Exception {
        // Exceptions on background threads are printed, so a failing worker shows in the test
        // output.
        Thread.setDefaultUncaughtExceptionHandler((t, e) -> e.printStackTrace());
        CardTestSupport.startServer();
        // Port 0 lets the server choose a free port; port() reads the real one back for the URL
        // property.
        sign = new SignServer().start(0);
        System.setProperty("bjca.signet.url", "http://127.0.0.1:" + sign.port());
    }

    @After
    public void stopServers() {
        sign.stop();
        // Clearing the property keeps this test's port from reaching later tests in the same JVM.
        System.clearProperty("bjca.signet.url");
        CardTestSupport.forgetLogin();
        CardTestSupport.destroyScreens();
    }

    // Opens the scan menu and picks its entry at position 1, which starts signing by QR; await
    // repeats the tap until an AlertDialog is the latest dialog and showing.
    private static void signByQr(Main main) throws Exception {
        // a tap within two seconds of the last one counts as a double tap and is dropped: tap until the menu shows
        AlertDialog menu = CardTestSupport.await(() -> {
            main.findViewById(R.id.main_iv_scan).performClick();
            return ShadowDialog.getLatestDialog() instanceof AlertDialog && ShadowDialog.getLatestDialog().isShowing()
                    ? (AlertDialog) ShadowDialog.getLatestDialog() : null;
        });
        menu.getListView().performItemClick(null, 1, 1);
    }

    @Test
    public void signingWithoutACertificateDownloadsOneThenSigns() throws Exception {
        AccountLogin login = CardTestSupport.open(AccountLogin.class);
        ((EditText) login.findViewById(R.id.account_login_usr_name)).setText("20230001");
        ((EditText) login.findViewById(R.id.account_login_password)).setText("Campus@2023");
        ((CheckBox) login.findViewById(R.id.account_login_cb_privacy)).setChecked(true);
        login.findViewById(R.id.account_login_bt).performClick();
        // Main is built from the intent the login screen started, so it starts with what the login
        // passed on.
        Main main = Robolectric.buildActivity(Main.class, CardTestSupport.await(() -> shadowOf(login).getNextStartedActivity())).setup().get();
        // the home tab's notices come up before the signing dialogs, not between them
        CardTestSupport.awaitWorkers();

        signByQr(main);
        // no local certificate: the app offers to download one
        Dialog ask = ShadowDialog.getLatestDialog();
        // Confirming the download offer starts the certificate SDK activity; its intent is taken
        // from Main and built by hand, since Robolectric does not launch started activities
        // itself.
        ask.findViewById(R.id.common_alert_confirm_bt).performClick();
        Intent sdk = CardTestSupport.await(() -> shadowOf(main).getNextStartedActivity());
        Robolectric.buildActivity(SignetCossApiActivity.class, sdk).setup();
        // The certificate step counts as finished only when the password-reset success toast
        // appears.
        SignetApiTest.typePin("123456");
        CardTestSupport.await(() -> "证书密码重置成功！".equals(ShadowToast.getTextOfLatestToast()));
        // then the handwritten signature, which the gateway stand-in stores
        Dialog pad = CardTestSupport.await(() -> ShadowDialog.getLatestDialog() != ask && ShadowDialog.getLatestDialog().isShowing()
                ? ShadowDialog.getLatestDialog() : null);
        // The drawing view is the first child of the content view's first child; the down, move
        // and up touches draw one stroke on it.
        View draw = ((ViewGroup) ((ViewGroup) pad.findViewById(android.R.id.content)).getChildAt(0)).getChildAt(0);
        SignetApiTest.touch(draw, MotionEvent.ACTION_DOWN, 20, 20);
        SignetApiTest.touch(draw, MotionEvent.ACTION_MOVE, 80, 60);
        SignetApiTest.touch(draw, MotionEvent.ACTION_UP, 120, 40);
        // The confirm button is looked up by its text and pressed with a down and an up touch.
        View ok = SignetApiTest.find(pad.getWindow().getDecorView(), "确定");
        SignetApiTest.touch(ok, MotionEvent.ACTION_DOWN, 1, 1);
        SignetApiTest.touch(ok, MotionEvent.ACTION_UP, 1, 1);
        CardTestSupport.await(() -> "设置签名图片成功".equals(ShadowToast.getTextOfLatestToast()));
        // Exactly one signImage request reached the card server, so the picture was uploaded once.
        assertEquals(1, CardTestSupport.server().count("signImage"));

        signByQr(main);
        // With a certificate now present, the second signing skips the download and starts the
        // core SDK activity.
        Intent core = CardTestSupport.await(() -> shadowOf(main).getNextStartedActivity());
        Robolectric.buildActivity(SignetCoreApiActivity.class, core).setup();
        // The await below skips the signature toast left from the first round and returns the next
        // toast text, which must be the success message.
        SignetApiTest.typePin("123456");
        // with the certificate the signing stand-in's job is signed
        assertEquals("成功", CardTestSupport.await(() -> "设置签名图片成功".equals(ShadowToast.getTextOfLatestToast()) ? null : ShadowToast.getTextOfLatestToast()));
    }
}
