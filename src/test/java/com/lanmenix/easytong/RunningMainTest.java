/*
 * Robolectric tests of the GPS run: RunningMain opens RunningCalculate, whose action button
 * starts, ends and uploads a run. Robolectric does not run the services an app starts, so the
 * tests pick the LocationService intent out of the started services and build the service from it.
 * They then feed it fixes through AMapLocationClient.deliver, advancing the main looper's clock
 * between fixes. The screen's distance, time and pace are read, and the upload's reply is read
 * back from the add preference. A third test checks that RunningTrace draws a past trace from the
 * server's points.
 */
package com.lanmenix.easytong;

import static com.lanmenix.account.CardTestSupport.await;
import static com.lanmenix.account.CardTestSupport.next;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.location.LocationManager;
import android.os.Looper;
import android.widget.TextView;

import com.amap.api.location.AMapLocation;
import com.amap.api.location.AMapLocationClient;
import com.amap.api.maps.AMap;
import com.amap.api.maps.MapView;
import com.lanmenix.account.CardTestSupport;
import com.lanmenix.keep.LocationService;
import com.lanmenix.smartandroid.R;
import com.lanmenix.utility.UserPrefs;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;

@RunWith(RobolectricTestRunner.class)
public class RunningMainTest {

    /**
     * Only the provider name and the coordinates are set; the tests space fixes in time with the
     * looper clock, not through the fix itself.
     */
    private static AMapLocation fix(double latitude, double longitude) {
        AMapLocation l = new AMapLocation("gps");
        l.setLatitude(latitude);
        l.setLongitude(longitude);
        return l;
    }

    /** A GPS run gets its trace id, counts distance and pace from the fixes and uploads the trace; without a card number the server refuses to start it. */
    @Test
    public void gpsRunIsUploaded() throws Exception {
        CardTestSupport.startServer();
        Application app = RuntimeEnvironment.getApplication();
        shadowOf(app).grantPermissions(Manifest.permission.ACCESS_COARSE_LOCATION);
        shadowOf((LocationManager) app.getSystemService(Context.LOCATION_SERVICE)).setProviderEnabled(LocationManager.GPS_PROVIDER, true);

        // The cached user info starts empty, so there is no card number and the first start is
        // refused. add is emptied so that the later wait sees only this run's upload reply.
        UserPrefs user = new UserPrefs(app, "/eusp-unify-terminal/app-user/userInfo");
        user.saveValue("");
        new UserPrefs(app, "add").saveValue("");

        RunningMain main = Robolectric.buildActivity(RunningMain.class).setup().get();
        main.findViewById(R.id.main_running_start).performClick();
        RunningCalculate run = next(main, RunningCalculate.class);
        run.findViewById(R.id.running_calculate_action).performClick();
        await(() -> "连接服务器失败".equals(ShadowToast.getTextOfLatestToast()));

        // Cached info with the card number xykh 20230001 lets the second tap start the run.
        user.saveValue("{\"code\":\"1\",\"data\":{\"xykh\":\"20230001\"}}");
        run.findViewById(R.id.running_calculate_action).performClick();
        // Other services may have been started too. The loop drops their intents until it reaches
        // the location service's, and a null while the queue is empty makes await try again.
        Intent started = await(() -> {
            Intent i = shadowOf(app).getNextStartedService();
            while (i != null && !LocationService.class.getName().equals(i.getComponent().getClassName())) {
                i = shadowOf(app).getNextStartedService();
            }
            return i;
        });
        // startCommand(0, 1) passes flags 0 and start id 1, as a first start would.
        ServiceController<LocationService> gps = Robolectric.buildService(LocationService.class, started).create().startCommand(0, 1);
        // four fixes 0.001 degree of latitude apart (about 111 m each), one a minute
        for (int i = 0; i < 4; i++) {
            // Each pass moves the main looper's clock forward a minute, then idles it so the
            // posted handling of the new fix runs before the next fix.
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(60));
            AMapLocationClient.deliver(fix(36.0470 + i * 0.001, 103.8600));
            shadowOf(Looper.getMainLooper()).idle();
        }
        // Three gaps of 0.001 degree of latitude, about 111 m each, make about 333 m, shown as
        // 0.33 km.
        assertEquals("0.33", ((TextView) run.findViewById(R.id.running_calculate_kms)).getText().toString());
        // 3'57'' for 0.33 km: 11'58'' per km
        assertEquals("03:57", ((TextView) run.findViewById(R.id.mint)).getText() + ":" + ((TextView) run.findViewById(R.id.sec)).getText());
        assertEquals("11'58''", ((TextView) run.findViewById(R.id.running_calculate_velocity)).getText().toString());

        // The third tap ends the run and uploads it. The reply lands in the add preference, and
        // the wait returns null until the reply is there and parses as JSON.
        run.findViewById(R.id.running_calculate_action).performClick();
        UserPrefs added = new UserPrefs(app, "add");
        JSONObject reply = await(() -> added.getPrefsValue() == null || added.getPrefsValue().isEmpty() ? null : new JSONObject(added.getPrefsValue()));
        // The server counted all four fixes and a distance matching the screen's 0.33 km.
        assertEquals(4, reply.getJSONObject("data").getInt("counts"));
        assertEquals(0.33, reply.getJSONObject("data").getDouble("distance"), 0.001);
        gps.destroy();
    }

    /** The next intent for the location service that poll gives (started or stopped services). */
    private static Intent gpsIntent(java.util.concurrent.Callable<Intent> poll) throws Exception {
        // A null from poll means nothing is queued yet; it ends the loop and makes await poll
        // again.
        return await(() -> {
            Intent i = poll.call();
            while (i != null && !LocationService.class.getName().equals(i.getComponent().getClassName())) {
                i = poll.call();
            }
            return i;
        });
    }

    /** The end of a run stops the location service, and the next run counts its distance from its own first fix. */
    @Test
    public void nextRunStartsFromItsOwnFirstFix() throws Exception {
        CardTestSupport.startServer();
        Application app = RuntimeEnvironment.getApplication();
        shadowOf(app).grantPermissions(Manifest.permission.ACCESS_COARSE_LOCATION);
        shadowOf((LocationManager) app.getSystemService(Context.LOCATION_SERVICE)).setProviderEnabled(LocationManager.GPS_PROVIDER, true);
        new UserPrefs(app, "/eusp-unify-terminal/app-user/userInfo").saveValue("{\"code\":\"1\",\"data\":{\"xykh\":\"20230001\"}}");

        RunningMain main = Robolectric.buildActivity(RunningMain.class).setup().get();
        main.findViewById(R.id.main_running_start).performClick();
        RunningCalculate run = next(main, RunningCalculate.class);
        TextView kms = run.findViewById(R.id.running_calculate_kms);
        run.findViewById(R.id.running_calculate_action).performClick();
        ServiceController<LocationService> gps = Robolectric.buildService(LocationService.class,
                gpsIntent(() -> shadowOf(app).getNextStartedService())).create().startCommand(0, 1);
        for (int i = 0; i < 2; i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(60));
            AMapLocationClient.deliver(fix(36.0470 + i * 0.001, 103.8600));
            shadowOf(Looper.getMainLooper()).idle();
        }
        // Two fixes 0.001 degree apart make about 0.111 km.
        assertEquals("0.11", kms.getText().toString());
        run.findViewById(R.id.running_calculate_action).performClick();
        // Ending the run must stop the location service, so the wait is for its intent among the
        // stopped services.
        gpsIntent(() -> shadowOf(app).getNextStoppedService());
        gps.destroy();

        // The second run is started only once the action button is enabled again.
        await(() -> run.findViewById(R.id.running_calculate_action).isEnabled());
        run.findViewById(R.id.running_calculate_action).performClick();
        gps = Robolectric.buildService(LocationService.class, gpsIntent(() -> shadowOf(app).getNextStartedService())).create().startCommand(0, 1);
        // back where the last run started, 111 m from where it ended
        AMapLocationClient.deliver(fix(36.0470, 103.8600));
        shadowOf(Looper.getMainLooper()).idle();
        // 0.00 shows that the new run measures from its own first fix; counting from where the
        // last run ended would give about 0.11.
        assertEquals("0.00", kms.getText().toString());
        gps.destroy();
    }

    /** My trace is drawn on the map from the points the server keeps. */
    @Test
    public void pastRunIsDrawn() throws Exception {
        CardTestSupport.startServer();
        RunningTrace trace = Robolectric.buildActivity(RunningTrace.class).setup().get();
        AMap map = ((MapView) trace.findViewById(R.id.running_trace_map)).getMap();
        // The points come from the server after the screen opens, so the checks wait for the first
        // polyline.
        await(() -> !map.getPolylines().isEmpty());
        assertEquals(4, map.getPolylines().get(0).getPoints().size());
        assertEquals(36.0470, map.getCameraPosition().target.latitude, 1e-9);
        assertTrue(map.getPolylines().get(0).getPoints().get(3).longitude > 103.863);
    }
}
