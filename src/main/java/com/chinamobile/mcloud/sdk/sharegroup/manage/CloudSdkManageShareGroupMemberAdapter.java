/*
 * Binds share-group members into rows that show a name, a leader badge and a checkbox, and runs a
 * select mode that only a group leader can use. A long press on a selectable row in normal mode,
 * or a tap while already selecting, calls toggle. On first use toggle enters select mode; each
 * time it flips the row's flag, updates a running count, reports to the listener and retitles the
 * selection bar. When the count drops to zero, toggle calls cancel, which clears everything and
 * returns to normal mode. Callers read the chosen members' accounts through getSelectAccount.
 */
package com.chinamobile.mcloud.sdk.sharegroup.manage;

import android.content.Context;
import android.text.TextUtils;
import android.util.SparseBooleanArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.chinamobile.mcloud.sdk.base.base.RecyclerBaseAdapter;
import com.chinamobile.mcloud.sdk.base.data.McsAccountInfo;
import com.chinamobile.mcloud.sdk.base.data.McsGroupMember;
import com.chinamobile.mcloud.sdk.common.file.multiple.CloudSdkCommMultipleChoiceFileListAdapter;
import com.chinamobile.mcloud.sdk.common.widget.CloudSdkTextTitleBar;
import com.chinamobile.mcloud.sdk.sharegroup.R;

import java.util.ArrayList;
import java.util.List;

/**
 * 共享群成员管理列表：群主点击或长按成员进入多选，选中的成员可被移出群；群主自己（isAdmin为1）不能被选中。
 * 多选时顶部显示选择标题栏（已选择N项），取消后隐藏。
 */
public class CloudSdkManageShareGroupMemberAdapter extends RecyclerBaseAdapter<McsGroupMember, CloudSdkManageShareGroupMemberAdapter.MemberViewHolder> {

    private final Context context;
    private final CloudSdkTextTitleBar mSelectedTitleBar;
    private final boolean mIsGroupLeader;
    /**
     * Holds either ViewState.DEFAULT or ViewState.SELECT; only toggle and cancel change it.
     */
    private int mShowState = CloudSdkCommMultipleChoiceFileListAdapter.ViewState.DEFAULT;
    /**
     * Checked flags are keyed by adapter position, not by member, so each flag applies to whatever
     * item currently sits at that position.
     */
    private final SparseBooleanArray mSelectIndex = new SparseBooleanArray();
    /**
     * toggle keeps this equal to the number of true entries in mSelectIndex, and cancel resets it
     * to zero.
     */
    private int mSelectCount;
    private CloudSdkCommMultipleChoiceFileListAdapter.StateChangeListener mStateChangeListener;

    public CloudSdkManageShareGroupMemberAdapter(Context context, CloudSdkTextTitleBar selectedTitleBar, boolean isGroupLeader) {
        this.context = context;
        mSelectedTitleBar = selectedTitleBar;
        mIsGroupLeader = isGroupLeader;
    }

    public void setOnStateChangeListener(CloudSdkCommMultipleChoiceFileListAdapter.StateChangeListener listener) {
        mStateChangeListener = listener;
    }

    @Override
    public MemberViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new MemberViewHolder(LayoutInflater.from(context).inflate(R.layout.item_share_group_manage_member, parent, false));
    }

    @Override
    public void onBindViewHolder(MemberViewHolder holder, int position) {
        super.onBindViewHolder(holder, position);
        McsGroupMember member = getItem(position);
        // The display name falls back to the account name when nickName is empty, and to an empty
        // string when there is no account info.
        String account = member.accountInfo == null ? "" : member.accountInfo.accountName;
        holder.tvName.setText(TextUtils.isEmpty(member.nickName) ? account : member.nickName);
        holder.tvLeader.setVisibility(member.isAdmin == 1 ? View.VISIBLE : View.GONE);
        boolean selectable = isSelectable(position);
        // The checkbox shows only in select mode and only on rows that can be chosen, so the
        // leader's own row never shows one.
        holder.cbSelected.setVisibility(mShowState != CloudSdkCommMultipleChoiceFileListAdapter.ViewState.DEFAULT && selectable ? View.VISIBLE : View.GONE);
        holder.cbSelected.setChecked(mSelectIndex.get(position));
        // These listeners capture this bind's position; toggle always ends by refreshing the list,
        // so the rows are rebound with current positions.
        holder.itemView.setOnClickListener(v -> {
            // While selecting, a tap toggles the row, which does nothing on unselectable rows; in
            // normal mode the tap goes to the item click listener if one is set.
            if (mShowState != CloudSdkCommMultipleChoiceFileListAdapter.ViewState.DEFAULT) {
                toggle(position);
            } else if (mOnItemClickListener != null) {
                mOnItemClickListener.onItemClick(v, position);
            }
        });
        holder.itemView.setOnLongClickListener(v -> {
            // Returning true consumes the long press, so no click follows it. In select mode, or
            // on an unselectable row, the method returns false and leaves the event alone.
            if (mShowState == CloudSdkCommMultipleChoiceFileListAdapter.ViewState.DEFAULT && selectable) {
                toggle(position);
                return true;
            }
            return false;
        });
    }

    /**
     * 只有群主能选，且群主自己不能被选
     */
    private boolean isSelectable(int position) {
        McsGroupMember member = getItem(position);
        // A null member also counts as unselectable, so toggle ignores it.
        return mIsGroupLeader && member != null && member.isAdmin != 1;
    }

    private void toggle(int position) {
        if (!isSelectable(position)) {
            return;
        }
        // The first toggle enters select mode before flipping the flag, so the listener gets
        // onSelectMode before onSelect.
        if (mShowState == CloudSdkCommMultipleChoiceFileListAdapter.ViewState.DEFAULT) {
            mShowState = CloudSdkCommMultipleChoiceFileListAdapter.ViewState.SELECT;
            if (mSelectedTitleBar != null) {
                mSelectedTitleBar.setVisibility(View.VISIBLE);
            }
            if (mStateChangeListener != null) {
                mStateChangeListener.onSelectMode();
            }
        }
        mSelectIndex.put(position, !mSelectIndex.get(position));
        // The count follows the new flag. For example, with 2 rows chosen, checking another gives
        // 3 and calls onSelect(total, 3), while unchecking one of the 2 gives 1.
        mSelectCount += mSelectIndex.get(position) ? 1 : -1;
        if (mStateChangeListener != null) {
            if (mSelectIndex.get(position)) {
                mStateChangeListener.onSelect(getItemCount(), mSelectCount);
            } else {
                mStateChangeListener.onUnSelect(getItemCount(), mSelectCount);
            }
        }
        // Unchecking the last row brings the count to 0. cancel(true) then leaves select mode,
        // hides the bar, refreshes the list and fires onCancel, so the title update below is
        // skipped.
        if (mSelectCount <= 0) {
            cancel(true);
            return;
        }
        if (mSelectedTitleBar != null) {
            mSelectedTitleBar.setTitle(context.getString(R.string.comm_sdk_have_been_selected, mSelectCount));
        }
        notifyDataSetChanged();
    }

    /**
     * Returns false and does nothing when already in normal mode. Pass isNotify false when the
     * caller refreshes the list itself. onCancel fires after the reset, so the listener sees a
     * count of 0.
     */
    public boolean cancel(boolean isNotify) {
        if (mShowState == CloudSdkCommMultipleChoiceFileListAdapter.ViewState.DEFAULT) {
            return false;
        }
        mShowState = CloudSdkCommMultipleChoiceFileListAdapter.ViewState.DEFAULT;
        mSelectIndex.clear();
        mSelectCount = 0;
        if (mSelectedTitleBar != null) {
            mSelectedTitleBar.setVisibility(View.GONE);
        }
        if (isNotify) {
            notifyDataSetChanged();
        }
        if (mStateChangeListener != null) {
            mStateChangeListener.onCancel();
        }
        return true;
    }

    /**
     * Walks every position in order, so accounts come back in list order; a member's accountInfo
     * is added as it is, even when it is null.
     */
    public List<McsAccountInfo> getSelectAccount() {
        List<McsAccountInfo> accounts = new ArrayList<>();
        for (int i = 0; i < getItemCount(); i++) {
            if (mSelectIndex.get(i) && getItem(i) != null) {
                accounts.add(getItem(i).accountInfo);
            }
        }
        return accounts;
    }

    public int getSelectCount() {
        return mSelectCount;
    }

    public int getShowState() {
        return mShowState;
    }

    /**
     * Looks up its three views once, when the holder is created, so binding needs no lookups.
     */
    static class MemberViewHolder extends RecyclerView.ViewHolder {
        TextView tvName;
        TextView tvLeader;
        CheckBox cbSelected;

        MemberViewHolder(View itemView) {
            super(itemView);
            tvName = itemView.findViewById(R.id.tv_member_name);
            tvLeader = itemView.findViewById(R.id.tv_member_leader);
            cbSelected = itemView.findViewById(R.id.cb_selected);
        }
    }
}
