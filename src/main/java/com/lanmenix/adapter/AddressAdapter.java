/*
 * Lists address search results. Each row shows its entry's title, and every row after the first
 * also shows a description line. Entries flagged as chosen get a check mark. The whole list can be
 * swapped through setData, which also refreshes the view.
 */
package com.lanmenix.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.lanmenix.easytong.R;
import com.lanmenix.utility.SearchAddressInfo;

import java.util.ArrayList;

public class AddressAdapter extends BaseAdapter {
    private Context                     context;
    private ArrayList<SearchAddressInfo> mData;

    public AddressAdapter(Context context, ArrayList<SearchAddressInfo> mData) {
        this.context = context;
        this.mData   = mData;
    }

    @Override
    public int getCount() {
        return mData.size();
    }

    @Override
    public Object getItem(int i) {
        return null;
    }

    @Override
    public long getItemId(int i) {
        return 0;
    }

    @Override
    public View getView(final int i, View view, ViewGroup viewGroup) {
        // Inflates a fresh row on every call and ignores the recycled view, so no state carries
        // over between rows.
        View view1 = View.inflate(context, R.layout.address_item, null);
        TextView textView = (TextView) view1.findViewById(R.id.address);
        TextView tv = (TextView) view1.findViewById(R.id.des);
        ImageView iv = (ImageView) view1.findViewById(R.id.check);
        SearchAddressInfo searchAddressInfo = mData.get(i);
        // Row 0 shows only its title; later rows also show the address name.
        if (i == 0) {
            tv.setVisibility(View.GONE);
        } else {
            tv.setVisibility(View.VISIBLE);
        }
        // INVISIBLE rather than GONE keeps the check mark's space, so the layout does not shift
        // between chosen and unchosen rows.
        if(searchAddressInfo.isChoose){
            iv.setVisibility(View.VISIBLE);
        }else
            iv.setVisibility(View.INVISIBLE);
        textView.setText(searchAddressInfo.title);
        tv.setText(searchAddressInfo.addressName);
        return view1;
    }

    public void setData(ArrayList<SearchAddressInfo> mData){
        this.mData = mData;
        notifyDataSetChanged();
    }
}
