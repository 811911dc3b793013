/*
 * Builds one ViewPager page per message category: each page inflates a layout whose ListView is
 * filled from that category's list of string maps, or shows a blank panel when the list is empty.
 * Tapping a row opens MessageExpanded with that row's values. Long-pressing records the row index
 * and shows a MessageOption popup. The popup reports back to this adapter, which forwards the
 * recorded index to the listener from setMessageOptionListener. Both listeners must be set before
 * pages appear or an option is chosen, since setPrimaryItem and onMessageOpt call them without
 * null checks.
 */
package com.lanmenix.adapter;

import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.ListView;

import androidx.viewpager.widget.PagerAdapter;

import com.lanmenix.easytong.MessageExpanded;
import com.lanmenix.easytong.R;
import com.lanmenix.interfaces.OnMessageOptionListener;
import com.lanmenix.interfaces.OnPagerChangeListener;
import com.lanmenix.logger.Logger;
import com.lanmenix.popwindow.MessageOption;

import java.util.ArrayList;
import java.util.HashMap;

/**
 * 消息ViewPager适配器
 * 用于构建item页面。
 * 包含<I>消息分类</> 和 <i>分类对应消息列表</>
 */
public class MessagesPagerAdapter extends PagerAdapter implements OnMessageOptionListener {

    private Context mContext;
    /**
     * Overwritten by every instantiateItem call, so it holds the adapter of the most recently
     * built page, not necessarily the visible one.
     */
    private MessagesCategoryAdapter adapter;
    /**
     * Like adapter, replaced on each instantiateItem; the click listeners keep their own reference
     * to their page's list instead.
     */
    private ArrayList<HashMap<String, String>> mChildList;
    private OnPagerChangeListener onPagerChangeListener;
    private OnMessageOptionListener onMessageOptionListener;
    private ArrayList<ArrayList<HashMap<String, String>>> mGroupList;
    /**
     * Number of pages still to be reported as POSITION_NONE after the last notifyDataSetChanged.
     */
    private int mChildCount = 0; // 解决notifyDataSetChanged 后页面不刷新问题
    private MessageOption dialogMsgOption;
    /**
     * Row index of the last long press, within whichever page's list was pressed; read later by
     * onMessageOpt.
     */
    private int mCurrPos;

    public MessagesPagerAdapter(Context context, ArrayList<ArrayList<HashMap<String, String>>> mGroupList) {
        mContext = context;
        this.mGroupList = mGroupList;
        dialogMsgOption = new MessageOption(mContext, this);
    }

    /**
     * 设置 item页面改变接口
     */
    public void setTypeChangeListener(OnPagerChangeListener onPagerChangeListener) {
        this.onPagerChangeListener = onPagerChangeListener;
    }

    /**
     * 设置消息操作监听
     */
    public void setMessageOptionListener(OnMessageOptionListener onMessageOptionListener) {
        this.onMessageOptionListener = onMessageOptionListener;
    }

    /**
     * 获取数据源尺寸
     */
    @Override
    public int getCount() {
        // A null group list yields zero pages.
        return mGroupList == null ? 0 : mGroupList.size();
    }

    /**
     * 构建各分类内容页面
     */
    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        View v = LayoutInflater.from(mContext).inflate(R.layout.messages_fragment, container, false);
        ListView mLV = v.findViewById(R.id.messages_lv);
        LinearLayout llBlank = v.findViewById(R.id.message_ll_blank);
        // 当前分类下的List
        mChildList = mGroupList.get(position);
        // Only the empty case changes visibility; a non-empty list keeps the layout's default
        // visibility.
        if (mChildList.size() == 0) {
            mLV.setVisibility(View.GONE);
            llBlank.setVisibility(View.VISIBLE);
        }
        adapter = new MessagesCategoryAdapter(mContext, mChildList);
        mLV.setAdapter(adapter);
        // The listener captures this page's list, so clicks index into the right category even
        // after mChildList is replaced by another page.
        ItemClickListener itemListener = new ItemClickListener(mChildList);
        mLV.setOnItemClickListener(itemListener);
        mLV.setOnItemLongClickListener(itemListener);
        v.setTag(position);
        container.addView(v);
        return v;
    }

    /**
     * 通知当前页面改变
     */
    @Override
    public void setPrimaryItem(ViewGroup container, int position, Object object) {
        super.setPrimaryItem(container, position, object);
        // The listener gets the current page position with an empty string each time the pager
        // sets its primary item.
        onPagerChangeListener.onTypeChanged(position, "");
    }

    /**
     * 移除相应view
     */
    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        // object is the View returned by instantiateItem, which isViewFromObject compares by
        // identity.
        container.removeView((View) object);
    }

    @Override
    public boolean isViewFromObject(View view, Object object) {
        return view == object;
    }

    @Override
    public void notifyDataSetChanged() {
        // With 3 categories, mChildCount becomes 3, so the next three getItemPosition calls return
        // POSITION_NONE and the pager rebuilds those pages. Later calls fall back to the default
        // result.
        mChildCount = getCount();
        super.notifyDataSetChanged();
    }

    /*
     * item刷新
     */
    @Override
    public int getItemPosition(Object item) {
        if (mChildCount > 0) {
            mChildCount--;
            return POSITION_NONE;
        }
        return super.getItemPosition(item);
    }

    // 设置标题
    @Override
    public CharSequence getPageTitle(int position) {
        // The title is the value under the empty-string key of the category's first map; an empty
        // category throws IndexOutOfBoundsException here.
        return mGroupList.get(position).get(0).get("");
    }

    /**
     * 选中对话框按钮的响应
     */
    @Override
    public void onMessageOpt(int dialogPos) {
        // The popup's dialogPos is not passed on; the listener receives mCurrPos, the long-pressed
        // row.
        onMessageOptionListener.onMessageOpt(mCurrPos);
        Logger.d("删除消息分组");
    }

    /**
     * 单击及长按监听器
     */
    private class ItemClickListener implements AdapterView.OnItemClickListener, AdapterView.OnItemLongClickListener {

        private ArrayList<HashMap<String, String>> mCurrList;

        private ItemClickListener(ArrayList<HashMap<String, String>> messageList) {
            mCurrList = messageList;
        }

        @Override
        public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
            String Title = mCurrList.get(position).get("message_type_name");
            String appId = mCurrList.get(position).get("message_type");
            Intent intent = new Intent(mContext, MessageExpanded.class);
            intent.putExtra("Title", Title);
            // This extra reads the "messageType" key, distinct from the "message_type" key read
            // into appId.
            intent.putExtra("messageType", mCurrList.get(position).get("messageType"));
            intent.putExtra("appId", appId);
            mContext.startActivity(intent);
        }

        @Override
        public boolean onItemLongClick(AdapterView<?> parent, View view, int position, long id) {
            // Recorded before the popup shows so onMessageOpt can report it; returning true
            // consumes the long press so no click follows.
            mCurrPos = position;
            dialogMsgOption.show();
            return true;
        }
    }

}
