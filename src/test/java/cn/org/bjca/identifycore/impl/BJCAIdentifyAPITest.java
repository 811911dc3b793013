/*
 * Runs the identity flow against a local SignServer whose address is set as the auth URL,
 * collecting each result delivered to the callback in a one-slot array. Some calls report before
 * they return, others only after a background request, which await polls for by advancing the main
 * looper. The ID card cases start the screens the API launches from their recorded intents, fill
 * or scan the form and press next. Each test expects a fixed status code at the end of its flow.
 */
package cn.org.bjca.identifycore.impl;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.widget.EditText;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import cn.org.bjca.identifycore.activity.IDCardInformationActivity;
import cn.org.bjca.identifycore.callback.IdentifyCallBack;
import cn.org.bjca.identifycore.enums.CtidActionType;
import cn.org.bjca.identifycore.enums.CtidModelEnum;
import cn.org.bjca.identifycore.params.BJCAAuthModel;
import cn.org.bjca.identifycore.params.CtidReturnParams;
import standin.bjca.SignServer;

@RunWith(RobolectricTestRunner.class)
public class BJCAIdentifyAPITest {

    private SignServer server;
    private Activity activity;
    private final CtidReturnParams[] out = new CtidReturnParams[1];

    @Before
    public void setUp() throws Exception {
        // Port 0 lets the server bind any free port; port() then gives the one chosen for the URL.
        server = new SignServer().start(0);
        activity = Robolectric.buildActivity(Activity.class).setup().get();
        BJCAIdentifyAPI.setAuthUrl(activity, "http://127.0.0.1:" + server.port());
    }

    @After
    public void tearDown() {
        server.stop();
    }

    private IdentifyCallBack callBack() {
        return new IdentifyCallBack(activity) {
            @Override
            public void onPreExecute() {
            }

            @Override
            public void onIdentifyCallBack(CtidReturnParams params) {
                out[0] = params;
            }
        };
    }

    /**
     * Polls up to 500 times, each time moving the main looper 50 ms forward and sleeping 10 ms so
     * the background request can finish, then returns the status of the delivered result.
     */
    private String await() throws Exception {
        for (int i = 0; i < 500 && out[0] == null; i++) {
            shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(50));
            Thread.sleep(10);
        }
        return out[0].getStatus();
    }

    // The apply package needs the service certificate checked with the app key this app was never issued
    @Test
    public void initialIdentifyStopsAtTheCertificateCheck() throws Exception {
        BJCAIdentifyAPI.initialCtidIdentify(activity, CtidModelEnum.MODEL_0X42, CtidActionType.SILENT, callBack());
        // The 0x42 model answers before initialCtidIdentify returns, so no waiting is needed here.
        assertEquals("0x0015", out[0].getStatus());
        // Clearing the slot makes await wait for the next call's result instead of returning this
        // one.
        out[0] = null;
        BJCAIdentifyAPI.initialCtidIdentify(activity, CtidModelEnum.MODEL_0X40, CtidActionType.SILENT, callBack());
        assertEquals("0x0020", await());
        out[0] = null;
        // With the server down the request fails and a different status is expected.
        server.stop();
        BJCAIdentifyAPI.initialCtidIdentify(activity, CtidModelEnum.MODEL_0X40, CtidActionType.SILENT, callBack());
        assertEquals("0x0019", await());
        // Restarting gives tearDown's stop call a live server.
        server = new SignServer().start(0);
    }

    // The ID card screen checks the number, then the request stops at the certificate check
    @Test
    public void identifyTakesIdCardInfoFromTheScreen() throws Exception {
        BJCAIdentifyAPI.actionCtidIdentify(activity, "T-1", CtidModelEnum.MODEL_0X40, CtidActionType.SILENT,
                new BJCAAuthModel(), callBack());
        // Robolectric records started activities without running them, so the ID card screen is
        // built from the recorded intent.
        Intent intent = shadowOf(activity).getNextStartedActivity();
        IDCardInformationActivity screen = Robolectric.buildActivity(IDCardInformationActivity.class, intent).setup().get();
        ((EditText) screen.findViewById(cn.org.bjca.identifycore.R.id.bjca_ocr_name)).setText("张三");
        ((EditText) screen.findViewById(cn.org.bjca.identifycore.R.id.bjca_ocr_idcard)).setText("110101199003070000");
        // The first number is refused with a toast; the second one is accepted and the request
        // goes on.
        screen.findViewById(cn.org.bjca.identifycore.R.id.bjca_head_next).performClick();
        assertEquals("证件号不正确，支持数字、英文大写X", ShadowToast.getTextOfLatestToast());

        ((EditText) screen.findViewById(cn.org.bjca.identifycore.R.id.bjca_ocr_idcard)).setText("11010519491231002X");
        screen.findViewById(cn.org.bjca.identifycore.R.id.bjca_head_next).performClick();
        assertEquals("0x0020", await());
    }

    // Both card sides read by the camera screen fill the ID card form
    @Test
    public void cameraReadsBothCardSidesIntoTheForm() throws Exception {
        BJCAIdentifyAPI.actionCtidIdentify(activity, "T-2", CtidModelEnum.MODEL_0X10, CtidActionType.SILENT,
                new BJCAAuthModel(), callBack());
        IDCardInformationActivity screen = Robolectric.buildActivity(IDCardInformationActivity.class,
                shadowOf(activity).getNextStartedActivity()).setup().get();
        shadowOf(org.robolectric.RuntimeEnvironment.getApplication()).grantPermissions(android.Manifest.permission.CAMERA);
        screen.findViewById(cn.org.bjca.identifycore.R.id.bjca_ocr_cameraRecognition).performClick();
        android.app.Activity camera = Robolectric.buildActivity(
                cn.org.bjca.signet.component.ocr.activity.SimpleCustomUIIDCardActivity.class,
                shadowOf(screen).getNextStartedActivity()).setup().get();
        // Each setScene sets what the next shutter press captures, built from key=value lines; the
        // first capture holds the front-side fields, the second the issuer and validity period.
        com.evrozo.android.cameraview.CameraView.setScene(com.evrozo.android.activity.CameraActivityTest.card(
                "NAME=李四\nSEX=男\nFOLK=汉\nBIRTHDAY=19491231\nADDRESS=北京市朝阳区示例街2号\nNUM=11010519491231002X"));
        camera.findViewById(com.evrozo.android.cameraview.ViewIds.shutter).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        com.evrozo.android.cameraview.CameraView.setScene(com.evrozo.android.activity.CameraActivityTest.card(
                "ISSUE=北京市公安局朝阳分局\nPERIOD=2015.03.01-2035.03.01"));
        camera.findViewById(com.evrozo.android.cameraview.ViewIds.shutter).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("11010519491231002X", ((EditText) screen.findViewById(cn.org.bjca.identifycore.R.id.bjca_ocr_idcard)).getText().toString());
        // The end year comes from the period's end date: 2015.03.01-2035.03.01 yields 2035.
        assertEquals("2035", ((EditText) screen.findViewById(cn.org.bjca.identifycore.R.id.bjca_ocr_end_year)).getText().toString());
        screen.findViewById(cn.org.bjca.identifycore.R.id.bjca_head_next).performClick();
        assertEquals("0x0020", await());
    }
}
