/*
 * Shows the download transfer list and sends the user's pause, resume and clear actions to the
 * DownLoadUtil singleton. onCreateView inflates the layout and calls initView, which registers
 * with EventBus, finds the views and calls initData; initData builds the adapter over mTransList,
 * binds the action listener, creates the progress dialog and starts loadDatas. Loaded items and
 * deletions come back as handler messages, so handleMessage refreshes the adapter and toggles the
 * empty view. EventBus events with msgType 1 also refresh the adapter, and onDestroy unregisters.
 */
package com.chinamobile.mcloud.sdk.trans.fragment;

import android.content.Context;
import android.os.Build;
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
import com.chinamobile.mcloud.sdk.trans.adapter.TransDownloadAdapter;
import com.chinamobile.mcloud.sdk.trans.bean.TransListItemInfo;
import com.chinamobile.mcloud.sdk.trans.download.DownLoadUtil;
import com.chinamobile.mcloud.sdk.trans.download.DownloadTask;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class DownloadFragment extends CloudSdkBaseFragment {

    /**
     * Message codes read in handleMessage: 1 follows a finished load, 2 follows a single-task
     * delete.
     */
    private static final int MESSAGE_LOAD_DATAS = 1;
    private static final int MESSAGE_LOAD_DELETE = 2;
    private static final String TAG = "DownloadFragment";
    private View mEmptyView;
    private Context mContext;
    private TransDownloadAdapter mTransDownloadAdapter;
    /**
     * Passed to the adapter's constructor and later to updateData; it is cleared and refilled in
     * place, never reassigned.
     */
    private List<TransListItemInfo> mTransList = new ArrayList<TransListItemInfo>();
    private ListView mTransListView;


    protected CloudSdkProgressDialog mProgressDialog;



    /**
     * Asks DownLoadUtil to drop the task, optionally deleting its local file, then posts
     * MESSAGE_LOAD_DELETE so the no-argument deleteCurrentTask refreshes the list from
     * handleMessage.
     */
    private void deleteCurrentTask(DownloadTask currTask, boolean isDelLocalFile) {
        DownLoadUtil.getInstance().clearSingleDownloadTask(currTask,isDelLocalFile);
        mHandler.obtainMessage(MESSAGE_LOAD_DELETE).sendToTarget();
    }

    /**
     * Order matters: bindListener needs the adapter, and initDefaultProgress must come before
     * loadDatas or showProgress finds a null dialog and shows nothing. mTransListView must already
     * be set by initView.
     */
    private void initData() {
        mContext = getActivity();
        mTransDownloadAdapter = new TransDownloadAdapter(getActivity(), mTransList);
        mTransListView.setAdapter(mTransDownloadAdapter);
        mTransListView.setVisibility(View.VISIBLE);
        bindListener();
        initDefaultProgress();
        loadDatas();
    }

    private void initView(View view) {
        // The guard avoids registering twice, which EventBus rejects with an exception.
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this);
        }
        mTransListView = view.findViewById(R.id.lv_trans_upload);
        mEmptyView = view.findViewById(R.id.ly_trans_empty);
        // The download tips show only below API 29; for example SDK_INT 28 shows them, while 29 or
        // later hides them.
        if(Build.VERSION.SDK_INT < 29) {
            view.findViewById(R.id.ly_trans_download_tips).setVisibility(View.VISIBLE);
        }else{
            view.findViewById(R.id.ly_trans_download_tips).setVisibility(View.GONE);
        }
        initData();
    }

    /**
     * Clearing first keeps a reload from adding onto the old items; the progress dialog stays up
     * until handleMessage receives MESSAGE_LOAD_DATAS.
     */
    private void loadDatas() {
        mTransList.clear();
        showProgress();
        DownLoadUtil.getInstance().loadTransListDatas(this::addLoadedDatas);
    }

    /**
     * Appends rather than replaces. loadDatas clears mTransList before each load, so a second
     * load does not repeat earlier items. The adapter update is deferred to handleMessage.
     */
    private void addLoadedDatas(List<TransListItemInfo> list) {
        mTransList.addAll(list);
        mHandler.obtainMessage(MESSAGE_LOAD_DATAS).sendToTarget();
    }

    private void pauseOrStartAllDownloadTasks(boolean isPauseAll) {
        DownLoadUtil.getInstance().pauseOrStartAllDownloadTasks(mContext,isPauseAll);
    }


    private void pauseOrStartDownloadTask(DownloadTask currTask) {
        DownLoadUtil.getInstance().pauseOrStartDownloadTask(mContext,currTask);
    }

    private void setEmptyView() {
        // A null or empty adapter list shows the empty view and hides the list; any item reverses
        // that.
        if(mTransDownloadAdapter.getData() == null || mTransDownloadAdapter.getData().size() == 0) {
            mEmptyView.setVisibility(View.VISIBLE);
            mTransListView.setVisibility(View.GONE);
        }else{
            mEmptyView.setVisibility(View.GONE);
            mTransListView.setVisibility(View.VISIBLE);
        }
    }


    public void bindListener() {
        // Both clear callbacks, for finished and for in-progress tasks, go through the same
        // deleteCurrentTask path; pause and start go straight to DownLoadUtil with mContext.
        mTransDownloadAdapter.setTransferOprateListener(new TransDownloadAdapter.TransferOprateListener() {
            @Override
            public void onClearCurrentFinished(DownloadTask currTask, boolean isDelLocalFile) {
                deleteCurrentTask(currTask,isDelLocalFile);
            }

            @Override
            public void onClearCurrentTransfering(DownloadTask currTask, boolean isDelLocalFile) {
                deleteCurrentTask(currTask,isDelLocalFile);
            }

            @Override
            public void onPauseOrstartAll(boolean isPauseAll) {
               pauseOrStartAllDownloadTasks(isPauseAll);

            }

            @Override
            public void onRestartOrPause(DownloadTask currTask) {
               pauseOrStartDownloadTask(currTask);

            }

        });
    }

    /**
     * Clears through the adapter, then re-checks the empty view because the list may now have no
     * items.
     */
    public void deleteFinishTasks(boolean isDelLocalFile) {
        mTransDownloadAdapter.clearData(isDelLocalFile,false);
        setEmptyView();
}

    @Override
    protected void handleMessage(Message msg) {
        switch (msg.what) {
            case MESSAGE_LOAD_DATAS:
                hideProgress();
                // The adapter is updated before setEmptyView, which reads the adapter's data
                // rather than mTransList.
                mTransDownloadAdapter.updateData(mTransList);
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
        // A null dialog or one already hidden is left alone.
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
     * Both this and isHasDownloading return false until onCreateView has built the adapter.
     */
    public boolean isHasDownloaded() {
        if(mTransDownloadAdapter != null) {
            return mTransDownloadAdapter.isHasDownloaded();
        }
        return false;
    }

    public boolean isHasDownloading() {
        if(mTransDownloadAdapter != null) {
            return  mTransDownloadAdapter.isHasDownloading();
        }
        return false;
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
        // Only msgType 1 refreshes this list; the upload list reacts to 0.
        if(event.msgType == 1) {
            mTransDownloadAdapter.updateData();
       }
    }



    @Override
    public void showProgress() {
        if(mProgressDialog != null) {
            mProgressDialog.show();
        }
    }



    /**
     * Runs from handleMessage after a single delete: refreshes the adapter, updates the empty
     * view, then posts an UPDATE_UPLOAD transfer-action event through TransferUtil for other
     * listeners.
     */
    public void deleteCurrentTask() {
        mTransDownloadAdapter.updateData();
        setEmptyView();
        TransferUtil.sendUploadNotifyEvent(EventTag.UPDATE_UPLOAD, EventTag.TRANSFER_ACTION);
}



}
