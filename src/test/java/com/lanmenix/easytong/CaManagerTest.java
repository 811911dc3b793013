/*
 * Drives the certificate manager screen end to end under Robolectric: after a login it opens the
 * manager from the personal centre, checks that a delete with nothing stored fails, then uses the
 * reset-password button to start the signing SDK's activity, types a PIN and checks that one user
 * is stored before a confirmed delete removes it. Each test starts the card gateway server and a
 * signing server on a free port and points the SDK at that server through a system property.
 * Teardown stops both servers and clears the property, the login and the screens, so nothing leaks
 * into the next test.
 */
package com.lanmenix.easytong;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;

import com.lanmenix.account.CardTestSupport;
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

import cn.org.bjca.signet.coss.impl.activity.SignetCossApiActivity;
import cn.org.bjca.unifysdk.signet.SignetApi;
import cn.org.bjca.unifysdk.signet.SignetApiTest;
import standin.bjca.SignServer;

/** The signing certificate: downloaded with the gateway's auth code from the signing stand-in, then deleted. */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = {CustomPushReceiverTest.PlainTabHost.class, CustomPushReceiverTest.PlainTabSpec.class})
public class CaManagerTest {
    // Signing server for the current test, created in startServers and stopped in stopServers.
    private SignServer sign;

    @Before
    public void startServers() throws Exception {
        // Exceptions thrown on background threads are printed, so they show in the test output.
        Thread.setDefaultUncaughtExceptionHandler((t, e) -> e.printStackTrace());
        CardTestSupport.startServer();
        // Port 0 lets the server take any free port, which port() reads back on the next line.
        sign = new SignServer().start(0);
        // Points the signing SDK at the local server; stopServers clears this again.
        System.setProperty("bjca.signet.url", "http://127.0.0.1:" + sign.port());
    }

    @After
    public void stopServers() {
        sign.stop();
        System.clearProperty("bjca.signet.url");
        CardTestSupport.forgetLogin();
        CardTestSupport.destroyScreens();
    }

    // Clicks delete, then the confirm button of the most recently shown dialog, so the delete
    // click must already have shown its dialog.
    private static void confirmDelete(CaManager ca) {
        ca.findViewById(R.id.ca_manager_delete).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.common_alert_confirm_bt).performClick();
    }

    @Test
    public void theCertificateIsDownloadedWithThePinAndDeleted() throws Exception {
        CardTestSupport.next(AccountLoginTest.login("20230001", "Campus@2023"), Main.class);
        MyCenter center = CardTestSupport.open(MyCenter.class);
        center.findViewById(R.id.my_center_ca_manage).performClick();
        CaManager ca = CardTestSupport.next(center, CaManager.class);
        // nothing to delete yet
        confirmDelete(ca);
        // No certificate has been downloaded yet, so the delete fails with the no-local-user
        // toast.
        assertEquals("证书删除失败：本地无此用户", ShadowToast.getTextOfLatestToast());

        ca.findViewById(R.id.ca_manager_reset_pwd).performClick();
        // Polls until the reset click has started the SDK's activity; that intent is then built
        // into the activity so the PIN can be entered.
        Intent sdk = CardTestSupport.await(() -> shadowOf(ca).getNextStartedActivity());
        Robolectric.buildActivity(SignetCossApiActivity.class, sdk).setup();
        SignetApiTest.typePin("123456");
        CardTestSupport.await(() -> "证书密码重置成功！".equals(ShadowToast.getTextOfLatestToast()));
        // Exactly one stored user after the download; the delete below must bring the count back
        // to zero.
        assertEquals(1, SignetApi.getInstance(ca).getUserList(ca).getUserList().size());

        confirmDelete(ca);
        assertEquals("证书删除成功！", ShadowToast.getTextOfLatestToast());
        assertEquals(0, SignetApi.getInstance(ca).getUserList(ca).getUserList().size());
    }
}
