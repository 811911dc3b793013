package com.lanmenix.easytong;

import static com.lanmenix.account.CardTestSupport.await;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.widget.ListView;

import com.amap.api.location.AMapLocation;
import com.amap.api.location.AMapLocationClient;
import com.lanmenix.utility.SearchAddressInfo;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class ShareLocationTest {

    /** J74: the fix's address comes first, the nearby places follow nearest first, and the tapped one goes back. */
    @Test
    public void pickNearbyPlace() throws Exception {
        ShareLocation screen = Robolectric.buildActivity(ShareLocation.class).setup().get();
        AMapLocation fix = new AMapLocation("gps");
        fix.setLatitude(36.0481);
        fix.setLongitude(103.8613);
        fix.setCity("兰州市");
        AMapLocationClient.deliver(fix);
        ListView list = screen.findViewById(R.id.listview);
        await(() -> list.getAdapter().getCount() > 0);
        // the address of the fix, then the four campus places within 5 km (not the one across town)
        assertEquals(5, list.getAdapter().getCount());
        assertEquals("兰州市城关区天水南路222号校内第一教学楼", screen.mAddressInfoFirst.title);
        list.performItemClick(null, 2, 2);
        assertEquals(Activity.RESULT_OK, shadowOf(screen).getResultCode());
        assertEquals("校园卡服务中心", shadowOf(screen).getResultIntent().getStringExtra("address"));
    }
}
