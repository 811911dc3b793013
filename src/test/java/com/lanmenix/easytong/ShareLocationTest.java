package com.lanmenix.easytong;

import static com.lanmenix.account.CardTestSupport.await;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.widget.ListView;

import com.amap.api.location.AMapLocation;
import com.amap.api.location.AMapLocationClient;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

@RunWith(RobolectricTestRunner.class)
public class ShareLocationTest {

    /** Opens the picker as intent asks and plays the device's fix at the campus; returns it once it lists the places. */
    public static ShareLocation atCampus(Intent intent) throws Exception {
        ShareLocation screen = Robolectric.buildActivity(ShareLocation.class, intent).setup().get();
        AMapLocation fix = new AMapLocation("gps");
        fix.setLatitude(36.0481);
        fix.setLongitude(103.8613);
        fix.setCity("兰州市");
        AMapLocationClient.deliver(fix);
        ListView list = screen.findViewById(R.id.listview);
        await(() -> list.getAdapter().getCount() > 0);
        return screen;
    }

    /** Taps the row at position; the result the picker hands back. */
    public static Intent pick(ShareLocation screen, int position) {
        ((ListView) screen.findViewById(R.id.listview)).performItemClick(null, position, position);
        assertEquals(Activity.RESULT_OK, shadowOf(screen).getResultCode());
        return shadowOf(screen).getResultIntent();
    }

    /** The fix's address comes first, the nearby places follow nearest first, and the tapped one goes back with its position. */
    @Test
    public void pickNearbyPlace() throws Exception {
        ShareLocation screen = atCampus(new Intent(RuntimeEnvironment.getApplication(), ShareLocation.class));
        ListView list = screen.findViewById(R.id.listview);
        // the address of the fix, then the four campus places within 5 km (not the one across town)
        assertEquals(5, list.getAdapter().getCount());
        assertEquals("兰州市城关区天水南路222号校内第一教学楼", screen.mAddressInfoFirst.title);
        Intent picked = pick(screen, 2);
        assertEquals("校园卡服务中心", picked.getStringExtra("address"));
        assertEquals("103.8602", picked.getStringExtra("Longitude"));
        assertEquals("36.0471", picked.getStringExtra("Latitude"));
    }

    /** A fix with no address within 200 m lists the nearby places alone, nearest first, and the first can be picked. */
    @Test
    public void fixWithoutAddressListsThePlaces() throws Exception {
        ShareLocation screen = Robolectric.buildActivity(ShareLocation.class).setup().get();
        AMapLocation fix = new AMapLocation("gps");
        fix.setLatitude(36.0600);
        fix.setLongitude(103.8613);
        fix.setCity("兰州市");
        AMapLocationClient.deliver(fix);
        ListView list = screen.findViewById(R.id.listview);
        await(() -> list.getAdapter().getCount() > 0);
        assertEquals(4, list.getAdapter().getCount());
        assertEquals("体育场", pick(screen, 0).getStringExtra("address"));
    }

    /** Leaving the picker before the fix comes stops its location, so the later fix reaches the closed screen no more. */
    @Test
    public void leavingBeforeTheFixStopsLocating() throws Exception {
        ActivityController<ShareLocation> controller = Robolectric.buildActivity(ShareLocation.class).setup();
        ShareLocation screen = controller.get();
        controller.pause().stop().destroy();
        AMapLocation fix = new AMapLocation("gps");
        fix.setLatitude(36.0481);
        fix.setLongitude(103.8613);
        fix.setCity("兰州市");
        AMapLocationClient.deliver(fix);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(0, ((ListView) screen.findViewById(R.id.listview)).getAdapter().getCount());
    }
}
