/*
 * Hosts the app's five-tab home screen and wires it to background requests, reminders, push-style
 * events and in-app updates. The numeric keys given to api.startWorker (1, 27, 28) also appear as
 * cases in refreshSession, loadSchedule and onFailed, where refreshSession builds and sends a
 * request and the other two read the stored response by request path. onCreate must build the tabs
 * before handleIntent, because incoming intents can switch tabs. Reminder timers live in a map
 * keyed by schedule id and are cancelled on destroy. An update flows from checkAppVersion through
 * UpdateDialog and UpdateCallback into DownloadTask2, which writes the APK to the external cache
 * and then calls installApk.
 */
package com.lanmenix.easytong;

import com.lanmenix.utility.Address;
import android.animation.ObjectAnimator;
import android.animation.PropertyValuesHolder;
import android.annotation.SuppressLint;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Color;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.os.Environment;
import android.provider.Settings;
import android.util.DisplayMetrics;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TabHost;
import android.widget.TextView;

import androidx.core.app.NotificationManagerCompat;
import androidx.core.content.FileProvider;
import androidx.fragment.app.FragmentTabHost;

import com.huawei.cloud.sdk.R;
import com.lanmenix.utility.CtidUrls;
import com.lanmenix.utility.DbManager;
import com.lanmenix.utility.GrayscaleHelper;
import com.lanmenix.utility.LoginHelper;
import com.lanmenix.utility.OptObservable;
import com.lanmenix.utility.AppPreferences;
import com.lanmenix.utility.RequestParams;
import com.lanmenix.utility.RequestTask;
import com.lanmenix.utility.ServiceListController;
import com.lanmenix.utility.StringUtil2;
import com.lanmenix.utility.ToastUtil2;
import com.lanmenix.utility.UrlType;
import com.lanmenix.utility.UserPrefs;
import com.lanmenix.widget.DotText;

import app.callback.FrameListener;
import app.callback.ResultListener;
import app.callback.ScheduleCallback;
import app.callback.ToggleListener;
import app.dialog.CommonAlertDialog;
import app.dialog.ScheduleReminderDialog;
import app.dialog.UpdateDialog;
import app.holder.TokenHolder;
import app.holder.ValueHolder;
import app.home.HomeFragment;
import app.home.MessagesFragment;
import app.home.MineFragment;
import app.home.NewsFragment;
import app.home.ScheduleFragment;
import app.log.AppLog;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.net.URLDecoder;
import java.text.DecimalFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Observable;
import java.util.Observer;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

import pub.devrel.easypermissions.EasyPermissions;

public class Main extends BaseActivity implements ScheduleCallback, ToggleListener, Observer,
        EasyPermissions.PermissionCallbacks {
    /**
     * Requested as a separate second step from onPermissionsGranted, only after request 1001 has
     * been granted.
     */
    private final String[] backgroundLocationPermissions = {"android.permission.ACCESS_BACKGROUND_LOCATION"};
    private LoginHelper api;
    private FragmentTabHost tabHost;
    /**
     * Index of the highlighted tab; onTabChanged uses it to restore the previous tab's look before
     * overwriting it. It starts at 0 because initTabs highlights tab 0.
     */
    private int currentTabIndex = 0;
    /**
     * Indexed by tab position 0 to 4, in the same order as fragmentArray in initTabs.
     */
    private int[] tabSelectedIcons, tabNormalIcons;
    /**
     * Time of the last back press that did not exit. It starts at 0, so the first press is never
     * treated as a double press.
     */
    private long lastBackPressTime;

    private ScheduleReceiver scheduleReceiver;

    /**
     * apkFile and apkOutputStream are set in UpdateCallback before DownloadTask2 starts. The task
     * writes through the stream and closes it in onPostExecute.
     */
    private File apkFile;
    private FileOutputStream apkOutputStream;
    /**
     * Filled by checkAppVersion from the server's apkUrl field. doInBackground URL-decodes it in
     * place.
     */
    private String apkUrl;
    /**
     * Set from the "target" extra by handleIntent and replaced by onClick. refreshSession cases 23
     * and 26 and loadSchedule cases 23 and 26 read it.
     */
    private String targetUrl;
    /**
     * Replaced by the server's isForce value in checkAppVersion. UpdateCallback finishes the
     * activity when the update is declined while this is "0".
     */
    private String forceUpdateFlag = "1";

    /**
     * Set from the sum of unread and unhandled counts in loadSchedule case 27. Each TokenHolder
     * event adds one to it.
     */
    private int unreadMessageCount;
    /**
     * Keyed by ScheduleId. ScheduleReceiver cancels single timers, and onDestroy cancels and
     * clears all of them.
     */
    private final HashMap<String, CountDownTimer> countDownTimers = new HashMap<>();

    private NotificationManager notificationManager;
    private Notification.Builder notificationBuilder;
    /**
     * apkSize is the expected byte count from the server. downloadedTotal is the number of bytes
     * already reported as progress, and pendingBytes counts bytes written since the last report.
     */
    private long apkSize;
    private int downloadedTotal = 0;
    private int pendingBytes = 0;

    /**
     * Builds the progress notification with a placeholder maximum of 100; onProgressUpdate
     * replaces it with apkSize. No content intent is attached.
     */
    private  void initNotification() {
        notificationManager = (NotificationManager) getSystemService(NOTIFICATION_SERVICE);
        notificationBuilder = new Notification.Builder(this);
        notificationBuilder.setContentTitle("campus.apk");
        notificationBuilder.setProgress(100, 0, false);
        notificationBuilder.setWhen(System.currentTimeMillis());
        notificationBuilder.setTicker(getString(R.string.downloading));
        notificationBuilder.setSmallIcon(com.lanmenix.smartandroid.R.mipmap.app_logo);
        notificationBuilder.setContentIntent(null);
    }

    /**
     * Uses kilobytes below 1 MiB and megabytes otherwise, with two decimals. For example, 1536
     * gives 1536/1048576 == 0, so 1.5 is shown as "1.50 K", and 3145728 gives "3.00 M". The ".00"
     * pattern has no integer digit, so 512 bytes shows as ".50 K".
     */
    private String formatSize(long size) {
        DecimalFormat decimalFormat = new DecimalFormat(".00");
        if (size / (1024 * 1024) == 0) {
            return decimalFormat.format(size / 1024f) + " K";
        } else {
            return decimalFormat.format(size / (1024 * 1024f)) + " M";
        }
    }

    @SuppressLint("StaticFieldLeak")
    private class DownloadTask2 extends AsyncTask<Void, Integer, Boolean> implements FrameListener {
        private boolean writeFailed = false;

        @Override
        protected Boolean doInBackground(Void... voids) {
            try {
                // If decoding fails, apkUrl is left undecoded and the request still proceeds.
                apkUrl = URLDecoder.decode(apkUrl, "UTF-8");
            } catch (UnsupportedEncodingException e) {
                e.printStackTrace();
            }
            String host = apkUrl.substring(0, apkUrl.lastIndexOf("/"));
            String path = apkUrl.substring(apkUrl.lastIndexOf("/"));
            RequestTask task = new RequestTask(Main.this, host, path,
                    "");

            task.setFrameListener(this);
            return task.request("");
        }

        @Override
        public void onFrameReceived(byte[] frame, int size) {
            try {
                // Only the first size bytes of frame are valid, so only those are written to the
                // APK file.
                apkOutputStream.write(frame,0, size);
                apkOutputStream.flush();
                pendingBytes += size;

                // Report progress about every 5% of the file, and once more when the download completes
                if (pendingBytes >= apkSize / 20 || pendingBytes + downloadedTotal == apkSize) {
                    // Reports progress roughly every twentieth of the file and on the final chunk.
                    // For apkSize 2,000,000 the threshold is 100,000, so 8192-byte chunks report
                    // after the 13th chunk (106,496 bytes). If apkSize is under 20, the threshold
                    // is 0 and every chunk reports.
                    downloadedTotal += pendingBytes;
                    pendingBytes = 0;
                    publishProgress(downloadedTotal);
                }
            } catch (IOException e) {
                // Makes onPostExecute treat the download as failed even if the request itself
                // reports success.
                writeFailed = true;
                e.printStackTrace();
            }
        }

        @Override
        protected void onPostExecute(Boolean result) {
            super.onPostExecute(result);
            // The last progress values stay on the notification; only the ticker text changes. Id
            // 2 matches onProgressUpdate.
            notificationBuilder.setTicker(getString(com.lanmenix.smartandroid.R.string.download_complete));
            // If the notification is already on display, updates the same notification:
            notificationManager.notify(2, notificationBuilder.build());
            // Boolean.TRUE.equals also treats a null result as failure. Installation needs both a
            // successful request and no write error.
            if (Boolean.TRUE.equals(result) && !writeFailed) {
                installApk();
            } else {
                api.showToast(getString(com.lanmenix.smartandroid.R.string.download_error));
            }
            try {
                // Runs on both the success and failure paths, releasing the stream opened in
                // UpdateCallback.
                apkOutputStream.close();
            } catch (IOException e) {
                e.printStackTrace();
            }
        }

        @Override
        protected void onProgressUpdate(Integer... values) {
            super.onProgressUpdate(values);
            AppLog.logDebug("Progress:" + formatSize(values[0]) + "/" + formatSize(apkSize));
            notificationBuilder.setContentText( (formatSize(values[0])) + "/" +
                    (formatSize(apkSize)));
            // Sets the bar maximum to the expected size and the current value to the total bytes
            // reported so far, so the bar fills as downloadedTotal approaches apkSize.
            notificationBuilder.setProgress((int) apkSize, values[0], false);
            notificationManager.notify(2, notificationBuilder.build());
        }
    }

    /**
     * Returns the APK target inside the app's external cache directory. It returns null, after
     * showing a toast, when storage is not mounted, the cache directory is unavailable, or the
     * directory cannot be created.
     */
    private File prepareApkFile() {
        if (!Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)) {
            api.showToast(getString(com.lanmenix.smartandroid.R.string.sdcard_not_install));
            return null;
        }
        File cacheDir = this.getExternalCacheDir();
        if (cacheDir == null) {
            api.showToast(getString(com.lanmenix.smartandroid.R.string.sdcard_error));
            return null;
        }
        String cacheDirPath = cacheDir.getPath();
        File dirFile = new File(cacheDirPath);
        if (!dirFile.exists()) {
            boolean result = dirFile.mkdirs();
            if (!result) {
                api.showToast(getString(com.lanmenix.smartandroid.R.string.download_error));
                return null;
            }
        }
        // The fixed file name means each download overwrites the previous one, because
        // UpdateCallback opens a new FileOutputStream on it.
        return new File(cacheDirPath + "/" + "campus.apk");
    }

    private void installApk() {
        Intent i = new Intent(Intent.ACTION_VIEW);
        if (Build.VERSION.SDK_INT >= 24) {
            i.setFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
            i.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            Uri fileUri = FileProvider.getUriForFile(this,
                    "com.lanmenix.smartandroid.provider",
                    apkFile);
            i.setDataAndType(fileUri, "application/vnd.android.package-archive");
        } else {
            i.setDataAndType(Uri.fromFile(apkFile), "application/vnd.android.package-archive");
        }

        startActivity(i);
        finish();
    }

    private boolean isBackPressedTwice() {
        // This is the double-press window in milliseconds. A press at 10,000 is recorded; a press
        // at 11,900 is 1,900 ms later and returns true. A press 3,000 ms after the recorded one
        // returns false and becomes the new recorded time.
        final long intervalTime = 2500;
        long currentTime = System.currentTimeMillis();
        if (currentTime - lastBackPressTime <= intervalTime) {
            return true;
        } else {
            lastBackPressTime = System.currentTimeMillis();
            return false;
        }
    }

    /**
     * Checks whether notifications are enabled for this app.
     *
     * @param context
     * @return true if notifications are enabled, false otherwise or on error
     */
    private boolean isNotificationEnabled(Context context) {

        // This default of false is also returned when the compat call throws.
        boolean notificationEnabled = false;
        try {
            notificationEnabled = NotificationManagerCompat.from(context).areNotificationsEnabled();
        } catch (Exception e) {
            e.printStackTrace();
        }
        return notificationEnabled;
    }

    private void openNotificationSettings() {
        Intent intent = new Intent();

        // EXTRA_APP_PACKAGE only exists from API 26. API 21 to 25 use the "app_package" and
        // "app_uid" extras instead, and older versions fall back to the app details page.
        if (Build.VERSION.SDK_INT >= 26) {
            // android 8.0 and above
            intent.setAction(Settings.ACTION_APP_NOTIFICATION_SETTINGS);
            intent.putExtra(Settings.EXTRA_APP_PACKAGE, getPackageName());
        } else if (Build.VERSION.SDK_INT >= 21) {
            // android 5.0-7.1
            intent.setAction(Settings.ACTION_APP_NOTIFICATION_SETTINGS);
            intent.putExtra("app_package", getPackageName());
            intent.putExtra("app_uid", getApplicationInfo().uid);
        } else {
            intent.setAction(Settings.ACTION_APPLICATION_DETAILS_SETTINGS);

            intent.setData(Uri.fromParts("package", getPackageName(), null));
        }

        // NEW_TASK lets the settings screen start as its own task.
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        startActivity(intent);
    }

    private void handleIntent(Intent intent) {
        String msgType = intent.getStringExtra("type");
        // This is overwritten on every call, including with null when the intent has no "target"
        // extra, so later key 23 and 26 requests use whatever arrived last.
        targetUrl = intent.getStringExtra("target");
        AppLog.logError("# Main #" + msgType + "," + targetUrl);

        if (msgType == null) {
            return;
        }

        // Types "1" and "3" both open targetUrl as a common H5 page. "2" opens a matching service,
        // "4" selects the messages tab (index 2), and "5" selects the schedule tab (index 1).
        switch (msgType) {
            case "1": {
                Intent j = new Intent(this, H5Activity.class);
                j.putExtra("Url", targetUrl);
                j.putExtra("UrlType", UrlType.COMMON.getTypeNum());

                startActivity(j);
            }

            break;

            case "2":{

                ArrayList<HashMap<String, String>> listData = new ArrayList<>();
                // listData is passed in empty and read right after the call. If it holds no rows,
                // or no row's service_info_id equals targetUrl, nothing is opened.
                api.fetchServiceList("/eusp-terminal-management/api/v2/getServiceInfoDetailByTerminalRole", listData);

                for (int i = 0; i < listData.size(); ++i) {
                    // targetUrl must be non-null whenever listData has rows. Every matching row
                    // creates its own controller and selects that row.
                    if (targetUrl.equals(listData.get(i).get("service_info_id"))) {
                        ServiceListController controller = new ServiceListController(this, listData);
                        controller.selectItem(i);
                    }
                }
            }

            break;

            case "3":
            {
                Intent j = new Intent(this, H5Activity.class);
                j.putExtra("Url", targetUrl);
                j.putExtra("UrlType", UrlType.COMMON.getTypeNum());

                startActivity(j);
            }

            break;
            case "4":
                tabHost.setCurrentTab(2);
                break;
            case "5":
                tabHost.setCurrentTab(1);
                break;
            default:
                break;
        }
    }
    private void initTabs() {
        // Array order defines tab indexes 0 to 4. handleIntent, updateMessageDot, onNewIntent and
        // the icon arrays all rely on this order.
        Class[] fragmentArray = {
                HomeFragment.class, ScheduleFragment.class, MessagesFragment.class, NewsFragment.class, MineFragment.class
        };
        String[] tabTitles = {
                getString(com.lanmenix.smartandroid.R.string.mine_main), getString(com.lanmenix.smartandroid.R.string.mine_schedule),
                getString(com.lanmenix.smartandroid.R.string.mine_msg), getString(com.lanmenix.smartandroid.R.string.mine_news),
                getString(com.lanmenix.smartandroid.R.string.mine_page)
        };
        LayoutInflater inflater = LayoutInflater.from(this);
        for (int i = 0; i < 5; ++i) {
            View view = inflater.inflate(com.lanmenix.smartandroid.R.layout.tab_item, tabHost, false);
            ViewGroup.LayoutParams params = view.getLayoutParams();
            DisplayMetrics dm = new DisplayMetrics();
            getWindowManager().getDefaultDisplay().getMetrics(dm);
            // Integer division gives each tab a fifth of the screen width: 1080 px gives 216, and
            // 1081 px also gives 216, leaving 1 px unused.
            params.width = dm.widthPixels / 5;
            params.height = ViewGroup.LayoutParams.WRAP_CONTENT;
            view.setLayoutParams(params);
            TextView tabText = (TextView) view.findViewById(com.lanmenix.smartandroid.R.id.tab_item_text);
            ImageView tabImage = (ImageView) view.findViewById(com.lanmenix.smartandroid.R.id.tab_item_image);
            tabText.setText(tabTitles[i]);
            // Tab 0 starts highlighted to match currentTabIndex = 0; later highlighting is done by
            // onTabChanged.
            if (i == 0) {
                tabText.setTextColor(Color.rgb(18, 112, 184));
                tabImage.setImageResource(tabSelectedIcons[i]);
            } else {
                tabImage.setImageResource(tabNormalIcons[i]);
            }
            // The tag is the index as text, which onTabChanged turns back into an index with
            // Integer.parseInt, so tags must stay numeric.
            TabHost.TabSpec tabSpec = tabHost.newTabSpec("" + i).setIndicator(view);
            tabHost.addTab(tabSpec, fragmentArray[i], null);
        }
    }

    /**
     * Clears the stored token and login flags only; callers such as update decide where to
     * navigate next.
     */
    private void logout() {
        AppPreferences.getInstance().setToken("");
        api.setAutoLogin(false);
        api.setLoggedIn(false);
        AppLog.logInfo("www main login failed logout");
    }

    private void updateMessageDot(int num) {
        // Child 2 of the tab widget is the messages tab. Zero hides the dot with INVISIBLE, which
        // keeps its layout space.
        LinearLayout item = (LinearLayout) tabHost.getTabWidget().getChildAt(2);
        DotText dotText = (DotText) item.findViewById(com.lanmenix.smartandroid.R.id.tab_item_dot);
        if (num != 0) {
            dotText.setVisibility(View.VISIBLE);
            dotText.setDotNum(String.valueOf(num));
        } else {
            dotText.setVisibility(View.INVISIBLE);
        }
    }

    /**
     * The reminder delay is RemindTime ("yyyy-MM-dd HH:mm:ss", device time zone) minus now, in
     * milliseconds. For example, 10:30:00 minus 10:29:00 gives 60,000, so the dialog appears a
     * minute later. A parse failure leaves 0, and a past time gives a negative value;
     * CountDownTimer calls onFinish at start for any value at or below zero.
     */
    private void scheduleReminder(final HashMap<String, String> schedule) {
        String timeToRemind = schedule.get("RemindTime");
        Date currentTime = new Date(System.currentTimeMillis());
        SimpleDateFormat simpleDateFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.CHINA);

        long timeLeftSeconds = 0;
        try {
            timeLeftSeconds = simpleDateFormat.parse(timeToRemind).getTime() - currentTime.getTime();
        } catch (ParseException e) {
            e.printStackTrace();
        }

        CountDownTimer countDownTimer = new CountDownTimer(timeLeftSeconds, 1000) {
            @Override
            public void onTick(long millisUntilFinished) {

            }

            @Override
            public void onFinish() {
                new ScheduleReminderDialog(Main.this, new ScheduleDialogCallback(), schedule);
            }
        };
        countDownTimer.start();
        // Storing the timer under its ScheduleId lets ScheduleReceiver cancel it on edit or
        // delete, and lets onDestroy stop it.
        countDownTimers.put(schedule.get("ScheduleId"), countDownTimer);
    }

    private void checkAppVersion() {
        // Reads fields from the stored getTerminalVersion response, so it is only useful after
        // refreshSession key 1 succeeded, which is when loadSchedule case 1 calls it. An empty
        // apkSize skips the whole check.
        String apkSizeText = api.getDataField("eusp-terminal-common-management/api/getTerminalVersion", "apkSize");

        if (!StringUtil2.isEmpty(apkSizeText)) {
            apkSize = Long.parseLong(apkSizeText);

            String nativeVersionCode = "6.5.24.0119";
            String serverVersionNum = api.getDataField("eusp-terminal-common-management/api/getTerminalVersion", "versionCode");
            apkUrl = api.getDataField("eusp-terminal-common-management/api/getTerminalVersion", "apkUrl");

            int nativeVersionNum = Integer.parseInt(nativeVersionCode.replace(".", ""));
            String versionInfo = api.getDataField("eusp-terminal-common-management/api/getTerminalVersion", "versionInfo");

            int serverVersion = Integer.parseInt(serverVersionNum.replace(".", ""));

            String forceUpdate = api.getDataField("eusp-terminal-common-management/api/getTerminalVersion", "isForce");
            forceUpdateFlag = forceUpdate;

            // A positive result means the server version is newer. For example, a server third
            // part of 25 against a local 24 returns a positive value and shows the update dialog.
            if (compareVersions(serverVersionNum, nativeVersionCode) > 0) {
                new UpdateDialog(Main.this, new UpdateCallback(), serverVersionNum, versionInfo);
            }

        }
    }

    /**
     * Compares dot-separated parts numerically, left to right, and treats missing parts as 0. So
     * "1.2" equals "1.2.0", "0119" equals "119", and "1.10" versus "1.9" returns 1. A non-numeric
     * part throws NumberFormatException.
     */
    private int compareVersions(String a, String b) {
        String[] pa = a.split("\\.");
        String[] pb = b.split("\\.");
        for (int k = 0; k < Math.max(pa.length, pb.length); k++) {
            long va = k < pa.length ? Long.parseLong(pa[k]) : 0;
            long vb = k < pb.length ? Long.parseLong(pb[k]) : 0;
            if (va != vb) {
                return Long.compare(va, vb);
            }
        }
        return 0;
    }

    @Override
    public void onPermissionsDenied(int i, List<String> list) {
        
    }

    @Override
    public void onPermissionsGranted(int requestCode, List<String> perms) {
        // When request 1001 is granted, background location is requested next as its own request,
        // 1002.
        if (requestCode == 1001) {
            EasyPermissions.requestPermissions(this,
                    "\u90e8\u5206\u5e94\u7528\u9700\u8981\u5f00\u542f\u540e\u53f0\u5b9a\u4f4d\u6743\u9650\uff0c\u8bf7\u5728\u6743\u9650\u8bbe\u7f6e\u4e2d\u9009\u62e9\u59cb\u7ec8\u5141\u8bb8",
                    1002,
                    backgroundLocationPermissions);
        }
    }

    @Override
    public void onToggled(boolean toggleOn) {
        if (toggleOn) {
            openNotificationSettings();
        }
    }

    @Override
    public void loadSchedule(int messageReceiverKey) {
        switch (messageReceiverKey) {
            case 1:
                checkAppVersion();
                break;
            case 23:
                Intent j = new Intent(this, H5Activity.class);
                j.putExtra("UrlType", UrlType.AI.getTypeNum());
                j.putExtra("Url", targetUrl);
                startActivity(j);
                break;
            case 25:
                api.setLoggedIn(true);
                api.setAutoLogin(true);

                // Tells other components listening for this action that login has succeeded.
                Intent intent = new Intent("com.lanmenix.data.loginSucceed");
                sendBroadcast(intent);
                break;
            case 26:
                Intent i = new Intent(this, H5Activity.class);
                i.putExtra("Url", targetUrl);
                i.putExtra("UrlType", UrlType.COMMON.getTypeNum());

                startActivity(i);
                break;
            case 27:
                String unReadMsgNum = api.getDataField("/eusp-terminal-message/message-collect/messageStatus",
                        "no_read_msg_count");
                String unHandleMsgNum = api.getDataField("/eusp-terminal-message/message-collect/messageStatus",
                        "no_handle_msg_count");
                if (!StringUtil2.isBlank(unReadMsgNum) && !StringUtil2.isBlank(unHandleMsgNum)) {
                    // A non-blank but non-numeric count makes parseInt throw
                    // NumberFormatException.
                    unreadMessageCount = Integer.parseInt(unReadMsgNum) + Integer.parseInt(unHandleMsgNum);
                } else {
                    unreadMessageCount = 0;
                }
                updateMessageDot(unreadMessageCount);

                break;
            default:
                break;
        }
    }

    @Override
    public boolean refreshSession(int messageReceiverKey) {
        String postData;
        boolean result = false;

        switch (messageReceiverKey) {
            case 25: {
                postData = RequestParams.loginParams(
                        2, api.getSavedUserName(),
                        api.getSavedPassword());
                // The stored login response supplies login_token, which key 23 later sends to
                // getSt.
                result = api.postXmlEncrypted(Address.SERVER_GATEWAY, "/eusp-unify-terminal/app-user/login", postData);
            }

            break;
            case 27:
                postData = "";
                result = api.postTask(Address.SERVER_GATEWAY, "/eusp-terminal-message/message-collect/messageStatus", postData);
                break;
            case 23:
                 postData = RequestParams.serviceParams(api.getDataField("/eusp-unify-terminal/app-user/login", "login_token"), "", targetUrl);
                result = api.postTaskAsync(Address.SERVER_GATEWAY, "/eusp-unify-terminal/app-user/getSt", postData);
                break;
            case 26:
                String path = targetUrl.substring(0, targetUrl.lastIndexOf("/"));
                // Splits targetUrl at its last slash, as the APK download does. The suffix is also
                // written into the shared static CtidUrls.defaultPrefix, so other readers of that
                // field see this value.
                String pathSuffix = CtidUrls.defaultPrefix = targetUrl.substring(targetUrl.lastIndexOf("/"));
                result = api.putRequestEncrypted(path, pathSuffix, "");

                break;
            case 1:
                postData = RequestParams.terminalIdParams(1);
                result = api.postXmlEncrypted(Address.SERVER_GATEWAY, "eusp-terminal-common-management/api/getTerminalVersion", postData);
                break;
            case 28:
                String userToken = "1";
                postData = RequestParams.terminalParams(userToken);
                result = api.postTask(Address.SERVER_GATEWAY, "/eusp-terminal-management/api/getRecommendService", postData);
                break;
            default:
                break;
        }

        return result;
    }

    @Override
    public void onFailed(int messageReceiverKey) {
        switch (messageReceiverKey) {
            case 23:
                String stCode = api.getResultCode("/eusp-unify-terminal/app-user/getSt");
                if("100041".equals(stCode)){
                    Intent intent = new Intent(Main.this, AccountLogin.class);
                    startActivity(intent);
                }else {
                    ToastUtil2.showShortToast("\u83b7\u53d6st\u5931\u8d25");
                }

                break;

            case 25:
                api.setLoggedIn(false);
                api.setAutoLogin(false);
                String result = api.getMessage("/eusp-unify-terminal/app-user/login");

                if (!StringUtil2.isEmpty(result)) {
                    ToastUtil2.showShortToast(result);
                }
                AppLog.logInfo("www main login failed");
                Intent intent = new Intent(this, AccountLogin.class);
                startActivity(intent);

                break;
            case 2:
                String unbindResult = api.getMessage("/eusp-terminal-message/message-terminal-campusno/unbindTerminalCampusNo");
                ToastUtil2.showShortToast(unbindResult);
                break;
            default:
                break;
        }
    }

    @Override
    public boolean onKeyUp(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            if (isBackPressedTwice()) {
                finish();
            } else {
                String msg = getString(com.lanmenix.smartandroid.R.string.quit_by_click_again);
                ToastUtil2.showShortToast(msg);
            }

            return true;
        }

        return super.onKeyUp(keyCode, event);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Returning from request code 1 always brings the user back to the home tab.
        if (requestCode == 1) {
            tabHost.setCurrentTab(0);
        }
    }

    public void onClick(View view) {
        if (view.getId() == com.lanmenix.smartandroid.R.id.main_ai_menu) {
            // Overwrites targetUrl, so a later key 23 or 26 request uses this page unless a new
            // intent replaces it.
            targetUrl = "https://aitest.campus.example/chat-ui/";
            Intent intent = new Intent(this, H5Activity.class);
            intent.putExtra("UrlType", UrlType.AI.getTypeNum());
            intent.putExtra("Url", targetUrl);
            startActivity(intent);
        }
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        AppLog.logError("# Main onNewIntent #");

        // LoginFrom 1 selects the schedule tab and 2 the messages tab. handleIntent runs
        // afterwards, so its tab choice wins.
        int loginFrom = intent.getIntExtra("LoginFrom", 0);
        if (loginFrom == 1) {
            tabHost.setCurrentTab(1);
        } else if (loginFrom == 2) {
            tabHost.setCurrentTab(2);
        }
        handleIntent(intent);

        String need_conf_security = intent.getStringExtra("need_conf_security");

        if ("1".equals(need_conf_security)) {
            Intent setIntent = new Intent(this, AccountSecurity.class);
            startActivity(setIntent);
            // The observer lets update log out when the security flow reports 1.
            // java.util.Observable skips adding an observer that is already registered, so
            // repeated intents do not register twice.
            OptObservable.getInstance().addObserver(this);
        }
    }

    @Override
    protected void onPause() {
        super.onPause();

        // Paired with the register call in onResume, so message events only update the dot while
        // the activity is in the foreground, and EventBus never sees a double registration.
        EventBus.getDefault().unregister(this);
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);

        // Forwarding to EasyPermissions is what routes results to onPermissionsGranted and
        // onPermissionsDenied.
        EasyPermissions.onRequestPermissionsResult(requestCode, permissions, grantResults, this);
    }

    @Override
    protected void onResume() {
        super.onResume();

        AppLog.logError("# Main onResume#");

        // Runs on every resume, so the recommended-service request and the message-count request
        // are refreshed each time the screen returns.
        api.startWorker(this, 28);
        api.startWorker(this, 27);

        EventBus.getDefault().register(this);
    }

    @Override
    protected void onStop() {
        super.onStop();
    }

    @Override
    public void update(Observable observable, Object arg) {
        if (arg == null) {
            return;
        }
        // arg must be an Integer here; any other non-null type throws ClassCastException. Only 1
        // logs out and opens the login screen.
        if (((Integer) arg).intValue() == 1) {
            logout();
            startActivity(new Intent(this, AccountLogin.class));
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);

        GrayscaleHelper.applyGrayscale(this);

        setContentView(com.lanmenix.smartandroid.R.layout.main);

        api = new LoginHelper(this);

        tabHost = (FragmentTabHost) findViewById(android.R.id.tabhost);
        tabHost.setup(this, getSupportFragmentManager(), com.lanmenix.smartandroid.R.id.main_tabcontent);
        tabSelectedIcons = new int[]{
                com.lanmenix.smartandroid.R.drawable.tab_home_selected, com.lanmenix.smartandroid.R.drawable.tab_schedule_selected,
                com.lanmenix.smartandroid.R.drawable.tab_msg_selected, com.lanmenix.smartandroid.R.drawable.tab_message_selected,
                com.lanmenix.smartandroid.R.drawable.tab_my_selected
        };

        tabNormalIcons = new int[]{
                com.lanmenix.smartandroid.R.drawable.tab_home_normal, com.lanmenix.smartandroid.R.drawable.tab_schedule_normal,
                com.lanmenix.smartandroid.R.drawable.tab_msg_normal, com.lanmenix.smartandroid.R.drawable.tab_message_normal,
                com.lanmenix.smartandroid.R.drawable.tab_my_normal
        };

        initTabs();

        tabHost.setOnTabChangedListener(new TabHost.OnTabChangeListener() {
            @Override
            public void onTabChanged(String tabId) {
                // tabId is the numeric tag set in initTabs. The new tab is highlighted first, then
                // the tab at currentTabIndex is reset to its normal look.
                int index = Integer.parseInt(tabId);

                LinearLayout itemLayout = (LinearLayout) tabHost.getTabWidget().getChildAt(index);
                TextView tabText = (TextView) itemLayout.findViewById(com.lanmenix.smartandroid.R.id.tab_item_text);
                ImageView tabImage = (ImageView) itemLayout.findViewById(com.lanmenix.smartandroid.R.id.tab_item_image);
                tabText.setTextColor(Color.rgb(0, 135, 255));
                tabImage.setImageResource(tabSelectedIcons[index]);

                itemLayout = (LinearLayout) tabHost.getTabWidget().getChildAt(currentTabIndex);
                tabText = (TextView) itemLayout.findViewById(com.lanmenix.smartandroid.R.id.tab_item_text);
                tabImage = (ImageView) itemLayout.findViewById(com.lanmenix.smartandroid.R.id.tab_item_image);
                tabText.setTextColor(Color.rgb(51, 51, 51));
                tabImage.setImageResource(tabNormalIcons[currentTabIndex]);

                currentTabIndex = index;
            }
        });

        AppLog.logError("# Main onCreate #");

        handleIntent(getIntent());

        api.startWorker(this, 1);

        scheduleReceiver = new ScheduleReceiver();
        IntentFilter scheduleIntentFilter = new IntentFilter("com.lanmenix.data.scheduleAdd");
        registerReceiver(scheduleReceiver, scheduleIntentFilter);

        ArrayList<HashMap<String, String>> scheduleList = new ArrayList<>();
        DbManager.getInstance().queryUpcomingSchedules(this, scheduleList);

        for (HashMap<String, String> schedule : scheduleList) {
            scheduleReminder(schedule);
        }

        // Ask once to enable notifications when logged in and they are off
        if (AppPreferences.getInstance().isNotificationCanShow() && api.isLoggedIn() && !isNotificationEnabled(this)) {
            new CommonAlertDialog(this, false, getString(com.lanmenix.smartandroid.R.string.open_notification_title),
                    getString(com.lanmenix.smartandroid.R.string.open_notification_msg), this);
            // The flag is cleared as soon as the dialog is created, so later launches skip the
            // prompt whatever the user chooses.
            AppPreferences.getInstance().setNotificationCanShow(false);
        }

        FrameLayout flFrame = findViewById(com.lanmenix.smartandroid.R.id.main_ai_area);
        api.getDataField("/eusp-unify-terminal/static-resourcre/indexStatic","floating_button_service_id");

        ImageView aiMenu = findViewById(com.lanmenix.smartandroid.R.id.main_ai_menu);
        // Swings the AI button between 0 and 30 degrees over 1.2 seconds, reversing direction on
        // each repeat without end.
        ObjectAnimator rotateAnim = ObjectAnimator.ofPropertyValuesHolder(
                aiMenu,
                PropertyValuesHolder.ofFloat("rotation", 0f, 30f)
        );
        rotateAnim.setDuration(1200);
        rotateAnim.setRepeatCount(ObjectAnimator.INFINITE);
        rotateAnim.setRepeatMode(ObjectAnimator.REVERSE);
        rotateAnim.start();

    }

    @Override
    protected void onDestroy() {
        super.onDestroy();

        UserPrefs userPrefs = new UserPrefs(this);
        // Clears UserPrefs and undoes the registrations made in onCreate and onNewIntent.
        // Cancelling every timer keeps reminder dialogs from opening after the activity is gone.
        userPrefs.clear();
        unregisterReceiver(scheduleReceiver);
        OptObservable.getInstance().deleteObserver(this);
        for (CountDownTimer timer : countDownTimers.values()) {
            timer.cancel();
        }
        countDownTimers.clear();
    }

    // --------------------------------------
    // --------- Event bus subscribe --------
    // --------------------------------------
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(TokenHolder event) {
        AppLog.logError("MainEvent JPushMsg:" + event.token);
        // Each event adds one to the running count shown on the messages tab.
        unreadMessageCount++;
        updateMessageDot(unreadMessageCount);
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(ValueHolder event) {
        AppLog.logError("MainEvent MsgClear:" + event.value);
        // Hides the messages dot by passing zero to updateMessageDot.
        updateMessageDot(0);
    }

    // Sets or cancels reminder timers for schedules changed elsewhere
    private class ScheduleReceiver extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            HashMap<String, String> schedule = new HashMap<>();
            String id = intent.getStringExtra("ScheduleId");
            String type = intent.getStringExtra("Type");
            // The "Type" extra must be present; switching on a null String throws
            // NullPointerException.
            switch (type) {
                case "1": // Add schedule
                    DbManager.getInstance().querySchedule(Main.this, id, schedule);
                    scheduleReminder(schedule);
                    break;
                case "2": // Adjust schedule time
                    // The old timer is cancelled before rescheduling. scheduleReminder then
                    // replaces the map entry with the new timer.
                    cancelTimer(id);
                    DbManager.getInstance().querySchedule(Main.this, id, schedule);
                    scheduleReminder(schedule);
                    break;
                case "3": // Delete schedule
                    cancelTimer(id);
                    break;
                default:
                    break;
            }
        }

        /**
         * Stops the timer but leaves its map entry; onDestroy cancels it again, which has no
         * further effect.
         */
        private void cancelTimer(String id) {
            CountDownTimer timer = countDownTimers.get(id);
            if (timer != null) {
                timer.cancel();
            }
        }
    }

    private class UpdateCallback implements ToggleListener {
        @Override
        public void onToggled(boolean toggleOn) {
            // On acceptance, the file and stream are prepared and the notification is built before
            // the task starts, because the task's callbacks use all three. If the file cannot be
            // opened, no download starts. On refusal, the activity finishes only when
            // forceUpdateFlag is "0".
            if (toggleOn) {
                apkFile = prepareApkFile();
                if (apkFile != null) {
                    try {
                        apkOutputStream = new FileOutputStream(apkFile);
                        initNotification();
                        DownloadTask2 task = new DownloadTask2();
                        task.execute();
                    } catch (FileNotFoundException e) {
                        e.printStackTrace();
                    }
                }
            } else {
                if ("0".equals(forceUpdateFlag))
                    finish();
            }
        }
    }

    private class ScheduleDialogCallback implements ResultListener {
        @Override
        public void onResult(boolean newSchedule, String scheduleId) {
            // The fired schedule is always deleted from the database; a true newSchedule also
            // switches to the schedule tab.
            if (newSchedule) {
                tabHost.setCurrentTab(1);
            }
            DbManager.getInstance().deleteSchedule(Main.this, scheduleId);
        }
    }
}
