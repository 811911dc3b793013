/*
 * Runs a timed run session. The first button press posts a trace initiation (task 3). Only when
 * that succeeds does a one-second tick loop start, along with the background location service.
 * Each location fix, whether it arrives as a "location_in_background" broadcast or through the
 * AMap listener, goes to updateDistance. That method adds to the distance, recomputes pace and
 * saves the point through TraceStore under traceId. Stopping releases the recorder, wake keeper,
 * keep-alive and music services and the wake lock, resets the display, and uploads stored points
 * (task 4). Trace-correction callbacks are written to a log box.
 */
package com.lanmenix.easytong;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.os.PowerManager;
import android.provider.Settings;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.core.content.ContextCompat;

import com.amap.api.location.AMapLocation;
import com.amap.api.location.AMapLocationListener;
import com.amap.api.maps.AMapUtils;
import com.amap.api.maps.model.LatLng;
import com.amap.api.trace.TraceListener;
import com.amap.api.trace.TraceLocation;
import com.lanmenix.callback.ApiCallback;
import com.lanmenix.logger.Logger;
import com.lanmenix.keep.KeepBroadcasts;
import com.lanmenix.keep.LocationService;
import com.lanmenix.keep.WakeKeeper;
import com.lanmenix.services.KeepAliveService;
import com.lanmenix.services.PlayerMusicService;
import com.lanmenix.smartandroid.R;
import com.lanmenix.utility.ActivityHelper;
import com.lanmenix.utility.Address;
import com.lanmenix.utility.ApiClient;
import com.lanmenix.utility.SensorHelper;
import com.lanmenix.utility.TraceStore;
import com.lanmenix.utility.TraceUploader;
import com.lanmenix.utility.TrackRecorder;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;

import pub.devrel.easypermissions.AfterPermissionGranted;
import pub.devrel.easypermissions.EasyPermissions;

public class RunningCalculate extends BaseActivity implements View.OnClickListener, TraceListener, ApiCallback {

    private long tid = 156934818;
    private long sid = 45358;

    private ApiClient apiClient;
    private TraceUploader recordHelper;
    /**
     * Only coarse location is requested. Request code 1001 links the grant back to
     * startLocationService.
     */
    private String[] locationPermissions = {android.Manifest.permission.ACCESS_COARSE_LOCATION};

    /**
     * Wall-clock start of the run in milliseconds. resumeTimer and formatElapsed derive elapsed
     * time from it rather than from the tick count.
     */
    private long startMillis;
    private WakeKeeper wakeKeeper;
    private PowerManager.WakeLock wakeLock;
    private Button actionButton;        //开始/结束按钮
    private TextView minuteText;        //分钟
    private TextView secondText;        //秒
    private TrackRecorder recorder;
    /**
     * Increased by one on each tick. resumeTimer overwrites it from the wall clock.
     */
    private long elapsedSeconds;        //已经运行的秒数
    /**
     * The handler checks this before each tick, so setting it to true ends the self-rescheduling
     * tick loop.
     */
    private boolean stopped = false;    // 是否停止计时
    /**
     * True from a successful initiation until the user stops the run. While true it blocks back
     * navigation, and onDestroy uploads the trace.
     */
    private boolean running = false;    // 是否在运行
    private TextView kmsText;   //公里数
    private TextView calorieText;   //卡路里
    private TextView velocityText;  //速度
    /**
     * Null means the next fix only becomes the starting point and adds no distance.
     */
    private LatLng lastLocation;
    /**
     * Meters, summed from straight-line segments between consecutive fixes.
     */
    private float totalDistance = 0;//总的距离
    /**
     * This string and paceText are saved with every point. They keep their last values until a
     * later fix replaces them.
     */
    private String distanceText = "";//当前运行距离数字
    private String paceText = "";//配速字符串
    private List<TraceLocation> traceLocations;

    private SensorHelper pedometer;
    private String startTime;
    /**
     * Either the server-assigned trid or a pending id loaded from TraceStore at creation. It keys
     * every saved point and the task-4 read.
     */
    private String traceId;
    private EditText logText;
    private TextView backText;
    private StringBuilder logBuilder = new StringBuilder();

    private void initViews() {
        kmsText = (TextView) findViewById(R.id.running_calculate_kms);
        calorieText = (TextView) findViewById(R.id.running_calculate_calorie);
        velocityText = (TextView) findViewById(R.id.running_calculate_velocity);
        actionButton = (Button) findViewById(R.id.running_calculate_action);
        actionButton.setOnClickListener(this);
        minuteText = (TextView) findViewById(R.id.mint);
        secondText = (TextView) findViewById(R.id.sec);
        logText = (EditText) findViewById(R.id.tv_log);
        backText = (TextView) findViewById(R.id.running_title_back);
        backText.setOnClickListener(this);
        ((Button) findViewById(R.id.btn_test)).setOnClickListener(this);
    }

    /**
     * Example: totalDistance 2500 m gives 2.5 km. With elapsedSeconds 900, mint is 15 and pace is
     * 6.0, so intpart is 6 and sec is 0. That gives paceText "6.00" and the label 6'0''.
     */
    private void updateDistance(double longitude, double latitude) {
        LatLng location = new LatLng(latitude, longitude);
        if (lastLocation != null) {
            double distanceBetweenTwoLatLng = AMapUtils.calculateLineDistance(location, lastLocation);
            totalDistance += distanceBetweenTwoLatLng;
            float kms = totalDistance / 1000;
            kms = Float.parseFloat(ApiClient.formatDecimal(kms));
            Logger.d("Distance:" + kms + "kms");
            // Pace is computed only once the rounded distance is positive, which also keeps the
            // division by kms away from zero.
            if (kms > 0) {
                distanceText = ApiClient.formatDecimal(kms);
                kmsText.setText(distanceText);
                //配速
                double mint = (float) elapsedSeconds / 60;
                float pace = (float) mint / kms;
                double i = pace;
                // 整数部分
                int intpart = (int) pace;
                // 减去整数部分
                i = i - Math.floor(i);
                // The fractional part of the pace in minutes, times 60, gives seconds. For
                // example, pace 5.75 yields intpart 5 and sec 45.
                i *= 60;
                // 秒
                int sec = (int) i;
                String second;
                // paceText pads the seconds to two digits, so 5 min 7 s becomes "5.07", while the
                // on-screen label shows 5'7''.
                if (sec < 10) {
                    second = "0" + sec;
                } else {
                    second = sec + "";
                }
                //做度数上传显示
                paceText = intpart + "." + second;
                velocityText.setText(intpart + "'" + sec + "''");
            }
        }
        // Updated for every fix, the first one included, so each segment is measured from the
        // immediately preceding point.
        lastLocation = location;
        Logger.d("mLatitude:" + latitude + ", mLongitude:" + longitude + "," + ApiClient.formatTime("MM-dd HH:mm:ss"));
        // Every fix is persisted with the current run state, including the first fix, which has no
        // pace or distance yet. The last two fields are always "0".
        TraceStore.getInstance().save(
                this,
                traceId,
                "" + latitude,
                "" + longitude,
                "" + System.currentTimeMillis(),
                ApiClient.formatTime("yyyy-MM-dd"),
                startTime,
                ApiClient.formatTime("HH:mm"),
                formatElapsed(),
                paceText,
                distanceText,
                "0", "0"
        );
    }

    private void keepScreenOn() {
        // Keeps the screen on and sets this window's brightness to the maximum value of 1f for as
        // long as the window is shown.
        Window window = getWindow();
        window.addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        WindowManager.LayoutParams attr = window.getAttributes();
        attr.screenBrightness = 1f;
        window.setAttributes(attr);
    }

    /**
     * Holds the activity only through a WeakReference, so queued delayed messages do not keep a
     * finished activity reachable. Once the activity is collected, messages are ignored.
     */
    private static class TraceHandler extends Handler {
        private final WeakReference<RunningCalculate> activityRef;

        private TraceHandler(RunningCalculate activity) {
            activityRef = new WeakReference<>(activity);
        }

        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);

            RunningCalculate activity = activityRef.get();
            if (activity == null) {
                return;
            }
            // Message 1 is the tick. It updates the display and reposts itself one second later
            // until stopped is set. Other message codes do nothing.
            switch (msg.what) {
                case 1:
                    if (activity.stopped)
                        return;
                    activity.updateTimer();
                    activity.timerHandler.sendEmptyMessageDelayed(1, 1000);
                    break;
            }
        }
    }

    /**
     * A no-argument Handler binds to the looper of the constructing thread, which for an activity
     * is the main thread, so ticks can touch views.
     */
    private final TraceHandler timerHandler = new TraceHandler(this);

    //更新计时器
    private void updateTimer() {
        elapsedSeconds += 1;

        // Minutes wrap at 60 because of the % 60. For example, 3725 seconds display as 02:05.
        int mint = ((int) (elapsedSeconds / 60) % 60);
        int secs = ((int) (elapsedSeconds % 60));
        minuteText.setText(
                mint < 10 ? ("0" + mint) : (mint + ""));
        secondText.setText(
                secs < 10 ? ("0" + secs) : (secs + ""));
    }

    private String formatElapsed() {
        // Elapsed time here comes from the wall clock, and minutes are not wrapped. For example,
        // 125 seconds gives "2.05".
        long currentSeconds = System.currentTimeMillis();
        long betweenSeconds = (currentSeconds - startMillis) / 1000;
        long mints = betweenSeconds / 60;
        long secs = betweenSeconds % 60;
        return mints + "." + (secs < 10 ? ("0" + secs) : (secs + ""));
    }

    //恢复计时器。主要应用于当用户按下Home，去做别的事情，然后跳回来，计时器继续累计
    private void resumeTimer() {
        // Runs only after at least one tick. One second is subtracted because updateTimer adds it
        // back. For example, 90.4 s since start gives 89, which becomes 90 after updateTimer.
        if (elapsedSeconds > 0) {
            long currentSeconds = System.currentTimeMillis();
            long betweenSeconds = (currentSeconds - startMillis) / 1000 - 1;
            elapsedSeconds = betweenSeconds;
            updateTimer();
        }
    }

    /**
     * Called only after the server accepts initiation. If permission is missing, location starts
     * later, once EasyPermissions reports the grant for request 1001.
     */
    private void startRun() {
        startMillis = System.currentTimeMillis();
        startTime = ApiClient.formatTime("HH:mm");
        elapsedSeconds = 0;
        // Clears any pending tick before sending a new one, so a restart does not run two tick
        // chains at once.
        timerHandler.removeMessages(1);
        timerHandler.sendEmptyMessage(1);
        this.stopped = false;
        actionButton.setBackgroundResource(R.drawable.running_btn_stop);

        if (EasyPermissions.hasPermissions(this, locationPermissions)) {
            startLocationService();
        } else {
            EasyPermissions.requestPermissions(
                    this,
                    getString(R.string.perms_location),
                    1001,
                    locationPermissions);
        }
    }

    /**
     * Registered in onCreate and unregistered in onDestroy.
     */
    private BroadcastReceiver locationReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();
            if (action.equals("location_in_background")) {
                Bundle bundle = intent.getExtras();
                double latitude = bundle.getDouble("Latitude", 0D);
                double longitude = bundle.getDouble("Longitude", 0D);
                // Fixes with a zero latitude or longitude are dropped, since 0 is also the default
                // when an extra is missing.
                if (latitude != 0D && longitude != 0D) {
                    updateDistance(longitude, latitude);
                }
            }
        }
    };

    private AMapLocationListener locationListener = new AMapLocationListener() {
        @Override
        public void onLocationChanged(AMapLocation location) {
            // Only fixes with error code 0 are used.
            if (location != null && location.getErrorCode() == 0) {
                double longitude = location.getLongitude();
                double latitude = location.getLatitude();
                updateDistance(longitude, latitude);
            }
        }
    };

    private void sendKeepBroadcast() {
        Intent intent = KeepBroadcasts.keepAliveIntent();
        sendBroadcast(intent);
    }

    private void startKeepAlive() {
        Intent intent = new Intent(this, KeepAliveService.class);
        // From API 26 startForegroundService is used, which obliges the service to call
        // startForeground soon after it starts.
        if (Build.VERSION.SDK_INT >= 26) {
            startForegroundService(intent);
        } else {
            startService(intent);
        }
    }

    private void stopKeepAlive() {
        Intent intent = new Intent(this, KeepAliveService.class);
        stopService(intent);
    }

    private void stopMusic() {
        Intent intent = new Intent(this, PlayerMusicService.class);
        stopService(intent);
    }

    private void startMusic() {
        Intent intent = new Intent(this, PlayerMusicService.class);
        startService(intent);
    }

    /**
     * Undoes what onClick acquires before a start request. It is used when initiation fails, and
     * running stays false so the next press tries again.
     */
    private void releaseStartResources() {
        recorder.stop();
        wakeKeeper.stop();
        stopKeepAlive();
        stopMusic();
        if (wakeLock != null) {
            wakeLock.release();
        }
    }

    private void showLocationDialog() {
        new AlertDialog.Builder(this).setTitle("打开位置信息")
                .setMessage("跑步应用需要打开位置信息")
                .setNegativeButton(R.string.cancel, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                    }
                })
                .setPositiveButton(R.string.confirm, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        Intent intent = new Intent(
                                Settings.ACTION_LOCATION_SOURCE_SETTINGS);
                        startActivity(intent);
                    }
                })
                .setCancelable(false).show();
    }

    @AfterPermissionGranted(1001)
    private void startLocationService() {
        // Started on the application context. EasyPermissions calls this method again after
        // request 1001 is granted.
        Intent gpsIntent = new Intent(this, LocationService.class);
        getApplicationContext().startService(gpsIntent);
    }

    /**
     * Ties the step sensor to recording: starting or stopping the recorder starts or stops the
     * pedometer.
     */
    private TrackRecorder.TrackListener trackListener = new TrackRecorder.TrackListener() {
        @Override
        public void onStart() {
            pedometer.start();
        }

        @Override
        public void onStop() {
            pedometer.stop();
        }

        @Override
        public void onTick() {

        }
    };

    @Override
    public boolean requestTask(int taskId) {
        String params;
        // Task 3 sends cardId, taken from the "xykh" field of the cached user-info response. Task
        // 4 reads the stored trace for that value and traceId, and returns false when the store
        // yields an empty string. Any other id also returns false.
        switch (taskId) {
            case 3:
                params = "cardId=" + apiClient.getParam("/eusp-unify-terminal/app-user/userInfo", "xykh");
                return apiClient.post(Address.SERVER_TRACE, "initiation", params);
            case 4:
                params = apiClient.getParam("/eusp-unify-terminal/app-user/userInfo", "xykh");
                String traceData = TraceStore.getInstance().read(this, params, traceId);
                Logger.d("traceData:" + traceData);
                if ("".equals(traceData)) {
                    return false;
                }
                return apiClient.post(Address.SERVER_TRACE, "add", traceData);
        }
        return false;
    }

    @Override
    public void onRequestSucceeded(int taskId) {
        // Re-enables the button that was disabled before each request.
        actionButton.setEnabled(true);
        switch (taskId) {
            case 3:
                traceId = apiClient.getParam("initiation", "trid");
                // A missing trid becomes "0". The run starts only if the response reports success;
                // otherwise the resources acquired on click are released.
                traceId = "".equals(traceId) ? "0" : traceId;
                boolean okInit = apiClient.isSuccess("initiation");
                if (okInit) {
                    running = true;
                    startRun();
                } else {
                    releaseStartResources();
                    apiClient.toast("连接服务器失败");
                }
                break;
            case 4:
                // The stored points are cleared only when a cached "add" response exists.
                // Otherwise they stay for a later upload.
                if (apiClient.hasCache("add")) {
                    TraceStore.getInstance().clear(this);
                }
                break;
        }
    }

    @Override
    public void onRequestError(int taskId) {
        actionButton.setEnabled(true);
        switch (taskId) {
            case 3:
                // If initiation fails, the click-time resources are released and the cache is
                // cleared. If an upload fails, only its cache is cleared, so the stored points
                // remain and onCreate retries them next time.
                releaseStartResources();
                apiClient.clearCache("initiation");
                break;
            case 4:
                apiClient.clearCache("add");
                break;
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.running_calculate_action:
                if (!running) {
                    // Starting requires location to be enabled. Recorder, wake keeper, services
                    // and a wake lock are all acquired before the request, so each failure path
                    // for task 3 has to release them.
                    if (!apiClient.isLocationEnabled()) {
                        showLocationDialog();
                        return;
                    }
                    actionButton.setEnabled(false);

                    recorder.start(trackListener);
                    wakeKeeper = WakeKeeper.create(this);
                    wakeKeeper.start();
                    startKeepAlive();
                    startMusic();
                    PowerManager powerManager = (PowerManager) getSystemService(POWER_SERVICE);
                    wakeLock = powerManager.newWakeLock(PowerManager.PARTIAL_WAKE_LOCK, "com.lanmenix.smartandroid:mywakrlock");
                    // Without reference counting, one release frees the lock regardless of how
                    // many acquires ran.
                    wakeLock.setReferenceCounted(false);
                    wakeLock.acquire();
                    traceLocations = new ArrayList<>();
                    apiClient.request(this, 3);
                } else {
                    // Stopping releases the same set as releaseStartResources, ends the location
                    // service and the tick loop, and resets the display and distance state before
                    // uploading.
                    running = false;
                    recorder.stop();
                    wakeKeeper.stop();
                    stopKeepAlive();
                    stopMusic();
                    if (wakeLock != null) {
                        wakeLock.release();
                    }
                    formatElapsed();
                    sendKeepBroadcast();
                    stopService(new Intent(RunningCalculate.this, LocationService.class));

                    timerHandler.sendEmptyMessage(0);
                    stopped = true;
                    actionButton.setBackgroundResource(R.drawable.running_btn_start);
                    minuteText.setText("00");
                    secondText.setText("00");
                    velocityText.setText("0'00");
                    calorieText.setText("0");
                    kmsText.setText("0.00");
                    totalDistance = 0;
                    lastLocation = null;
                    logBuilder.delete(0, logBuilder.length());
                    logText.setText("");
                    if (paceText != null) {
                        actionButton.setEnabled(false);
                        apiClient.request(this, 4);
                    }
                }
                break;
            case R.id.running_title_back:
                // Back is refused while a run is active. onKeyDown applies the same rule to the
                // hardware back key.
                if (running)
                    apiClient.toast("正在跑步");
                else
                    finish();
                break;
            case R.id.btn_test:
                Logger.d("点击了关闭。。。");
                // Stops only the location service. The timer, recorder and running flag keep their
                // state.
                Intent stopIntent = new Intent(RunningCalculate.this, LocationService.class);
                stopService(stopIntent);
                break;
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK && running) {
            apiClient.toast("正在跑步");
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // Forwarding lets EasyPermissions invoke the @AfterPermissionGranted method for request
        // 1001.
        EasyPermissions.onRequestPermissionsResult(requestCode, permissions, grantResults, this);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        //保持屏幕常亮
        keepScreenOn();
        //加载布局
        setContentView(R.layout.running_calculate);

        ActivityHelper.prepare(this);
        apiClient = new ApiClient(this);

        initViews();

        IntentFilter filter = new IntentFilter();
        filter.addAction("location_in_background");
        if (Build.VERSION.SDK_INT >= 26) {
            registerReceiver(locationReceiver, filter, Context.RECEIVER_NOT_EXPORTED);
        } else {
            registerReceiver(locationReceiver, filter);
        }

        recorder = new TrackRecorder(this);
        pedometer = SensorHelper.getInstance(this);

        traceId = TraceStore.getInstance().load(this);
        // A non-empty id means points are still stored from an earlier session. They are uploaded
        // now and cleared after a successful upload.
        if (!"".equals(traceId)) {
            Logger.d("存在未上传的轨迹" + traceId);
            // 有缓存则上传，上传成功后清除
            apiClient.request(this, 4);
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (wakeLock != null) {
            wakeLock.release();
        }
        // A run still in progress has its stored points uploaded as the activity goes away.
        if (running) {
            // 退出时上传未上传的轨迹
            apiClient.request(this, 4);
        }
        if (recordHelper != null) {
            recordHelper.cancel();
        }
        unregisterReceiver(locationReceiver);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Resyncs elapsedSeconds and the display with the wall-clock time since startMillis.
        resumeTimer();
    }

    @Override
    public void onFinished(int i, List<LatLng> list, int i1, int i2) {
        Logger.d("纠偏完成；" + list.size());
        // Appends a timestamped line with the corrected distance from the callback's third
        // argument, then moves the cursor to the end of the trimmed text.
        logBuilder.append(ApiClient.formatTime("yy-MM-dd:HH:mm:ss") + ",纠偏成功，距离：" + i1 + "\n");
        logText.setText(logBuilder.toString());
        logText.setSelection(logText.getText().toString().trim().length());
    }

    @Override
    public void onTraceProcessing(int i, int i1, List<LatLng> list) {
        Logger.d("纠偏完成；" + list.size());
    }

    @Override
    public void onRequestFailed(int i, String s) {
        Logger.d("纠偏失败；" + s);
        // Same log handling as onFinished, but records the failure message instead of a distance.
        logBuilder.append(ApiClient.formatTime("yy-MM-dd:HH:mm:ss") + ",纠偏失败：" + s + "\n");
        logText.setText(logBuilder.toString());
        logText.setSelection(logText.getText().toString().trim().length());
    }
}
