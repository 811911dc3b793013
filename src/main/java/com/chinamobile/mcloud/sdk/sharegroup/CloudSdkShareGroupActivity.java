/*
 * Shows the signed-in user's share groups in a paged, pull-to-refresh list, and opens a group's
 * file list when a row is tapped. onResume, the retry button, pull-down, and group create, edit
 * and delete events all reset the page counter mIndex to 1 and call requestGroupInfo with flag
 * true to replace the list; pull-up advances mIndex and appends instead. The network callback
 * updates the adapter on the UI thread and sends MSG_EMPTY or MSG_ERROR codes through mHandler.
 * handleMessage maps those codes to the list, the create-group prompt or the retry state.
 */
package com.chinamobile.mcloud.sdk.sharegroup;

import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.os.Message;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.alibaba.android.arouter.facade.annotation.Route;
import com.bumptech.glide.Glide;
import com.bumptech.glide.load.resource.bitmap.CenterCrop;
import com.chinamobile.mcloud.sdk.base.account.UserInfo;
import com.chinamobile.mcloud.sdk.base.base.NoDoubleClickListener;
import com.chinamobile.mcloud.sdk.base.base.RecyclerBaseAdapter;
import com.chinamobile.mcloud.sdk.base.data.McsAccountInfo;
import com.chinamobile.mcloud.sdk.base.data.McsPageParameter;
import com.chinamobile.mcloud.sdk.base.data.McsShareGroup;
import com.chinamobile.mcloud.sdk.base.data.McsUserLatestDynamicInfo;
import com.chinamobile.mcloud.sdk.base.data.querygroup.McsQueryGroupReq;
import com.chinamobile.mcloud.sdk.base.data.querygroup.McsQueryGroupRsp;
import com.chinamobile.mcloud.sdk.base.manager.CloudSdkAccountManager;
import com.chinamobile.mcloud.sdk.base.network.CloudSdkBaseNetWork;
import com.chinamobile.mcloud.sdk.base.network.CloudSdkEncryptRequest;
import com.chinamobile.mcloud.sdk.base.record.CloudSdkRecordUtil;
import com.chinamobile.mcloud.sdk.base.util.DateUtil;
import com.chinamobile.mcloud.sdk.base.util.DoubleClickUtil;
import com.chinamobile.mcloud.sdk.base.util.JsonUtil;
import com.chinamobile.mcloud.sdk.base.util.NetworkUtil;
import com.chinamobile.mcloud.sdk.base.util.SharePreferencesUtil;
import com.chinamobile.mcloud.sdk.base.util.SystemUtil;
import com.chinamobile.mcloud.sdk.common.event.UpdateShareGroupEvent;
import com.chinamobile.mcloud.sdk.common.util.CloudSdkDialogUtil;
import com.chinamobile.mcloud.sdk.common.util.CloudSdkStringUtil;
import com.chinamobile.mcloud.sdk.common.widget.CloudSdkCommonMultiStatusLayout;
import com.chinamobile.mcloud.sdk.common.widget.CloudSdkMiddleMultilineTextView;
import com.chinamobile.mcloud.sdk.common.widget.CloudSdkPullRefreshLayout;
import com.chinamobile.mcloud.sdk.common.widget.CloudSdkTitleBar;
import com.chinamobile.mcloud.sdk.sharegroup.file.CloudSdkShareGroupFileListActivity;
import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.Response;

import java.io.IOException;
import java.util.Map;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * Registered under this ARouter path so other modules can open the screen by its path string
 * instead of by class.
 */
@Route(path = "/mcsShareGroup/cloudSdk/CloudSdkShareGroupActivity")
public class CloudSdkShareGroupActivity extends ShareGroupBaseActivity {

    private CloudSdkPullRefreshLayout mPullRefreshLayout;
    private CloudSdkCommonMultiStatusLayout mMultiStatusLayout;
    protected final int MSG_REFRESH_FILE_LIST_ADAPTER = 1001;
    /**
     * After each query, handleMessage maps MSG_EMPTY to either the list or the create prompt, and
     * MSG_ERROR to the retry state.
     */
    protected final int MSG_EMPTY = 1002;
    protected final int MSG_ERROR = 1003;
    private RecyclerView mRecyclerView;
    private ShareGroupAdapter mShareGroupAdapter;
    private View mCreateGroupLayout;
    private Button mBtnCreate;
    private static final long TIME = 500;
    /**
     * Time in milliseconds of the last accepted or rejected row tap, used with TIME as a second
     * debounce beside DoubleClickUtil.
     */
    private long lastTime = 0;
    private CloudSdkTitleBar mTitleBar;

    /**
     * A tap is dropped if it comes within TIME of the previous tap, and lastTime moves even when a
     * tap is dropped. Example: taps at 1000, 1300 and 1700 ms open the group once, because each
     * later gap (300, 400) is under 500.
     */
    private void openShareGroupFiles(View view, int position) {
        if (DoubleClickUtil.isFastClick()) {
            return;
        }
        long currentTime = System.currentTimeMillis();
        if (currentTime - lastTime > TIME) {
            lastTime = currentTime;
        } else {
            lastTime = currentTime;
            return;
        }
        // The group id, name, optNickName and head URL all come from the adapter row at the tapped
        // position.
        CloudSdkShareGroupFileListActivity.startActivity(this,
                mShareGroupAdapter.getItem(position).groupID,
                mShareGroupAdapter.getItem(position).groupName,
                mShareGroupAdapter.getItem(position).optNickName,
                mShareGroupAdapter.getItem(position).headUrl);
    }

    private void onBackClick(View view) {
        finish();
    }

    private void onCreateGroupClick(View view) {
        // Request code 2001 starts the create screen; when the user returns, onResume reloads page
        // 1 anyway.
        startActivityForResult(new Intent(this, CloudSdkCreateShareGroupActivity.class), 2001);
        CloudSdkRecordUtil.onRecordEvent(getContext(), "SDK.Android.share.center.mainpage.click.creatgroup");
    }

    /**
     * index is the 1-based page to fetch. flag true replaces the adapter data (a fresh load) and
     * false appends (pull-up). The request carries the account and token in headers, accountType
     * "1", 20 rows per page and a request for the total count.
     */
    public void requestGroupInfo(int index, boolean flag) {
        UserInfo userInfo = CloudSdkAccountManager.getUserInfo();
        Map<String, String> param = NetworkUtil.constructXMLHeaderWithID(userInfo.getAccount(),
                userInfo.getToken());
        McsQueryGroupReq qryReq = new McsQueryGroupReq();
        McsAccountInfo accountInfo = new McsAccountInfo();
        accountInfo.accountName = userInfo.getAccount();
        accountInfo.accountType = "1";
        qryReq.accountInfo = accountInfo;
        McsPageParameter pageParameter = new McsPageParameter();
        pageParameter.pageNum = index;
        // This 20 must stay equal to the 20 in the last-page check of the response handler, or
        // pull-up will stop too early or too late.
        pageParameter.pageSize = 20;
        pageParameter.isReturnTotal = "1";
        qryReq.pageParameter = pageParameter;
        String url = CloudSdkEncryptRequest.getQueryGroupUrl();
        String bodyStr = JsonUtil.object2JsonString(qryReq);

        CloudSdkBaseNetWork.getInstance().requestJson("", url, bodyStr, param, new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                if (!flag) {
                    // For an append, mIndex is rolled back to the page before, so the next pull-up
                    // asks for the same page again; fresh loads keep mIndex at 1.
                    mIndex = index - 1;
                }
                mPullRefreshLayout.stopRefresh(600);
                mHandler.sendEmptyMessage(MSG_ERROR);
            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {
                // A response that does not parse (null) takes the same path as a network failure.
                final McsQueryGroupRsp qryRsp = JsonUtil.parseObject(response, McsQueryGroupRsp.class);
                if (qryRsp != null) {
                    if (qryRsp.groupList != null) {
                        runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                if (flag) {
                                    // A fresh load replaces all rows, so stale groups (for
                                    // example, one just deleted) disappear.
                                    mShareGroupAdapter.setData(qryRsp.groupList);
                                } else {
                                    mShareGroupAdapter.addData(qryRsp.groupList);
                                }
                                mShareGroupAdapter.notifyDataSetChanged();
                            }
                        });
                    }
                    // Sent for every parsed response, even when groupList is null; handleMessage
                    // decides between list and prompt from the adapter count.
                    mHandler.sendEmptyMessage(MSG_EMPTY);
                    // Pull-up is turned off once the pages loaded cover the total. Example: index
                    // 2 with totalAmount 35 gives 40 >= 35, so it is disabled; index 1 gives 20 <
                    // 35, so it stays on.
                    if (index * 20 >= qryRsp.totalAmount) {
                        mPullRefreshLayout.setPullUpEnable(false);
                    }
                    mPullRefreshLayout.stopRefresh(300);
                } else {
                    if (!flag) {
                        mIndex = index - 1;
                    }
                    mPullRefreshLayout.stopRefresh(600);
                    mHandler.sendEmptyMessage(MSG_ERROR);
                }
            }
        });
    }

    @Override
    protected void handleMessage(Message msg) {
        // The create prompt is hidden first, so it reappears only for an MSG_EMPTY with no rows;
        // an error also hides it.
        mCreateGroupLayout.setVisibility(View.GONE);
        switch (msg.what) {
            case MSG_EMPTY:
                // Both branches clear the status overlay; only an empty adapter additionally shows
                // the create-group prompt.
                if (mShareGroupAdapter.getItemCount() > 0) {
                    mMultiStatusLayout.setStatus(CloudSdkCommonMultiStatusLayout.Status.NONE);
                } else {
                    mMultiStatusLayout.setStatus(CloudSdkCommonMultiStatusLayout.Status.NONE);
                    mCreateGroupLayout.setVisibility(View.VISIBLE);
                }
                break;
            case MSG_ERROR:
                // REFRESH shows the retry button, whose listener in initView reloads from page 1.
                mMultiStatusLayout.setStatus(CloudSdkCommonMultiStatusLayout.Status.REFRESH);
                break;
        }
    }

    private CloudSdkPullRefreshLayout.onRefreshListener onRefreshListener = new CloudSdkPullRefreshLayout.onRefreshListener() {
        @Override
        public void onDownRefresh() {
            // Pull-down re-enables pull-up, because reaching the last page may have disabled it.
            mPullRefreshLayout.setPullUpEnable(true);
            mIndex = 1;
            requestGroupInfo(mIndex, true);
        }

        @Override
        public void onUpRefresh() {
            // The page counter moves forward before the request is made, and it is rolled back
            // if the request fails.
            mIndex++;
            requestGroupInfo(mIndex, false);
        }
    };

    protected void initFileListRecyclerView() {
        mRecyclerView = (RecyclerView) findViewById(R.id.recyclerView);
        mShareGroupAdapter = new ShareGroupAdapter();
        mRecyclerView.setLayoutManager(new LinearLayoutManager(this));
        mRecyclerView.setAdapter(mShareGroupAdapter);
        mShareGroupAdapter.setOnItemClickListener((view, position) -> {
            openShareGroupFiles(view, position);
        });
    }

    /**
     * Binds McsShareGroup rows: group name, a line about the latest member activity, its time and
     * the group's head image.
     */
    class ShareGroupAdapter extends RecyclerBaseAdapter<McsShareGroup, MyViewHolder> {

        private String toDay;
        private String yesterday;

        @Override
        public void onBindViewHolder(MyViewHolder holder, int position) {
            super.onBindViewHolder(holder, position);
            // Today and yesterday are recomputed on every bind, so rows bound after midnight get
            // the right relative labels.
            toDay = DateUtil.getToday("yyyyMMdd");
            yesterday = DateUtil.getYesterday("yyyyMMdd");
            McsShareGroup shareGroup = getData().get(position);
            McsUserLatestDynamicInfo userLatestDynamicInfo = shareGroup.userLatestDynamicInfo;
            holder.tvTitle.setText(shareGroup.groupName);
            // Three cases: a nickname is present, dynamic info without a nickname, or no dynamic
            // info at all.
            if (userLatestDynamicInfo != null) {
                if (!TextUtils.isEmpty(userLatestDynamicInfo.nickName)) {
                    String account = userLatestDynamicInfo.nickName;
                    //判断是否是手机号
                    boolean phoneNumber = CloudSdkStringUtil.isPhoneNumber(userLatestDynamicInfo.nickName);
                    // A nickname that looks like a phone number is masked with "*" before display;
                    // other nicknames are shown as they are.
                    if (phoneNumber){
                        account = CloudSdkStringUtil.fuzzySensitiveText(
                                userLatestDynamicInfo.nickName, "*");
                    }
                    holder.tvContent.setText(String.format(getResources()
                            .getString(R.string.cloud_group_news_content_text),
                            account, userLatestDynamicInfo.contentAmount));
                    //更新时间
                    if (!TextUtils.isEmpty(userLatestDynamicInfo.createTime)) {
                        formatDate(toDay, yesterday, holder.tvDate, userLatestDynamicInfo.createTime);
                    }
                } else {
                    // In this branch nickName is empty, so the account name is always used, and it
                    // is always masked.
                    String name = userLatestDynamicInfo.nickName;
                    if (TextUtils.isEmpty(name)) {
                        name = userLatestDynamicInfo.accountInfo.accountName;
                    }
                    holder.tvContent.setText(String.format(getResources()
                            .getString(R.string.cloud_group_news_content_text),
                            CloudSdkStringUtil.fuzzySensitiveText(
                                    name, "*"), userLatestDynamicInfo.contentAmount));
                    //个人更新时间
                    if (!TextUtils.isEmpty(userLatestDynamicInfo.createTime)) {
                        formatDate(toDay, yesterday, holder.tvDate, userLatestDynamicInfo.createTime);
                    }
                }
            } else {
                //群的更新时间
                formatDate(toDay, yesterday, holder.tvDate, shareGroup.lastUpdateTime);
                // Without dynamic info, the group's own lastUpdateTime is shown as the date,
                // together with a fixed sharing prompt.
                holder.tvContent.setText(getResources().getString(R.string.can_sharing_photos));
            }

            // Glide loads the head URL center-cropped, showing the placeholder while loading or
            // when the URL gives no image.
            Glide.with(getContext())
                    .load(shareGroup.headUrl)
                    .placeholder(R.mipmap.ic_img_family_nofile)
                    .transform(new CenterCrop())
                    .into(holder.ivGroupType);
        }

        @Override
        public MyViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            // attachToRoot is false because RecyclerView attaches the row view itself.
            return new MyViewHolder(LayoutInflater.from(getBaseContext()).inflate(R.layout.item_cloud_share_group, parent, false));
        }

    }

    /**
     * Parses a yyyyMMddHHmmss time and picks a label. The same day shows HH:mm (like 14:05), the
     * previous day shows 昨天, an earlier day in the current year shows month and day, and anything
     * older adds the year. The variable month holds the four-digit year.
     */
    private void formatDate(String toDay, String yesterday, TextView textView, String lastUpdateTime) {
        String month = DateUtil.format(lastUpdateTime, "yyyyMMddHHmmss", "yyyy");
        if (toDay.equals(DateUtil.format(lastUpdateTime, "yyyyMMddHHmmss", "yyyyMMdd"))) {
            textView.setText(DateUtil.format(lastUpdateTime, "yyyyMMddHHmmss", "HH:mm"));
        } else if (yesterday.equals(DateUtil.format(lastUpdateTime, "yyyyMMddHHmmss", "yyyyMMdd"))) {
            textView.setText("昨天");
        } else if (month.equals(String.valueOf(DateUtil.getCurrentYear()))) {
            textView.setText(DateUtil.format(lastUpdateTime, "yyyyMMddHHmmss", "MM月dd日"));
        } else {
            textView.setText(DateUtil.format(lastUpdateTime, "yyyyMMddHHmmss", "yyyy年MM月dd日"));
        }
    }

    /**
     * Caches the four row views once per holder, so binding does no view lookups.
     */
    class MyViewHolder extends RecyclerView.ViewHolder {
        ImageView ivGroupType;
        CloudSdkMiddleMultilineTextView tvTitle;
        CloudSdkMiddleMultilineTextView tvContent;
        TextView tvDate;

        public MyViewHolder(View itemView) {
            super(itemView);
            ivGroupType = itemView.findViewById(R.id.iv_group_type);
            tvTitle = itemView.findViewById(R.id.tv_title);
            tvContent = itemView.findViewById(R.id.tv_content);
            tvDate = itemView.findViewById(R.id.tv_date);
        }
    }

    /**
     * Makes the status bar translucent with dark text and resizes the title bar to fit. Back
     * finishes the screen, and the right icon opens the create-group screen.
     */
    public void initTitleBar() {
        mTitleBar = (CloudSdkTitleBar) findViewById(R.id.title_bar);
        SystemUtil.resizeTitleBar(mTitleBar);
        SystemUtil.translucentStatusBar(this);
        SystemUtil.refreshStatusBarTextColor(this, true);
        mTitleBar.setBackClickListener(v -> {
            onBackClick(v);
        });
        mTitleBar.setRightFirstIconClickListener(v -> {
            onCreateGroupClick(v);
        });

    }

    public void initView() {
        initTitleBar();
        initFileListRecyclerView();
        mMultiStatusLayout = (CloudSdkCommonMultiStatusLayout) findViewById(R.id.multi_status_layout);
        mMultiStatusLayout.setRefreshBtnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Retry shows the loading state, then reloads from page 1.
                mMultiStatusLayout.setStatus(CloudSdkCommonMultiStatusLayout.Status.LOADING);
                mIndex = 1;
                requestGroupInfo(mIndex, true);
            }
        });
        mCreateGroupLayout = findViewById(R.id.ll_create_share_group);
        mBtnCreate = (Button) findViewById(R.id.btn_create);
        mPullRefreshLayout = (CloudSdkPullRefreshLayout) findViewById(R.id.pull_refresh_layout);
        mPullRefreshLayout.setOnRefresh(onRefreshListener);
        // The screen starts in the loading state until the first response arrives from the request
        // made in onResume.
        mMultiStatusLayout.setStatus(CloudSdkCommonMultiStatusLayout.Status.LOADING);
        // The empty-state create button does the same as the title-bar icon, guarded against
        // double taps.
        mBtnCreate.setOnClickListener(new NoDoubleClickListener() {
            @Override
            public void onNoDoubleClick(View v) {
                startActivityForResult(new Intent(getContext(), CloudSdkCreateShareGroupActivity.class), 2001);
                CloudSdkRecordUtil.onRecordEvent(getContext(), "SDK.Android.share.center.mainpage.click.creatgroup");
            }
        });
    }

    /**
     * Delivered on the main thread; a group update reloads the list from page 1.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onCreateShareGroupEvent(UpdateShareGroupEvent updateShareGroupEvent) {
        mIndex = 1;
        requestGroupInfo(mIndex, true);
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onCloudSdkGroupEvent(CloudSdkGroupEvent groupEvent) {
        // Delete and edit actions both reload from page 1; any other action is ignored.
        if (groupEvent.action.equals("com.chinamobile.mcloud.sdk.sharegroup.setting.DeleteShareGroup")) {
            mIndex = 1;
            requestGroupInfo(mIndex, true);
        } else if (groupEvent.action.equals("com.chinamobile.mcloud.sdk.sharegroup.setting.EditShareGroup")) {
            mIndex = 1;
            requestGroupInfo(mIndex, true);
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Records today's date as yyyyMMdd under key_card_share_group_date each time the screen is
        // created.
        SharePreferencesUtil.putString("key_card_share_group_date", DateUtil.format(System.currentTimeMillis(), "yyyyMMdd"));
        setContentView(R.layout.activity_cloud_share_group);
        initView();
        // Registration here is paired with the unregister call in onDestroy, so events stop once
        // the screen is gone.
        EventBus.getDefault().register(this);
        //第一次进来需要弹 权限提示浮窗
        boolean showedFlag = (Boolean) SharePreferencesUtil.getBoolean(
                "share_group_is_showed_top_floating_window", false);
        // Shown only while the preference flag is false. The same key is passed to the dialog
        // helper, and the wording names the all-files permission on Android R and later, or
        // storage before that.
        if (!showedFlag) {
            CloudSdkDialogUtil.createPermissionTipFloatingWindow(this,
                    getString(R.string.top_external_storage_permission_tip,
                            "共享群",
                            Build.VERSION.SDK_INT >= Build.VERSION_CODES.R ? "所有文件管理" : "存储"),
                    "share_group_is_showed_top_floating_window");
        }
    }

    /**
     * Current 1-based page of the list; it is reset to 1 for every full reload and advanced only
     * by pull-up.
     */
    private int mIndex = 1;

    @Override
    protected void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Pairs with the onPageLoad record in onResume to track time spent on the main page.
        CloudSdkRecordUtil.onPagePauseSimple(this, "SDK.Android.share.center.mainpage.load");
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Each resume, the first one included, reloads page 1, so returning from group screens
        // shows current data.
        mIndex = 1;
        requestGroupInfo(mIndex, true);
        CloudSdkRecordUtil.onPageLoad("SDK.Android.share.center.mainpage.load");
    }

    public interface OnSuccessListener {
        void onSuccess();
    }
}
