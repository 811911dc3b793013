/*
 * Shows the upload transfer list and sends pause, resume and clear actions to the UploadUtil
 * singleton. onCreateView inflates the shared transfer layout, and initView registers with
 * EventBus, hides the download tips and calls initData, which builds the adapter over mTransList,
 * binds the listener, creates the progress dialog and then loads. Loads and single deletes finish
 * through handler messages, so handleMessage refreshes the adapter and empty view; EventBus events
 * with msgType 0 also refresh it, and onDestroy unregisters.
 */
package com.chinamobile.mcloud.sdk.trans.fragment;

import android.content.Context;
import android.os.Bundle;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;

import com.chinamobile.mcloud.sdk.base.base.CloudSdkBaseFragment;
import com.chinamobile.mcloud.sdk.base.widget.CloudSdkProgressDialog;
import com.chinamobile.mcloud.sdk.trans.EventTag;
import com.chinamobile.mcloud.sdk.trans.R;
import com.chinamobile.mcloud.sdk.trans.TransferUtil;
import com.chinamobile.mcloud.sdk.trans.UpdateNotifyEvent;
import com.chinamobile.mcloud.sdk.trans.adapter.TransUploadAdapter;
import com.chinamobile.mcloud.sdk.trans.bean.TransListItemInfo;
import com.chinamobile.mcloud.sdk.trans.upload.UploadTask;
import com.chinamobile.mcloud.sdk.trans.util.UploadUtil;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class UploadFragment extends CloudSdkBaseFragment {
    /**
     * Codes checked in handleMessage: 1 after a load callback, 2 after a single-task clear.
     */
    private static final int MESSAGE_LOAD_DATAS = 1;
    private static final int MESSAGE_LOAD_DELETE = 2;
    private static final String TAG = "UploadFragment";
    private Context mContext;
    private TransUploadAdapter mTransUploadAdapter;
    private List<TransListItemInfo> mTransList = new ArrayList<TransListItemInfo>();
    private ListView mTransListView;
    private View mUploadEmptyView;
    protected CloudSdkProgressDialog mProgressDialog;


    /**
     * UploadUtil clears the task, optionally deleting the local file; the posted
     * MESSAGE_LOAD_DELETE leads handleMessage to deleteCurrentTask, which refreshes the views.
     */
    private void clearSingleUploadTask( UploadTask currTask,boolean isDelLocalFile) {
        UploadUtil.getInstance().clearSingleUploadTask(currTask,isDelLocalFile);
        mHandler.obtainMessage(MESSAGE_LOAD_DELETE).sendToTarget();


    }

    /**
     * bindListener dereferences the adapter, so it comes after construction, and the dialog is
     * created before loadDatas so showProgress has something to show.
     */
    private void initData() {
        mContext = getActivity();
        mTransUploadAdapter = new TransUploadAdapter(getActivity(), mTransList);
        mTransListView.setAdapter(mTransUploadAdapter);
        mTransListView.setVisibility(View.VISIBLE);
        bindListener();
        initDefaultProgress();
        loadDatas();
    }
    private void initView(View view) {
        // Guarded because EventBus throws if the same subscriber registers twice.
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this);
        }
        mTransListView = view.findViewById(R.id.lv_trans_upload);
        mUploadEmptyView = view.findViewById(R.id.ly_trans_empty);
        // The tips layout is hidden unconditionally here, unlike in the download list.
        view.findViewById(R.id.ly_trans_download_tips).setVisibility(View.GONE);
        initData();
    }

    /**
     * Appends to mTransList. loadDatas clears mTransList before each load, so a second load does
     * not repeat earlier entries. handleMessage then hands the full list to the adapter.
     */
    private void addLoadedDatas(List<TransListItemInfo> list) {
        mTransList.addAll(list);
        mHandler.obtainMessage(MESSAGE_LOAD_DATAS).sendToTarget();
    }

    private void pauseOrStartAllUploadTasks(boolean isPauseAll) {
        UploadUtil.getInstance().pauseOrStartAllUploadTasks(mContext,isPauseAll);
    }


    private void setEmptyView() {
        // Null or zero-size adapter data shows the empty view in place of the list.
        if(mTransUploadAdapter.getData() == null || mTransUploadAdapter.getData().size() == 0) {
            mUploadEmptyView.setVisibility(View.VISIBLE);
            mTransListView.setVisibility(View.GONE);
        }else{
            mUploadEmptyView.setVisibility(View.GONE);
            mTransListView.setVisibility(View.VISIBLE);
        }
    }


    public void bindListener() {
        // Both clear callbacks take the same path, forwarding only the task and isDelLocalFile; a
        // single pause or resume calls UploadUtil directly with mContext.
        mTransUploadAdapter.setTransferOprateListener(new TransUploadAdapter.TransferOprateListener() {

            @Override
            public void onClearCurrentFinished(UploadTask currTask, boolean isUploadSuccess, boolean isDelLocalFile) {
                clearSingleUploadTask(currTask,isDelLocalFile);
            }

            @Override
            public void onClearCurrentTransfering(UploadTask currTask, boolean isUploadSuccess, boolean isDelLocalFile) {
                clearSingleUploadTask(currTask,isDelLocalFile);
            }

            @Override
            public void onPauseOrstartAll(boolean isPauseAll) {
                pauseOrStartAllUploadTasks(isPauseAll);
            }

            @Override
            public void onRestartOrPause(UploadTask currTask) {
                UploadUtil.getInstance().pauseOrStartUploadTask(mContext, currTask);
            }
        });
    }

    /**
     * Refreshes the adapter, re-checks the empty view, then posts an UPDATE_UPLOAD transfer-action
     * event so other listeners update.
     */
    public void deleteCurrentTask() {
        mTransUploadAdapter.updateData();
        setEmptyView();
        TransferUtil.sendUploadNotifyEvent(EventTag.UPDATE_UPLOAD, EventTag.TRANSFER_ACTION);
    }

    /**
     * Clears through the adapter according to isUploadSuccess, then re-checks the empty view and
     * posts the same event as deleteCurrentTask.
     */
    public void deleteFinishTasks(boolean isUploadSuccess) {
        mTransUploadAdapter.clearData(isUploadSuccess);
        setEmptyView();
        TransferUtil.sendUploadNotifyEvent(EventTag.UPDATE_UPLOAD, EventTag.TRANSFER_ACTION);
    }
    @Override
    protected void handleMessage(Message msg) {
        switch (msg.what) {
            case MESSAGE_LOAD_DATAS:
                hideProgress();
                // setEmptyView reads the adapter's data, so the adapter must be updated first.
                mTransUploadAdapter.updateData(mTransList);
                setEmptyView();
                break;
            case MESSAGE_LOAD_DELETE:
                deleteCurrentTask();
                break;

            default:
                break;
        }
    }


    @Override
    public void hideProgress() {
        // Does nothing when the dialog is null or not showing.
        if(mProgressDialog != null) {
            if(!mProgressDialog.isShowing()) {
                return;
            }
            mProgressDialog.dismiss();
        }
    }

    @Override
    public void initDefaultProgress() {
        mProgressDialog = new CloudSdkProgressDialog(getContext(), "加载中...", false,false);
    }

    /**
     * Returns false, as does isHasUploading, until the adapter exists.
     */
    public boolean isHasUploaded() {
        if(mTransUploadAdapter != null) {
            return mTransUploadAdapter.isHasUploaded();
        }
        return false;
    }

    public boolean isHasUploading() {
        if(mTransUploadAdapter != null) {
            return  mTransUploadAdapter.isHasUploading();
        }
        return false;
    }

    /**
     * Public, so callers can reload; clearing first stops repeated items, and progress stays
     * visible until MESSAGE_LOAD_DATAS is handled.
     */
    public void loadDatas() {
        mTransList.clear();
        showProgress();
        UploadUtil.getInstance().loadTransListDatas(this::addLoadedDatas);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view =inflater.inflate(R.layout.fragment_trans_layout, container, false);
        initView(view);
        return view;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onUpdateNotifyEvent(UpdateNotifyEvent event) {
        // msgType 0 is the upload case; other values are ignored here.
        if(event.msgType == 0) {
            mTransUploadAdapter.updateData();
        }
    }


    @Override
    public void showProgress() {
        // No-op until initDefaultProgress has created the dialog.
        if(mProgressDialog != null) {
            mProgressDialog.show();
        }
    }



}
