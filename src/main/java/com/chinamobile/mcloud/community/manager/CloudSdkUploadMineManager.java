/*
 * Drives the upload entry point as a single shared instance: a bottom popup offering picture,
 * video, file, music upload or a new folder, a separate closable dialog, and a new-folder dialog.
 * Upload choices go through gotoNextPage, which checks storage access by Android version before
 * jumpUploadActivity starts the chosen screen with a parameter object. A new folder name is
 * checked in the dialog, then sent either as an XML request (non-PDS accounts) or through a
 * presenter (PDS accounts), and on success the new folder's list screen is opened. The popup, its
 * Activity and both dialogs are held in fields and reused across calls.
 */
package com.chinamobile.mcloud.community.manager;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.provider.Settings;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.core.content.ContextCompat;

import com.chinamobile.mcloud.community.widget.CloudSdkMineDialogView;
import com.chinamobile.mcloud.sdk.base.account.UserInfo;
import com.chinamobile.mcloud.sdk.base.base.NoDoubleClickListener;
import com.chinamobile.mcloud.sdk.base.config.CloudSdkBaseUrlConfig;
import com.chinamobile.mcloud.sdk.base.data.McsCatalogInfo;
import com.chinamobile.mcloud.sdk.base.data.createcatalogext.McsCreateCatalogExt;
import com.chinamobile.mcloud.sdk.base.data.createcatalogext.McsCreateCatalogExtReq;
import com.chinamobile.mcloud.sdk.base.data.createcatalogext.McsCreateCatalogExtRsp;
import com.chinamobile.mcloud.sdk.base.data.getdisk.McsPDSFileInfo;
import com.chinamobile.mcloud.sdk.base.manager.CloudSdkAccountManager;
import com.chinamobile.mcloud.sdk.base.network.CloudSdkBaseNetWork;
import com.chinamobile.mcloud.sdk.base.record.CloudSdkRecordUtil;
import com.chinamobile.mcloud.sdk.base.util.ActivityUtil;
import com.chinamobile.mcloud.sdk.base.util.CloudPermissionUtils;
import com.chinamobile.mcloud.sdk.base.util.CloudThreadUtils;
import com.chinamobile.mcloud.sdk.base.util.NetworkUtil;
import com.chinamobile.mcloud.sdk.base.util.StringUtil;
import com.chinamobile.mcloud.sdk.base.util.SystemUtil;
import com.chinamobile.mcloud.sdk.base.util.UserUtil;
import com.chinamobile.mcloud.sdk.base.util.XmlUtil;
import com.chinamobile.mcloud.sdk.base.widget.CloudSdkToast;
import com.chinamobile.mcloud.sdk.common.R;
import com.chinamobile.mcloud.sdk.common.data.McsPDSCreateFolderRsp;
import com.chinamobile.mcloud.sdk.common.data.PDSUploadFileParam;
import com.chinamobile.mcloud.sdk.common.data.UploadFileParam;
import com.chinamobile.mcloud.sdk.common.presenter.CloudSdkPDSCreateFolderPresenter;
import com.chinamobile.mcloud.sdk.common.util.CloudSdkDialogUtil;
import com.chinamobile.mcloud.sdk.common.widget.CloudSdkBaseDialog;
import com.chinamobile.mcloud.sdk.common.widget.CloudSdkConfirmDialog;
import com.chinamobile.mcloud.sdk.common.widget.CloudSdkUploadWindow;
import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.Response;

import java.io.IOException;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class CloudSdkUploadMineManager {
    /**
     * Lazily created single instance, so the popup and dialog fields below are shared by every
     * caller.
     */
    private static CloudSdkUploadMineManager instance = null;

    /**
     * Synchronized so two threads calling at once cannot each create an instance.
     */
    public static synchronized CloudSdkUploadMineManager getInstance() {
        if (instance == null) {
            instance = new CloudSdkUploadMineManager();
        }
        return instance;
    }

    //上传弹窗
    private CloudSdkUploadWindow mUploadWindow;
    /**
     * Inflated popup content; the same view is also the anchor passed to showAtLocation.
     */
    private View mUploadWindowView;
    /**
     * Activity the popup was last built for; comparing against it decides whether initUploadWindow
     * must rebuild.
     */
    private Activity mUploadWindowActivity;

    /**
     * Latest dialog from showMineDialog; each call replaces it, so only the newest one can be
     * dismissed through this field.
     */
    private CloudSdkBaseDialog mMineDialog;
    /**
     * Latest new-folder dialog; its cancel and confirm buttons dismiss it through this field.
     */
    private CloudSdkBaseDialog mCreateFileDialog;
    /**
     * Builds a new dialog on every call; back press and outside taps are turned off, so the close
     * image is the only way out.
     */
    public void showMineDialog(Context mContext){
        CloudSdkMineDialogView mView = new CloudSdkMineDialogView(mContext);
        mView.setImgCloseClickListener(view -> {
            dismissMineDialog(view);
        });
        mMineDialog = new CloudSdkBaseDialog.Builder(mContext)
                .canBack(false)
                .setTouchOutside(false)
                .setWidthScale(0.8f)
                .setCustomView(mView)
                .create();
        mMineDialog.show();
    }

    /**
     * The view argument is not used; the isAdded check avoids dismissing a dialog that was never
     * shown or is already gone.
     */
    private void dismissMineDialog(View view) {
        if (mMineDialog != null && mMineDialog.isAdded()) {
            mMineDialog.dismiss();
        }
    }

    /**
     * @param mActivity 当前Activity
     */
    public void initUploadWindow(Activity mActivity) {
        // One listener serves every item in the popup and branches on the clicked view id;
        // NoDoubleClickListener filters rapid repeated taps so a route is not opened twice.
        NoDoubleClickListener mDoubleListener = new NoDoubleClickListener() {
            @Override
            public void onNoDoubleClick(View v) {

                int i = v.getId();
                // Tapping the blank area above the items closes the popup; the dismiss listener
                // then restores the Activity's brightness.
                if (i == R.id.viewSpace) {
                    mUploadWindow.dismiss();

                } else if (i == R.id.ll_upload_picture) {
                    // Each upload item picks the PDS or non-PDS route by account type;
                    // gotoNextPage then decides whether storage access must be asked first.
                    if (UserUtil.isPDSUser()){
                        gotoNextPage("/mcsTrans/cloudSdk/CloudSdkPDSUploadLocPictureActivity",mActivity);
                    }else{
                        gotoNextPage("/mcsTrans/cloudSdk/CloudSdkUploadLocPictureActivity",mActivity);
                    }
                    // The event is recorded right after the route is requested, even if a
                    // permission prompt stops the screen from opening; ids run 1 picture, 2 video,
                    // 3 file, 4 music, 5 new folder.
                    CloudSdkRecordUtil.onRecordEvent(mActivity, "SDK.Android.full.mainpage.click.upload.ways", "id:" + 1);
                } else if (i == R.id.ll_upload_video) {
                    if (UserUtil.isPDSUser()){
                        gotoNextPage("/mcsTrans/cloudSdk/CloudSdkPDSUploadLocVideoActivity",mActivity);
                    }else{
                        gotoNextPage("/mcsTrans/cloudSdk/CloudSdkUploadLocVideoActivity",mActivity);
                    }
                    CloudSdkRecordUtil.onRecordEvent(mActivity, "SDK.Android.full.mainpage.click.upload.ways", "id:" + 2);

                } else if (i == R.id.ll_upload_file) {
                    if (UserUtil.isPDSUser()){
                        gotoNextPage("/mcsTrans/cloudSdk/CloudSdkPDSUploadLocFileActivity",mActivity);
                    }else{
                        gotoNextPage("/mcsTrans/cloudSdk/CloudSdkUploadLocFileActivity",mActivity);
                    }
                    CloudSdkRecordUtil.onRecordEvent(mActivity, "SDK.Android.full.mainpage.click.upload.ways", "id:" + 3);

                } else if (i == R.id.ll_upload_music) {
                    if (UserUtil.isPDSUser()){
                        gotoNextPage("/mcsTrans/cloudSdk/ACTION_TRANS_PDS_UPLOAD_MUSIC",mActivity);
                    }else{
                        gotoNextPage("/mcsTrans/cloudSdk/CloudSdkUploadLocMusicActivity",mActivity);
                    }
                    CloudSdkRecordUtil.onRecordEvent(mActivity, "SDK.Android.full.mainpage.click.upload.ways", "id:" + 4);

                } else if (i == R.id.ll_upload_newfile) {
                    // The new-folder dialog closes the popup itself before it appears.
                    showCreateNewFolderDialog(mActivity);
                    CloudSdkRecordUtil.onRecordEvent(mActivity, "SDK.Android.full.mainpage.click.upload.ways", "id:" + 5);
                }else if(i == R.id.iv_cancel){
                    // Same as the blank-area tap: a guarded dismiss through dismiss().
                    dismiss();
                }
            }
        };

        // The view, the click handlers and the window are built again whenever the Activity
        // changes. The handlers keep the Activity passed then, and later calls only dim and show again.
        if (mUploadWindow == null || mUploadWindowActivity != mActivity) {
            mUploadWindowActivity = mActivity;
            mUploadWindowView = LayoutInflater.from(mActivity).inflate(R.layout.layout_upload_windows, null);
            mUploadWindowView.findViewById(R.id.viewSpace).setOnClickListener(mDoubleListener);
            mUploadWindowView.findViewById(R.id.ll_upload_picture).setOnClickListener(mDoubleListener);
            mUploadWindowView.findViewById(R.id.ll_upload_video).setOnClickListener(mDoubleListener);
            mUploadWindowView.findViewById(R.id.ll_upload_file).setOnClickListener(mDoubleListener);
            mUploadWindowView.findViewById(R.id.ll_upload_music).setOnClickListener(mDoubleListener);
            mUploadWindowView.findViewById(R.id.ll_upload_newfile).setOnClickListener(mDoubleListener);
            mUploadWindowView.findViewById(R.id.iv_cancel).setOnClickListener(mDoubleListener);
            // The window is built around the freshly inflated view, so a view from an older
            // Activity is never reused.
            mUploadWindow = new CloudSdkUploadWindow(mActivity, mUploadWindowView);
        }

        // Everything that touches the window is inside try so a failed show cannot leave the
        // Activity dimmed.
        try {
            // Set on each call so the brightness reset targets the Activity passed this time, not
            // the one from an earlier call.
            mUploadWindow.setOnDismissListener(() -> {
                WindowManager.LayoutParams attributes = mActivity.getWindow().getAttributes();
                attributes.alpha = 1f;
                mActivity.getWindow().setAttributes(attributes);
            });
            WindowManager.LayoutParams attributes = mActivity.getWindow().getAttributes();
            // Dims the Activity to half opacity behind the popup; the dismiss listener sets it
            // back to 1.
            attributes.alpha = 0.5f;
            mActivity.getWindow().setAttributes(attributes);
            mUploadWindow.showAtLocation(mUploadWindowView, Gravity.BOTTOM, 0, 0);
        } catch (Exception e) {
            e.printStackTrace();
            // On failure the dim is undone at once, since the dismiss listener will not run for a
            // window that never showed.
            WindowManager.LayoutParams attributes = mActivity.getWindow().getAttributes();
            attributes.alpha = 1f;
            mActivity.getWindow().setAttributes(attributes);
        }


    }

    /**
     * Checks isShowing so calls from paths where the popup is already closed, such as after
     * starting a screen, do nothing.
     */
    private void dismiss() {
        if (mUploadWindow != null && mUploadWindow.isShowing()) {
            mUploadWindow.dismiss();
        }
    }

    /**
     * An empty target does nothing. On Android 11 and later, all-files access opens any target
     * directly. Without it, picture, video and music ask for the runtime storage permission. The
     * plain file picker instead sends the user to the all-files settings page. Targets other than
     * these are not opened on this path.
     */
    private void gotoNextPage(String target, Activity mActivity) {
        if (!TextUtils.isEmpty(target)) {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R) {
                if (Environment.isExternalStorageManager()){
                    jumpUploadActivity(target);
                }else{
                    if ("/mcsTrans/cloudSdk/CloudSdkUploadLocPictureActivity".equals(target)
                            ||"/mcsTrans/cloudSdk/CloudSdkUploadLocVideoActivity".equals(target)
                            ||"/mcsTrans/cloudSdk/CloudSdkUploadLocMusicActivity".equals(target)
                            ||"/mcsTrans/cloudSdk/CloudSdkPDSUploadLocPictureActivity".equals(target)
                            ||"/mcsTrans/cloudSdk/CloudSdkPDSUploadLocVideoActivity".equals(target)
                            ||"/mcsTrans/cloudSdk/ACTION_TRANS_PDS_UPLOAD_MUSIC".equals(target)) {
                        checkExternalStoragePermission(mActivity, target);
                    }else if("/mcsTrans/cloudSdk/CloudSdkUploadLocFileActivity".equals(target)
                            ||"/mcsTrans/cloudSdk/CloudSdkPDSUploadLocFileActivity".equals(target)){
                        requestManageExternalStoragePermission(mActivity);
                    }
                }
            } else if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                checkExternalStoragePermission(mActivity, target);
            } else {
                // Below Android 6 permissions are granted at install time, so the screen opens
                // directly.
                jumpUploadActivity(target);
            }
        }
    }

    /**
     * The system permission request only starts after the user taps through the explanation
     * dialog; on grant the target opens, on any denial (permanent or not) only a toast is shown
     * and nothing opens.
     */
    private void requestExternalStoragePermission(Context mActivity,String target) {
        CloudSdkDialogUtil.showPermissionConfirmDialog(mActivity,"需要获取存储权限，以正常使用上传功能",view->{
            CloudPermissionUtils.permission(
                    Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE
            ).callback(new CloudPermissionUtils.FullCallback() {
                @Override
                public void onGranted(List<String> permissionsGranted) {
                    jumpUploadActivity(target);
                }

                @Override
                public void onDenied(List<String> permissionsDeniedForever, List<String> permissionsDenied) {
                    CloudSdkToast.makeText().setText("需要获取存储权限,以正常使用上传功能。").show();
                }
            }).request();
        });

    }

    /**
     * 存储权限
     *
     * @param mActivity
     * @param target
     */
    private void checkExternalStoragePermission(Activity mActivity, String target) {
        // Both read and write must be granted; if either is missing the full
        // explanation-then-request flow runs, for example read granted and write denied still asks
        // again.
        int readStoragePermissionResult = ContextCompat.checkSelfPermission(mActivity, Manifest.permission.READ_EXTERNAL_STORAGE);
        int writeStoragePermissionResult = ContextCompat.checkSelfPermission(mActivity, Manifest.permission.WRITE_EXTERNAL_STORAGE);
        if (readStoragePermissionResult == PackageManager.PERMISSION_GRANTED &&
                writeStoragePermissionResult == PackageManager.PERMISSION_GRANTED) {
            jumpUploadActivity(target);
        } else {
            requestExternalStoragePermission(mActivity,target);
        }
    }



    /**
     * Gives the same read-and-write test as checkExternalStoragePermission as a boolean, without
     * asking or opening anything.
     */
    private boolean checkPermission(Activity mActivity) {
        int readStoragePermissionResult = ContextCompat.checkSelfPermission(mActivity, Manifest.permission.READ_EXTERNAL_STORAGE);
        int writeStoragePermissionResult = ContextCompat.checkSelfPermission(mActivity, Manifest.permission.WRITE_EXTERNAL_STORAGE);
        return readStoragePermissionResult == PackageManager.PERMISSION_GRANTED &&
                writeStoragePermissionResult == PackageManager.PERMISSION_GRANTED;
    }

    /**
     * Both branches put their parameter under the key INTENT_PARAM_CLASS and close the popup after
     * starting the screen.
     */
    private void jumpUploadActivity(String target) {
        if (UserUtil.isPDSUser()) {
            PDSUploadFileParam mFileParam = new PDSUploadFileParam();
            // PDS uploads start at the root catalog "/" with the display name shown in the UI;
            // non-PDS uploads only set cloudType 0.
            mFileParam.cloudType = 0;
            mFileParam.catalogName = "文件";
            mFileParam.catalogId = "/";
            Map<String, Object> param = new HashMap<>(1);
            param.put("INTENT_PARAM_CLASS",
                    mFileParam);
            ActivityUtil.startActivity(target, param);
            dismiss();
        } else {
            //进入网盘选择界面
            UploadFileParam mFileParam = new UploadFileParam();
            mFileParam.cloudType = 0;
            Map<String, Object> param = new HashMap<>(1);
            param.put("INTENT_PARAM_CLASS",
                    mFileParam);
            ActivityUtil.startActivity(target, param);
            dismiss();
        }
    }

    /*
     * 提示并跳转到所有文件访问权限设置页
     */
    private void requestManageExternalStoragePermission(Activity mActivity) {
        // Only explains and opens the system page; nothing here re-checks access afterward, so the
        // user must tap the file item again after granting.
        CloudSdkConfirmDialog mDialog = new CloudSdkConfirmDialog(mActivity);
        mDialog.setTitle("权限申请提示")
                .setMessage("示例应用需要获取所有文件管理权限，以正常使用文件上传/下载功能，" +
                        "请在设置--隐私/应用管理-权限管理开启所有文件管理权限。")
                .setPositive("去设置")
                .setNegtive("取消")
                .setOnClickBottomListener(new CloudSdkConfirmDialog.OnClickBottomListener() {
                    @Override
                    public void onPositiveClick() {
                        // The package URI makes the settings page open on this app's own all-files
                        // access switch.
                        Intent intent = new Intent(Settings.ACTION_MANAGE_APP_ALL_FILES_ACCESS_PERMISSION);
                        intent.setData(Uri.parse("package:" + mActivity.getPackageName()));
                        mActivity.startActivity(intent);
                    }

                    @Override
                    public void onNegtiveClick() {

                    }
                }).show();
    }


    /**
     * 新建文件夹
     */
    private void showCreateNewFolderDialog(Activity context) {
        // Closes the upload popup first so the dialog is not stacked over it.
        dismiss();
        CloudSdkBaseDialog.Builder builder = new CloudSdkBaseDialog.Builder(context);
        View customView = View.inflate(context, R.layout.dialog_upload_create_file, null);
        TextView tv_title = customView.findViewById(R.id.tv_title);
        TextView tv_tip_location = customView.findViewById(R.id.tv_tip_location);
        TextView tv_cancel = customView.findViewById(R.id.tv_cancel);
        TextView tv_sure = customView.findViewById(R.id.tv_sure);

        EditText edit_content = customView.findViewById(R.id.edit_content);
        ImageView img_clear = customView.findViewById(R.id.img_clear);
        tv_title.setText("新建文件夹");
        tv_tip_location.setText("所在位置： 文件");
        img_clear.setOnClickListener(view -> edit_content.setText(""));

        // Confirm starts disabled and is enabled by the text watcher once there is any input.
        tv_sure.setEnabled(false);
        edit_content.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // True means the field is empty: confirm is disabled and the clear icon hidden;
                // any text reverses both.
                boolean setEnabled = TextUtils.isEmpty(s);
                tv_sure.setEnabled(!setEnabled);
                img_clear.setVisibility(setEnabled ? View.GONE : View.VISIBLE);
            }

            @Override
            public void afterTextChanged(Editable s) {
                // Names are capped at 40 characters by deleting from the end; the deletion calls
                // this watcher again, so pasting to 42 characters trims twice down to 40, each
                // pass showing the toast.
                final int newLength = s.toString().length();
                if (newLength > 40) {
                    s.delete(s.length() - 1, s.length());
                    Toast.makeText(context, "输入字数超过限制", Toast.LENGTH_SHORT).show();
                }
            }
        });
        // Hides the keyboard before dismissing so it does not stay open over the screen
        // underneath.
        tv_cancel.setOnClickListener(new NoDoubleClickListener() {
            @Override
            public void onNoDoubleClick(View v) {
                SystemUtil.hideSoftInput(context, edit_content);
                if (mCreateFileDialog != null && mCreateFileDialog.isAdded()) {
                    mCreateFileDialog.dismiss();
                }

            }
        });
        tv_sure.setOnClickListener(new NoDoubleClickListener() {
            @Override
            public void onNoDoubleClick(View v) {
                // Checks run in order: empty name, then StringUtil.isErrorCodeStr; either failure
                // keeps the dialog open for correction.
                String content = edit_content.getText().toString();
                if (TextUtils.isEmpty(content)) {
                    Toast.makeText(context, "请输入新文件夹的名称", Toast.LENGTH_SHORT).show();
                } else {
                    if (StringUtil.isErrorCodeStr(content)) {
                        Toast.makeText(context, "输入内容包括非法字符，请重新输入！", Toast.LENGTH_SHORT).show();
                    } else {
                        edit_content.clearFocus();
                        SystemUtil.hideSoftInput(context, edit_content);
                        // The dialog closes before the request is sent, so a failure is reported
                        // only by toast; code 9470 alone reopens a fresh dialog.
                        if (mCreateFileDialog != null && mCreateFileDialog.isAdded()) {
                            mCreateFileDialog.dismiss();
                        }
                        // PDS accounts create under the configured PDS root; other accounts create
                        // under the fixed parent catalog id passed below.
                        if (UserUtil.isPDSUser()){
                            createPDSCatalogExt(CloudSdkBaseUrlConfig.MCS_PDS_FILE_CATALOG_ROOT, content,context);
                        }else{
                            //个人云 创建文件夹到根目录
                            createCatalogExt("00019700101000000001", content,context);
                        }

                    }
                }
            }
        });
        // Assigned to the field before show so the cancel and confirm listeners, which run later,
        // can dismiss it.
        mCreateFileDialog = builder
                .setCustomView(customView)
                .canBack(false)
                .setTouchOutside(false)
                .setWidthScale(0.8f)
                .create();
        mCreateFileDialog.show();
        // Posted so focus and the soft keyboard are requested after the dialog's view is attached;
        // asking earlier may leave the keyboard closed.
        edit_content.post(() -> {
            edit_content.requestFocus();
            SystemUtil.showSoftInput(context, edit_content);
        });
    }

    /**
     * Builds an XML create-catalog request for the current account and posts it; OkHttp calls back
     * off the main thread, which is why UI work below is posted to the UI thread.
     */
    public void createCatalogExt(String parentcatalogID, String newcatalogName,Activity context) {
        UserInfo mUserInfo = CloudSdkAccountManager.getUserInfo();
        McsCreateCatalogExtReq createCatalogExtReq = new McsCreateCatalogExtReq();
        createCatalogExtReq.parentcatalogID = parentcatalogID;
        createCatalogExtReq.newcatalogName = newcatalogName;
        // The owner is the account from the stored user info, which is also used with the token to
        // build the request header.
        createCatalogExtReq.ownerMSISDN = mUserInfo.getAccount();
        McsCreateCatalogExt mData = new McsCreateCatalogExt();
        mData.createCatalogExtReq = createCatalogExtReq;
        String url = CloudSdkBaseUrlConfig.BASE_URL_OSE + "/richlifeApp/devapp/ICatalog";
        String xmlData = XmlUtil.Object2XmlString(mData);
        Map<String, String> header = NetworkUtil.constructXMLHeaderWithID(mUserInfo.getAccount(), mUserInfo.getToken());

        // The first argument is an empty string; the request is marshalled from mData by XmlUtil
        // and posted to the ICatalog path under the OSE base URL.
        CloudSdkBaseNetWork.getInstance().requestXml("", url, xmlData, header, new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                showToast(context.getString(R.string.Create_failed_please_try_again_later));
                e.printStackTrace();
            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {
                // A null result, for example from a body XmlUtil cannot map, falls through to the
                // generic failure toast below.
                McsCreateCatalogExtRsp result = XmlUtil.xml2Object(response.body().string(), McsCreateCatalogExtRsp.class);
                // Code 0 means created: the returned catalog info is passed under
                // INTENT_PARAM_CLASS to the file list screen on the UI thread.
                if (result != null && result.resultCode == 0) {
                    context.runOnUiThread(() -> {
                        McsCatalogInfo catalogInfo = result.catalogInfo;
                        Map<String, Object> param = new HashMap<>(1);
                        param.put("INTENT_PARAM_CLASS", catalogInfo);
                        ActivityUtil.startActivity("/mcsFile/cloudSdk/CloudSdkFileListActivity", param);
                        showToast(context.getString(R.string.create_success));
                        dismiss();
                    });
                } else if (result != null && result.resultCode == 200000650) {
                    showToast(context.getString(R.string.catalog_level_max_tip));
                } else if (result != null && result.resultCode == 9470) {
                    showToast(context.getString(R.string.cloud_sensitive_word_error_re_enter));
                    CloudThreadUtils.runOnUiThread(() -> showCreateNewFolderDialog(context));
                } else {
                    showToast(context.getString(R.string.Create_failed_please_try_again_later));
                }
            }
        });
    }

    /**
     * Delegates creation to the PDS presenter with name first, then parent id; error text from the
     * presenter is shown as a toast.
     */
    public void createPDSCatalogExt(String parentcatalogID, String newcatalogName,Activity context){
        new CloudSdkPDSCreateFolderPresenter(new CloudSdkPDSCreateFolderPresenter.LoadResultListener() {

            @Override
            public void onError(String error) {
                showToast(error);
            }

            @Override
            public void onSuccess(McsPDSCreateFolderRsp result) {
                // Only a non-null result with success set opens the folder; any other result shows
                // nothing.
                if (result != null && result.success) {
                    CloudThreadUtils.runOnUiThread(() -> {
                        // The list screen receives a minimal file info holding just the new
                        // folder's name and id from the response.
                        McsPDSFileInfo pdsFileInfo = new McsPDSFileInfo();
                        pdsFileInfo.name = result.fileName;
                        pdsFileInfo.fileId = result.fileId;
                        Map<String, Object> param = new HashMap<>(1);
                        param.put("INTENT_PARAM_CLASS", pdsFileInfo);
                        ActivityUtil.startActivity("/mcsFile/cloudSdk/CloudSdkPDSFileListActivity", param);
                        showToast(context.getString(com.chinamobile.mcloud.community.R.string.create_success));
                        dismiss();
                    });
                }
            }


        }).pdsCreateFolder(newcatalogName,parentcatalogID);
    }

    /**
     * Empty or null text is ignored, and the toast is posted to the UI thread so network callbacks
     * can call this directly.
     */
    public void showToast(String content){
        if (TextUtils.isEmpty(content)){
            return;
        }
        CloudThreadUtils.runOnUiThread(()->{
            CloudSdkToast.makeText().setText(content).show();
        });

    }

}
