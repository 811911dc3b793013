/*
 * A vertical layout built in code: a title line, a grid of member names five columns wide, and an
 * invite link. setData and updateMemberMaxAmount store the member list and the limit, then call
 * refresh, which rebuilds the title text, the name cells and the invite link's visibility from
 * them. Tapping the title or the invite link calls back through the listener, and the invite tap
 * is checked against the limit again.
 */
package com.chinamobile.mcloud.sdk.sharegroup.widget;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.widget.GridLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.chinamobile.mcloud.sdk.base.data.McsGroupMember;
import com.chinamobile.mcloud.sdk.sharegroup.R;

import java.util.ArrayList;
import java.util.List;

/**
 * 群设置页的成员宫格：标题"群成员(人数/上限)"（点击进入成员管理）、成员昵称、
 * "邀请"入口（成员数达到上限时不显示）。
 */
public class CloudSdkGroupMemberGridView extends LinearLayout {
    private static final int COLUMNS = 5;

    private final TextView mTitle;
    private final GridLayout mGrid;
    private final TextView mInvite;
    private List<McsGroupMember> mMembers = new ArrayList<>();
    /**
     * Integer.MAX_VALUE means no limit, so the invite link stays visible until a numeric limit is
     * set.
     */
    private int mMaxAmount = Integer.MAX_VALUE;
    /**
     * The raw limit text shown in the title, even when it is not a number.
     */
    private String mMaxText = "";
    private OnGroupMemberGridViewClickListener mListener;

    public interface OnGroupMemberGridViewClickListener {
        /**
         * 邀请更多成员
         */
        void onInviteMore();

        /**
         * 查看和管理成员
         */
        void onShowGroupMemberSupervisor();
    }

    public CloudSdkGroupMemberGridView(Context context) {
        this(context, null);
    }

    public CloudSdkGroupMemberGridView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(VERTICAL);
        mTitle = new TextView(context);
        mTitle.setOnClickListener(v -> {
            if (mListener != null) {
                mListener.onShowGroupMemberSupervisor();
            }
        });
        addView(mTitle);
        mGrid = new GridLayout(context);
        mGrid.setColumnCount(COLUMNS);
        addView(mGrid);
        mInvite = new TextView(context);
        mInvite.setText("邀请");
        mInvite.setOnClickListener(v -> {
            // The limit is checked again at tap time, so a full group cannot trigger an invite.
            if (mListener != null && mMembers.size() < mMaxAmount) {
                mListener.onInviteMore();
            }
        });
        addView(mInvite);
        // refresh must run only after all three views exist, because it writes to each of them.
        refresh();
    }

    public void setOnGroupMemberGridViewClickListener(OnGroupMemberGridViewClickListener listener) {
        mListener = listener;
    }

    public void setData(List<McsGroupMember> members) {
        // Keeps the caller's list itself, not a copy, so later changes to that list appear on the
        // next refresh.
        mMembers = members == null ? new ArrayList<McsGroupMember>() : members;
        refresh();
    }

    /**
     * 群成员上限（getSysCfg的isbo.groupMemberMaxAmount），不是数字时不限
     */
    public void updateMemberMaxAmount(String maxAmount) {
        mMaxText = maxAmount == null ? "" : maxAmount;
        try {
            // For example, "20" sets a limit of 20 and hides the invite link once 20 members are
            // set. "" or "abc" falls back to no limit, while the title still shows that text.
            mMaxAmount = Integer.parseInt(mMaxText);
        } catch (NumberFormatException e) {
            mMaxAmount = Integer.MAX_VALUE;
        }
        refresh();
    }

    private void refresh() {
        mTitle.setText(getResources().getString(R.string.share_group_manage_member_count,
                String.valueOf(mMembers.size()), mMaxText));
        // Every cell is removed and recreated on each refresh rather than reused.
        mGrid.removeAllViews();
        for (McsGroupMember member : mMembers) {
            TextView name = new TextView(getContext());
            String text = member.nickName;
            // The nickname falls back to the account name; if there is neither, the cell stays
            // blank.
            if (TextUtils.isEmpty(text) && member.accountInfo != null) {
                text = member.accountInfo.accountName;
            }
            name.setText(text);
            mGrid.addView(name);
        }
        // The invite link is visible only while the member count is below the limit.
        mInvite.setVisibility(mMembers.size() < mMaxAmount ? VISIBLE : GONE);
    }
}
