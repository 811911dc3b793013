/*
 * Lists FamilyCloud entries, each row with its name and a marker and background that show whether
 * its cloudID matches the id from setCloudId. The match is checked each time a row is bound, so
 * changing the id shows up only on rows bound after the change.
 */
package com.chinamobile.mcloud.sdk.family.adapter;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.chinamobile.mcloud.sdk.base.base.RecyclerBaseAdapter;
import com.chinamobile.mcloud.sdk.base.data.fmaliy.FamilyCloud;
import com.chinamobile.mcloud.sdk.family.R;

public class FamilyMeJoinAdapter extends RecyclerBaseAdapter<FamilyCloud, FamilyMeJoinAdapter.ViewHolder> {

    private String cloudId;

    public void setCloudId(String cloudId) {
        this.cloudId = cloudId;
    }

    public FamilyMeJoinAdapter() {
    }

    @Override
    public void onBindViewHolder(ViewHolder viewHolder, int position) {
        super.onBindViewHolder(viewHolder, position);
        FamilyCloud item = getItem(position);
        // Null names show as empty text, not "null".
        viewHolder.tvName.setText(item.cloudName==null?"":item.cloudName);
        // Calling equals on the item side means every item's cloudID must be non-null; when
        // cloudId is null, every row is drawn unselected.
        boolean selected = item.cloudID.equals(cloudId);
        viewHolder.imgSelect.setImageResource(selected ? R.mipmap.icon_selected_blue_1 : R.mipmap.icon_unselected_gray);
        viewHolder.itemView.setBackgroundResource(selected ? R.drawable.icon_family_bg_selected : R.drawable.icon_family_bg_unselected);
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        LayoutInflater inflater = LayoutInflater.from(parent.getContext());
        return new ViewHolder(inflater.inflate(R.layout.adapter_family_me_create_or_join, parent, false));
    }


    static class ViewHolder extends RecyclerView.ViewHolder {

        private TextView tvName;
        private ImageView imgSelect;

        ViewHolder(@NonNull View itemView) {
            super(itemView);
            tvName = itemView.findViewById(R.id.tvName);
            imgSelect = itemView.findViewById(R.id.imgSelect);
        }
    }

}
