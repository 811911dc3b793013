/*
 * One Robolectric test of RunningSteps, the step-counter run. A step-counter sensor is added to
 * the shadow sensor manager, and the card number is cached as a logged-in user would have it. The
 * action button both starts and ends a run. Ended with no reading, the run is refused as too
 * short; ended after two readings, it is uploaded to the server CardTestSupport starts.
 */
package com.lanmenix.easytong;

import static com.lanmenix.account.CardTestSupport.await;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.content.Context;
import android.hardware.Sensor;
import android.hardware.SensorManager;

import com.lanmenix.account.CardTestSupport;
import com.lanmenix.smartandroid.R;
import com.lanmenix.utility.UserPrefs;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.SensorEventBuilder;
import org.robolectric.shadows.ShadowSensor;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class RunningStepsTest {

    /** A run without step readings is refused as too short; a run with counter readings is uploaded. */
    @Test
    public void stepCounterRunIsUploaded() throws Exception {
        CardTestSupport.startServer();
        Context app = RuntimeEnvironment.getApplication();
        // the user's info as the gateway login caches it
        new UserPrefs(app, "/eusp-unify-terminal/app-user/userInfo").saveValue("{\"code\":\"1\",\"data\":{\"xykh\":\"20230001\"}}");
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.ACTIVITY_RECOGNITION);
        SensorManager sensors = (SensorManager) app.getSystemService(Context.SENSOR_SERVICE);
        Sensor counter = ShadowSensor.newInstance(Sensor.TYPE_STEP_COUNTER);
        shadowOf(sensors).addSensor(counter);

        RunningSteps tooShort = Robolectric.buildActivity(RunningSteps.class).setup().get();
        // Starts and ends the run straight away, with no sensor event in between.
        tooShort.findViewById(R.id.running_calculate_action).performClick();
        tooShort.findViewById(R.id.running_calculate_action).performClick();
        assertEquals("数据未记录，跑步时间太短", ShadowToast.getTextOfLatestToast());

        RunningSteps run = Robolectric.buildActivity(RunningSteps.class).setup().get();
        run.findViewById(R.id.running_calculate_action).performClick();
        // Step counter values are cumulative, so 1000 then 1250 gives the run 250 steps of
        // readings.
        shadowOf(sensors).sendSensorEventToListeners(SensorEventBuilder.newBuilder().setSensor(counter).setValues(new float[]{1000}).build());
        shadowOf(sensors).sendSensorEventToListeners(SensorEventBuilder.newBuilder().setSensor(counter).setValues(new float[]{1250}).build());
        run.findViewById(R.id.running_calculate_action).performClick();
        // The upload reply comes back after the click returns, so the success toast is awaited.
        await(() -> "数据已上传".equals(ShadowToast.getTextOfLatestToast()));
    }
}
