/*
 * Abstract ViewPager adapter over a list that is created on demand. instantiateItem stores the
 * container's Context in mContext, then hands page creation to the subclass's instanceItem.
 * Because isViewFromObject compares by identity and destroyItem casts to View, instanceItem must
 * add a View to the container and return that same View.
 */
package com.chinamobile.mcloud.sdk.base.base;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;

import androidx.viewpager.widget.PagerAdapter;

import java.util.ArrayList;
import java.util.List;

public abstract class ViewPageBaseAdapter<T> extends PagerAdapter {

    protected Context mContext;

    private List<T> mDataList;

    public void addData(List<T> list) {
        if (list == null || list.isEmpty()) {
            return;
        }

        if (mDataList == null) {
            mDataList = new ArrayList<>();
        }

        // Callers must still call notifyDataSetChanged, and because getItemPosition returns
        // POSITION_NONE, every page is then rebuilt.
        mDataList.addAll(list);
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        container.removeView((View) object);
    }

    @Override
    public int getCount() {
        return mDataList == null ? 0 : mDataList.size();
    }

    public List<T> getData() {
        // The fresh empty list returned here is detached from the adapter, so adding to it changes
        // nothing.
        return mDataList == null ? new ArrayList<T>() : mDataList;
    }

    public T getItem(int position) {
        if (mDataList == null || position < 0 || position >= mDataList.size()) {
            return null;
        }

        return mDataList.get(position);
    }

    @Override
    public int getItemPosition(Object object) {
        return POSITION_NONE;
    }

    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        mContext = container.getContext();
        return instanceItem(container, position);
    }

    public abstract Object instanceItem(ViewGroup container, int position);

    @Override
    public boolean isViewFromObject(View view, Object object) {
        return view == object;
    }

    public void setData(List<T> mDataList) {
        // Stores the caller's list itself; passing null makes getCount return 0.
        this.mDataList = mDataList;
    }
}
