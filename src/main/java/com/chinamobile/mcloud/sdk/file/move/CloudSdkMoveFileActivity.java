/*
 * Lets the user choose a destination folder in the personal cloud and move files and folders into
 * it, plugging this module's adapter, layout, folder-creation request and move manager into the
 * shared move-screen base class. onCreate sets the root folder and requests its listing.
 * createCatalogExt sends a single XML request to make a new folder, and requestMoveFile hands the
 * move to a manager that is created on first use and polls a server-side batch task. onDestroy
 * clears that manager so it schedules no further polls once the screen is gone.
 */
package com.chinamobile.mcloud.sdk.file.move;

import android.os.Bundle;
import android.os.Message;

import com.chinamobile.mcloud.sdk.base.account.UserInfo;
import com.chinamobile.mcloud.sdk.base.config.CloudSdkBaseUrlConfig;
import com.chinamobile.mcloud.sdk.base.data.McsCatalogInfo;
import com.chinamobile.mcloud.sdk.base.data.createcatalogext.McsCreateCatalogExt;
import com.chinamobile.mcloud.sdk.base.data.createcatalogext.McsCreateCatalogExtReq;
import com.chinamobile.mcloud.sdk.base.data.createcatalogext.McsCreateCatalogExtRsp;
import com.chinamobile.mcloud.sdk.base.manager.CloudSdkAccountManager;
import com.chinamobile.mcloud.sdk.base.network.CloudSdkBaseNetWork;
import com.chinamobile.mcloud.sdk.base.util.Logger;
import com.chinamobile.mcloud.sdk.base.util.NetworkUtil;
import com.chinamobile.mcloud.sdk.base.util.SystemUtil;
import com.chinamobile.mcloud.sdk.base.util.XmlUtil;
import com.chinamobile.mcloud.sdk.common.R;
import com.chinamobile.mcloud.sdk.common.data.CloudSdkFileInfoModel;
import com.chinamobile.mcloud.sdk.common.file.move.CloudSdkCommMoveFileActivity;
import com.chinamobile.mcloud.sdk.common.util.OnCommValueListener;
import okhttp3.Call;
import okhttp3.Response;

import java.io.IOException;
import java.util.List;
import java.util.Map;

public class CloudSdkMoveFileActivity extends CloudSdkCommMoveFileActivity {

    /**
     * Set in initFileListAdapter. getAdapterItem and getFileListAdapter read it without a null
     * check, so both need initFileListAdapter to have run first.
     */
    private CloudSdkMoveFileAdapter mFileListAdapter;

    /**
     * Null until the first move, then reused for later moves; that is why onDestroy checks it
     * before clearing.
     */
    private CloudSdkMoveFileManager mMovieFileManager;

    /**
     * Sends a create-catalog XML request for newcatalogName under parentcatalogID, owned by the
     * signed-in account. The new folder's info goes to listener only when resultCode is 0. Every
     * failure is reported by toast alone and listener is never called, so callers must not wait on
     * it to undo UI state.
     */
    @Override
    public void createCatalogExt(String parentcatalogID, String newcatalogName, OnCommValueListener<McsCatalogInfo> listener) {
        UserInfo userInfo = CloudSdkAccountManager.getUserInfo();
        McsCreateCatalogExtReq createCatalogExtReq = new McsCreateCatalogExtReq();
        createCatalogExtReq.parentcatalogID = parentcatalogID;
        createCatalogExtReq.newcatalogName = newcatalogName;
        createCatalogExtReq.ownerMSISDN = userInfo.getAccount();

        McsCreateCatalogExt mcsCreateCatalogExt = new McsCreateCatalogExt();
        mcsCreateCatalogExt.createCatalogExtReq = createCatalogExtReq;

        String url = CloudSdkBaseUrlConfig.BASE_URL_OSE + "/richlifeApp/devapp/ICatalog";
        String data = XmlUtil.Object2XmlString(mcsCreateCatalogExt);
        // Headers carry the account and token from the same UserInfo, so the folder is created as
        // the signed-in user.
        Map<String, String> headers = NetworkUtil.constructXMLHeaderWithID(userInfo.getAccount(), userInfo.getToken());
        CloudSdkBaseNetWork.getInstance().requestXml("", url, data, headers, new okhttp3.Callback() {

            @Override
            public void onFailure(Call call, IOException e) {
                // Reached when no response arrives at all; the toast shows a fixed create-failed
                // text rather than the IOException message.
                SystemUtil.networkErrorToast(getBaseActivity(),"创建失败，请稍后重试");
                e.printStackTrace();
            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {
                // body().string() reads the whole XML once. A null parse result fails every branch
                // below and ends in the generic failure toast.
                McsCreateCatalogExtRsp response1 = XmlUtil.xml2Object(response.body().string(), McsCreateCatalogExtRsp.class);
                if (response1 != null && response1.resultCode == 0) {
                    Logger.i("MainTest", "创建文件夹成功");
                    McsCatalogInfo catalogInfo = response1.catalogInfo;
                    // runOnUiThread hands the new folder to the listener on the UI thread, so the
                    // caller can update the list whichever thread delivers the network callback.
                    runOnUiThread(() -> listener.onResult(catalogInfo));
                    showToast(getResources().getString(R.string.create_success));
                } else if (response1 != null && response1.resultCode == 200000650) {
                    // 已达到最大文件夹层数
                    showToast(getString(R.string.catalog_level_max_tip));
                } else if(response1 != null && response1.resultCode == 9470){
                    showToast(getString(R.string.cloud_sensitive_word_error_re_enter));
                } else {
                    showToast(getString(R.string.Create_failed_please_try_again_later));

                }

            }
        });
    }

    @Override
    public CloudSdkFileInfoModel getAdapterItem(int position) {
        return mFileListAdapter.getItem(position);
    }


    @Override
    public int getLayoutId() {
        return R.layout.activity_cloud_comm_file_move;
    }

    @Override
    protected void handleMessage(Message msg) {
        super.handleMessage(msg);
    }

    @Override
    protected void initFileListAdapter() {
        mFileListAdapter = new CloudSdkMoveFileAdapter(this);
    }

    @Override
    protected CloudSdkMoveFileAdapter getFileListAdapter() {
        return mFileListAdapter;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        initTranslucenceProgress();
        // Both steps run before requestDiskList, and the root id is set before the current
        // category id is read, because the first listing takes its folder id from the path layout.
        mNeedDiskContent = false;
        initSystemCatalog();
        UserInfo userInfo = CloudSdkAccountManager.getUserInfo();
        // The root id is the user id with a fixed suffix appended: a user id of 123 gives
        // 12300019700101000000001.
        mFilePathLayout.setRootCatalogId(userInfo.getUserId() + "00019700101000000001");
        requestDiskList(mFilePathLayout.getCurrentCategoryId());
    }

    @Override
    protected void onDestroy() {
        // clear() cancels the manager's tagged requests and pending poll runnables, and empties
        // its task map so late responses start no new polls.
        if (mMovieFileManager != null) {
            mMovieFileManager.clear();
        }
        super.onDestroy();
    }

    /**
     * Shows the blocking progress, then asks the manager to move the given folder and file ids
     * into targetCatalogId. On failure the manager's message is shown as a network-error toast and
     * the progress is hidden. On success a toast is shown and listener.onSuccess is posted to the
     * UI thread.
     */
    @Override
    public void requestMoveFile(List<String> moveCatalogIds, List<String> moveFileIds,
                                String targetCatalogId, final OnSuccessListener listener) {
        showGrayProgress();
        if (mMovieFileManager == null) {
            mMovieFileManager = new CloudSdkMoveFileManager();
        }
        mMovieFileManager.moveFile(moveCatalogIds, moveFileIds, targetCatalogId,
                new CloudSdkMoveFileManager.OnMoveFileListener() {
                    @Override
                    public void onFailed(String msg) {
                        SystemUtil.networkErrorToast(getBaseActivity(),msg);
                        hideProgress();
                    }

                    @Override
                    public void onSuccess(String msg) {
                        showToast("文件移动成功");
                        runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                listener.onSuccess();
                            }
                        });
                    }
                });
    }

}
