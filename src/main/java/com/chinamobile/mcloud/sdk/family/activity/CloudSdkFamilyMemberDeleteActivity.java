/*
 * Lets the user tick members of the group whose id arrives as the "cloudId" extra and delete them.
 * The first page of up to 99 members is loaded, and the first entry with relation 0 (the owner) is
 * dropped before display. Taps toggle each row's isSelected flag and keep mSelectCount in step;
 * that count controls the tvRight button, which opens a confirm dialog whose right button sends
 * every selected account to the presenter. Presenter callbacks only post codes to mHandler, and
 * handleMessage acts on them. After a successful delete, the screen closes if every listed member
 * was removed, and otherwise it reloads the list.
 */
package com.chinamobile.mcloud.sdk.family.activity;

import android.os.Message;
import android.view.View;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.alibaba.android.arouter.facade.annotation.Route;
import com.chinamobile.mcloud.sdk.base.data.fmaliy.CloudMember;
import com.chinamobile.mcloud.sdk.base.data.fmaliy.CommonAccountInfo;
import com.chinamobile.mcloud.sdk.base.data.fmaliy.PageInfo;
import com.chinamobile.mcloud.sdk.base.data.fmaliy.deletecloudmember.DeleteCloudMemberRsp;
import com.chinamobile.mcloud.sdk.base.data.fmaliy.querycloudmember.QueryCloudMemberRsp;
import com.chinamobile.mcloud.sdk.base.util.SystemUtil;
import com.chinamobile.mcloud.sdk.common.activity.CloudSdkBaseActivity1;
import com.chinamobile.mcloud.sdk.common.widget.CloudSdkBaseDialog;
import com.chinamobile.mcloud.sdk.family.R;
import com.chinamobile.mcloud.sdk.family.adapter.CloudSdkFamilyMemberDeleteAdapter;
import com.chinamobile.mcloud.sdk.family.presenter.DeleteMemberPresenter;
import com.chinamobile.mcloud.sdk.family.view.IDeleteMemberView;

import java.util.ArrayList;
import java.util.List;

/**
 * 删除成员
 */
@Route(path = "/mcsFamily/cloudSdk/CloudSdkFamilyMemberDeleteActivity")
public class CloudSdkFamilyMemberDeleteActivity extends CloudSdkBaseActivity1 implements IDeleteMemberView {


    /**
     * Created in getLayoutId, so that call must come before initData's first query.
     */
    private DeleteMemberPresenter mPresenter;

    private String mCloudId; // 群ID

    /**
     * Codes posted to mHandler by the presenter callbacks and dispatched in handleMessage.
     */
    final int QUERY_MEMBER_SUCCESS = 1;
    final int QUERY_MEMBER_FAILED = 2;
    final int DELETE_MEMBER_SUCCESS = 6;
    final int DELETE_MEMBER_FAILED = 7;

    CloudSdkFamilyMemberDeleteAdapter adapter;

    private View tvRight;

    /**
     * Goes up or down by one on each toggle and is read by the confirm dialog's message.
     */
    private int mSelectCount = 0; // 选中的成员数量

    /**
     * Set by doDeleteMember just before the request and read when the success message arrives.
     */
    private boolean mDeleteAll = false; // 是否全部删除成员
    @Override
    protected void handleMessage(Message msg) {
        super.handleMessage(msg);
        switch (msg.what) {
            case QUERY_MEMBER_SUCCESS:
                // The instanceof test also rejects a null obj, so a success without a response
                // changes nothing.
                if (msg.obj instanceof QueryCloudMemberRsp) {
                    QueryCloudMemberRsp rsp = (QueryCloudMemberRsp)msg.obj;
                    setMemberData(rsp);
                }
                break;
            // Neither failure code changes the screen or the selection.
            case QUERY_MEMBER_FAILED:
                break;
            case DELETE_MEMBER_SUCCESS:
                showToast("删除成功，TA们分享的内容不会被删除");
                // The selection counter and button are reset before the list is cleared or
                // reloaded.
                mSelectCount = 0;
                tvRight.setVisibility(View.GONE);
                // True only when every row in the adapter was selected, so no member would be left
                // to show.
                if(mDeleteAll){
                    adapter.setData(null);
                    adapter.notifyDataSetChanged();
                    finish();
                }else {
                    queryMembers(); // 重新刷新群成员
                }
                break;
            case DELETE_MEMBER_FAILED:
                break;
            default:
                break;
        }
    }

    @Override
    public void initData() {
        super.initData();
        // Passed unchanged to both the query and the delete request.
        mCloudId = getIntent().getStringExtra("cloudId");
        queryMembers();
    }

    @Override
    public void initView() {
        super.initView();
        // Clicks on these two views are routed to onClickNoDouble.
        setOnNoDoubleClickListener(R.id.ivBack, R.id.tvRight);
        View rlTop = findViewById(R.id.rlTop);
        SystemUtil.resizeTitleBar(rlTop);
        SystemUtil.translucentStatusBar(this);
        SystemUtil.refreshStatusBarTextColor(this,true);
        tvRight = findViewById(R.id.tvRight);
        // Stays hidden until toggleMemberSelection counts at least one selection.
        tvRight.setVisibility(View.GONE);
        initRecyclerView();
    }

    @Override
    public void onClickNoDouble(View v) {
        super.onClickNoDouble(v);
        int id = v.getId();
        if (id == R.id.ivBack) {
            // 返回
            finish();
        } else if (id == R.id.tvRight) {
            showDeleteDialog();
        }
    }


    /**
     * 选择或者取消成员
     *
     * @param view         View
     * @param selectIndex 成员索引
     */
    private void toggleMemberSelection(View view, int selectIndex) {
        // The flag is read before it is flipped, so the count moves by the old state. With a count
        // of 2, tapping a selected row gives 1 and tapping an unselected row gives 3; reaching 0
        // hides the button.
        boolean isSelected = adapter.getItem(selectIndex).isSelected; // 是否选中
        mSelectCount += (isSelected ? -1 : 1); // 选中的成员数量计算
        tvRight.setVisibility(mSelectCount > 0 ? View.VISIBLE : View.GONE);
        adapter.getItem(selectIndex).isSelected = !isSelected;
        adapter.notifyDataSetChanged();
    }

    /**
     * 删除弹框确定按钮点击事件
     *
     * @param view View
     */
    private void onDeleteConfirmClick(View view) {
        doDeleteMember();
    }


    /**
     * 删除成员
     */
    private void doDeleteMember(){
        // Selected members whose commonAccountInfo is null are skipped, so they are not counted
        // toward mDeleteAll.
        List<CloudMember> data = adapter.getData();
        List<CommonAccountInfo> deleteList = new ArrayList<>();
        for (CloudMember member : data) {
            if(member.isSelected && member.commonAccountInfo != null){ // 选中
                deleteList.add(member.commonAccountInfo);
            }
        }
        // With nothing to send, no request is made and mDeleteAll keeps its old value.
        if(!deleteList.isEmpty()){
            // Selecting 3 of 3 rows gives true and 2 of 3 gives false. The owner's row was removed
            // in setMemberData, so it is not part of this count.
            mDeleteAll = deleteList.size() == data.size();
            mPresenter.deleteMember(mCloudId,deleteList);
        }
    }


    private void initRecyclerView() {
        RecyclerView recyclerView = findViewById(R.id.recyclerView);
        recyclerView.setLayoutManager(new LinearLayoutManager(this));
        adapter = new CloudSdkFamilyMemberDeleteAdapter();
        recyclerView.setAdapter(adapter);
        adapter.setOnItemClickListener((view, position) -> toggleMemberSelection(view,position));
    }

    private void queryMembers(){
        // Only page 1 is asked for, so at most 99 members are listed here.
        PageInfo pageInfo = new PageInfo();
        pageInfo.setPageNum(1);
        pageInfo.setPageSize(99);
        mPresenter.queryMembers(mCloudId, pageInfo);
    }

    private void setMemberData(QueryCloudMemberRsp rsp){
        // The list is copied so that removing the owner does not change the response's own list; a
        // null list is passed to the adapter as null.
        List<CloudMember> memberList = rsp.cloudMemberList != null ? new ArrayList<>(rsp.cloudMemberList) : null;
        // 移除群主对应的数据
        if (memberList != null) {
            for (int i = 0; i < memberList.size(); i++) {
                // Only the first relation 0 entry is removed, and the break stops the loop before
                // the shifted indexes matter.
                if(memberList.get(i).relation == 0){ // 找到群主
                    memberList.remove(i);
                    break;
                }
            }
        }
        adapter.setData(memberList);
        adapter.notifyDataSetChanged();
    }

    private void showDeleteDialog() {
        // The message shows the current mSelectCount. Only the right button has a listener here,
        // and it leads to doDeleteMember.
        CloudSdkBaseDialog.Builder builder = new CloudSdkBaseDialog.Builder(getContext())
                .setTitle("删除成员")
                .setMessage("确定要删除" + mSelectCount + "个群成员吗？")
                .setLeft("取消")
                .setRight("确定")
                .setWidthScale(0.7f)
                .canBack(false)
                .setTouchOutside(false)
                .setOnRightClickListener(view -> onDeleteConfirmClick(view));

        CloudSdkBaseDialog dialog = builder.create();
        dialog.show();
    }


    @Override
    public int getLayoutId() {
        // The activity is passed as both constructor arguments.
        mPresenter = new DeleteMemberPresenter(this,this);
        return R.layout.cloudsdk_family_member_delete_activity;
    }

    @Override
    public void queryMembersSuccess(QueryCloudMemberRsp rsp) {
        // Each of these callbacks only posts a code, with the response as obj where there is one.
        mHandler.obtainMessage(QUERY_MEMBER_SUCCESS,rsp).sendToTarget();
    }

    @Override
    public void queryMembersFailed() {
        mHandler.obtainMessage(QUERY_MEMBER_FAILED).sendToTarget();
    }

    @Override
    public void deleteSuccess(DeleteCloudMemberRsp rsp) {
        mHandler.obtainMessage(DELETE_MEMBER_SUCCESS,rsp).sendToTarget();
    }

    @Override
    public void deleteFailed() {
        mHandler.obtainMessage(DELETE_MEMBER_FAILED).sendToTarget();
    }
}
