/*
 * Exercises the signing SDK end to end against a local SignServer whose URL is passed through the
 * bjca.signet.url system property: enrolling with an auth code, renewing with the PIN, QR and
 * challenge signing, batch signing, clearing a certificate and capturing a handwritten signature
 * image. Results arrive through callbacks into one-slot arrays, and await drives the main looper
 * while background work finishes. Because Robolectric only records started activities, next builds
 * each screen the SDK opens, and typePin clicks the secure keyboard's buttons. Later steps in each
 * test rely on enroll having set the PIN 123456.
 */
package cn.org.bjca.unifysdk.signet;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.util.Base64;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;

import org.bouncycastle.asn1.x509.Certificate;
import org.bouncycastle.crypto.params.ECDomainParameters;
import org.bouncycastle.crypto.params.ECPublicKeyParameters;
import org.bouncycastle.crypto.signers.PlainDSAEncoding;
import org.bouncycastle.crypto.signers.SM2Signer;
import org.bouncycastle.crypto.digests.SM3Digest;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.Callable;

import cn.org.bjca.signet.component.core.activity.SignetCoreApiActivity;
import cn.org.bjca.signet.component.core.bean.params.SignDataInfos;
import cn.org.bjca.signet.component.core.bean.results.BatchSignResult;
import cn.org.bjca.signet.component.core.bean.results.SignetBaseResult;
import cn.org.bjca.signet.component.core.callback.SignCallback;
import cn.org.bjca.signet.component.core.sign.SignController;
import cn.org.bjca.signet.coss.impl.util.CryptoUtils;
import cn.org.bjca.unifysdk.signet.bean.ReqCertResult;
import cn.org.bjca.unifysdk.signet.bean.SignDataResult;
import standin.bjca.SignServer;

@RunWith(RobolectricTestRunner.class)
public class SignetApiTest {

    private SignServer server;
    private Activity activity;
    private SignetApi api;

    @Before
    public void setUp() throws Exception {
        server = new SignServer().start(0);
        // The property carries the local server's address; it is set before getInstance is called.
        System.setProperty("bjca.signet.url", "http://127.0.0.1:" + server.port());
        activity = Robolectric.buildActivity(Activity.class).setup().get();
        api = SignetApi.getInstance(activity);
    }

    @After
    public void tearDown() {
        server.stop();
    }

    /**
     * Polls up to 1000 times, idling the main looper and sleeping 10 ms between tries, and returns
     * the first non-null value; null means keep waiting, so boolean conditions map false to null.
     * After about ten seconds of sleeping it fails with "timed out".
     */
    private static <T> T await(Callable<T> value) throws Exception {
        for (int i = 0; i < 1000; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            T v = value.call();
            if (v != null) {
                return v;
            }
            Thread.sleep(10);
        }
        throw new AssertionError("timed out");
    }

    /** Starts the screen the SDK opened, as Android would. */
    private Activity next(Class<? extends Activity> type) {
        Intent intent = shadowOf(activity).getNextStartedActivity();
        return Robolectric.buildActivity(type, intent).setup().get();
    }

    /**
     * Depth-first search for the first Button whose text equals the given label, or null.
     */
    private static Button key(View view, String text) {
        if (view instanceof Button && text.contentEquals(((Button) view).getText())) {
            return (Button) view;
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                Button b = key(((ViewGroup) view).getChildAt(i), text);
                if (b != null) {
                    return b;
                }
            }
        }
        return null;
    }

    /** Types the PIN on the secure keyboard the flow shows. */
    public static void typePin(String pin) throws Exception {
        // Waits until the latest dialog is showing, then presses one key per PIN character and
        // then the confirm key; each character needs a button labelled with exactly that
        // character.
        Dialog dialog = await(() -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing() ? ShadowDialog.getLatestDialog() : null);
        for (char c : pin.toCharArray()) {
            key(dialog.getWindow().getDecorView(), String.valueOf(c)).performClick();
        }
        key(dialog.getWindow().getDecorView(), "确定").performClick();
    }

    /**
     * Sends an ActiveUser request with the auth code and starts the screen it opens; the PIN
     * 123456 is typed only for codes starting with AC-. Asserts success, with the error message as
     * the failure text, and returns the new user's msspID.
     */
    private String enroll(String authCode) throws Exception {
        ReqCertResult[] out = new ReqCertResult[1];
        api.reqCert(activity, "{\"operType\":\"ActiveUser\",\"version\":\"2.0\",\"data\":\"" + authCode + "\"}", "",
                result -> out[0] = result);
        next(cn.org.bjca.signet.coss.impl.activity.SignetCossApiActivity.class);
        if (authCode.startsWith("AC-")) {
            typePin("123456");
        }
        ReqCertResult result = await(() -> out[0]);
        assertEquals(result.getErrMsg(), "0x00000000", result.getErrCode());
        return result.getMsspID();
    }

    /**
     * If qrSignData has already answered, no screen is started; otherwise the core screen is built
     * and the PIN is typed only when a keyboard shows before a result arrives.
     */
    private SignDataResult qrSign(String msspId, String pin) throws Exception {
        SignDataResult[] out = new SignDataResult[1];
        api.qrSignData(activity, msspId, "", false, result -> out[0] = result);
        if (out[0] == null) {
            next(SignetCoreApiActivity.class);
            await(() -> out[0] != null || (ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing()) ? true : null);
            if (out[0] == null) {
                typePin(pin);
            }
        }
        return await(() -> out[0]);
    }

    /**
     * Verifies an SM2 signature with SM3 over the raw data, using the public key from the base64
     * X.509 certificate and the curve in CryptoUtils.SM2; PlainDSAEncoding expects r and s as
     * fixed-length halves, not DER.
     */
    private static boolean verifies(String certBase64, byte[] data, String signature) {
        Certificate cert = Certificate.getInstance(Base64.decode(certBase64, Base64.NO_WRAP));
        ECDomainParameters domain = new ECDomainParameters(CryptoUtils.SM2);
        SM2Signer signer = new SM2Signer(PlainDSAEncoding.INSTANCE, new SM3Digest());
        signer.init(false, new ECPublicKeyParameters(
                domain.getCurve().decodePoint(cert.getSubjectPublicKeyInfo().getPublicKeyData().getBytes()), domain));
        signer.update(data, 0, data.length);
        return signer.verifySignature(Base64.decode(signature, Base64.NO_WRAP));
    }

    // Download a certificate with an auth code; a wrong auth code is refused
    @Test
    public void reqCertActivatesUserAndStoresCertificate() throws Exception {
        String msspId = enroll("AC-1001");
        assertEquals(msspId, api.getUserList(activity).getUserList().get(0).getMsspID());

        ReqCertResult[] out = new ReqCertResult[1];
        // XX-0 does not start with AC-, so no PIN is typed and a refusal code is expected.
        api.reqCert(activity, "{\"operType\":\"ActiveUser\",\"version\":\"2.0\",\"data\":\"XX-0\"}", "", r -> out[0] = r);
        next(cn.org.bjca.signet.coss.impl.activity.SignetCossApiActivity.class);
        assertEquals("89004001", await(() -> out[0]).getErrCode());
    }

    // A second download for the same user proves the old PIN first, then renews the key
    @Test
    public void reqCertAgainAuthenticatesWithThePin() throws Exception {
        String msspId = enroll("AC-1001");
        ReqCertResult[] out = new ReqCertResult[1];
        api.reqCert(activity, "{\"operType\":\"ActiveUser\",\"version\":\"2.0\",\"data\":\"AC-1001\"}", "", r -> out[0] = r);
        next(cn.org.bjca.signet.coss.impl.activity.SignetCossApiActivity.class);
        // The user already holds a key from enroll, so this request shows the keyboard, and a
        // wrong PIN uses up one try.
        typePin("999999");
        assertEquals("PIN码错误，还可尝试2次", await(() -> out[0]).getErrMsg());

        out[0] = null;
        api.reqCert(activity, "{\"operType\":\"ActiveUser\",\"version\":\"2.0\",\"data\":\"AC-1001\"}", "", r -> out[0] = r);
        next(cn.org.bjca.signet.coss.impl.activity.SignetCossApiActivity.class);
        typePin("123456");
        assertEquals("0x00000000", await(() -> out[0]).getErrCode());
        // Signing still works with the same PIN after renewal.
        assertEquals("0x00000000", qrSign(msspId, "123456").getErrCode());
    }

    // QR sign of a server sign job with the PIN typed on the secure keyboard; wrong PINs lock the key
    @Test
    public void qrSignSignsEachItemAndLocksAfterWrongPins() throws Exception {
        String msspId = enroll("AC-1002");
        SignDataResult result = qrSign(msspId, "123456");
        assertEquals(result.getErrMsg(), "0x00000000", result.getErrCode());
        List<SignDataInfos> infos = result.getSignDataInfos();
        assertEquals(2, infos.size());
        // Each signature must verify against the returned certificate over the UTF-8 bytes of its
        // item's text, in the order the items come back.
        assertTrue(verifies(result.getCert(), "请假申请：2026-12-20 至 2026-12-22".getBytes(StandardCharsets.UTF_8), infos.get(0).getSignature()));
        assertTrue(verifies(result.getCert(), "审批意见：同意".getBytes(StandardCharsets.UTF_8), infos.get(1).getSignature()));

        // Three wrong PINs in a row: the first leaves two tries, the second's message is not
        // checked and the third freezes the key, after which even the right PIN is refused.
        assertEquals("PIN码错误，还可尝试2次", qrSign(msspId, "000000").getErrMsg());
        qrSign(msspId, "000000");
        assertEquals("PIN码错误，密钥已冻结", qrSign(msspId, "000000").getErrMsg());
        assertTrue(qrSign(msspId, "123456").getErrMsg().startsWith("密钥已冻结,请"));
    }

    // Local users, clear a certificate; signing without one asks for a download
    @Test
    public void clearCertRemovesLocalUser() throws Exception {
        String msspId = enroll("AC-1001");
        assertEquals("0x00000000", api.clearCert(activity, msspId).getErrCode());
        assertTrue(api.getUserList(activity).getUserList().isEmpty());
        // Clearing again and signing as the cleared user both return 0x14300001.
        assertEquals("0x14300001", api.clearCert(activity, msspId).getErrCode());
        assertEquals("0x14300001", qrSign(msspId, "123456").getErrCode());
    }

    // Challenge sign proves the PIN without a prepared job
    @Test
    public void challengeSignIsCompletedByTheServer() throws Exception {
        String msspId = enroll("AC-1001");
        // Built without an intent, it only hosts SignController; the PIN goes straight to the
        // controller, with no keyboard.
        SignetCoreApiActivity host = Robolectric.buildActivity(SignetCoreApiActivity.class).setup().get();
        Object[] out = new Object[3];
        new SignController(host, msspId, "123456", new SignCallback() {
            @Override
            public void onSuccess(List<SignDataInfos> infos, String cert, String pin) {
                out[0] = infos;
                out[1] = cert;
            }

            @Override
            public void onError(String errCode, String errMsg) {
                out[2] = errCode + errMsg;
            }
        }).start();
        // Waits until either callback has fired; the third slot holds the error code and message
        // joined.
        await(() -> out[0] != null || out[2] != null ? true : null);
        assertEquals(null, out[2]);
        SignDataInfos info = ((List<SignDataInfos>) out[0]).get(0);
        assertEquals("0", info.getErrCode());
        // Plain encoding on this 256-bit curve gives r and s as 32 bytes each, so a valid
        // signature decodes to 64 bytes.
        assertEquals(64, Base64.decode(info.getSignature(), Base64.NO_WRAP).length);
        assertNotNull(out[1]);
    }

    // Batch sign of two groups
    @Test
    public void batchSignSignsEveryGroup() throws Exception {
        String msspId = enroll("AC-1001");
        SignetBaseResult[] out = new SignetBaseResult[1];
        // The listener is static, so it is set before the activity starts.
        SignetCoreApiActivity.resultListener = result -> out[0] = result;
        Intent intent = new Intent(activity, SignetCoreApiActivity.class)
                .putExtra(SignetCoreApiActivity.EXTRA_BIZ_TYPE, SignetCoreApiActivity.BIZ_BATCH_SIGN)
                .putExtra(SignetCoreApiActivity.EXTRA_USER_ID, msspId)
                .putStringArrayListExtra(SignetCoreApiActivity.EXTRA_GROUP_IDS, new ArrayList<>(Arrays.asList("G-100", "G-200")));
        // Starting the batch-sign screen for both group IDs shows the PIN keyboard, which typePin
        // then answers.
        Robolectric.buildActivity(SignetCoreApiActivity.class, intent).setup();
        typePin("123456");
        SignetBaseResult result = await(() -> out[0]);
        // The result's toString is the failure message, so an unexpected result shows its content.
        assertTrue(result.toString(), result instanceof BatchSignResult);
    }

    /**
     * Sends one MotionEvent with the given action at x, y; its down and event times are zero.
     */
    public static void touch(View view, int action, float x, float y) {
        view.dispatchTouchEvent(android.view.MotionEvent.obtain(0, 0, action, x, y, 0));
    }

    public static View find(View view, String description) {
        // String.valueOf turns a missing description into "null", so such views match only a
        // search for that literal text.
        if (description.contentEquals(String.valueOf(view.getContentDescription()))) {
            return view;
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                View found = find(((ViewGroup) view).getChildAt(i), description);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    // A handwritten signature on the pad becomes the signature image
    @Test
    public void setSignPicReturnsHandwrittenImage() throws Exception {
        String msspId = enroll("AC-1001");
        cn.org.bjca.signet.component.core.bean.results.SignImageResult[] out = new cn.org.bjca.signet.component.core.bean.results.SignImageResult[1];
        api.setSignPic(activity, msspId, cn.org.bjca.signet.component.core.enums.SetSignImgType.SET_HANDWRITING, r -> out[0] = r);
        Dialog pad = ShadowDialog.getLatestDialog();
        View ok = find(pad.getWindow().getDecorView(), "确定");
        // Pressing confirm on an empty pad must produce no result.
        touch(ok, android.view.MotionEvent.ACTION_DOWN, 1, 1);
        touch(ok, android.view.MotionEvent.ACTION_UP, 1, 1);
        assertEquals(null, out[0]);
        // The drawing surface is taken as the first child of the first child of the dialog's
        // content view, so this lookup depends on the pad's layout.
        View drawView = ((ViewGroup) ((ViewGroup) pad.findViewById(android.R.id.content)).getChildAt(0)).getChildAt(0);
        touch(drawView, android.view.MotionEvent.ACTION_DOWN, 20, 20);
        touch(drawView, android.view.MotionEvent.ACTION_MOVE, 80, 60);
        touch(drawView, android.view.MotionEvent.ACTION_UP, 120, 40);
        touch(ok, android.view.MotionEvent.ACTION_DOWN, 1, 1);
        touch(ok, android.view.MotionEvent.ACTION_UP, 1, 1);
        // The image comes back as base64 PNG; decoding it checks that a bitmap wider than 100 and
        // taller than 20 pixels was produced.
        byte[] png = Base64.decode(out[0].getSignImageSrc(), Base64.NO_WRAP);
        android.graphics.Bitmap image = android.graphics.BitmapFactory.decodeByteArray(png, 0, png.length);
        assertTrue(image.getWidth() > 100 && image.getHeight() > 20);
    }
}
