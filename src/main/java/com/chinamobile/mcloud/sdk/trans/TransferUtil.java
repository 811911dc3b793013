/*
 * Sets up the shared HTTP client and a connectivity receiver for the transfer module, clears
 * transfer records and the download folder, asks the media scanner to index saved files, and
 * reports how many transfers are unfinished. The notify methods post an UpdateNotifyEvent on the
 * default EventBus and then call callBackToApp. callBackToApp counts unfinished upload and
 * download tasks for the current user on the static cached pool and reports the result to the
 * app-supplied transferCountCallback. init must run before requests go out through OkGo, and the
 * static receiver and executor are shared by all callers.
 */
package com.chinamobile.mcloud.sdk.trans;

import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.media.MediaScannerConnection;
import android.net.ConnectivityManager;
import android.net.Uri;

import com.chinamobile.mcloud.sdk.base.account.UserInfo;
import com.chinamobile.mcloud.sdk.base.callback.TransferCountCallback;
import com.chinamobile.mcloud.sdk.base.config.DownLoadConfig;
import com.chinamobile.mcloud.sdk.base.manager.CloudSdkAccountManager;
import com.chinamobile.mcloud.sdk.base.manager.CloudSdkApplication;
import com.chinamobile.mcloud.sdk.base.util.FileUtil;
import com.chinamobile.mcloud.sdk.base.util.Logger;
import com.chinamobile.mcloud.sdk.base.util.SharePreferencesUtil;
import com.chinamobile.mcloud.sdk.trans.okgo.OkGo;
import com.chinamobile.mcloud.sdk.trans.okgo.OkGoDownload;
import com.chinamobile.mcloud.sdk.trans.okgo.OkGoUpload;
import com.chinamobile.mcloud.sdk.trans.okgo.cache.CacheMode;
import com.chinamobile.mcloud.sdk.trans.okgo.db.DownloadManager;
import com.chinamobile.mcloud.sdk.trans.okgo.db.UploadManager;
import com.chinamobile.mcloud.sdk.trans.okgo.interceptor.HttpLoggingInterceptor;
import com.chinamobile.mcloud.sdk.trans.okgo.interceptor.MyOkHttpRetryInterceptor;
import okhttp3.Headers;
import okhttp3.Interceptor;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

import java.io.File;
import java.io.IOException;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.TimeUnit;
import java.util.logging.Level;

import org.greenrobot.eventbus.EventBus;

public class TransferUtil {
    /**
     * Static so the receiver is created and registered only by the first init call; it stays
     * non-null afterwards, so later init calls skip registration.
     */
    public static NetWorkConnectChangeReceiver mNetWorkChangReceiver;

    /**
     * The context is cast to Application for OkGo, so callers must pass the application context or
     * the cast throws ClassCastException.
     */
    public static void init(Context context) {

        OkHttpClient.Builder okHttpBuilder = new OkHttpClient.Builder();
                okHttpBuilder.addInterceptor(new Interceptor() {
                    @Override
                    public Response intercept(Chain chain) throws IOException {
                        Request original = chain.request();

                        // Adds the channel headers to every request from this client. The channel
                        // values are read from shared preferences on each request, so a changed
                        // value applies without rebuilding the client.
                        Headers headers = original.headers().newBuilder()
                                .add("x-huawei-channelSrc",  SharePreferencesUtil.getString("channel",""))
                                .add("x-sdk-channelSrc", SharePreferencesUtil.getString("sdk_channel",""))
                                .add("x-MM-Source", "0")
                                .build();
                        Request request = original.newBuilder().headers(headers).build();

                        return chain.proceed(request);
                    }
                });
                new MyOkHttpRetryInterceptor.Builder().executionCount(3).retryInterval(10000L).build();
                HttpLoggingInterceptor httpLoggingInterceptor = new HttpLoggingInterceptor("OkGo");
                httpLoggingInterceptor.setPrintLevel(HttpLoggingInterceptor.Level.BODY);
                httpLoggingInterceptor.setColorLevel(Level.INFO);

                // Added after the header interceptor, so the logged requests already carry the
                // channel headers.
                okHttpBuilder.addInterceptor(httpLoggingInterceptor);
                //超时时间设置
                okHttpBuilder.readTimeout(30000L, TimeUnit.MILLISECONDS);      //全局的读取超时时间
                okHttpBuilder.writeTimeout(30000L, TimeUnit.MILLISECONDS);     //全局的写入超时时间
                okHttpBuilder.connectTimeout(30000L, TimeUnit.MILLISECONDS);   //全局的连接超时时间

                // 使用系统默认的证书校验和域名校验

                OkGo.getInstance().init((Application) context)
                        .setOkHttpClient(okHttpBuilder.build())
                        .setCacheMode(CacheMode.NO_CACHE);
              if(mNetWorkChangReceiver==null) {
            mNetWorkChangReceiver=new NetWorkConnectChangeReceiver();
            IntentFilter intentFilter=new IntentFilter();
            intentFilter.addAction(ConnectivityManager.CONNECTIVITY_ACTION);
            context.registerReceiver(mNetWorkChangReceiver, intentFilter);
        }
    }

    private static final String TAG = "TransferUtil";

    /**
     * 清理传输相关缓存
     */
    public static void clearTransferCache(Context context) {
        // 清理传输数据库
        OkGoUpload.getInstance().removeAll();
        // Upload and download records are both removed before the files under the download path
        // are deleted.
        OkGoDownload.getInstance().removeAll();
        FileUtil.deleteF(context, DownLoadConfig.MCS_DOWNLOAD_PATH);
    }

    /**
     * Indexes one saved file with MediaScannerConnection, then also broadcasts a scan request for
     * the file's parent folder through the global context. A failure in scanFile is only printed,
     * and the broadcast still goes out.
     */
    public static void refreshSystemPhoto(final String path) {
        Context context = CloudSdkApplication.getInstance().getGlobalContext();
        String filePath = path;
        try {
            MediaScannerConnection.scanFile(
                    context,
                    new String[]{
                            filePath
                    },
                    null,
                    new MediaScannerConnection.OnScanCompletedListener() {
                        public void onScanCompleted(String path, Uri uri) {
                            Logger.i("*******", "Scanned " + path + ":");
                            Logger.i("*******", "-> uri=" + uri);
                        }
                    }
            );
        } catch (Exception ex) {
            ex.printStackTrace();
        }
        File file = new File(filePath);
        Uri data = Uri.fromFile(file.getParentFile());
        CloudSdkApplication.getInstance().getGlobalContext().sendBroadcast(new Intent(
                Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, data));
    }

    public static void sendDownloadNotifyEvent(String from) {
        // Download events carry msgType 1 and upload events carry msgType 0;
        // TransManagerActivity's subscriber recounts its tab dots for either type.
        sendDownloadNotifyEvent(new UpdateNotifyEvent(1), from);
    }

    public static void sendUploadNotifyEvent(String eventTag, String from) {
        UpdateNotifyEvent event = new UpdateNotifyEvent(0);
        event.eventTag = eventTag;
        sendUpdateNotifyEvent(event, from);
    }
    public static void sendDownloadNotifyEvent(UpdateNotifyEvent event, String from) {
        EventBus.getDefault().post(event);
        callBackToApp();
    }
    /**
     * Shared cached pool; TransManagerActivity also runs its task counting here.
     */
    public static ExecutorService mExecutor = Executors.newCachedThreadPool();
    /**
     * Set by the embedding app; while it is null, callBackToApp does nothing.
     */
    public static TransferCountCallback transferCountCallback;
    /**
     * Counting reads the task databases, so it runs on mExecutor, and the callback is invoked on
     * that pool thread rather than the main thread. For example, 5 unfinished tasks give
     * onResult("5"), 150 give onResult("99+"), and 0 gives onNothing().
     */
    public static void callBackToApp() {
        if (transferCountCallback != null) {
            mExecutor.execute(()->{
                int transferCount =getTransferCount();
                    if (transferCount != 0) {
                        if (transferCount > 99) {
                            transferCountCallback.onResult("99+");
                        } else {
                            transferCountCallback.onResult("" + transferCount);
                        }
                    } else {
                        transferCountCallback.onNothing();
                    }
            });
        }
    }
    /*
     * 获取传输列表中未完成的task数
     * */
    public static int getTransferCount() {
        // With no signed-in user there is nothing to count.
        UserInfo account = CloudSdkAccountManager.getUserInfo();
        if (account == null) {
            return 0;
        }
        String userId = account.getUserId();
        int uploadTaskCount = UploadManager.getInstance().getAllCount(userId);
        int finishedUploadTaskCount = UploadManager.getInstance().getFinishedBySql(userId).size();
       int downloadTaskCount =  DownloadManager.getInstance().getAllCount(userId);
       int finishedDownloadTaskCount =  DownloadManager.getInstance().getFinished(userId).size();
        // Unfinished count is all tasks minus finished ones, over both uploads and downloads. For
        // example, 10 uploads with 7 finished plus 4 downloads with 4 finished gives 3 + 0 = 3.
        return uploadTaskCount+downloadTaskCount-finishedUploadTaskCount-finishedDownloadTaskCount;

    }
    /**
     * Behaves the same as sendDownloadNotifyEvent(UpdateNotifyEvent, String); neither method uses
     * the from argument.
     */
    public static void sendUpdateNotifyEvent(UpdateNotifyEvent event, String from) {
        EventBus.getDefault().post(event);
        callBackToApp();
    }
}
