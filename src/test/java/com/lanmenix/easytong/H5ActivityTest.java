/*
 * Exercises H5Activity's JavaScript bridge under Robolectric. Each test starts the activity with a
 * URL and dispatches a JSON request, carrying an action and a callBack name, to the bridge
 * handler. The answer is read back as the last URL the WebView loaded, which takes the form
 * javascript:callBack(...). Actions that need another screen (scan, location picker, image picker)
 * only answer after a result is fed to the activity through its shadow. Teardown destroys screens
 * and forgets the login.
 */
package com.lanmenix.easytong;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.ClipData;
import android.content.ContentResolver;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.net.Uri;

import androidx.core.content.FileProvider;

import com.github.lzyzsd.jsbridge.BridgeWebView;
import com.lanmenix.account.CardTestSupport;
import com.lanmenix.smartandroid.R;
import com.lanmenix.utility.Address;

import org.json.JSONArray;
import org.json.JSONObject;
import org.json.JSONTokener;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.lang.reflect.Field;
import java.util.Map;

/** The H5 container loads the page it is given and answers the page's bridge calls. */
@RunWith(RobolectricTestRunner.class)
public class H5ActivityTest {

    @After
    public void forgetLogin() {
        CardTestSupport.destroyScreens();
        CardTestSupport.forgetLogin();
    }

    @Test
    public void loadsThePageAndAnswersPhoneInfoAndScan() throws Exception {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), H5Activity.class)
                .putExtra("Url", "https://portal.example/app/repair").putExtra("UrlType", 4);
        H5Activity h5 = Robolectric.buildActivity(H5Activity.class, intent).setup().get();
        BridgeWebView web = h5.findViewById(R.id.h5_web);
        // The page load is seen through the shadow's last loaded URL, the same channel the answers
        // arrive on later.
        assertEquals("https://portal.example/app/repair", shadowOf(web).getLastLoadedUrl());

        // dispatch hands the JSON to the handler registered for URL_H5_REQUEST; with no response
        // callback, the answer comes back as a loaded javascript:onInfo(...) URL.
        web.dispatch(Address.URL_H5_REQUEST, "{\"action\":\"getPhoneInfo\",\"callBack\":\"onInfo\"}", null);
        String answer = shadowOf(web).getLastLoadedUrl();
        // The answer is the assert message, so a failure shows what was loaded.
        assertTrue(answer, answer.startsWith("javascript:onInfo(") && answer.contains("screenWidth"));

        // a scan for the page: Scan is opened for its result, which goes back to the page
        web.dispatch(Address.URL_H5_REQUEST, "{\"action\":\"scanQrCode\",\"callBack\":\"onScan\"}", null);
        // getNextStartedActivityForResult takes the request off the shadow's queue, so later calls
        // see only newer requests.
        Intent scan = shadowOf(h5).getNextStartedActivityForResult().intent;
        assertEquals(Scan.class.getName(), scan.getComponent().getClassName());
        assertEquals("1", scan.getStringExtra("ScanType"));
        // receiveResult passes the result to the activity for this request; its data extra must
        // reach onScan.
        shadowOf(h5).receiveResult(scan, android.app.Activity.RESULT_OK, new Intent().putExtra("data", "ABC123"));
        answer = shadowOf(web).getLastLoadedUrl();
        assertTrue(answer, answer.startsWith("javascript:onScan(") && answer.contains("ABC123"));
    }

    /** The page's getLocation: without the permission it is asked for; with it ShareLocation's pick goes back to the page. */
    @Test
    public void aPagesGetLocationGetsThePickedPlace() throws Exception {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), H5Activity.class)
                .putExtra("Url", "https://portal.example/app/check-in").putExtra("UrlType", 4);
        H5Activity h5 = Robolectric.buildActivity(H5Activity.class, intent).setup().get();
        BridgeWebView web = h5.findViewById(R.id.h5_web);
        String getLocation = "{\"action\":\"getLocation\",\"callBack\":\"onPlace\"}";
        web.dispatch(Address.URL_H5_REQUEST, getLocation, null);
        // Without the permission, the first call only starts a permission request, and nothing is
        // answered yet.
        assertEquals(PackageManager.ACTION_REQUEST_PERMISSIONS, shadowOf(h5).getNextStartedActivityForResult().intent.getAction());
        assertEquals(Manifest.permission.ACCESS_COARSE_LOCATION, shadowOf(h5).getLastRequestedPermission().requestedPermissions[0]);

        // Once the permission is granted, the same request opens ShareLocation instead.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.ACCESS_COARSE_LOCATION);
        web.dispatch(Address.URL_H5_REQUEST, getLocation, null);
        Intent picker = shadowOf(h5).getNextStartedActivityForResult().intent;
        assertEquals(ShareLocation.class.getName(), picker.getComponent().getClassName());
        // pick builds the result for the entry at index 2 of the campus list, whose name and
        // coordinates the page must receive.
        Intent picked = ShareLocationTest.pick(ShareLocationTest.atCampus(picker), 2);
        shadowOf(h5).receiveResult(picker, android.app.Activity.RESULT_OK, picked);
        String answer = shadowOf(web).getLastLoadedUrl();
        assertTrue(answer, answer.startsWith("javascript:onPlace(") && answer.contains("校园卡服务中心")
                && answer.contains("103.8602") && answer.contains("36.0471"));
    }

    /**
     * Encodes a 2x2 bitmap filled with one colour as PNG, so two colours give two different byte
     * arrays to compare the files against.
     */
    private static byte[] png(int color) {
        Bitmap bitmap = Bitmap.createBitmap(2, 2, Bitmap.Config.ARGB_8888);
        bitmap.eraseColor(color);
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        // PNG is lossless, so the quality argument does not change the bytes.
        bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        return out.toByteArray();
    }

    /** From Home's 课表查询: the page's getPicList gets the picked pictures as addresses of the app's provider; a cancelled pick answers nothing. */
    @Test
    @Config(shadows = {CustomPushReceiverTest.PlainTabHost.class, CustomPushReceiverTest.PlainTabSpec.class})
    public void aPagesGetPicListGetsThePickedPictures() throws Exception {
        // one process per test run here: the provider's roots kept from an earlier test point at that test's storage
        Field roots = FileProvider.class.getDeclaredField("sCache");
        roots.setAccessible(true);
        ((Map<?, ?>) roots.get(null)).clear();
        // Only this test needs the server, because it logs in to reach the home entry.
        CardTestSupport.startServer();
        Main main = CardTestSupport.open(Main.class);
        CardTestSupport.gatewayLogin("20230001", "Campus@2023");
        // tapHome returns the intent the home entry started, and that intent is built straight
        // into H5Activity.
        H5Activity h5 = Robolectric.buildActivity(H5Activity.class, CardTestSupport.tapHome(main, "课表查询")).setup().get();
        BridgeWebView web = h5.findViewById(R.id.h5_web);
        String getPicList = "{\"action\":\"getPicList\",\"callBack\":\"onPics\"}";
        web.dispatch(Address.URL_H5_REQUEST, getPicList, null);
        Intent picker = shadowOf(h5).getNextStartedActivityForResult().intent;
        assertEquals(Intent.ACTION_GET_CONTENT, picker.getAction());
        // Kept so the check below can show that the cancelled pick loaded nothing new.
        String page = shadowOf(web).getLastLoadedUrl();
        shadowOf(h5).receiveResult(picker, Activity.RESULT_CANCELED, null);
        assertEquals(page, shadowOf(web).getLastLoadedUrl());
        // A cancelled pick neither answers the page nor closes it.
        assertFalse(h5.isFinishing());

        // two pictures, as the system picker hands them from a gallery's provider
        web.dispatch(Address.URL_H5_REQUEST, getPicList, null);
        picker = shadowOf(h5).getNextStartedActivityForResult().intent;
        ContentResolver resolver = h5.getContentResolver();
        byte[][] pictures = {png(Color.RED), png(Color.BLUE)};
        ClipData picked = new ClipData("pictures", new String[]{"image/png"}, new ClipData.Item(Uri.parse("content://gallery/1")));
        picked.addItem(new ClipData.Item(Uri.parse("content://gallery/2")));
        // Registers each picture's bytes under its gallery URI, so the activity can read them as a
        // picker would provide them.
        for (int i = 0; i < 2; i++) {
            shadowOf(resolver).registerInputStream(picked.getItemAt(i).getUri(), new ByteArrayInputStream(pictures[i]));
        }
        Intent result = new Intent();
        // A multiple selection comes back as clip data rather than as a single data URI.
        result.setClipData(picked);
        shadowOf(h5).receiveResult(picker, Activity.RESULT_OK, result);
        String answer = shadowOf(web).getLastLoadedUrl();
        assertTrue(answer, answer.startsWith("javascript:onPics("));
        // 18 is the length of "javascript:onPics(", and the trailing ")" is dropped; the argument
        // is a quoted JSON string, so the tokenizer returns a String that is then parsed as the
        // object.
        JSONObject json = new JSONObject((String) new JSONTokener(answer.substring(18, answer.length() - 1)).nextValue());
        // A success answer carries code "1" and the success message.
        assertEquals("1", json.getString("code"));
        assertEquals("成功", json.getString("message"));
        JSONArray data = json.getJSONArray("data");
        assertEquals(2, data.length());
        // Each returned address must be under the app's own provider authority and hold the bytes
        // of the picture picked at the same position.
        for (int i = 0; i < 2; i++) {
            Uri uri = Uri.parse(data.getString(i));
            assertEquals("com.lanmenix.smartandroid.provider", uri.getAuthority());
            try (InputStream in = resolver.openInputStream(uri)) {
                assertArrayEquals(pictures[i], in.readAllBytes());
            }
        }
    }
}
