/*
 * Times a running session and records its step counts in the local store, then uploads the
 * finished run. Starting (after the activity-recognition permission) registers the step detector
 * and step counter sensors and starts a one-second tick chain on TimerHandler. The first counter
 * reading inserts a stored record, and later readings update its stop steps and time. On resume, a
 * stored start time less than a day old resumes counting and the timer. Stopping marks the record
 * finished and, if both counter readings exist, posts it under work code 1; success deletes it,
 * while failure leaves it for RunningStart to upload.
 */
package com.lanmenix.easytong;

import android.Manifest;
import android.content.Context;
import android.hardware.Sensor;
import android.hardware.SensorEvent;
import android.hardware.SensorEventListener;
import android.hardware.SensorManager;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.lanmenix.smartandroid.R;
import com.lanmenix.utility.Address;
import com.lanmenix.utility.DbManager;
import com.lanmenix.utility.LoginHelper;
import com.lanmenix.utility.RequestParams;
import com.lanmenix.utility.StringUtil2;
import com.lanmenix.utility.ToastUtil2;

import app.callback.ScheduleCallback;
import app.log.AppLog;
import app.steps.model.StepRecord;

import pub.devrel.easypermissions.AfterPermissionGranted;
import pub.devrel.easypermissions.EasyPermissions;

import java.lang.ref.WeakReference;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;
import java.util.Locale;

public class RunningSteps extends BaseActivity implements ScheduleCallback, EasyPermissions.PermissionCallbacks {

    private TextView stepsView;
    private TextView minuteView;
    private TextView secondView;
    private SensorManager sensorManager;
    /**
     * Steps reported by the step detector during this session; shown only in the hidden stepsView
     * text.
     */
    private int stepCount = 0;
    /**
     * Latest step counter value, which counts steps since device boot; the first and last readings
     * are stored as start and stop steps.
     */
    private int bootSteps = 0;
    private StepListener stepListener;
    private StepRecord stepRecord;
    private final String[] requiredPermissions = new String[] { Manifest.permission.ACTIVITY_RECOGNITION };
    /**
     * Elapsed seconds of the run, raised by one on each timer tick; onResume sets it from the
     * stored start time.
     */
    private long pausedSeconds;
    private Button actionButton;
    private TextView titleView;
    /**
     * True between start and stop. It keeps the tick chain going and makes finish refuse to close
     * the screen.
     */
    private boolean running = false;
    /**
     * A single handler per activity, so removeMessages in showRunning can cancel any pending tick
     * before a new chain starts.
     */
    private final TimerHandler timerHandler = new TimerHandler(this);
    private LoginHelper dataService;

    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_running_steps);
        dataService = new LoginHelper(this);
        stepsView = findViewById(R.id.steps);
        // The step text view is hidden; the sensor listener still writes to it.
        stepsView.setVisibility(View.GONE);
        sensorManager = (SensorManager) getSystemService(Context.SENSOR_SERVICE);
        stepListener = new StepListener();
        actionButton = findViewById(R.id.running_calculate_action);
        minuteView = findViewById(R.id.mint);
        secondView = findViewById(R.id.sec);
        titleView = findViewById(R.id.running_title);
        titleView.setText("悦跑");
    }

    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.running_calculate_action:
                // The same request code 1 is used in both @AfterPermissionGranted annotations, so
                // a grant made here leads back into starting the run.
                if (EasyPermissions.hasPermissions(this, requiredPermissions)) {
                    toggleRun();
                } else {
                    EasyPermissions.requestPermissions(this, getString(R.string.perms_sport_sensor), 1, requiredPermissions);
                }
                break;
            case R.id.running_title_back:
                finish();
                break;
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        dataService.getLocalConfig();
        // The latest stored step record, if it has a start time, means a session is still open,
        // for example after the screen was left during a run.
        stepRecord = DbManager.getInstance().queryLatestStep(this);
        SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.CHINA);
        Date startTime = null;
        try {
            if (!StringUtil2.isEmpty(stepRecord.getStartTime())) {
                startTime = format.parse(stepRecord.getStartTime());
            }
        } catch (ParseException e) {
            e.printStackTrace();
        }
        if (startTime != null) {
            AppLog.logInfo("当前时间(ms) = " + System.currentTimeMillis());
            AppLog.logInfo("保存的跑步开始时间(ms) = " + startTime.getTime());
            // Elapsed seconds are computed from the stored start time, so a run started 90 seconds
            // ago resumes with the timer at 90.
            pausedSeconds = (System.currentTimeMillis() - startTime.getTime()) / 1000;
            AppLog.logInfo("已跑时间(s) = " + pausedSeconds);
            // 86400 seconds is one day. A run older than that is deleted instead of resumed.
            if (pausedSeconds < 86400) {
                startCount();
                showRunning();
            } else {
                DbManager.getInstance().deleteStep(this, stepRecord.getId());
            }
        }
        dataService.dismissProgressDialog();
    }

    /**
     * A new in-memory record with empty start steps, so the first counter reading inserts a stored
     * row.
     */
    @AfterPermissionGranted(1)
    private void startRun() {
        stepRecord = new StepRecord();
        stepCount = 0;
        bootSteps = 0;
        pausedSeconds = 0;
        startCount();
        showRunning();
    }

    private void showRunning() {
        titleView.setText("运动中");
        running = true;
        // Any pending tick is removed first, so calling this again (resume after start) does not
        // run two chains and count seconds twice.
        timerHandler.removeMessages(1);
        timerHandler.sendEmptyMessageDelayed(1, 1000);
        actionButton.setBackgroundResource(R.drawable.running_steps_stop);
    }

    private void toggleRun() {
        try {
            if (!running) {
                startRun();
            } else {
                stopRun();
            }
        } catch (Exception e) {
            e.printStackTrace();
            ToastUtil2.showShortToast("数据处理异常");
        }
    }

    /**
     * running is cleared first, so the timer chain stops and the finish calls below can close the
     * screen.
     */
    private void stopRun() {
        dataService.getLocalConfig();
        running = false;
        timerHandler.sendEmptyMessage(0);
        actionButton.setBackgroundResource(R.drawable.running_steps_start);

        unregisterSensors();

        // The record is saved as finished before the checks, so an upload failure still leaves a
        // finished record for RunningStart to send.
        stepRecord.setFinished(1);
        DbManager.getInstance().updateStep(this, stepRecord);

        // No start steps means the step counter never reported; the record is not uploaded.
        if (StringUtil2.isEmpty(stepRecord.getStartSteps())) {
            ToastUtil2.showShortToast("数据未记录，跑步时间太短");
            finish();
            return;
        }

        // Start steps without stop steps means only one counter reading arrived, so no distance
        // can be taken from the difference.
        if (StringUtil2.isEmpty(stepRecord.getStopSteps())) {
            ToastUtil2.showShortToast("数据未记录，跑步距离太短");
            finish();
            return;
        }

        dataService.sendAction(stepRecord);
        // Posts the record under code 1; loadSchedule or onFailed handle the outcome.
        dataService.startWorker(RunningSteps.this, 1);
    }

    private void unregisterSensors() {
        if (sensorManager != null) {
            sensorManager.unregisterListener(stepListener);
        }
    }

    /**
     * Only minutes and seconds are shown. For pausedSeconds 3725 after the increment, minutes are
     * 62 % 60 = 2 and seconds 5, shown as 02 and 05, so whole hours are not displayed.
     */
    private void updateTimer() {
        pausedSeconds++;
        int minutes = (int) (pausedSeconds / 60) % 60;
        int seconds = (int) (pausedSeconds % 60);
        if (minutes < 10) {
            minuteView.setText("0" + minutes);
        } else {
            minuteView.setText(minutes + "");
        }
        if (seconds < 10) {
            secondView.setText("0" + seconds);
        } else {
            secondView.setText(seconds + "");
        }
    }

    @Override
    protected void onDestroy() {
        // The sensor listeners are removed so they do not outlive the screen.
        super.onDestroy();
        unregisterSensors();
    }

    @Override
    public void onPermissionsGranted(int requestCode, List<String> perms) {
    }

    @Override
    public void onPermissionsDenied(int requestCode, List<String> perms) {
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // Forwards the result to EasyPermissions, which runs the methods annotated with request
        // code 1 once the permission is granted.
        EasyPermissions.onRequestPermissionsResult(requestCode, permissions, grantResults, this);
    }

    @AfterPermissionGranted(1)
    private void startCount() {
        sensorManager.registerListener(stepListener, sensorManager.getDefaultSensor(Sensor.TYPE_STEP_DETECTOR), SensorManager.SENSOR_DELAY_NORMAL);
        sensorManager.registerListener(stepListener, sensorManager.getDefaultSensor(Sensor.TYPE_STEP_COUNTER), SensorManager.SENSOR_DELAY_NORMAL);
    }

    /**
     * Holds the activity through a weak reference, so pending delayed messages do not keep a
     * closed activity alive.
     */
    private static class TimerHandler extends Handler {
        private final WeakReference<RunningSteps> activityRef;

        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            RunningSteps activity = activityRef.get();
            if (activity == null) {
                return;
            }
            // Only message 1 ticks. A tick reschedules itself only while running, so clearing
            // running ends the chain after at most one more delivery.
            if (msg.what == 1) {
                if (activity.running) {
                    activity.updateTimer();
                    activity.timerHandler.sendEmptyMessageDelayed(1, 1000);
                }
            }
        }

        private TimerHandler(RunningSteps sportsDashboard) {
            activityRef = new WeakReference<>(sportsDashboard);
        }
    }

    class StepListener implements SensorEventListener {
        @Override
        public void onAccuracyChanged(Sensor sensor, int accuracy) {
            AppLog.logError("onAccuracyChanged " + accuracy);
        }

        @Override
        public void onSensorChanged(SensorEvent event) {
            int stepCount1 = stepCount;
            if (event.sensor.getType() == Sensor.TYPE_STEP_DETECTOR) {
                // The step detector reports 1.0 for each detected step; any other value is
                // ignored.
                if (event.values[0] == 1.0f) {
                    stepCount++;
                }
            } else if (event.sensor.getType() == Sensor.TYPE_STEP_COUNTER) {
                bootSteps = (int) event.values[0];
                //记录第一次步数
                if (TextUtils.isEmpty(stepRecord.getStartSteps())) {
                    stepRecord.setStartTime(LoginHelper.formatNow("yyyy-MM-dd HH:mm:ss"));
                    stepRecord.setStartSteps(bootSteps + "");
                    DbManager.getInstance().insertStep(RunningSteps.this, stepRecord);
                    // After inserting, the in-memory record is replaced by the latest stored one,
                    // which later updateStep and deleteStep calls use.
                    stepRecord = DbManager.getInstance().queryLatestStep(RunningSteps.this);
                } else {
                    // Each later counter reading overwrites the stop steps and stop time, so the
                    // stored record always holds the latest reading.
                    stepRecord.setStopTime(LoginHelper.formatNow("yyyy-MM-dd HH:mm:ss"));
                    stepRecord.setStopSteps(bootSteps + "");
                    DbManager.getInstance().updateStep(RunningSteps.this, stepRecord);
                }
            }

            AppLog.logError("计步器：sensorType = " + event.sensor.getType() + ", 本次步数 = " + stepCount + ", 开机步数 = " + bootSteps);

            String msg = String.format(Locale.CHINA, "设备检测到您本次走了%d步，自开机以来总数为%d步", stepCount, bootSteps);
            stepsView.setText(msg);
        }
    }

    @Override
    public void finish() {
        if (running) {
            dataService.showToast("正在跑步");
        } else {
            super.finish();
        }
    }

    @Override
    public boolean refreshSession(int type) {
        boolean result = false;
        switch (type) {
            case 1:
                String cardNum = dataService.getDataField("/eusp-unify-terminal/app-user/userInfo", "xykh");
                // Posts the current stepRecord with the user's card number; any other code returns
                // false.
                String params = RequestParams.consumeRecordParams(cardNum, stepRecord);
                result = dataService.postXml(Address.SERVER_GATEWAY, "/eusp-running/api/add", params);
                break;
        }
        return result;
    }

    @Override
    public void loadSchedule(int scheduleCode) {
        dataService.dismissProgressDialog();
        ToastUtil2.showShortToast("数据已上传");
        // The upload succeeded, so the stored record is deleted and the screen closes; running is
        // already false here, so finish succeeds.
        DbManager.getInstance().deleteStep(this, stepRecord.getId());
        finish();
    }

    @Override
    public void onFailed(int scheduleCode) {
        // The finished record stays in the store and the screen stays open, so RunningStart can
        // upload it later.
        dataService.dismissProgressDialog();
        ToastUtil2.showShortToast("数据上传失败，将在后台继续尝试上传");
    }
}
