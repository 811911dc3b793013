/*
 * Hosts the family-cloud settings screen, which shows the family name, the user's nickname inside
 * it, a five-column grid of members, a hide-on-TV switch and a quit or delete button. Each
 * onResume asks FamilySettingPresenter for the first page of members. The presenter reports back
 * through the IFamilySettingView callbacks at the bottom, and each callback only posts a message
 * to mHandler. All widget updates then happen in handleMessage. Quitting, deleting and leaving the
 * screen all end in setResult(String), which sets an action code for the caller and finishes the
 * activity.
 */
package com.chinamobile.mcloud.sdk.family.activity;

import android.content.Context;
import android.content.Intent;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.widget.Switch;
import android.widget.TextView;

import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.alibaba.android.arouter.facade.annotation.Route;
import com.chinamobile.mcloud.sdk.base.data.fmaliy.CloudMember;
import com.chinamobile.mcloud.sdk.base.data.fmaliy.CommonAccountInfo;
import com.chinamobile.mcloud.sdk.base.data.fmaliy.FamilyCloud;
import com.chinamobile.mcloud.sdk.base.data.fmaliy.PageInfo;
import com.chinamobile.mcloud.sdk.base.data.fmaliy.deletefamilycloud.DeleteFamilyCloudRsp;
import com.chinamobile.mcloud.sdk.base.data.fmaliy.hidefamilycloudontv.HideFamilyCloudOnTVRsp;
import com.chinamobile.mcloud.sdk.base.data.fmaliy.querycloudmember.QueryCloudMemberRsp;
import com.chinamobile.mcloud.sdk.base.data.fmaliy.quitfamilycloud.QuitFamilyCloudRsp;
import com.chinamobile.mcloud.sdk.base.data.fmaliy.wechatinvitation.WechatInvitationRsp;
import com.chinamobile.mcloud.sdk.base.manager.CloudSdkAccountManager;
import com.chinamobile.mcloud.sdk.base.record.CloudSdkRecordUtil;
import com.chinamobile.mcloud.sdk.base.util.ActivityUtil;
import com.chinamobile.mcloud.sdk.base.util.Logger;
import com.chinamobile.mcloud.sdk.base.util.NetworkUtil;
import com.chinamobile.mcloud.sdk.base.util.SystemUtil;
import com.chinamobile.mcloud.sdk.common.activity.CloudSdkBaseActivity1;
import com.chinamobile.mcloud.sdk.common.widget.CloudSdkBaseDialog;
import com.chinamobile.mcloud.sdk.common.widget.CloudSdkCommonMultiStatusLayout;
import com.chinamobile.mcloud.sdk.family.R;
import com.chinamobile.mcloud.sdk.family.adapter.CloudSdkFamilyMemberSettingsAdapter;
import com.chinamobile.mcloud.sdk.family.presenter.FamilySettingPresenter;
import com.chinamobile.mcloud.sdk.family.util.FamilyCommonUtil;
import com.chinamobile.mcloud.sdk.family.view.IFamilySettingView;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

@Route(path = "/mcsFamily/cloudSdk/CloudSdkFamilySettingsActivity")
public class CloudSdkFamilySettingsActivity extends CloudSdkBaseActivity1 implements IFamilySettingView {
    /**
     * Marks the extra "delete member" tile that setMemberData puts at the front of the adapter
     * list, so the adapter can tell it apart from real members.
     */
    public static final int ACTION_DELETE_MEMBER = -3;
    private final String LOG_TAG = getClass().getSimpleName();
    /**
     * Message codes passed from the presenter callbacks to handleMessage. Each one must differ
     * from the others, because the switch in handleMessage picks its branch by msg.what alone.
     */
    final int MEMBER_LIST_SUCCESS = 3;
    final int MEMBER_LIST_FAILED = 4;
    final int INVITATION_SUCCESS = 6;
    final int INVITATION_FAILED = 7;
    final int QUIT_FAMILY_SUCCESS = 9;
    final int QUIT_FAMILY_FAILED = 16;
    final int DELETE_FAMILY_SUCCESS = 17;
    final int DELETE_FAMILY_FAILED = 18;
    final int HIDE_ON_TV_SUCCESS = 19;
    final int HIDE_ON_TV_FAILED = 20;
    final int MODIFY_NICK_NAME = 21;//修改昵称
    final int MODIFY_CLOUD_NAME = 22;//修改圈名称
    /**
     * These strings are keys that setResult(String) compares to pick an action code; two of them
     * also match the literal texts shown on tvExit.
     */
    final String ACTION_QUIT = "退出家庭";
    final String ACTION_DELETE = "删除家庭";
    final String ACTION_REFRESH_FAMILY = "家庭可能被修改";
    /**
     * Serves both as the page size of the member query and as the most tiles the grid shows,
     * including the delete tile.
     */
    final int SHOW_MEMBER_LIMIT = 10;
    /**
     * Reset to 1 by requestData and queryMembersFailed; requestMembers is only ever called with
     * this value.
     */
    private int mPageNum = 1;
    /**
     * 云朵家庭ID
     */
    String mCloudId;
    /**
     * 是否是管理员角色
     */
    private boolean isAdmin;
    /**
     * 成员列表
     */
    private List<CloudMember> mMemberList = new ArrayList<>();
    private FamilyCloud mFamilyCloud;//云朵家庭对象
    //member总数，用于后面判断是否可以添加
    private String mMemberTotalCount;

    private TextView tvTitle, tvFamilyName, tvNickname, tvExit;
    private Switch swi;
    private CloudSdkCommonMultiStatusLayout mStatusLayout;

    RecyclerView recyclerView;
    CloudSdkFamilyMemberSettingsAdapter adapter;
    private FamilySettingPresenter mPresenter;

    public static Intent getIntent(Context context, Map map) {
        Intent intent = new Intent(context, CloudSdkFamilySettingsActivity.class);
        // Each entry becomes an extra under its own key, as the router passes the params that
        // initData reads ("cloudID", "Serializable"). A value that is not Serializable throws.
        for (Object key : map.keySet()) {
            intent.putExtra((String) key, (Serializable) map.get(key));
        }
        return intent;
    }

    @Override
    public int getLayoutId() {
        // mPresenter is assigned here and every request method dereferences it, so this must run
        // before any of them.
        mPresenter = new FamilySettingPresenter(this, this);
        return R.layout.cloud_sdk_family_settings_activity;
    }

    @Override
    public void initData() {
        super.initData();

        // tvTitle, tvFamilyName and tvExit are assigned in initView, so initView must already have
        // run when this method runs.
        Intent intent = getIntent();
        mCloudId = intent.getStringExtra("cloudID");
        Serializable serializable = intent.getSerializableExtra("Serializable");
        if (serializable instanceof FamilyCloud) {
            mFamilyCloud = (FamilyCloud) serializable;
        }

        // Without a FamilyCloud extra the screen has nothing to show and closes at once; mCloudId
        // alone is not enough.
        if (mFamilyCloud == null) {
            finish();
            return;
        }

        isAdmin = false;
        CommonAccountInfo ownerInfo = mFamilyCloud.commonAccountInfo;
        String owner;
        if (ownerInfo != null && (owner = ownerInfo.account) != null) {
            // The user counts as admin only when the family's owner account equals the signed-in
            // account; a missing owner or owner account leaves isAdmin false.
            isAdmin = (owner.equals(CloudSdkAccountManager.getUserInfo().getAccount()));
        }


        String cloudName = mFamilyCloud.cloudName != null ? mFamilyCloud.cloudName : "";
        // Only the admin gets the right arrow on the family name, matching onClickNoDouble, which
        // ignores taps on tvFamilyName for everyone else.
        if (isAdmin) {
            Drawable dra = ContextCompat.getDrawable(getContext(), R.mipmap.file_ic_arrow_right);
            if (dra != null) {
                dra.setBounds(0, 0, dra.getMinimumWidth(), dra.getMinimumHeight());
                tvFamilyName.setCompoundDrawables(null, null, dra, null);
            }
        } else {
            tvFamilyName.setCompoundDrawables(null, null, null, null);
        }

        tvTitle.setText(cloudName);
        tvFamilyName.setText(cloudName);
        tvExit.setText(isAdmin ? "删除家庭" : "退出家庭");
    }

    @Override
    public void initView() {
        super.initView();

        recyclerView = (RecyclerView) findViewById(R.id.recyclerView);
        tvTitle = (TextView) findViewById(R.id.tvTitle);
        tvFamilyName = (TextView) findViewById(R.id.tvFamilyName);
        tvNickname = (TextView) findViewById(R.id.tvNickname);
        tvExit = (TextView) findViewById(R.id.tvExit);
        swi = (Switch) findViewById(R.id.swi);

        mStatusLayout = findViewById(R.id.statusLayout);
        mStatusLayout.setRefreshBtnClickListener(view -> {
            onRefreshClick(view);
        });

        // Taps on these five views go through onClickNoDouble rather than ordinary click
        // listeners.
        setOnNoDoubleClickListener(new int[]{R.id.tvFamilyName, R.id.ivBack, R.id.tvAll, R.id.tvExit, R.id.tvNickname});

        //调整标题栏高度
        SystemUtil.resizeTitleBar(findViewById(R.id.rlTop));
        //设置透明状态栏
        SystemUtil.translucentStatusBar(this);
        //设置状态栏，字体黑色
        SystemUtil.refreshStatusBarTextColor(this, true);

        // Members are laid out five per row, and every tile gets a 10dp bottom gap from the
        // decoration below.
        recyclerView.setLayoutManager(new GridLayoutManager(this, 5));
        recyclerView.addItemDecoration(new RecyclerView.ItemDecoration() {
            @Override
            public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
                outRect.bottom = SystemUtil.dip2px(parent.getContext(), 10.0f);
            }
        });
        adapter = new CloudSdkFamilyMemberSettingsAdapter(this);
        // Tapping a member tile starts the invite flow: checkMemberLimit, then
        // requestMemberLimitSuccess, then queryWeChatInvitation, then doInvitation.
        adapter.setOnFamilyMemberItemClickListener(this::checkMemberLimit);
        adapter.setOnDeleteMemberClickListener(this::onDeleteMemberClick);
        recyclerView.setAdapter(adapter);

        // A plain click listener is used because a Switch has already flipped its checked state
        // when the click arrives, so onHideOnTvClick reads the new state.
        swi.setOnClickListener(this::onHideOnTvClick);

        initTranslucenceProgress();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Runs on every return to the screen, so members, nickname and switch state are reloaded
        // after the member, delete and edit screens close.
        requestData();
        CloudSdkRecordUtil.onPageLoad("SDK.Android.fcloud.check.mainpage.load");
    }

    private void onRefreshClick(View view) {
        requestData();
    }

    /**
     * 成员项点击回调，先检查成员上限
     */
    private void checkMemberLimit() {
        // mMemberTotalCount stays null until a query returns a non-empty member list, and until
        // then taps on member tiles do nothing.
        if (mMemberTotalCount != null) {
            mPresenter.requestMemberLimit(mCloudId);
        }
    }

    /**
     * 点击删除成员的回调
     */
    private void onDeleteMemberClick(int position, View view) {
        // position and view are not used; the delete screen gets only the cloud id and lets the
        // user choose members there.
        Map<String, Object> param = new HashMap<>(1);
        param.put("cloudId", mCloudId);
        ActivityUtil.startActivity("/mcsFamily/cloudSdk/CloudSdkFamilyMemberDeleteActivity", param);
    }

    @Override
    public void onClickNoDouble(View v) {
        super.onClickNoDouble(v);
        int id = v.getId();
        if (id == R.id.ivBack) {
            // The back icon behaves like the system back button and hands the "may have changed"
            // result to the caller.
            setResult(ACTION_REFRESH_FAMILY);
        } else if (id == R.id.tvAll) {
            Map<String, Object> param = new HashMap<>(1);
            param.put("cloudId", mCloudId);
            ActivityUtil.startActivity("/mcsFamily/cloudSdk/CloudSdkFamilyMembersActivity", param);
            //修改昵称
        } else if (id == R.id.tvNickname) {
            Map<String, Object> param = new HashMap<>(3);
            param.put("cloudId", mCloudId);
            // Passes whatever tvNickname shows right now, which setMemberData or an earlier edit
            // result has filled in.
            param.put("cloudNickName", tvNickname.getText().toString());
            param.put("type", CloudSdkFamilyCreateActivity.TYPE_FAMILY_NICKNAME);
            ActivityUtil.startActivityForResult(getActivity(), "/mcsFamily/cloudSdk/CloudSdkFamilyCreateActivity", param, MODIFY_NICK_NAME);

            //修改圈名称
        } else if (id == R.id.tvFamilyName) {
            // Non-admins see the name without an arrow, and tapping it is ignored.
            if (isAdmin == false) {
                return;
            }
            Map<String, Object> param = new HashMap<>(3);
            param.put("cloudId", mCloudId);
            param.put("cloudName", mFamilyCloud.cloudName);
            param.put("type", CloudSdkFamilyCreateActivity.TYPE_FAMILY_EDIT);
            ActivityUtil.startActivityForResult(getActivity(), "/mcsFamily/cloudSdk/CloudSdkFamilyCreateActivity", param, MODIFY_CLOUD_NAME);

        } else if (id == R.id.tvExit) {
            if (isAdmin) {
                showDeleteFamilyDialog();
            } else {
                showQuitFamilyDialog();
            }

        }

    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // -1 equals RESULT_OK; a cancelled edit screen or one without data leaves the screen
        // unchanged.
        if (resultCode != -1 || data == null) {
            return;
        }
        if (requestCode == MODIFY_NICK_NAME) {//修改昵称
            String nickName = data.getStringExtra("Nickname");
            if (!TextUtils.isEmpty(nickName)) {
                tvNickname.setText(nickName);
            }
        } else if (requestCode == MODIFY_CLOUD_NAME) {//修改圈名称
            String cloudName = data.getStringExtra("cloudName");
            if (!TextUtils.isEmpty(cloudName)) {
                // Writing the new name back into mFamilyCloud means a later rename starts from it
                // and doInvitation uses it as the invite title.
                mFamilyCloud.cloudName = cloudName;
                tvTitle.setText(cloudName);
                tvFamilyName.setText(cloudName);
            }
        }
    }

    /**
     * 切换家庭在TV上的隐藏/显示
     */
    private void onHideOnTvClick(View view) {
        // The switch has already toggled itself, so when no request can go out it is flipped back
        // to keep the display in step with the server.
        if (!SystemUtil.isCanRequest(getContext()) || TextUtils.isEmpty(mCloudId)) {
            swi.setChecked(!swi.isChecked());
            return;
        }

        // A checked switch sends 1 (hide on TV) and an unchecked one sends 0; the switch keeps its
        // new state unless hideFamilyOnTvFailed reverts it.
        mPresenter.hideFamilyOnTv(mCloudId, swi.isChecked() ? 1 : 0);
    }

    /**
     * 确认删除家庭云
     */
    private void confirmDeleteFamily(View view) {
        mPresenter.deleteFamily(mCloudId);
    }

    /**
     * 确认退出家庭云
     */
    private void confirmQuitFamily(View view) {
        mPresenter.quitFamily(mCloudId);
    }

    /**
     * 请求家庭云数据
     */
    private void requestData() {
        // When offline, no progress is shown and the status layout shows its refresh button, whose
        // listener calls requestData again.
        if (!NetworkUtil.isActiveNetworkConnected(this)) {
            showToast(" 网络异常，请检查网络后重试");
            mStatusLayout.setStatus(CloudSdkCommonMultiStatusLayout.Status.REFRESH);
            return;
        }

        // Clearing the list before the query keeps it from collecting duplicates, because
        // queryMembersSuccess appends to it on each resume.
        mPageNum = 1;
        mMemberList.clear();
        showProgress();
        requestMembers(mPageNum);
    }

    /**
     * 请求家庭云成员
     */
    private void requestMembers(int pageNum) {
        // Asks for one page of SHOW_MEMBER_LIMIT members; for example, page 1 holds at most 10.
        PageInfo pageInfo = new PageInfo();
        pageInfo.setPageNum(pageNum);
        pageInfo.setPageSize(SHOW_MEMBER_LIMIT);
        mPresenter.queryMembers(mCloudId, pageInfo);
    }

    @Override
    protected void handleMessage(Message msg) {
        super.handleMessage(msg);
        // Presenter callbacks only post messages, so every change to widgets below happens here
        // through mHandler.
        switch (msg.what) {
            case MEMBER_LIST_SUCCESS:
                hideProgress();
                mStatusLayout.setStatus(CloudSdkCommonMultiStatusLayout.Status.NONE);
                setMemberData();
                break;
            case MEMBER_LIST_FAILED:
                hideProgress();
                break;

            case INVITATION_SUCCESS:
                // The instanceof checks skip the message when obj is null or of another type, so
                // the do* methods can assume a response object.
                if (msg.obj instanceof WechatInvitationRsp) {
                    doInvitation((WechatInvitationRsp) msg.obj);
                }
                break;

            case INVITATION_FAILED:
                showToast("查询邀请链接失败");
                break;
            case QUIT_FAMILY_SUCCESS:
                if (msg.obj instanceof QuitFamilyCloudRsp) {
                    doExitFamily((QuitFamilyCloudRsp) msg.obj);
                }
                break;
            case QUIT_FAMILY_FAILED:
                showToast("退出失败");
                break;
            case DELETE_FAMILY_SUCCESS:
                if (msg.obj instanceof DeleteFamilyCloudRsp) {
                    doDeleteFamily((DeleteFamilyCloudRsp) msg.obj);
                }
                break;
            case DELETE_FAMILY_FAILED:
                showToast("删除失败");
                break;
            case HIDE_ON_TV_SUCCESS:
                if (msg.obj instanceof HideFamilyCloudOnTVRsp) {
                    hideShowFamilyOnTv((HideFamilyCloudOnTVRsp) msg.obj);
                }
                break;
            case HIDE_ON_TV_FAILED:
                // Undoes the switch's own toggle when the server call fails, so the switch shows
                // the state that was last saved.
                swi.setChecked(!swi.isChecked());
                break;
        }
    }

    /**
     * TV可见性切换
     */
    private void hideShowFamilyOnTv(HideFamilyCloudOnTVRsp rsp) {
        // Only logs: the switch already shows the new state because the user toggled it.
        Logger.i(LOG_TAG, "TV开关切换" + rsp.result.getResultDesc());
    }


    /**
     * 解散家庭云
     */
    private void doDeleteFamily(DeleteFamilyCloudRsp rsp) {
        Logger.i(LOG_TAG, "删除" + rsp.result.getResultDesc());
        showToast("删除成功");
        // Sends action 2 with the cloud id back to the caller and closes the screen.
        setResult(ACTION_DELETE);

    }

    /**
     * 邀请好友回调
     */
    private void doInvitation(WechatInvitationRsp rsp) {
        Map<String, Object> param = new HashMap<>(4);
        param.put("INTENT_CLOUD_TYPE", 2);
        param.put("title", mFamilyCloud != null ? mFamilyCloud.cloudName : "家庭相册");
        // The QR code content is the invitation URL followed by the code as a query parameter; for
        // example, URL "u" and code "ABC" give "u?invitationCode=ABC".
        param.put("qrCodeUrl", rsp.invitationURL + "?invitationCode=" + rsp.invitationCode);
        param.put("invitationCode", rsp.invitationCode);
        ActivityUtil.startActivity("/mcsCommunity/cloudSdk/CloudSdkShareGroupInviteActivity", param);
    }

    /**
     * 退出家庭云
     */
    private void doExitFamily(QuitFamilyCloudRsp rsp) {
        Logger.i(LOG_TAG, "退出" + rsp.result.getResultDesc());
        showToast("退出成功");
        // Sends action 1 with the cloud id back to the caller and closes the screen.
        setResult(ACTION_QUIT);

    }

    /**
     * Builds the adapter list from mMemberList and also sets tvNickname and the TV switch from the
     * signed-in user's own member entry.
     */
    private void setMemberData() {
        //添加删除成员
        List<CloudMember> adapterList = new ArrayList<>();

        // Ownership here comes from FamilyCommonUtil's family cloud, not from mFamilyCloud, which
        // initData used to set isAdmin.
        FamilyCloud familyCloud = FamilyCommonUtil.getFamilyCloud();
        String owner = "";
        if (familyCloud != null && familyCloud.commonAccountInfo != null && familyCloud.commonAccountInfo.account != null) {
            owner = familyCloud.commonAccountInfo.account;
        }
        String nowUser = CloudSdkAccountManager.getUserInfo().getAccount();
        // The delete tile appears only for the owner and only when another member exists besides
        // the owner; for example, one member gives no tile.
        if (owner.equals(nowUser) && mMemberList.size() > 1) {
            CloudMember cloudMember = new CloudMember();
            cloudMember.relation = ACTION_DELETE_MEMBER;
            cloudMember.cloudNickName = "删除成员";
            cloudMember.nickname = "删除成员";
            adapterList.add(cloudMember);
        }
        
        //查找自己的昵称
        for (CloudMember member : mMemberList) {
            if (member.commonAccountInfo == null) {
                continue;
            }
            String current = member.commonAccountInfo.account;
            // String.valueOf turns a null account into "null", so a missing nowUser matches no
            // member here.
            if (String.valueOf(nowUser).equals(current)) {
                tvNickname.setText(member.cloudNickName != null ? member.cloudNickName : "");
                break;
            }
        }

        //保证列表中relation为0的为第一个
        for (int i = 0; i < mMemberList.size(); i++) {
            if (mMemberList.get(i).relation == 0) {
                Collections.swap(mMemberList, i, 0);
                break;
            }
        }

        //最多显示10项
        for (CloudMember member : mMemberList) {
            if (adapterList.size() >= SHOW_MEMBER_LIMIT) {
                break;
            }
            adapterList.add(member);
        }

        //查开关
        for (CloudMember member : mMemberList) {
            if (member.commonAccountInfo == null) {
                continue;
            }
            String current = member.commonAccountInfo.account;
            if (!TextUtils.isEmpty(nowUser) && nowUser.equals(current)) {
                // The switch shows checked only when the user's own hiddenOnTV is exactly "1"; if
                // the user has no member entry, the switch keeps its current state.
                swi.setChecked("1".equals(member.hiddenOnTV));
                break;
            }
        }

        adapter.setData(adapterList);
        adapter.notifyDataSetChanged();
    }


    private void showDeleteFamilyDialog() {
        new CloudSdkBaseDialog.Builder(getContext())
                .setTitle("删除家庭")
                .setMessage("删除后，将踢出家庭内所有成员，清除家庭内所有的内容，且无法恢复")
                .setRight("确定删除")
                .setWidthScale(0.7f)
                .setOnRightClickListener(this::confirmDeleteFamily)
                .create().show();
    }


    private void showQuitFamilyDialog() {
        new CloudSdkBaseDialog.Builder(getContext())
                .setTitle("退出家庭")
                .setMessage("退出后，将无法查看家庭内所有内容")
                .setRight("确定退出")
                .setWidthScale(0.7f)
                .setOnRightClickListener(this::confirmQuitFamily)
                .create().show();
    }

    @Override
    public void onBackPressed() {
        // The super call is not made, so setResult(String) is what closes the screen, through its
        // finish call.
        setResult(ACTION_REFRESH_FAMILY);
    }

    /**
     * Only the three ACTION_* strings are handled, as action codes 1, 2 and 5. Any other string
     * sets no result and does not finish the activity.
     */
    public void setResult(String action) {
        Intent intent = new Intent();
        if (ACTION_QUIT.equals(action)) {
            intent.putExtra("action", 1);
            intent.putExtra("action_describe", "action描述：退出家庭成功");
            intent.putExtra("cloudId", mCloudId);
            setResult(RESULT_OK, intent);
            finish();
        } else if (ACTION_DELETE.equals(action)) {
            intent.putExtra("action", 2);
            intent.putExtra("action_describe", "action描述：删除家庭成功");
            intent.putExtra("cloudId", mCloudId);
            setResult(RESULT_OK, intent);
            finish();
        } else if (ACTION_REFRESH_FAMILY.equals(action)) {
            intent.putExtra("action", 5);
            intent.putExtra("action_describe", "action描述：家庭可能被修改，需要刷新家庭列表");
            setResult(RESULT_OK, intent);
            finish();
        }
    }

    @Override
    public void queryMembersSuccess(QueryCloudMemberRsp rsp) {
        // An empty or missing list still posts MEMBER_LIST_SUCCESS, so the progress hides and the
        // grid is rebuilt. mMemberTotalCount is left as it was.
        if (rsp.cloudMemberList == null || rsp.cloudMemberList.isEmpty()) {
            mHandler.obtainMessage(MEMBER_LIST_SUCCESS).sendToTarget();
            return;
        }

        // The total comes from the server's count, not from the size of the list, which is capped
        // at one page.
        mMemberTotalCount = rsp.totalCount;

        mMemberList.addAll(rsp.cloudMemberList);
        mHandler.obtainMessage(MEMBER_LIST_SUCCESS).sendToTarget();

    }

    @Override
    public void queryMembersFailed() {
        // Resets paging and the list; handleMessage then only hides the progress and leaves the
        // grid and the status layout as they were.
        mPageNum = 1;
        mMemberList.clear();
        mHandler.obtainMessage(MEMBER_LIST_FAILED).sendToTarget();
    }

    @Override
    public void requestMemberLimitSuccess(int memberLimit) {
        // Compares the server's member limit with the stored total. For example, a limit of 20
        // with a total of "19" leads to an invitation, but a total of "20" shows the "family is
        // full" dialog.
        if (TextUtils.isEmpty(mMemberTotalCount)) {
            return;
        }

        // Integer.parseInt throws NumberFormatException if totalCount is not a plain integer
        // string.
        if (memberLimit > Integer.parseInt(mMemberTotalCount)) {
            mPresenter.queryWeChatInvitation(mCloudId);
        } else {
            new CloudSdkBaseDialog.Builder(getContext())
                    .setTitle("邀请失败")
                    .setMessage("当前家庭成员已满，暂时无法邀请")
                    .showLeft(false)
                    .setRight("好的，我知道了")
                    .setWidthScale(0.7f)
                    .create().show();
        }
    }

    @Override
    public void queryWeChatInvitationSuccess(WechatInvitationRsp rsp) {

        // The response goes in msg.obj, where the INVITATION_SUCCESS case checks its type before
        // doInvitation reads it.
        mHandler.obtainMessage(INVITATION_SUCCESS, rsp).sendToTarget();

    }

    @Override
    public void queryWeChatInvitationFailed() {
        mHandler.obtainMessage(INVITATION_FAILED).sendToTarget();
    }

    @Override
    public void quitFamilySuccess(QuitFamilyCloudRsp rsp) {
        mHandler.obtainMessage(QUIT_FAMILY_SUCCESS, rsp).sendToTarget();
    }

    @Override
    public void quitFamilyFailed() {
        mHandler.obtainMessage(QUIT_FAMILY_FAILED).sendToTarget();
    }

    @Override
    public void deleteFamilySuccess(DeleteFamilyCloudRsp rsp) {
        mHandler.obtainMessage(DELETE_FAMILY_SUCCESS, rsp).sendToTarget();
    }

    @Override
    public void deleteFamilyFailed() {
        mHandler.obtainMessage(DELETE_FAMILY_FAILED).sendToTarget();
    }

    @Override
    public void hideFamilyOnTvSuccess(HideFamilyCloudOnTVRsp rsp) {
        mHandler.obtainMessage(HIDE_ON_TV_SUCCESS, rsp).sendToTarget();
    }

    @Override
    public void hideFamilyOnTvFailed() {
        mHandler.obtainMessage(HIDE_ON_TV_FAILED).sendToTarget();
    }
}
