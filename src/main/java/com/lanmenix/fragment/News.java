/*
 * Shows three news channels as pages of a ViewPager, with a MagicIndicator tab bar titled from
 * CHANNELS. Loading runs as a chain: school news, then LZU news, then the notice list, each
 * started from the previous step's success and each appending one list to dataNews, so list index
 * i feeds page i. The pager adapter is notified only after the third list arrives. A failure at
 * any step replaces everything with three empty lists. mLoading and isDataEmpty keep onResume from
 * starting a second chain or reloading news that is already shown.
 */
package com.lanmenix.fragment;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.LinearLayout;

import androidx.fragment.app.Fragment;
import androidx.viewpager.widget.ViewPager;

import com.lanmenix.ViewPagerIndicator.ColorTransitionPagerTitleView;
import com.lanmenix.ViewPagerIndicator.CommonNavigator;
import com.lanmenix.ViewPagerIndicator.CommonNavigatorAdapter;
import com.lanmenix.ViewPagerIndicator.IPagerIndicator;
import com.lanmenix.ViewPagerIndicator.IPagerTitleView;
import com.lanmenix.ViewPagerIndicator.LinePagerIndicator;
import com.lanmenix.ViewPagerIndicator.MagicIndicator;
import com.lanmenix.ViewPagerIndicator.SimplePagerTitleView;
import com.lanmenix.ViewPagerIndicator.ViewPagerHelper;
import com.lanmenix.adapter.NewsPagerAdapter;
import com.lanmenix.easytong.R;
import com.lanmenix.interfaces.OnCommunicationListener;
import com.lanmenix.utility.Constants;
import com.lanmenix.utility.HttpCommand;
import com.lanmenix.utility.MainOperation;
import com.lanmenix.utility.StatusBarUtil;
import com.lanmenix.utility.ToastUtils;
import com.lanmenix.utility.Utility;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;

public class News extends Fragment implements AdapterView.OnItemClickListener, OnCommunicationListener {
    private ViewPager mViewPager;
    private MagicIndicator indicator;
    private Utility utility;
    /**
     * The three request codes run in this order, one per page.
     */
    private static final int GET_SCHOOL_NEWS_CODE = 1;
    private static final int GET_LZU_NEWS_CODE = 2;
    private static final int GET_NOTICE_LIST_CODE = 3;
    /**
     * One list per page, appended in the order the chain completes; it matches the CHANNELS order
     * only when all three steps succeed.
     */
    private ArrayList<ArrayList<HashMap<String, String>>> dataNews = new ArrayList<>();

    private NewsPagerAdapter mNewsPagerAdapter = null;

    /**
     * True from the start of the chain until its last step succeeds or any step fails.
     */
    private boolean mLoading = false;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        utility = new Utility(getActivity());
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.news, container, false);
        mViewPager = view.findViewById(R.id.news_view_pager);
        indicator = view.findViewById(R.id.news_indicator);
        bindData();
        return view;
    }

    @Override
    public void onResume() {
        super.onResume();
        StatusBarUtil.StatusBarLightMode(getActivity());
        MainOperation record = new MainOperation(getActivity());
        record.addTerminalRecord(Constants.Event1_Home_news_Click, Constants.Event1_Home_news_Click_Name);
        // A new load starts only when no chain is running and no page holds an item, so returning
        // to a filled tab does not refetch.
        if (!mLoading && isDataEmpty()) {
            mLoading = true;
            utility.startThread(this, GET_SCHOOL_NEWS_CODE);
        }
    }

    @Override
    public boolean onCommunication(int state) {
        // All three requests go to the same endpoint and differ only in the first argument; an
        // unknown state sends an empty command.
        String cmd = "";
        switch (state) {
            case GET_SCHOOL_NEWS_CODE:
                cmd = HttpCommand.getNews("schoolNews", "1");
                break;
            case GET_LZU_NEWS_CODE:
                cmd = HttpCommand.getNews("lzuNewsList", "1");
                break;
            case GET_NOTICE_LIST_CODE:
                cmd = HttpCommand.getNews("noticeList", "1");
                break;
        }
        return utility.requestJsonHttpGetEncrypt("https://appservice.campus.example/api",
                "/eusp-terminal-message/news/get", cmd);
    }

    @Override
    public void onSucceed(int state) {
        switch (state) {
            case GET_SCHOOL_NEWS_CODE:
                // Clearing on the first step drops the previous results before the three new lists
                // are appended.
                dataNews.clear();
                getNewsData();
                // Each list is read from the stored response for the shared path before the next
                // request to that path is started.
                utility.startThread(this, GET_LZU_NEWS_CODE);
                break;
            case GET_LZU_NEWS_CODE:
                getNewsData();
                utility.startThread(this, GET_NOTICE_LIST_CODE);
                break;
            case GET_NOTICE_LIST_CODE:
                getNewsData();
                mLoading = false;
                // The pager sees all three pages in one update.
                mNewsPagerAdapter.notifyDataSetChanged();
                break;
        }
    }

    @Override
    public void onFailed(int state) {
        // The same empty list is added three times so the pager still has three pages; isDataEmpty
        // then returns true, and the next onResume retries.
        ArrayList<HashMap<String, String>> arrayList = new ArrayList<>();
        mLoading = false;
        dataNews.clear();
        dataNews.add(arrayList);
        dataNews.add(arrayList);
        dataNews.add(arrayList);
        mNewsPagerAdapter.notifyDataSetChanged();
        ToastUtils.toast("新闻查询失败");
    }

    private boolean isDataEmpty() {
        for (ArrayList<HashMap<String, String>> list : dataNews)
            for (int i = 0; i < list.size(); ++i) return false;
        return true;
    }

    private void getNewsData() {
        // A fresh list per call; if nothing is parsed, an empty list is still appended so the page
        // order holds.
        ArrayList<HashMap<String, String>> arrayList = new ArrayList<>();
        utility.getJsonListData("/eusp-terminal-message/news/get", arrayList);
        dataNews.add(arrayList);
    }

    private void bindData() {
        // The adapter holds dataNews itself, so the load steps update it in place.
        mNewsPagerAdapter = new NewsPagerAdapter(getContext(), dataNews);
        mViewPager.setAdapter(mNewsPagerAdapter);
        CommonNavigator commonNavigator = new CommonNavigator(getContext());
        commonNavigator.setAdapter(new NewsNavigatorAdapter());
        indicator.setNavigator(commonNavigator);
        LinearLayout titleContainer = commonNavigator.getTitleContainer();
        titleContainer.setShowDividers(LinearLayout.SHOW_DIVIDER_MIDDLE);
        // 15 dp is converted to pixels for the divider padding between tab titles.
        titleContainer.setDividerPadding(Utility.dp2px(getContext(), 15));
        titleContainer.setDividerDrawable(getResources().getDrawable(R.drawable.news_frg_splitter));
        // Links the tab bar to the pager so a swipe moves the indicator and changes the selected
        // title.
        ViewPagerHelper.bind(indicator, mViewPager);
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

    }

    private static final String[] CHANNELS = new String[]{"学校动态", "校园新闻", "通知公告"};
    /**
     * A fixed-size list view over CHANNELS; its three entries set the number of tabs.
     */
    private List<String> mTitleList = Arrays.asList(CHANNELS);

    private class NewsNavigatorAdapter extends CommonNavigatorAdapter {

        @Override
        public int getCount() {
            // Returns 3 here, since mTitleList is always set from CHANNELS.
            return mTitleList == null ? 0 : mTitleList.size();
        }

        @Override
        public IPagerTitleView getTitleView(Context context, final int index) {
            SimplePagerTitleView simplePagerTitleView = new ColorTransitionPagerTitleView(context);
            simplePagerTitleView.setText(mTitleList.get(index));
            simplePagerTitleView.setNormalColor(getResources().getColor(R.color.common_font_color));
            simplePagerTitleView.setSelectedColor(getResources().getColor(R.color.text_highlight));
            simplePagerTitleView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Tapping a title switches the pager to the page at the same index.
                    mViewPager.setCurrentItem(index);
                }
            });
            return simplePagerTitleView;
        }

        @Override
        public IPagerIndicator getIndicator(Context context) {
            // Draws the line under the selected title in the highlight color.
            LinePagerIndicator indicator = new LinePagerIndicator(context);
            indicator.setColors(getResources().getColor(R.color.text_highlight));
            return indicator;
        }


    }
}
