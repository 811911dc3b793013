/*
 * Inflates the family-news layout and fills its RecyclerView through
 * MainFamilyNewsFragmentAdapter, with thin dividers between rows. The list is built once in
 * onCreateView from seven default-constructed FamilyNewsBean objects, so it always shows seven
 * rows and makes no network request. handleMessage is left empty.
 */
package com.chinamobile.mcloud.sdk.main.fragment;

import android.graphics.Color;
import android.os.Bundle;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import com.chinamobile.mcloud.sdk.base.base.CloudSdkBaseFragment;
import com.chinamobile.mcloud.sdk.base.base.RecyclerBaseAdapter;
import com.chinamobile.mcloud.sdk.common.itemdecoration.Divider;
import com.chinamobile.mcloud.sdk.common.itemdecoration.LinearItemDecoration;
import com.chinamobile.mcloud.sdk.main.R;
import com.chinamobile.mcloud.sdk.main.adapter.MainFamilyNewsFragmentAdapter;
import com.chinamobile.mcloud.sdk.main.adapter.viewholder.MainNewsBaseViewHolder;
import com.chinamobile.mcloud.sdk.main.data.FamilyNewsBean;

import java.util.ArrayList;
import java.util.List;

public class MainFamilyNewsFragment extends CloudSdkBaseFragment {

    private void initView(View view) {
        RecyclerView recyclerView = view.findViewById(R.id.recyclerview);

        // Rows are separated by a 2px divider. "#0D001026" is an ARGB colour whose alpha of 0x0D
        // is about 5% opacity, which makes the line very faint.
        recyclerView.addItemDecoration(
                new LinearItemDecoration(
                        new Divider.Builder()
                                .sizeInPx(2)
                                .color(Color.parseColor("#0D001026"))
                                .build()
                )
        );

        RecyclerBaseAdapter<FamilyNewsBean, MainNewsBaseViewHolder> adapter = new MainFamilyNewsFragmentAdapter();
        recyclerView.setAdapter(adapter);

        // Seven default-constructed beans are added, so the row count is fixed at seven and each
        // row shows whatever a default bean holds.
        List<FamilyNewsBean> list = new ArrayList<>();
        list.add(new FamilyNewsBean());
        list.add(new FamilyNewsBean());
        list.add(new FamilyNewsBean());
        list.add(new FamilyNewsBean());
        list.add(new FamilyNewsBean());
        list.add(new FamilyNewsBean());
        list.add(new FamilyNewsBean());

        adapter.setData(list);
    }

    @Override
    protected void handleMessage(Message message) {

    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_main_activity_family,container,false);
        initView(view);
        return view;
    }
}
