/*
 * Supplies one ViewPager page per inner list of mGroupList, each a LoadableListView over that
 * list's news rows, with a blank placeholder when the list starts empty. Tapping a row opens
 * H5Activity with the row's "url". When a list asks for more, onLoading snapshots the primary
 * page's position, feed key, list and adapter, bumps that page's counter and starts a worker.
 * onCommunication then requests the next page, and onSucceed or onFailed update the snapshotted
 * list and finish loading on that page's list view. The fields onLoading copies are set by
 * setPrimaryItem, and notifyDataSetChanged with getItemPosition forces every page to be rebuilt.
 */
package com.lanmenix.adapter;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.LinearLayout;

import androidx.viewpager.widget.PagerAdapter;

import com.lanmenix.easytong.H5Activity;
import com.lanmenix.easytong.R;
import com.lanmenix.interfaces.OnCommunicationListener;
import com.lanmenix.interfaces.OnLoadingListener;
import com.lanmenix.utility.HttpCommand;
import com.lanmenix.utility.Utility;
import com.lanmenix.widget.LoadableListView;

import java.util.ArrayList;
import java.util.HashMap;

public class NewsPagerAdapter extends PagerAdapter implements OnCommunicationListener, OnLoadingListener {
    private Context mContext;
    /**
     * One inner list per page in position order; its size is the page count.
     */
    private ArrayList<ArrayList<HashMap<String, String>>> mGroupList;
    private ArrayList<HashMap<String, String>> mChildList;
    /**
     * mCurrPos is the position most recently made primary by setPrimaryItem.
     */
    private int page = 1, mCurrPos;
    /**
     * Next-page counter per feed, all starting at 1; only positions 0 to 2 have a counter.
     */
    private int[] pages = {1, 1, 1};
    /**
     * List view per position, filled by instantiateItem and replaced when a position is
     * instantiated again; lets a finished load reach its own page even after the user swiped away.
     */
    private HashMap<Integer, LoadableListView> lists = new HashMap<>();
    /**
     * adapter, lv and key hold whatever instantiateItem or setPrimaryItem wrote last, so they can
     * belong to different pages between calls.
     */
    private NewsItemAdapter adapter;
    private LoadableListView lv;
    private String key;
    /**
     * Page, feed, list and adapter of the load-more request in progress, kept so a tab change
     * during the request does not redirect its result.
     */
    private int mLoadPos;
    private String mLoadKey;
    private ArrayList<HashMap<String, String>> mLoadList;
    private NewsItemAdapter mLoadAdapter;
    private Utility utility;
    /**
     * Count of pending POSITION_NONE answers for getItemPosition, set by notifyDataSetChanged.
     */
    private int mChildCount = 0;

    public NewsPagerAdapter(final Context context, final ArrayList<ArrayList<HashMap<String, String>>> mGroupList) {
        this.mContext = context;
        this.mGroupList = mGroupList;
        // The context is cast to Activity, so a non-Activity context throws ClassCastException
        // here.
        utility = new Utility((Activity) mContext);
    }

    @Override
    public int getCount() {
        return mGroupList == null ? 0 : mGroupList.size();
    }

    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        LayoutInflater inflater = LayoutInflater.from(mContext);
        // Not attached on inflate; the page is added to the container explicitly before it is
        // returned.
        View layout = inflater.inflate(R.layout.news_fragment, container, false);
        lv = layout.findViewById(R.id.news_lv);
        lv.setOnLoadingListener(this);
        LinearLayout llBlank = layout.findViewById(R.id.news_ll_blank);
        mChildList = mGroupList.get(position);
        // An empty list hides the list view and shows the blank layout, but the adapter is still
        // attached below.
        if (mChildList.size() == 0) {
            lv.setVisibility(View.GONE);
            llBlank.setVisibility(View.VISIBLE);
        }
        mChildList = mGroupList.get(position);
        adapter = new NewsItemAdapter(mContext, mChildList);
        lv.setAdapter(adapter);
        lv.setOnItemClickListener(new ItemClickListener(mChildList));
        // Registered by position so onSucceed and onFailed can call loadFinish on the requesting
        // page.
        lists.put(position, lv);
        // The tag carries the page's adapter so setPrimaryItem can recover it from the page object
        // alone.
        layout.setTag(adapter);
        container.addView(layout);
        return layout;
    }

    @Override
    public boolean isViewFromObject(View arg0, Object arg1) {
        return arg0 == arg1;
    }

    @Override
    public void setPrimaryItem(ViewGroup container, int position, Object object) {
        // Maps the position to the feed key sent with load requests; any other position keeps the
        // previous key.
        switch (position) {
            case 0:
                key = "schoolNews";
                break;
            case 1:
                key = "lzuNewsList";
                break;
            case 2:
                key = "noticeList";
                break;
            default:
                break;
        }
        mCurrPos = position;
        // object is the view returned by instantiateItem, whose tag holds its NewsItemAdapter.
        adapter = (NewsItemAdapter) ((View) object).getTag();
        mChildList = mGroupList.get(position);
        super.setPrimaryItem(container, position, object);
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        container.removeView((View) object);
    }

    /**
     * 每个页面的title
     */
    @Override
    public CharSequence getPageTitle(int position) {
        return "";
    }

    @Override
    public void notifyDataSetChanged() {
        // Example: with 3 pages mChildCount becomes 3, so the next three getItemPosition calls
        // return POSITION_NONE and ViewPager rebuilds each page, after which the default answer
        // applies again.
        mChildCount = getCount();
        super.notifyDataSetChanged();
    }

    @Override
    public int getItemPosition(Object object) {
        if (mChildCount > 0) {
            mChildCount--;
            return POSITION_NONE;
        }
        return super.getItemPosition(object);
    }

    @Override
    public boolean onCommunication(int flag) {
        // Runs on the worker started by onLoading and reads only the snapshot fields. Example: the
        // first load on page 1 raises pages[1] from 1 to 2, so "2" is sent.
        String textData = HttpCommand.getNews(mLoadKey, "" + pages[mLoadPos]);
        return utility.requestJsonHttpGetEncrypt("https://appservice.university.example/api",
                "/eusp-terminal-message/news/get", textData);
    }

    @Override
    public void onSucceed(int flag) {
        // Passes the response for this path to getJsonListData with the snapshotted list, then
        // refreshes the adapter that shows that list.
        utility.getJsonListData("/eusp-terminal-message/news/get", mLoadList);
        mLoadAdapter.notifyDataSetChanged();
        // Finishes loading on the requesting page's list, not on lv.
        lists.get(mLoadPos).loadFinish();
    }

    @Override
    public void onFailed(int flag) {
        // Undoes the increment from onLoading so a retry asks for the same page; for example 2
        // drops back to 1 and the next load sends 2 again.
        pages[mLoadPos]--;
        lists.get(mLoadPos).loadFinish();
    }

    @Override
    public void onLoading() {
        // Snapshot first, then increment, then start the thread, so the worker and callbacks see
        // one consistent request.
        mLoadPos = mCurrPos;
        mLoadKey = key;
        mLoadList = mChildList;
        mLoadAdapter = adapter;
        pages[mLoadPos]++;
        utility.startThread(this);
    }

    private class ItemClickListener implements AdapterView.OnItemClickListener {
        /**
         * Captured when the page is built, so clicks index into that page's list whichever page is
         * primary.
         */
        private ArrayList<HashMap<String, String>> mCurrList;

        private ItemClickListener(ArrayList<HashMap<String, String>> mCurrList) {
            this.mCurrList = mCurrList;
        }

        @Override
        public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
            String url = mCurrList.get(position).get("url");
            Intent intent = new Intent(mContext, H5Activity.class);
            intent.putExtra("url", url);
            mContext.startActivity(intent);
        }
    }
}
