/*
 * Fills a member strip whose cells are each a seventh of the screen width less 116 dp, where the
 * cell at showMemberLimit - 1 can turn into a "more" cell. setShowMemberLimit and
 * setMemberTotalCount have to be set before binding, since onBindViewHolder reads both on every
 * call to decide that cell. Each cell is drawn in two passes: first the name text with the dots or
 * the crown, then the avatar or add-friend icon, and the second pass can clear the crown set in
 * the first.
 */
package com.chinamobile.mcloud.sdk.family.adapter;

import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.resource.bitmap.CenterCrop;
import com.bumptech.glide.load.resource.bitmap.RoundedCorners;
import com.chinamobile.mcloud.sdk.base.base.RecyclerBaseAdapter;
import com.chinamobile.mcloud.sdk.base.data.fmaliy.CloudMember;
import com.chinamobile.mcloud.sdk.base.util.SystemUtil;
import com.chinamobile.mcloud.sdk.family.R;

import java.util.List;

public class FamilyMemberAdapter extends RecyclerBaseAdapter<CloudMember, FamilyMemberAdapter.ViewHolder> {

    private int showMemberLimit;
    private int mMemberTotalCount;

    public FamilyMemberAdapter() {
    }

    @Override
    public void addData(List<CloudMember> list) {
        // With no list yet, appended members are dropped rather than starting a new list.
        if (mData != null) {
            mData.addAll(list);
        }
    }

    public void setMemberTotalCount(int mMemberTotalCount) {
        this.mMemberTotalCount = mMemberTotalCount;
    }

    public void setNewData(List<CloudMember> list) {
        super.setData(list);
    }

    public void setShowMemberLimit(int showMemberLimit) {
        this.showMemberLimit = showMemberLimit;
    }

    @Override
    public void onBindViewHolder(ViewHolder viewHolder, int position) {
        super.onBindViewHolder(viewHolder, position);
        CloudMember item = getItem(position);
        // The "more" cell must sit in the limit's last slot, must not be the final displayed item,
        // and needs a total above limit - 1; e.g. limit 7, 10 displayed, total 20: position 6
        // qualifies. With only 7 displayed, position 6 is last and shows its member normally.
        boolean isShowMore = position == showMemberLimit - 1 && position != getItemCount() - 1 && mMemberTotalCount > showMemberLimit - 1;
        if (isShowMore) {
            viewHolder.tvName.setText("更多");
            // The crown is dropped because this cell stands for the rest of the list, not one
            // member.
            viewHolder.tvName.setCompoundDrawables(null, null, null, null);
            viewHolder.layoutPoint.setVisibility(View.VISIBLE);
        } else {
            viewHolder.layoutPoint.setVisibility(View.GONE);
            String showText = "";
            if (!TextUtils.isEmpty(item.cloudNickName)) {
                showText = item.cloudNickName;
            } else {
                // Unlike the cloudNickName check, an empty nickname is used as is; only null
                // leaves the text empty.
                if (item.nickname != null) {
                    showText = item.nickname;
                }
            }

            viewHolder.tvName.setText(showText);
            boolean administrator = item.relation == 0;
            // The crown's bounds were set in the holder, which setCompoundDrawables needs in order
            // to draw it.
            viewHolder.tvName.setCompoundDrawables(administrator ? viewHolder.drawable : null, null, null, null);
        }


        // Relation -2 marks the add-friend cell; the text colour is set for every cell, the "more"
        // cell included, so recycled views reset.
        boolean isAddFriend = item.relation == -2;
        viewHolder.tvName.setTextColor(Color.parseColor(isAddFriend ? "#0060E6" : "#001026"));
        if (isAddFriend) {
            viewHolder.imgContent.setImageResource(R.mipmap.icon_share_group_addfriend_groupsetting);
            // Clears any crown the name pass added.
            viewHolder.tvName.setCompoundDrawables(null, null, null, null);
        } else {
            // Without commonAccountInfo the URL stays empty, so the default user icon, set as both
            // placeholder and error image, is what shows.
            String imgUrl = "";
            if (item.commonAccountInfo != null) {
                imgUrl = item.userImageURL;
            }
            // This pass runs for the "more" cell too, which therefore shows that entry's picture.
            Glide.with(viewHolder.itemView.getContext())
                    .load(imgUrl)
                    .transform(new CenterCrop(),
                            new RoundedCorners(SystemUtil.dip2px(viewHolder.itemView.getContext(), 17)))
                    .placeholder(com.chinamobile.mcloud.sdk.common.R.mipmap.icon_share_group_mycentre_user)
                    .error(com.chinamobile.mcloud.sdk.common.R.mipmap.icon_share_group_mycentre_user)
                    .into(viewHolder.imgContent);
        }
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        LayoutInflater inflater = LayoutInflater.from(parent.getContext());
        return new ViewHolder(inflater.inflate(R.layout.adapter_family_member, parent, false));
    }


    static class ViewHolder extends RecyclerView.ViewHolder {

        private TextView tvName;
        private ImageView imgContent;
        private View layoutPoint;
        private Drawable drawable;

        ViewHolder(@NonNull View itemView) {
            super(itemView);
            // Bounds are set to the drawable's minimum size because setCompoundDrawables draws
            // with the bounds already on the drawable.
            drawable = ContextCompat.getDrawable(itemView.getContext(), R.mipmap.icon_host_group);
            if (drawable != null) {
                drawable.setBounds(0, 0, drawable.getMinimumWidth(), drawable.getMinimumHeight());
            }
            // Seven cells share the screen width less 116 dp; e.g. with 116 dp at 348 px on a 1080
            // px screen, (1080 − 348) / 7 = 104 px after integer division.
            int width = (SystemUtil.getScreenWith(itemView.getContext()) - SystemUtil.dip2px(itemView.getContext(), 116)) / 7;
            itemView.getLayoutParams().width = width;
            imgContent = itemView.findViewById(R.id.imgContent);
            layoutPoint = itemView.findViewById(R.id.layoutPoint);
            tvName = itemView.findViewById(R.id.tvName);
        }
    }

}
