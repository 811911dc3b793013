/*
 * Recycler adapter over family news beans, whose view type comes from each bean's type field.
 */
package com.chinamobile.mcloud.sdk.main.adapter;

import android.view.ViewGroup;

import com.chinamobile.mcloud.sdk.base.base.RecyclerBaseAdapter;
import com.chinamobile.mcloud.sdk.main.adapter.viewholder.MainNewsBaseViewHolder;
import com.chinamobile.mcloud.sdk.main.data.FamilyNewsBean;

public class MainFamilyNewsFragmentAdapter extends RecyclerBaseAdapter<FamilyNewsBean, MainNewsBaseViewHolder> {

    @Override
    public MainNewsBaseViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return null;
    }


    @Override
    public int getItemViewType(int position) {
        // A null item maps to view type -1; otherwise the bean's numeric type is narrowed to int.
        FamilyNewsBean item = getItem(position);
        if (item == null) {
            return -1;
        }
        return (int) item.type;
    }

    @Override
    public void onBindViewHolder(MainNewsBaseViewHolder holder, int position) {
        super.onBindViewHolder(holder, position);

    }

}
