/*
 * Robolectric tests of RunningStart, which shows the year's step-counter runs for the cached card
 * number from the server's record. It shows totals, an average and the runs grouped by month,
 * December before November. The screen controller is kept in a field so the after-method can
 * pause, stop and destroy it and clear the cached user info; every test must assign it. One test
 * checks the figures, and one holds the server back so its reply arrives after the screen has
 * paused and resumed. The third checks that a run whose upload failed while the server was down is
 * uploaded when RunningStart opens.
 */
package com.lanmenix.easytong;

import static com.lanmenix.account.CardTestSupport.await;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.content.Context;
import android.hardware.Sensor;
import android.hardware.SensorManager;
import android.os.SystemClock;
import android.widget.ExpandableListView;
import android.widget.TextView;

import com.lanmenix.account.CardTestSupport;
import com.lanmenix.smartandroid.R;
import com.lanmenix.utility.UserPrefs;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.SensorEventBuilder;
import org.robolectric.shadows.ShadowSensor;
import org.robolectric.shadows.ShadowToast;

import standin.campus.CampusServer;

import java.lang.reflect.Field;
import java.util.HashMap;

/** The year's step-counter runs: totals and the runs month by month, from the stand-in's record. */
@RunWith(RobolectricTestRunner.class)
public class RunningStartTest {
    private ActivityController<RunningStart> screen;

    @After
    public void close() {
        screen.pause().stop().destroy();
        // Empties the cached user info so the next test starts without a card number.
        new UserPrefs(RuntimeEnvironment.getApplication(), "/eusp-unify-terminal/app-user/userInfo").saveValue("");
    }

    @Test
    public void theYearsTotalsAndMonthsAreShown() throws Exception {
        CardTestSupport.startServer();
        // the app's clock in this year, which the record is asked for
        SystemClock.setCurrentTimeMillis(System.currentTimeMillis());
        new UserPrefs(RuntimeEnvironment.getApplication(), "/eusp-unify-terminal/app-user/userInfo")
                .saveValue("{\"code\":\"1\",\"data\":{\"xykh\":\"20230001\"}}");
        screen = Robolectric.buildActivity(RunningStart.class).setup();
        RunningStart start = screen.get();
        TextView count = start.findViewById(R.id.running_start_count);
        // The record arrives after setup, so the count is awaited; the other figures are read only
        // after it.
        await(() -> "2".equals(count.getText().toString()));
        // Two runs totalling 7.0 km give an average of 7.0 / 2 = 3.5 km; the time total is shown
        // in hours.
        assertEquals("7.0", ((TextView) start.findViewById(R.id.running_start_distance_sum)).getText().toString());
        assertEquals("1.17", ((TextView) start.findViewById(R.id.running_start_time_sum)).getText().toString());
        assertEquals("小时", ((TextView) start.findViewById(R.id.running_start_time_type)).getText().toString());
        assertEquals("3.5", ((TextView) start.findViewById(R.id.running_start_distance_average)).getText().toString());
        ExpandableListView months = start.findViewById(R.id.running_start_list);
        assertEquals(2, months.getExpandableListAdapter().getGroupCount());
        // Groups are HashMaps whose YF entry holds the month's label.
        assertEquals("12月", ((HashMap<?, ?>) months.getExpandableListAdapter().getGroup(0)).get("YF"));
        assertEquals("11月", ((HashMap<?, ?>) months.getExpandableListAdapter().getGroup(1)).get("YF"));
        assertEquals("12月5日  18:10:00", ((HashMap<?, ?>) months.getExpandableListAdapter().getChild(0, 0)).get("runningTime"));

        start.findViewById(R.id.running_start_btn).performClick();
        assertEquals(RunningSteps.class.getName(), shadowOf(start).getNextStartedActivity().getComponent().getClassName());
    }

    /** Back on the screen before the year's record came: each month is listed once. */
    @Test
    public void aReturnBeforeTheRecordCameListsEachMonthOnce() throws Exception {
        CardTestSupport.startServer();
        SystemClock.setCurrentTimeMillis(System.currentTimeMillis());
        new UserPrefs(RuntimeEnvironment.getApplication(), "/eusp-unify-terminal/app-user/userInfo")
                .saveValue("{\"code\":\"1\",\"data\":{\"xykh\":\"20230001\"}}");
        // gateway is private to CampusServer and is read by reflection so that the block below can
        // lock on its value.
        Field gateway = CampusServer.class.getDeclaredField("gateway");
        gateway.setAccessible(true);
        // the stand-in answers only after the screen is back
        synchronized (gateway.get(CardTestSupport.server())) {
            screen = Robolectric.buildActivity(RunningStart.class).setup();
            screen.pause().resume();
        }
        // Counting waits for the background work to end, so every reply the screen asked for has
        // been handled before the two months are checked.
        CardTestSupport.awaitWorkers();
        ExpandableListView months = screen.get().findViewById(R.id.running_start_list);
        assertEquals(2, months.getExpandableListAdapter().getGroupCount());
    }

    /** A run whose upload failed is uploaded when the runs screen opens, and counts in the year. */
    @Test
    public void aRunThatFailedToUploadIsUploadedLater() throws Exception {
        CardTestSupport.startServer();
        SystemClock.setCurrentTimeMillis(System.currentTimeMillis());
        Context app = RuntimeEnvironment.getApplication();
        new UserPrefs(app, "/eusp-unify-terminal/app-user/userInfo").saveValue("{\"code\":\"1\",\"data\":{\"xykh\":\"20230001\"}}");
        // Grants activity recognition and registers a step-counter sensor so that RunningSteps can
        // count steps.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.ACTIVITY_RECOGNITION);
        SensorManager sensors = (SensorManager) app.getSystemService(Context.SENSOR_SERVICE);
        Sensor counter = ShadowSensor.newInstance(Sensor.TYPE_STEP_COUNTER);
        shadowOf(sensors).addSensor(counter);
        RunningSteps run = Robolectric.buildActivity(RunningSteps.class).setup().get();
        run.findViewById(R.id.running_calculate_action).performClick();
        // Two cumulative counter readings, 250 steps apart, give the run recorded data.
        shadowOf(sensors).sendSensorEventToListeners(SensorEventBuilder.newBuilder().setSensor(counter).setValues(new float[]{1000}).build());
        shadowOf(sensors).sendSensorEventToListeners(SensorEventBuilder.newBuilder().setSensor(counter).setValues(new float[]{1250}).build());
        // no network while the run ends
        CardTestSupport.server().stop();
        run.findViewById(R.id.running_calculate_action).performClick();
        // The failure toast says the upload will be retried in the background.
        await(() -> "数据上传失败，将在后台继续尝试上传".equals(ShadowToast.getTextOfLatestToast()));

        CardTestSupport.startServer();
        // Two runs were on record before; the failed run, uploaded when this screen opens, raises
        // the count to 3.
        screen = Robolectric.buildActivity(RunningStart.class).setup();
        TextView count = screen.get().findViewById(R.id.running_start_count);
        await(() -> "3".equals(count.getText().toString()));
    }
}
