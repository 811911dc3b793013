package com.lanmenix.easytong;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.content.Intent;
import android.content.pm.PackageManager;

import com.github.lzyzsd.jsbridge.BridgeWebView;
import com.lanmenix.smartandroid.R;
import com.lanmenix.utility.Address;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** J72 the H5 container loads the page it is given and answers the page's bridge calls. */
@RunWith(RobolectricTestRunner.class)
public class H5ActivityTest {

    @Test
    public void loadsThePageAndAnswersPhoneInfoAndScan() throws Exception {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), H5Activity.class)
                .putExtra("Url", "https://portal.example/app/repair").putExtra("UrlType", 4);
        H5Activity h5 = Robolectric.buildActivity(H5Activity.class, intent).setup().get();
        BridgeWebView web = h5.findViewById(R.id.h5_web);
        assertEquals("https://portal.example/app/repair", shadowOf(web).getLastLoadedUrl());

        web.dispatch(Address.URL_H5_REQUEST, "{\"action\":\"getPhoneInfo\",\"callBack\":\"onInfo\"}", null);
        String answer = shadowOf(web).getLastLoadedUrl();
        assertTrue(answer, answer.startsWith("javascript:onInfo(") && answer.contains("screenWidth"));

        // a scan for the page: Scan is opened for its result, which goes back to the page
        web.dispatch(Address.URL_H5_REQUEST, "{\"action\":\"scanQrCode\",\"callBack\":\"onScan\"}", null);
        Intent scan = shadowOf(h5).getNextStartedActivityForResult().intent;
        assertEquals(Scan.class.getName(), scan.getComponent().getClassName());
        assertEquals("1", scan.getStringExtra("ScanType"));
        shadowOf(h5).receiveResult(scan, android.app.Activity.RESULT_OK, new Intent().putExtra("data", "ABC123"));
        answer = shadowOf(web).getLastLoadedUrl();
        assertTrue(answer, answer.startsWith("javascript:onScan(") && answer.contains("ABC123"));
    }

    /** J72/J74 the page's getLocation: without the permission it is asked for; with it ShareLocation's pick goes back to the page. */
    @Test
    public void aPagesGetLocationGetsThePickedPlace() throws Exception {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), H5Activity.class)
                .putExtra("Url", "https://portal.example/app/check-in").putExtra("UrlType", 4);
        H5Activity h5 = Robolectric.buildActivity(H5Activity.class, intent).setup().get();
        BridgeWebView web = h5.findViewById(R.id.h5_web);
        String getLocation = "{\"action\":\"getLocation\",\"callBack\":\"onPlace\"}";
        web.dispatch(Address.URL_H5_REQUEST, getLocation, null);
        assertEquals(PackageManager.ACTION_REQUEST_PERMISSIONS, shadowOf(h5).getNextStartedActivityForResult().intent.getAction());
        assertEquals(Manifest.permission.ACCESS_COARSE_LOCATION, shadowOf(h5).getLastRequestedPermission().requestedPermissions[0]);

        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.ACCESS_COARSE_LOCATION);
        web.dispatch(Address.URL_H5_REQUEST, getLocation, null);
        Intent picker = shadowOf(h5).getNextStartedActivityForResult().intent;
        assertEquals(ShareLocation.class.getName(), picker.getComponent().getClassName());
        Intent picked = ShareLocationTest.pick(ShareLocationTest.atCampus(picker), 2);
        shadowOf(h5).receiveResult(picker, android.app.Activity.RESULT_OK, picked);
        String answer = shadowOf(web).getLastLoadedUrl();
        assertTrue(answer, answer.startsWith("javascript:onPlace(") && answer.contains("校园卡服务中心")
                && answer.contains("103.8602") && answer.contains("36.0471"));
    }
}
