/*
 * Checks, builds and starts single-file uploads to a cloud catalog, and reports a transfer count
 * through a callback. Both upload entry points follow the same path: record a click event, check
 * SDK login and storage permissions, wrap the path in a one-element FileBean list, start it with
 * UploadEvent, then turn UploadListener events into FileTransferUploadCallback calls. One entry
 * point adds a 10-second throttle and a size limit. The other defers the upload until a captcha
 * dialog reports success. Failures are reported as numeric codes with localized messages, not
 * thrown.
 */
package com.chinamobile.mcloud.community.manager;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.SystemClock;
import android.text.TextUtils;

import androidx.core.content.ContextCompat;

import com.chinamobile.mcloud.community.R;
import com.chinamobile.mcloud.community.captcha.CaptchaDialog;
import com.chinamobile.mcloud.sdk.base.callback.TransferCountCallback;
import com.chinamobile.mcloud.sdk.base.data.localfile.FileBean;
import com.chinamobile.mcloud.sdk.base.manager.CloudSdkApplication;
import com.chinamobile.mcloud.sdk.base.record.CloudSdkRecordUtil;
import com.chinamobile.mcloud.sdk.base.util.FileSizeUtil;
import com.chinamobile.mcloud.sdk.base.util.FileUtil;
import com.chinamobile.mcloud.sdk.base.util.Logger;
import com.chinamobile.mcloud.sdk.base.util.SystemUtil;
import com.chinamobile.mcloud.sdk.common.event.CloseUploadWindowEvent;
import com.chinamobile.mcloud.sdk.trans.TransferUtil;
import com.chinamobile.mcloud.sdk.trans.okgo.model.Progress;
import com.chinamobile.mcloud.sdk.trans.upload.UploadEvent;
import com.chinamobile.mcloud.sdk.trans.upload.UploadTask;
import com.chinamobile.mcloud.sdk.trans.upload.listener.UploadListener;

import java.io.File;
import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;

public class CloudSdkUploadManager {
    private final String TAG = getClass().getSimpleName();
    /**
     * Lazily created singleton; the shared instance is what lets the throttle timestamp persist
     * between calls.
     */
    private static CloudSdkUploadManager instance = null;
    /**
     * Uptime in milliseconds of the last upload that got as far as registering a listener; 0 until
     * then.
     */
    private long lastOnExecutionTime = 0L;

    private CloudSdkUploadManager() {
    }

    /**
     * Synchronized so that concurrent first calls cannot create two instances with separate
     * throttle state.
     */
    public static synchronized CloudSdkUploadManager getInstance() {
        if (instance == null) {
            instance = new CloudSdkUploadManager();
        }
        return instance;
    }

    /**
     * Page-facing callback: onStart, onProgress and onFinish mirror the upload task, and onError
     * carries one of the 20000000x codes used below.
     */
    public interface FileTransferUploadCallback {
        void onStart();

        void onError(int code, String msg);

        void onProgress(Progress progress);

        void onFinish();
    }

    /**
     * Shows the dialog only for a live Activity context; any other context silently skips showing.
     */
    public static void showDialog(Context context, Dialog dialog) {
        if (context != null && dialog != null && context instanceof Activity && SystemUtil.isValidContext(context)) {
            dialog.show();
        }
    }

    /**
     * Counts transfers on the shared executor, so the callback arrives on that thread rather than
     * the caller's.
     */
    public void getTransferCount(TransferCountCallback transferCountCallback) {
        // The callback is also stored in a static field on TransferUtil, so the last caller's
        // callback replaces any earlier one.
        TransferUtil.transferCountCallback = transferCountCallback;
        TransferUtil.mExecutor.execute(() -> {
            int count = TransferUtil.getTransferCount();
            // Zero goes to onNothing; counts above 99 are capped as text, e.g. 100 gives "99+" and
            // 99 gives "99".
            if (count != 0) {
                if (count > 99) {
                    transferCountCallback.onResult("99+");
                } else {
                    transferCountCallback.onResult(count + "");
                }
            } else {
                transferCountCallback.onNothing();
            }
        });
    }


    /**
     * 上传单个文件，10 秒内只允许执行一次，文件大小超过 50 时不上传
     *
     * @param fileBean   上传的文件（带路径）
     * @param catalogId  目录ID
     * @param fileHandle 文件上传回调到页面（错误失败等）
     */
    public void startInvoiceMcsUpload(String fileBean, String catalogId, FileTransferUploadCallback fileHandle) {
        // Uses the SDK's global context, so no Activity is needed for the checks or the message
        // strings.
        Context mContext = CloudSdkApplication.getInstance().getGlobalContext();
        CloudSdkRecordUtil.onRecordEvent(mContext, "SDK.Android.bill.click.upload");
        // Checks run in a fixed order and each failure returns early: login (code 200000001),
        // permissions (200000003), throttle (200000004), empty path (200000002), size (200000005).
        if (!McsCloudSDK.getInstance().checkSdkInitializedAndLogin()) {

            if (fileHandle != null)
                fileHandle.onError(200000001, mContext.getString(R.string.sdk_uninitialized_or_not_logged_in));
            return;
        }
        // Both read and write storage permissions must be granted; either one missing fails the
        // call.
        int readPermission = ContextCompat.checkSelfPermission(mContext, android.Manifest.permission.READ_EXTERNAL_STORAGE);
        int writePermission = ContextCompat.checkSelfPermission(mContext, android.Manifest.permission.WRITE_EXTERNAL_STORAGE);
        if (readPermission != PackageManager.PERMISSION_GRANTED || writePermission != PackageManager.PERMISSION_GRANTED) {
            if (fileHandle != null)
                fileHandle.onError(200000003, mContext.getString(R.string.please_authorize_read_and_write_phone_storage_permissions));
            return;
        }
        // The URI is resolved before the empty-path check, so this call can receive an empty
        // string.
        Uri uri = FileUtil.getFileUri(fileBean, mContext);
        long onExecutionTime = SystemClock.uptimeMillis();
        // Boundary is inclusive. If the last upload was at uptime 20000 ms, a call at 30000 is
        // rejected and a call at 30001 proceeds.
        if (onExecutionTime - lastOnExecutionTime <= 10000L) {
            if (fileHandle != null)
                fileHandle.onError(200000004, mContext.getString(R.string.frequent_operation_please_try_again_later));
            return;
        }
        // The throttle check comes first, so a rapid repeat with an empty path reports 200000004
        // rather than 200000002.
        if (TextUtils.isEmpty(fileBean)) {
            if (fileHandle != null)
                fileHandle.onError(200000002, mContext.getString(R.string.upload_path_is_empty));
            return;
        }
        // Size and date come from File, which reports 0 for a path that does not exist, so such a
        // file still passes the size check.
        FileBean file = new FileBean();
        File fileInner = new File(fileBean);
        file.date = fileInner.lastModified();
        file.isSelected = true;
        file.name = fileInner.getName();
        file.path = fileBean;
        file.size = fileInner.length();
        file.uri = uri != null ? uri.toString() : null;
        // The raw byte count is converted by FileSizeUtil with 3 as the second argument, and the
        // result is compared against 50.
        double fileSize = FileSizeUtil.formatFileSize(file.size, 3);
        // BigDecimal avoids double comparison quirks. A value of exactly 50.0 compares as 0 and is
        // allowed; 50.001 compares above 50 and is rejected.
        if (new BigDecimal(50.0).compareTo(new BigDecimal(fileSize)) < 0) {
            if (fileHandle != null)
                fileHandle.onError(200000005, mContext.getString(R.string.file_size_exceeded_unable_to_transfer));
            return;
        }
        List<FileBean> listFile = new ArrayList<>();
        listFile.add(file);
        // A null task means nothing was started; the close-window event below is still posted in
        // that case.
        UploadTask item = UploadEvent.getInstance().startInvoiceMcsUpload(listFile, catalogId);
        EventBus.getDefault().post(new CloseUploadWindowEvent());
        // Returning here leaves lastOnExecutionTime unchanged, so a failed start does not trigger
        // the throttle for the next call.
        if (item == null) return;
        UploadTask task = item;
        // The listener is keyed by the task's progress tag, which ties these events to this single
        // upload.
        item.register(new UploadListener(task.progress.tag) {
            @Override
            public void onStart(Progress progress) {
                if (fileHandle != null) {
                    fileHandle.onStart();
                }
            }

            @Override
            public void onProgress(Progress progress) {
                if (fileHandle != null) {
                    fileHandle.onProgress(progress);
                }
            }

            @Override
            public void onFinish(Object t, Progress progress) {
                Logger.i(TAG, "startFileMcsUploadInvoice " + progress.resultCode);
                // onFinish is forwarded, and the check-upload event recorded, only when resultCode
                // is empty; otherwise the result code is only logged.
                if (TextUtils.isEmpty(progress.resultCode)) {
                    if (fileHandle != null) {
                        fileHandle.onFinish();
                        CloudSdkRecordUtil.onRecordEvent(mContext, "SDK.Android.bill.click.check.upload");
                    }
                }
            }

            @Override
            public void onError(Progress progress) {
                // Every task error is collapsed into code 200000000 with a generic failure
                // message; progress details are not passed on.
                if (fileHandle != null)
                    fileHandle.onError(200000000, mContext.getString(R.string.upload_failed));
            }

            @Override
            public void onRemove(Progress progress) {

            }
        });
        // The throttle window starts only after a listener has been registered, at the time
        // captured before the upload began.
        lastOnExecutionTime = onExecutionTime;
    }

    /**
     * 上传单个文件，需先通过滑动验证
     *
     * @param mContext   上下文
     * @param fileBean   上传的文件（带路径）
     * @param catalogId  目录ID
     * @param fileHandle 文件上传回调到页面（错误失败等）
     */
    public void startInvoiceSwipeVerificationMcsUpload(Context mContext, String fileBean, String catalogId, FileTransferUploadCallback fileHandle) {
        // The caller supplies the context, which is used for the checks, the message strings and
        // the captcha dialog; it needs to be a valid Activity for the dialog to show.
        CloudSdkRecordUtil.onRecordEvent(mContext, "SDK.Android.bill.click.upload");
        if (!McsCloudSDK.getInstance().checkSdkInitializedAndLogin()) {

            if (fileHandle != null)
                fileHandle.onError(200000001, mContext.getString(R.string.sdk_uninitialized_or_not_logged_in));
            return;
        }
        int readPermission = ContextCompat.checkSelfPermission(mContext, android.Manifest.permission.READ_EXTERNAL_STORAGE);
        int writePermission = ContextCompat.checkSelfPermission(mContext, android.Manifest.permission.WRITE_EXTERNAL_STORAGE);
        if (readPermission != PackageManager.PERMISSION_GRANTED || writePermission != PackageManager.PERMISSION_GRANTED) {
            if (fileHandle != null)
                fileHandle.onError(200000003, mContext.getString(R.string.please_authorize_read_and_write_phone_storage_permissions));
            return;
        }
        // Login and permissions are checked before the captcha. The empty-path check and the
        // upload run only after verification, with no throttle and no size limit.
        Uri uri = FileUtil.getFileUri(fileBean, mContext);
        //滑动验证
        CaptchaDialog captchaDialog = new CaptchaDialog(mContext, new CaptchaDialog.CaptchaListener() {
            @Override
            public void onVerifyCaptchaSuccess() {
                // Runs in CaptchaDialog's success callback, so every fileHandle call from here on
                // happens after the user solves the captcha.
                if (TextUtils.isEmpty(fileBean)) {
                    if (fileHandle != null)
                        fileHandle.onError(200000002, mContext.getString(R.string.upload_path_is_empty));
                    return;
                }
                FileBean file = new FileBean();
                File fileInner = new File(fileBean);
                file.date = fileInner.lastModified();
                file.isSelected = true;
                file.name = fileInner.getName();
                file.path = fileBean;
                file.size = fileInner.length();
                file.uri = uri != null ? uri.toString() : null;
                List<FileBean> listFile = new ArrayList<>();
                listFile.add(file);
                UploadTask item = UploadEvent.getInstance().startInvoiceMcsUpload(listFile, catalogId);
                EventBus.getDefault().post(new CloseUploadWindowEvent());
                // Same early exit as the unverified path; with no task there are no start,
                // progress or finish callbacks.
                if (item == null) return;
                UploadTask task = item;
                item.register(new UploadListener(task.progress.tag) {
                    @Override
                    public void onStart(Progress progress) {
                        if (fileHandle != null) {
                            fileHandle.onStart();
                        }
                    }

                    @Override
                    public void onProgress(Progress progress) {
                        if (fileHandle != null) {
                            fileHandle.onProgress(progress);
                        }
                    }

                    @Override
                    public void onFinish(Object t, Progress progress) {
                        Logger.i(TAG, "startFileMcsUploadInvoice " + progress.resultCode);
                        // As in the unverified path, onFinish counts as success only when
                        // resultCode is empty.
                        if (TextUtils.isEmpty(progress.resultCode)) {
                            if (fileHandle != null) {
                                fileHandle.onFinish();
                                CloudSdkRecordUtil.onRecordEvent(mContext, "SDK.Android.bill.click.check.upload");
                            }
                        }
                    }

                    @Override
                    public void onError(Progress progress) {
                        if (fileHandle != null)
                            fileHandle.onError(200000000, mContext.getString(R.string.upload_failed));
                    }

                    @Override
                    public void onRemove(Progress progress) {

                    }
                });
            }
        });
        // showDialog may skip showing for a non-Activity context; loadCaptcha on the next line is
        // called either way.
        showDialog(mContext, captchaDialog);
        captchaDialog.loadCaptcha();

    }
}
