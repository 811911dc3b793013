/*
 * Shows family members for deletion. Each row takes a CloudMember from the base adapter's list and
 * binds an avatar, a display name and a select icon. This adapter only reads isSelected and never
 * changes it, so the icon follows whatever the list data holds at bind time.
 */
package com.chinamobile.mcloud.sdk.family.adapter;

import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.resource.bitmap.CircleCrop;
import com.chinamobile.mcloud.sdk.base.base.RecyclerBaseAdapter;
import com.chinamobile.mcloud.sdk.base.data.fmaliy.CloudMember;
import com.chinamobile.mcloud.sdk.family.R;

/**
 * 删除家庭成员列表：头像、昵称（家庭昵称优先）、选中状态
 */
public class CloudSdkFamilyMemberDeleteAdapter extends RecyclerBaseAdapter<CloudMember, CloudSdkFamilyMemberDeleteAdapter.ViewHolder> {

    @Override
    public void onBindViewHolder(ViewHolder holder, int position) {
        super.onBindViewHolder(holder, position);
        CloudMember item = getItem(position);
        // The name falls back in order: cloudNickName, then nickname, then the account. If all are
        // empty or missing, the row shows an empty string. Example: with cloudNickName empty and
        // nickname set, the row shows nickname.
        String name = "";
        if (!TextUtils.isEmpty(item.cloudNickName)) {
            name = item.cloudNickName;
        } else if (!TextUtils.isEmpty(item.nickname)) {
            name = item.nickname;
        } else if (item.commonAccountInfo != null && item.commonAccountInfo.account != null) {
            name = item.commonAccountInfo.account;
        }
        holder.tvName.setText(name);
        // The icon is set on every bind, so a recycled row never keeps the previous member's
        // state.
        holder.ivSelect.setImageResource(item.isSelected ? R.mipmap.icon_selected_blue_1 : R.mipmap.icon_unselected_gray);
        // Glide crops the image to a circle and shows the default user icon while loading and on
        // failure. Each into call replaces any earlier request on the same ImageView, so a
        // recycled row does not get the old avatar.
        Glide.with(holder.itemView.getContext())
                .load(item.userImageURL)
                .transform(new CircleCrop())
                .placeholder(R.mipmap.icon_share_group_mycentre_user)
                .error(R.mipmap.icon_share_group_mycentre_user)
                .into(holder.ivAvatar);
    }

    @NonNull
    @Override
    public ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        return new ViewHolder(LayoutInflater.from(parent.getContext())
                .inflate(R.layout.item_cloud_sdk_family_member_delete, parent, false));
    }

    /**
     * Looks up the three child views once per row, so binding does not search the layout again.
     */
    static class ViewHolder extends RecyclerView.ViewHolder {
        private ImageView ivAvatar;
        private TextView tvName;
        private ImageView ivSelect;

        ViewHolder(@NonNull View itemView) {
            super(itemView);
            ivAvatar = itemView.findViewById(R.id.iv_avatar);
            tvName = itemView.findViewById(R.id.tv_name);
            ivSelect = itemView.findViewById(R.id.iv_select);
        }
    }
}
