/*
 * Runs the account login screen. On creation it requests version info and may offer an update
 * download. A tap on the login button runs a chain of server requests: runTask builds and sends
 * the request for each type constant, and onTaskSuccess reads the reply and starts the next type.
 * The order is random number, login, account info, then wallet money and photo, and it ends in a
 * password-state check that opens the main screen or a forced password or security-question setup.
 * The keyDismissed flag links the progress dialog key handler to both result callbacks. The update
 * path writes chunks to a file in the external cache and reports progress in a notification; it
 * installs only if the archive's package and signatures match the installed app.
 */
package com.lanmenix.account;

import android.app.Activity;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.ProgressDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Environment;
import android.util.Base64;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;

import com.lanmenix.storage.PrefStore;
import com.lanmenix.common.ChooseActivity;
import com.lanmenix.common.FindPassword;
import com.lanmenix.common.PasswordQuestionSetting;
import com.lanmenix.callback.ConfirmListener;
import com.lanmenix.callback.DownloadListener;
import com.lanmenix.callback.TaskCallback;

import com.lanmenix.dialog.ConfirmDialog;
import com.lanmenix.util.ActivityHelper;
import com.lanmenix.utility.FileDownloader;
import com.lanmenix.util.RequestBuilder;
import com.lanmenix.smartandroid.R;
import com.lanmenix.widget.CircleImage;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.text.DecimalFormat;
import java.util.Arrays;

/**
 * 账户登录界面
 */
public class AccountLogin extends Activity implements DialogInterface.OnKeyListener, View.OnClickListener, ConfirmListener, TaskCallback {
    /**
     * Request type codes. Each value selects one branch in runTask, onTaskSuccess and
     * onTaskFailure, so the values must stay distinct.
     */
    private final static int GET_RANDOM_NUMBER = 0x0001;// 随机数请求
    private final static int ACCOUNT_LOGIN = 0x0002;// 账户登录请求
    private final static int GET_WALLET_MONEY = 0x0003;// 获取钱包金额
    /**
     * A failure of this request is ignored in onTaskFailure, so login carries on without a photo.
     */
    private final static int GET_ACC_PHOTO = 0x0004;// 获取头像信息（可选）
    private final static int GET_ACC_INFO = 0x0005;// 获取账户信息
    /**
     * Sent once from onCreate. Success goes to checkVersion and failure is silent.
     */
    private final static int GET_VERSION_INFO = 0x0006;// 获取版本信息

    private EditText userNameInput; //用户输入框
    private EditText passwordInput; //密码输入框

    private Button btnLogin; //登录按钮
    private Button btnFindPassword;//忘记密码
    private Button btnReturnChoose;//返回选择界面

    private CircleImage picture;//用户头像

    private ActivityHelper client;//网络客户端

    private ProgressDialog progressDialog; //登录等待窗口

    /**
     * Set by onKey and cleared by whichever of onTaskSuccess or onTaskFailure runs next, which
     * then returns without acting; each cancel drops only one result.
     */
    private boolean keyDismissed = false;//按键取消登录后，忽略下一次回调

    /**
     * Filled from the GetRandomNumber reply and sent with the credentials in the AccountLogin
     * request.
     */
    private String randomNumber;//随机数
    private String userName;//用户名
    private String password;//密码

    /**
     * Read in checkPasswordState and again in onConfirm to choose the setup screen, so it must be
     * set before the password dialog is answered.
     */
    private String isDefaultPwd;//是否默认密码,“1”表示默认密码
    private ExitReceiver finishReceiver;

    /*Update*/
    private String fileId;
    /**
     * Opened in UpgradeCallback before DownloadTask starts, written by onChunk and closed in
     * onPostExecute.
     */
    private FileOutputStream outputStream;
    /**
     * Parsed from the FileSize field. It is the progress maximum in bytes and sets the 1/20
     * reporting threshold in onChunk.
     */
    private long fileSize;
    private NotificationManager notificationManager;
    private Notification.Builder notificationBuilder;
    /**
     * downloadedTotal counts bytes already shown in the notification; pendingBytes counts bytes
     * written since the last report.
     */
    private int downloadedTotal = 0;
    private int pendingBytes = 0;
    private File apkFile;
    /**
     * Version strings with the dots removed, parsed as int; forceVersion stays 0 unless the server
     * sends a parsable ForceVersion, and 0 means no forced upgrade.
     */
    private int currentVersion = 0;
    private int forceVersion = 0;
    /**
     * True when ForceVersion is newer than the built-in version string; together with a nonzero
     * forceVersion it blocks login and makes declining the update close the screen.
     */
    private boolean upgradeForced = false;

    /**
     * Picks the unit by whole megabytes. Below 1048576 bytes it divides by 1024 and appends K,
     * otherwise it divides by 1048576 and appends M. For example, 1572864 gives "1.50 M", and 512
     * gives ".50 K" because the pattern has no integer digit.
     */
    private String formatSize(long size) {
        DecimalFormat decimalFormat = new DecimalFormat(".00");
        if (size / (1024 * 1024) == 0) // kb
            return decimalFormat.format((float) size / (1024)) + " K";
        else
            return decimalFormat.format((float) size / (1024 * 1024)) + " M";
    }

    /**
     * Reads client, so onCreate must create the helper first. It runs before any request of this
     * screen is sent.
     */
    private void initViews() {
        picture = (CircleImage) findViewById(R.id.account_login_picture);

        btnLogin = (Button) findViewById(R.id.account_login_bt);
        btnFindPassword = (Button) findViewById(R.id.account_login_find_password);
        btnReturnChoose = (Button) findViewById(R.id.account_login_return_choose);

        userNameInput = (EditText) findViewById(R.id.account_login_usr_name);
        passwordInput = (EditText) findViewById(R.id.account_login_password);

        //填入上次登录的账号
        String lastUserName = client.getLastUserName();
        if (null != lastUserName) {
            userNameInput.setText(lastUserName);
            // Focus moves to the password box only when the saved name is non-empty.
            if (!("").equals(lastUserName))
                passwordInput.requestFocus();
        }

        // Reads whatever GetAccPhoto value the helper returns at this point; with none it shows
        // the default picture.
        loadPhoto();
    }

    @Override
    public boolean dispatchKeyEvent(KeyEvent event) {
        return super.dispatchKeyEvent(event);
    }

    //账号登录
    private void login() {
        // A pending forced upgrade blocks login, and both a nonzero forceVersion and upgradeForced
        // are required for that.
        if (forceVersion != 0) {
            if (upgradeForced) {
                client.showToast("请先等待版本更新完毕");
                return;
            }
        }
        // Kept in fields because later chain steps read them after this method returns: the login
        // request, saving the last name, and onConfirm.
        userName = userNameInput.getText().toString();
        password = passwordInput.getText().toString();


        // The checks run in order and stop at the first failure. If checkUserName returns false,
        // nothing more happens here.
        if (userName.equals("")) {
            client.showToast("请输入用户名");
        } else if (userName.contains("@")) {
            client.showToast("用邮箱登录时不需要输入邮箱域名");
        } else if (password.equals("")) {
            client.showToast("请输入密码");
        } else if (client.checkUserName(userName)) {
            // The dialog is shown before the first request so the whole chain runs behind it.
            showLoginProgress();
            client.runTask(this, GET_RANDOM_NUMBER);
        }
    }

    /**
     * Compares dot-separated parts as numbers from left to right, treating missing parts as 0, and
     * returns -1, 0 or 1. Example: "5.1" vs "5.0.17.0111" gives 5=5, then 1>0, so 1. "5.0" vs
     * "5.0.0" gives 0. Leading zeros are ignored ("0111" is 111), and a non-numeric part makes
     * parseLong throw NumberFormatException.
     */
    private int compareVersions(String a, String b) {
        String[] pa = a.split("\\.");
        String[] pb = b.split("\\.");
        for (int i = 0; i < Math.max(pa.length, pb.length); i++) {
            long va = i < pa.length ? Long.parseLong(pa[i]) : 0;
            long vb = i < pb.length ? Long.parseLong(pb[i]) : 0;
            if (va != vb) return va < vb ? -1 : 1;
        }
        return 0;
    }

    private void checkVersion() {
        // Versions are compared part by part as numbers. For example, "5.1.0.1" is newer than
        // "5.0.17.0111".
        fileSize = Long.parseLong(client.getValue("GetVersionInfo", "FileSize"));
        String newVersion = client.getValue("GetVersionInfo", "Version");
        fileId = client.getValue("GetVersionInfo", "FileID");
        // Dropping the dots turns "5.0.17.0111" into 50170111. The newer/older decisions below use
        // compareVersions instead.
        String version = "5.0.17.0111".replace(".", "");
        currentVersion = Integer.parseInt(version);
        String getForceVersion = client.getValue("GetVersionInfo", "ForceVersion");
        // An update is offered only when the server version is newer and ForceVersion is present.
        if (compareVersions(newVersion, "5.0.17.0111") > 0) {
            if (getForceVersion != null) {
                try {
                    String replace = getForceVersion.replace(".", "");
                    // forceVersion is set before the dialog so login and the decline path can see
                    // it. If the stripped ForceVersion does not fit an int, the catch skips
                    // upgradeForced and the dialog.
                    forceVersion = Integer.parseInt(replace);
                    upgradeForced = compareVersions(getForceVersion, "5.0.17.0111") > 0;
                    // The answer goes to UpgradeCallback, not to this activity's onConfirm, which
                    // handles the password prompts.
                    new ConfirmDialog(this, new UpgradeCallback(), "APP有新版本：" + newVersion + "，是否升级？");
                } catch (NumberFormatException e) {
                    e.printStackTrace();
                }
            }
        }
    }

    //检查密码状态：是否为默认密码，是否设了密保
    private void checkPasswordState() {
        // Called only after GET_WALLET_MONEY succeeds. Both values come from the earlier
        // AccountLogin reply.
        isDefaultPwd = client.getValue("AccountLogin", "IsDefaultPWD");

        String questionSetted = client.getValue("AccountLogin", "QuestionSetted");

        // IsDefaultPWD为1，表示密码为默认密码
        if (isDefaultPwd.equals("1")) {
            // Both dialogs answer to this activity's onConfirm, which opens the setup screen
            // without finishing this one.
            new ConfirmDialog(this, "修改密码",
                    "当前密码为系统默认的密码，请先修改密码", this);
        }
        // QuestionSetted为2，表示尚未设置密保问题
        else if (questionSetted.equals("2")) {
            new ConfirmDialog(this, "密保设置",
                    "您尚未设置密保问题，请先设置密保问题", this);
        } else {
            // Only when neither setup is needed does login continue to the main screen and close
            // this one.
            startActivity(new Intent(AccountLogin.this, AccountMain.class));
            finish();
        }
    }

    // 默认头像设置
    private void loadPhoto() {
        String photo = client.getValue("GetAccPhoto", "Photo");

        // An absent or empty value falls back to the bundled user_pic drawable.
        if (photo != null && !photo.equals("")) {
            byte[] decode = Base64.decode(photo, Base64.DEFAULT);
            Bitmap bitmap = BitmapFactory.decodeByteArray(decode, 0, decode.length);
            picture.setImageBitmap(bitmap);
        } else {
            picture.setImageResource(R.drawable.user_pic);
        }
    }

    /**
     * One builder is reused for every progress update and the final notice. Progress starts at 0
     * of 100 until onProgressUpdate sets the max to fileSize.
     */
    private void initNotification() {
        // 第一步，创建Notification Manager
        notificationManager = (NotificationManager) getSystemService(NOTIFICATION_SERVICE);
        // 第二步，用Notification.Builder设置内容
        notificationBuilder = new Notification.Builder(AccountLogin.this);
        notificationBuilder.setContentTitle("easytong.apk");
        notificationBuilder.setProgress(100, 0, false);
        notificationBuilder.setWhen(System.currentTimeMillis());
        notificationBuilder.setTicker("正在下载");
        notificationBuilder.setSmallIcon(R.drawable.close);//必须要有图标
        notificationBuilder.setContentIntent(null);
    }

    /**
     * Returns the APK path in the app's external cache directory, or null after a toast if storage
     * is not mounted or the directory is unavailable or cannot be made; callers must check for
     * null. The file itself is created, or truncated, by FileOutputStream.
     */
    private File getDownloadFile() {
        if (!Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)) {
            client.showToast("未安装SD卡，无法下载");
            return null;
        }
        File externalCacheDir = AccountLogin.this.getExternalCacheDir();
        if (externalCacheDir == null) {
            client.showToast("SD卡读写错误");
            return null;
        }
        String path = externalCacheDir.getPath();
        File file = new File(path);
        File apkFile = new File(path + "/easytong.apk");
        // mkdirs runs only when the directory is missing, so a false result means it could not be
        // created.
        if (!file.exists() && !file.mkdirs()) {
            client.showToast("下载出错");
            return null;
        }
        return apkFile;
    }

    // 更新APP
    private class UpgradeCallback implements ConfirmListener {
        /**
         * On accept, the stream and notification are set up before DownloadTask starts, because
         * onChunk and onProgressUpdate use both. On decline, a forced upgrade closes the screen.
         */
        @Override
        public void onConfirm(boolean confirmed) {
            if (confirmed) {
                apkFile = getDownloadFile();
                if (null != apkFile) {
                    try {
                        outputStream = new FileOutputStream(apkFile);
                        initNotification();
                        new DownloadTask().execute();
                    } catch (FileNotFoundException e) {
                        e.printStackTrace();
                        client.showToast("下载出错");
                    }
                }
            } else {
                if (forceVersion != 0 && upgradeForced) {
                    finish();
                }
            }
        }
    }

    // 下载任务
    private class DownloadTask extends AsyncTask<Void, Integer, Boolean> implements DownloadListener {
        /**
         * Runs FileDownloader off the main thread; data arrives through onChunk and the Boolean
         * result goes to onPostExecute.
         */
        @Override
        protected Boolean doInBackground(Void... voids) {
            String urlString = RequestBuilder.downloadFile(fileId);
            FileDownloader mDownloader = new FileDownloader(AccountLogin.this, "DownloadFile");
            mDownloader.setDownloadListener(this);
            return mDownloader.download(urlString);
        }

        @Override//主线程中
        protected void onPostExecute(Boolean aBoolean) {
            // The stream is closed before the package check so the whole file is on disk when
            // PackageManager parses it.
            super.onPostExecute(aBoolean);
            notificationBuilder.setTicker("下载完成");
            notificationManager.notify(2, notificationBuilder.build());
            try {
                outputStream.close();
            } catch (IOException e) {
                e.printStackTrace();
            }
            if (isSameSignedPackage(apkFile)) {
                installApk();
            } else {
                client.showToast("下载出错");
            }
        }

        /**
         * Writes each chunk at once but batches progress. A report is posted when at least
         * fileSize/20 bytes have built up, or when the total reaches fileSize exactly. Example:
         * with fileSize 2000000 the threshold is 100000, so about 20 updates are posted. If the
         * write throws, that chunk is not counted.
         */
        @Override
        public void onChunk(byte[] buf, int readed) {
            try {
                outputStream.write(buf, 0, readed);
                outputStream.flush();
                pendingBytes += readed;
                // 每累计约1/20文件大小或下载完成时更新进度
                if (pendingBytes >= fileSize / 20 || pendingBytes + downloadedTotal == fileSize) {
                    downloadedTotal += pendingBytes;
                    pendingBytes = 0;
                    publishProgress(downloadedTotal);
                }
            } catch (IOException e) {
                e.printStackTrace();
            }
        }

        @Override//主线程中
        protected void onProgressUpdate(Integer... values) {
            super.onProgressUpdate(values);
            notificationBuilder.setContentText(formatSize(values[0]) + "/" + formatSize(fileSize));
            notificationBuilder.setProgress((int) fileSize, values[0], false);
            notificationManager.notify(2, notificationBuilder.build());
        }
    }

    /**
     * Accepts the archive only if it parses, has at least one signature and this app's package
     * name, and its signature array equals the installed app's element by element. Every failed
     * check, including a failed lookup of the installed package, returns false.
     */
    private boolean isSameSignedPackage(File file) {
        PackageManager packageManager = getPackageManager();
        PackageInfo archiveInfo = packageManager.getPackageArchiveInfo(file.getPath(), PackageManager.GET_SIGNATURES);
        if (archiveInfo == null || archiveInfo.signatures == null || archiveInfo.signatures.length == 0
                || !getPackageName().equals(archiveInfo.packageName)) {
            return false;
        }
        try {
            PackageInfo installedInfo = packageManager.getPackageInfo(getPackageName(), PackageManager.GET_SIGNATURES);
            return Arrays.equals(installedInfo.signatures, archiveInfo.signatures);
        } catch (PackageManager.NameNotFoundException e) {
            return false;
        }
    }

    private void installApk() {
        //安装应用
        Intent intent = new Intent(Intent.ACTION_VIEW);
        // Hands the file to whatever handles ACTION_VIEW with the APK MIME type, then closes this
        // screen.
        intent.setDataAndType(Uri.fromFile(apkFile), "application/vnd.android.package-archive");
        startActivity(intent);
        finish();
    }

    //显示登录对话框
    private void showLoginProgress() {
        // The dialog is created once and reused. It is cancelable and uses onKey as its key
        // listener, so any key pressed while it shows cancels the wait.
        if (progressDialog == null) {
            progressDialog = ProgressDialog.show(this, "登录",
                    "正在登录，请稍候...", true, true);
            // 设置回调
            progressDialog.setOnKeyListener(this);
        } else if (!progressDialog.isShowing()) {
            progressDialog.show();
        }
    }

    //隐藏登录对话框
    private void hideLoginProgress() {
        // Does nothing if the dialog was never created or is already hidden, so any path can call
        // it.
        if (progressDialog != null && progressDialog.isShowing()) {
            progressDialog.dismiss();
        }
    }

    @Override//弹出框回调
    public void onConfirm(boolean confirmed) {
        // Handles the two password-state dialogs, and confirmed is not read. A default password
        // comes first and opens ForceSetPassword; otherwise the question screen opens in forced
        // mode. The typed password is passed along.
        Intent intent;
        if (isDefaultPwd != null && isDefaultPwd.equals("1")) {
            intent = new Intent(AccountLogin.this, ForceSetPassword.class);
        } else {
            intent = new Intent(AccountLogin.this, PasswordQuestionSetting.class);
            intent.putExtra("CategoryID", "force");
        }
        intent.putExtra("Password", password);
        startActivity(intent);
    }

    @Override//登录对话框回调
    public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
        // Returning true consumes the key event.
        keyDismissed = true;
        hideLoginProgress();
        return true;
    }

    @Override
    public boolean runTask(int requestType) {
        // The last three types use client.getAccNum(), so the chain sends them only after a
        // successful login. An unknown type returns false.
        boolean result = false;
        String params;
        switch (requestType) {
            case GET_RANDOM_NUMBER:
                params = RequestBuilder.getRandomNumber();
                result = client.request("GetRandomNumber", params);
                break;

            case ACCOUNT_LOGIN:
                // Needs randomNumber, so it is sent only after GET_RANDOM_NUMBER succeeds.
                params = RequestBuilder.accountLogin(userName, password, randomNumber);
                result = client.request("AccountLogin", params);
                break;

            case GET_WALLET_MONEY:
                params = RequestBuilder.getWalletMoney(client.getAccNum());
                result = client.request("GetWalletMoney", params);
                break;

            case GET_ACC_PHOTO:
                params = RequestBuilder.getAccPhoto(client.getAccNum());
                result = client.request("GetAccPhoto", params);
                break;

            case GET_ACC_INFO:
                params = RequestBuilder.getAccInfo(client.getAccNum());
                result = client.request("GetAccInfo", params);
                break;
            case GET_VERSION_INFO:
                params = RequestBuilder.getVersionInfo();
                result = client.request("GetVersionInfo", params);
                break;
        }
        return result;
    }

    @Override
    public void onTaskSuccess(int responseType) {
        if (keyDismissed) {
            keyDismissed = false;
            return;
        }

        switch (responseType) {
            case GET_RANDOM_NUMBER:
                randomNumber = client.getValue("GetRandomNumber", "Random");
                client.runTask(this, ACCOUNT_LOGIN);
                break;
            case GET_VERSION_INFO:
                checkVersion();
                break;
            case ACCOUNT_LOGIN:
                PrefStore prefStore = new PrefStore(AccountLogin.this);
                String old_accNum = prefStore.getString("AccNum");

                // If the stored AccNum differs from the one just logged in, BankCardNum and
                // IsWalletInited are reset to "0" before AccNum is overwritten; the same account
                // keeps its values.
                if (old_accNum == null || !old_accNum.equals(client.getAccNum())) {
                    prefStore.putString("BankCardNum", "0");
                    prefStore.putString("AccNum", client.getAccNum());
                    //账户变更时重置钱包初始化状态
                    prefStore.putString("IsWalletInited", "0");
                }
                client.setUserName(userName);
                client.saveLastUserName(userName);
                client.runTask(this, GET_ACC_INFO);
                break;

            case GET_ACC_INFO:
                // Both requests start here. Only the wallet money result ends the wait and moves
                // on to checkPasswordState; a photo success has no case.
                client.runTask(this, GET_WALLET_MONEY);
                client.runTask(this, GET_ACC_PHOTO);
                break;

            case GET_WALLET_MONEY:
                hideLoginProgress();
                checkPasswordState();
                break;
        }
    }

    @Override
    public void onTaskFailure(int errorType) {
        if (keyDismissed) {
            keyDismissed = false;
            return;
        }

        switch (errorType) {
            case ACCOUNT_LOGIN:
                client.showError();
                // A Code of "2" passes the name on to handleLoginError.
                String code = client.getValue("AccountLogin", "Code");
                if (code.equals("2"))
                    client.handleLoginError(userName);

                hideLoginProgress();
                break;

            // Photo and version failures are silent and leave the dialog as is.
            case GET_ACC_PHOTO:
                break;
            case GET_VERSION_INFO:
                break;
            default:
                // Any other failing step ends the login wait and shows the helper's error.
                hideLoginProgress();
                client.showError();
                break;
        }
    }

    @Override//监听控件
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.account_login_bt:
                login();
                break;

            case R.id.account_login_find_password:
                Intent intent = new Intent(this, FindPassword.class);
                // Passes the userName field, which only login() sets, rather than the text box
                // contents.
                intent.putExtra("AccNum", userName);
                intent.putExtra("Type", "2");
                startActivity(intent);
                break;

            case R.id.account_login_return_choose:
                startActivity(new Intent(AccountLogin.this, ChooseActivity.class));
                // Returning to the chooser closes this screen.
                finish();
                break;
        }
    }

    @Override//主线程中
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.account_login);

        // Order matters: client must exist before initViews reads the saved name, and views must
        // be bound before listeners are set.
        client = new ActivityHelper(this);

        initViews();

        btnLogin.setOnClickListener(this);
        btnFindPassword.setOnClickListener(this);
        btnReturnChoose.setOnClickListener(this);

        // Any broadcast with this action closes the screen; onDestroy unregisters the receiver.
        finishReceiver = new ExitReceiver();
        IntentFilter finishFilter = new IntentFilter("com.lanmenix.data.loginActivityFinish");
        registerReceiver(finishReceiver, finishFilter);

        client.runTask(this, GET_VERSION_INFO);
    }

    private class ExitReceiver extends BroadcastReceiver {

        @Override
        public void onReceive(Context context, Intent intent) {
            finish();
        }
    }

    /**
     * Pairs with the registerReceiver call in onCreate.
     */
    @Override
    protected void onDestroy() {
        super.onDestroy();

        unregisterReceiver(finishReceiver);
    }
}
