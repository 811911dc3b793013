/*
 * Supplies the item count, the items and one tag view per item to TagFlowLayout, which builds its
 * children from it.
 */
package com.chinamobile.mcloud.sdk.flow;

import android.view.View;

import java.util.List;

/**
 * 标签布局的适配器：每个数据一个标签控件
 */
public abstract class TagAdapter<T> {
    private final List<T> datas;

    public TagAdapter(List<T> datas) {
        this.datas = datas;
    }

    public int getCount() {
        // A null list counts as empty.
        return datas == null ? 0 : datas.size();
    }

    public T getItem(int position) {
        return datas.get(position);
    }

    public abstract View getView(FlowLayout parent, int position, T t);
}
