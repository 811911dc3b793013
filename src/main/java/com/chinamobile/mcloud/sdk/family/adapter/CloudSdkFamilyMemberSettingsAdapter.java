/*
 * Binds a member grid led by one invite cell: adapter position 0 always holds the invite item, and
 * each later position p shows data entry p - 1, with the total capped at 2 × SPAN_ITEM_COUNT
 * cells. onCreateViewHolder picks the holder class from getItemViewType, and onBindViewHolder then
 * checks the holder's class to choose between wiring the invite click and filling in a member's
 * name, avatar and crown. Both holders make their image a square of one avatar width, worked out
 * once in the constructor from the screen width. Clicks go to two listeners set separately: one
 * for the invite cell and one for the remove-member cell.
 */
package com.chinamobile.mcloud.sdk.family.adapter;

import android.content.Context;
import android.graphics.Color;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.resource.bitmap.CenterCrop;
import com.bumptech.glide.load.resource.bitmap.RoundedCorners;
import com.chinamobile.mcloud.sdk.base.base.NoDoubleClickListener;
import com.chinamobile.mcloud.sdk.base.base.RecyclerBaseAdapter;
import com.chinamobile.mcloud.sdk.base.data.fmaliy.CloudMember;
import com.chinamobile.mcloud.sdk.base.util.SystemUtil;
import com.chinamobile.mcloud.sdk.common.util.CloudSdkStringUtil;
import com.chinamobile.mcloud.sdk.family.R;

public class CloudSdkFamilyMemberSettingsAdapter extends RecyclerBaseAdapter<CloudMember, CloudSdkFamilyMemberSettingsAdapter.FamilyMemberSettingsViewHolder> {

    /**
     * Number of leading cells that are not data; getItemCount adds it, while isHeader and
     * getItem(position - 1) hard-code the matching shift of one.
     */
    private static final int HEADER_COUNT = 1;

    private static final int SPAN_ITEM_COUNT = 5;

    private static final int RECYCLER_VIEW_PADDING_LEFT = 14;//：间距左页边距
    private static final int RECYCLER_VIEW_PADDING_RIGHT = 14;//：间距右页边距
    private static final int RECYCLER_VIEW_ITEM_MARGIN = 29;//: 间距 元素和元素之间的间距

    private static final int TYPE_INVITE_MORE_ITEM = 1000;
    private static final int TYPE_MEMBER_ITEM = 1001;


    /**
     * Ten cells in total, and the invite cell takes one slot, so at most nine members appear; e.g.
     * 12 members give min(10, 13) = 10 cells.
     */
    private static final int MAX_DISPLAY_ITEM_COUNT = 2 * SPAN_ITEM_COUNT;

    private OnFamilyMemberItemClickListener onFamilyMemberItemClickListener;

    private Context context;

    /**
     * 家圈最大成员数
     */
    private int maxMemberCountForGroup;

    /**
     * 设置家圈最大成员数
     */
    public void setMaxMemberCountForGroup(int maxMemberCountForGroup) {
        this.maxMemberCountForGroup = maxMemberCountForGroup;
    }



    /**
     * Pixel side of every avatar and invite image, assigned only in the constructor and handed to
     * each holder as it is created.
     */
    private int itemAvatarWidth;

    public CloudSdkFamilyMemberSettingsAdapter(Context context) {
        this.context = context;
        // Takes the side padding and the four gaps between five columns, 14 + 14 + 29 × 4 = 144 dp
        // converted through dip2px, off the screen width, then splits the rest five ways; e.g. if
        // that gives 432 px on a 1080 px screen, each avatar is (1080 − 432) / 5 = 129 px. The
        // literal 5 matches SPAN_ITEM_COUNT.
        itemAvatarWidth = (SystemUtil.getScreenWith(context) - SystemUtil.dip2px(context, RECYCLER_VIEW_PADDING_LEFT + RECYCLER_VIEW_PADDING_RIGHT + RECYCLER_VIEW_ITEM_MARGIN * (SPAN_ITEM_COUNT - 1))) / 5;

    }

    @Override
    public FamilyMemberSettingsViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Any type other than TYPE_MEMBER_ITEM falls to the invite holder.
        return viewType != TYPE_MEMBER_ITEM ? createInviteMoreViewHolder(parent) : createGroupMemberViewHolder(parent);
    }

    private boolean isHeader(int position) {
        return position == 0;
    }

    private FamilyMemberViewHolder createGroupMemberViewHolder(@NonNull ViewGroup parent) {
        View itemView = LayoutInflater.from(context).inflate(R.layout.item_family_member, parent, false);
        return new FamilyMemberViewHolder(itemView, itemAvatarWidth);
    }

    private FamilyMemberAddViewHolder createInviteMoreViewHolder(@NonNull ViewGroup parent) {
        View itemView = LayoutInflater.from(context).inflate(R.layout.item_family_member_add, parent, false);
        return new FamilyMemberAddViewHolder(itemView, itemAvatarWidth);
    }

    @Override
    public void onBindViewHolder(@NonNull FamilyMemberSettingsViewHolder holder, int position) {
        super.onBindViewHolder(holder, position);
        // Member cells are filled here, and the else branch wires only the invite cell;
        // getItemViewType keeps member holders away from position 0.
        if (!isHeader(position) && holder instanceof CloudSdkFamilyMemberSettingsAdapter.FamilyMemberViewHolder) {
            final int pos = position;
            CloudSdkFamilyMemberSettingsAdapter.FamilyMemberViewHolder groupMemberViewHolder = ((CloudSdkFamilyMemberSettingsAdapter.FamilyMemberViewHolder) holder);
            // Shifts past the invite cell, so adapter position 3 reads data entry 2.
            CloudMember cloudMember = getItem(position - 1);
            // The name falls back from cloudNickName to nickname, and to empty text when both are
            // null or empty.
            String showText = "";
            if (!TextUtils.isEmpty(cloudMember.cloudNickName)) {
                showText = cloudMember.cloudNickName;
            } else if (!TextUtils.isEmpty(cloudMember.nickname)) {
                showText = cloudMember.nickname;
            }
            // A name that CloudSdkStringUtil judges to be a phone number is shown masked with "*".
            if (CloudSdkStringUtil.isPhoneNumber(showText)) {
                showText = CloudSdkStringUtil.fuzzySensitiveText(showText, "*");
            }
            groupMemberViewHolder.tvName.setText(showText);
            // Relation -3 marks the remove-member cell, not a real member; it gets blue text and
            // others dark text, and both colours are set on every bind so a recycled view does not
            // keep the old one.
            boolean isDeleteItem = cloudMember.relation == -3;
            groupMemberViewHolder.tvName.setTextColor(Color.parseColor(isDeleteItem ? "#0060E6" : "#001026"));
            if (isDeleteItem) {
                groupMemberViewHolder.ivAvatar.setImageResource(R.mipmap.icon_share_group_setting_removefriend);
                groupMemberViewHolder.itemView.setOnClickListener(new NoDoubleClickListener() {
                    @Override
                    public void onNoDoubleClick(View view) {
                        if (mOnDeleteMemberClickListener != null) {
                            // Passes the adapter position, which counts the invite cell, not the
                            // data index.
                            mOnDeleteMemberClickListener.onItemMemberClick(pos, view);
                        }
                    }
                });
            } else {
                // Loads the member's picture centre-cropped with 25 dp corners, showing the
                // default user icon while it loads or if it fails.
                Glide.with(groupMemberViewHolder.itemView.getContext())
                        .load(cloudMember.userImageURL)
                        .transform(new CenterCrop(),
                                new RoundedCorners(SystemUtil.dip2px(holder.itemView.getContext(), 25)))
                        .placeholder(com.chinamobile.mcloud.sdk.common.R.mipmap.icon_share_group_mycentre_user)
                        .error(com.chinamobile.mcloud.sdk.common.R.mipmap.icon_share_group_mycentre_user)
                        .into(groupMemberViewHolder.ivAvatar);
                // Holders are recycled, so a view that last showed the remove cell would otherwise
                // keep firing the remove callback.
                groupMemberViewHolder.itemView.setOnClickListener(null);
            }

            // The crown shows only for relation 0 and is set back to GONE otherwise, so recycled
            // views stay correct.
            groupMemberViewHolder.ivCrown.setVisibility(cloudMember.relation == 0 ? View.VISIBLE : View.GONE);
        } else if (holder instanceof CloudSdkFamilyMemberSettingsAdapter.FamilyMemberAddViewHolder) {
            ( (FamilyMemberAddViewHolder) holder).ll.setOnClickListener(new NoDoubleClickListener() {
                @Override
                public void onNoDoubleClick(View view) {
                    if (onFamilyMemberItemClickListener != null) {
                        onFamilyMemberItemClickListener.onInviteMoreItemClick();
                    }
                }
            });
        }
    }

    @Override
    public int getItemCount() {
        // A null data list still yields one cell, the invite item.
        return Math.min(MAX_DISPLAY_ITEM_COUNT, getData() != null ? HEADER_COUNT + getData().size() : HEADER_COUNT);
    }

    @Override
    public int getItemViewType(int position) {
        return isHeader(position) ? TYPE_INVITE_MORE_ITEM : TYPE_MEMBER_ITEM;
    }

    public interface OnInviteMoreItemClickListener {
        void onInviteMoreItemClick();
    }

    public interface OnFamilyMemberItemClickListener {
        void onInviteMoreItemClick();
    }

    /**
     * Shared base so the adapter's single holder type parameter covers both cell layouts.
     */
    class FamilyMemberSettingsViewHolder extends RecyclerView.ViewHolder {

        FamilyMemberSettingsViewHolder(@NonNull View itemView) {
            super(itemView);
        }
    }

    class FamilyMemberViewHolder extends FamilyMemberSettingsViewHolder {

        private ImageView ivAvatar;
        private ImageView ivCrown;
        private TextView tvName;

        /**
         * Sets the avatar's layout width and height to the shared square size before the first
         * layout.
         */
        FamilyMemberViewHolder(@NonNull View itemView, int width) {
            super(itemView);
            ivAvatar = itemView.findViewById(R.id.ivAvatar);
            ViewGroup.LayoutParams layoutParams = ivAvatar.getLayoutParams();
            layoutParams.width = width;
            layoutParams.height = width;
            tvName = itemView.findViewById(R.id.tvName);
            ivCrown = itemView.findViewById(R.id.ivCrown);
        }
    }

    class FamilyMemberAddViewHolder extends FamilyMemberSettingsViewHolder {

        private ImageView iv;
        private LinearLayout ll;

        FamilyMemberAddViewHolder(@NonNull View itemView, int width) {
            super(itemView);
            ll = itemView.findViewById(R.id.ll);
            iv = itemView.findViewById(R.id.iv);
            ViewGroup.LayoutParams layoutParams = iv.getLayoutParams();
            layoutParams.width = width;
            layoutParams.height = width;
        }
    }

    private OnDeleteMemberClickListener mOnDeleteMemberClickListener;

    public void setOnDeleteMemberClickListener(OnDeleteMemberClickListener listener) {
        this.mOnDeleteMemberClickListener = listener;
    }

    public void setOnFamilyMemberItemClickListener(OnFamilyMemberItemClickListener listener) {
        this.onFamilyMemberItemClickListener = listener;
    }

    public interface OnDeleteMemberClickListener {
        void onItemMemberClick(int position, View view);
    }

}
