/*
 * Fills member cells, each a fifth of the screen width less 120 dp, with a display name, a crown
 * for relation 0, and either a fixed action icon or the member's round avatar. Relations -2 and -3
 * stand for add and remove cells, which get fixed icons and blue text instead of a loaded picture.
 * Every bind sets the text, crown, colour and image, so recycled holders carry nothing over.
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

public class FamilyMembersAdapter extends RecyclerBaseAdapter<CloudMember, FamilyMembersAdapter.ViewHolder> {


    @Override
    public void onBindViewHolder(ViewHolder viewHolder, int position) {
        super.onBindViewHolder(viewHolder, position);
        CloudMember item = getItem(position);
        String showText = "";
        // The name falls back from cloudNickName to nickname, each checked for null or empty, and
        // then to empty text.
        if (!TextUtils.isEmpty(item.cloudNickName)) {
            showText = item.cloudNickName;
        } else if (!TextUtils.isEmpty(item.nickname)) {
            showText = item.nickname;
        }

        viewHolder.tvName.setText(showText);
        boolean administrator = item.relation == 0;
        // The crown's bounds were set once in the holder, which setCompoundDrawables relies on.
        viewHolder.tvName.setCompoundDrawables(administrator ? viewHolder.drawable : null, null, null, null);
        if (item.relation == -2) {
            viewHolder.imgContent.setImageResource(R.mipmap.icon_share_group_addfriend_groupsetting);
            viewHolder.tvName.setTextColor(Color.parseColor("#0060E6"));
        } else if (item.relation == -3) {
            viewHolder.imgContent.setImageResource(R.mipmap.icon_share_group_setting_removefriend);
            viewHolder.tvName.setTextColor(Color.parseColor("#0060E6"));
        } else {
            viewHolder.tvName.setTextColor(Color.parseColor("#001026"));
            // The corner radius is half the avatar's layout width, which the holder made square,
            // so the picture is rounded into a circle; a 144 px avatar gets a 72 px radius.
            Glide.with(viewHolder.itemView.getContext())
                    .load(item.userImageURL)
                    .transform(new CenterCrop(),
                            new RoundedCorners(viewHolder.imgContent.getLayoutParams().width / 2))
                    .placeholder(com.chinamobile.mcloud.sdk.common.R.mipmap.icon_share_group_mycentre_user)
                    .error(com.chinamobile.mcloud.sdk.common.R.mipmap.icon_share_group_mycentre_user)
                    .into(viewHolder.imgContent);
        }
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        LayoutInflater inflater = LayoutInflater.from(parent.getContext());
        return new FamilyMembersAdapter.ViewHolder(inflater.inflate(R.layout.adapter_family_member, parent, false));
    }


    static class ViewHolder extends RecyclerView.ViewHolder {

        private TextView tvName;
        private ImageView imgContent;
        private Drawable drawable;


        public ViewHolder(@NonNull View itemView) {
            super(itemView);
            drawable = ContextCompat.getDrawable(itemView.getContext(), R.mipmap.icon_host_group);
            if (drawable != null) {
                drawable.setBounds(0, 0, drawable.getMinimumWidth(), drawable.getMinimumHeight());
            }
            // Five cells share the screen width less 120 dp; e.g. with 120 dp at 360 px on a 1080
            // px screen, (1080 − 360) / 5 = 144 px.
            int width = (SystemUtil.getScreenWith(itemView.getContext()) - SystemUtil.dip2px(itemView.getContext(), 120)) / 5;
            itemView.getLayoutParams().width = width;
            imgContent = itemView.findViewById(R.id.imgContent);
            tvName = itemView.findViewById(R.id.tvName);
            // The avatar is made a square of the cell width, which the half-width radius in
            // onBindViewHolder relies on.
            imgContent.getLayoutParams().width = width;
            imgContent.getLayoutParams().height = width;
        }
    }

}
