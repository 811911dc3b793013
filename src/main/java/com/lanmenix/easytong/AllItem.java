/*
 * Lists every service in a four-column grid with a row of section tabs above it, plus a grid of
 * used services and a short row of the user's home-page services. Tabs are built from the items in
 * allServices whose "Type" is "0", and each tab stores that item's index as its tag. Picking a tab
 * scrolls the grid to its section through scrollToItem, and a drag on the grid moves the tab
 * selection through selectTab; currentTab links the two directions. On resume, request 1 fills the
 * used-services grid, only for a logged-in user, and request 2 refreshes the home-page row.
 */
package com.lanmenix.easytong;

import com.lanmenix.utility.Address;
import android.content.Intent;
import android.os.Bundle;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.Button;
import android.widget.CompoundButton;
import android.widget.GridView;
import android.widget.HorizontalScrollView;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.lanmenix.smartandroid.R;
import com.lanmenix.utility.Constants;
import com.lanmenix.utility.LoginHelper;
import com.lanmenix.utility.RequestParams;
import com.lanmenix.utility.ServiceListController;
import com.lanmenix.utility.ToastUtil2;

import app.service.adapter.GridServiceAdapter;
import app.service.adapter.HomeServiceAdapter;
import app.service.adapter.RecentServiceAdapter;
import app.callback.ScheduleCallback;
import app.log.AppLog;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class AllItem extends BaseActivity implements ScheduleCallback {

    private LoginHelper helper;

    private ServiceListController itemClickHandler;

    private RadioGroup tabGroup;
    private HorizontalScrollView tabScroll;
    private LinearLayout recentUseLayout;

    /**
     * Section names in tab order, so an index in this list is also the child index in tabGroup.
     */
    private List<String> tabNames = new ArrayList<String>();
    private String currentTab;
    /**
     * Cached width of one tab; 0 means it has not been measured yet.
     */
    private int tabWidth = 0;
    /**
     * Grid position to align at the top once a smooth scroll started by scrollToItem stops.
     */
    private int pendingScrollPos = 0;
    private boolean scrollToPending = false;

    private HomeServiceAdapter usedAdapter;
    private RecentServiceAdapter recentAdapter;
    private GridLayoutManager gridLayoutManager;
    private RecyclerView allItemGrid;
    private RecyclerView mainPageAppRecycler;

    /**
     * True while the grid is dragging or settling; it keeps onScrolled from changing tabs on
     * scrolls that onScrollStateChanged has not reported.
     */
    private boolean userScrolling = false;

    /**
     * Rows are maps whose "Type" of "0" marks a section header and whose "service_name" is the
     * label.
     */
    private ArrayList<HashMap<String, String>> allServices = new ArrayList<HashMap<String, String>>();
    private ArrayList<HashMap<String, String>> usedServices = new ArrayList<HashMap<String, String>>();
    private ArrayList<HashMap<String, String>> recentServices = new ArrayList<HashMap<String, String>>();

    @Override
    public void loadSchedule(int code) {
        switch (code) {
            case 1:
                // The list object is refilled in place rather than replaced, because usedAdapter
                // and itemClickHandler were built around this same instance.
                usedServices.clear();
                helper.fetchDataList("/eusp-terminal-management/fwjl/v2/grjqfwfwjl",
                        usedServices);

                usedAdapter.notifyDataSetChanged();
                break;
            case 2:
                loadRecentServices();
                break;
        }
    }

    /**
     * Bound to views by their ids; only the search button has extra work, recording the entry for
     * a logged-in user before Search opens for everyone.
     */
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.all_item_back:
                finish();
                break;
            case R.id.all_item_edit:
                startActivity(new Intent(AllItem.this, ServicesEdit.class));
                break;
            case R.id.all_item_search:
                if (helper.isLoggedIn()) {
                    itemClickHandler.submitTerminalRecord(
                            Constants.RECORD_TITLE,
                            Constants.RECORD_EXTRA);
                }
                startActivity(new Intent(AllItem.this, Search.class));
                break;
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.all_item);

        helper = new LoginHelper(AllItem.this);
        helper.setTitle("全部应用");

        itemClickHandler = new ServiceListController(
                this,
                usedServices);

        allItemGrid = (RecyclerView) findViewById(R.id.all_item_grid);
        mainPageAppRecycler = (RecyclerView) findViewById(R.id.all_item_main_page_app);


        // Four columns for the full list; the home-page row further down uses a five-span
        // horizontal layout.
        gridLayoutManager = new GridLayoutManager(AllItem.this, 4, GridLayoutManager.VERTICAL, false);
        allItemGrid.setLayoutManager(gridLayoutManager);
        helper.fetchServiceList("/eusp-terminal-management/api/v2/getServiceInfoDetailByTerminalRole", allServices);
        GridLayoutManager recyclerLayoutManager = new GridLayoutManager(this, 5, GridLayoutManager.HORIZONTAL, false);
        mainPageAppRecycler.setLayoutManager(recyclerLayoutManager);
        recentAdapter = new RecentServiceAdapter(AllItem.this, recentServices);
        mainPageAppRecycler.setAdapter(recentAdapter);
        loadRecentServices();
        GridServiceAdapter gridServiceAdapter = new GridServiceAdapter(AllItem.this, allServices);
        allItemGrid.setAdapter(gridServiceAdapter);
        allItemGrid.addOnScrollListener(scrollListener);


        GridView usedGrid = (GridView) findViewById(R.id.all_item_used);
        usedAdapter = new HomeServiceAdapter(this, usedServices, R.layout.home_item,
                new String[]{"service_name", "Icon"},
                new int[]{R.id.home_item_name, R.id.home_item_icon});
        usedGrid.setAdapter(usedAdapter);
        usedGrid.setOnItemClickListener(itemClickHandler);

        tabScroll = (HorizontalScrollView) findViewById(R.id.all_item_scroll_tab);
        tabGroup = (RadioGroup) findViewById(R.id.all_item_rg_tab);
        Button btnEdit = (Button) findViewById(R.id.all_item_edit);

        // Guests cannot edit their service list, so the edit button is removed from the layout.
        if (!helper.isLoggedIn()) {
            btnEdit.setVisibility(View.GONE);
        }

        recentUseLayout = (LinearLayout) findViewById(R.id.all_item_recent_use);

        // Tabs are built from whatever allServices holds at this point; buildTabs does nothing
        // while the list is empty.
        buildTabs();
    }

    /**
     * Keeps at most the first five entries of the response, for example 3 of 3 or 5 of 8, and
     * refreshes the row adapter even when none came back.
     */
    private void loadRecentServices() {
        recentServices.clear();
        ArrayList<HashMap<String, String>> recentUserServices = new ArrayList<HashMap<String, String>>();
        helper.fetchDataList("/eusp-terminal-management/syyysz/v2/getGrszsyyy", recentUserServices);
        AppLog.logError("Main Service Cnt = " + recentUserServices.size());
        if (recentUserServices.size() != 0) {
            for (int i = 0; i < 5; i++) {
                if (recentUserServices.size() > i) {
                    recentServices.add(recentUserServices.get(i));
                }
            }
        }
        recentAdapter.notifyDataSetChanged();
    }

    @Override
    public void onFailed(int code) {
        switch (code) {
            case 1:
                ToastUtil2.showShortToast(helper
                        .getMessage("/eusp-terminal-management/fwjl/v2/grjqfwfwjl"));
                break;
        }
        AppLog.logError("请求失败 code = " + code);
    }

    @Override
    protected void onResume() {
        super.onResume();

        if (helper.isLoggedIn()) {
            recentUseLayout.setVisibility(View.VISIBLE);
            // Request 2 runs whether or not the user is logged in, while request 1 runs only when
            // logged in.
            helper.startWorker(this, 1);
        } else {
            recentUseLayout.setVisibility(View.GONE);
        }
        helper.startWorker(this, 2);
    }

    /**
     * Both requests read login_token from the login response; 1 builds terminal auth parameters
     * for the used-services list and 2 builds terminal token parameters for the home-page list.
     */
    @Override
    public boolean refreshSession(int code) {
        String loginToken;
        String tokenParams;

        boolean result = false;

        switch (code) {
            case 1:
                loginToken = helper.getDataField("/eusp-unify-terminal/app-user/login", "login_token");
                tokenParams = RequestParams.terminalAuthParams(Constants.APP_ID, loginToken);
                result = helper.postTask(Address.SERVER_GATEWAY,
                        "/eusp-terminal-management/fwjl/v2/grjqfwfwjl", tokenParams);
                break;
            case 2:
                String loginTk = helper.getDataField("/eusp-unify-terminal/app-user/login", "login_token");
                String recentParams = RequestParams.terminalTokenParams(Constants.APP_ID, loginTk);
                result = helper.postTask(Address.SERVER_GATEWAY,
                        "/eusp-terminal-management/syyysz/v2/getGrszsyyy", recentParams);
                break;
        }
        return result;
    }

    /**
     * Tabs whose tag is not an Integer, or a currentTab that is still null, throw inside the try
     * and are only logged.
     */
    private RadioButton.OnCheckedChangeListener tabCheckListener = new RadioButton.OnCheckedChangeListener() {

        @Override
        public void onCheckedChanged(CompoundButton buttonView,
                                     boolean isChecked) {
            try {
                int position = (Integer) buttonView.getTag();
                String tabName = buttonView.getText().toString();
                // A tab whose name equals currentTab is skipped, so a tab checked from selectTab,
                // which has already updated currentTab, does not scroll the grid a second time.
                if (!currentTab.equals(tabName)) {
                    if (isChecked) {
                        currentTab = tabName;
                        scrollToItem(position);
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    };

    private RecyclerView.OnScrollListener scrollListener = new RecyclerView.OnScrollListener() {

        @Override
        public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
            super.onScrollStateChanged(recyclerView, newState);
            try {

                // Completes the "scroll to end" case of scrollToItem: the smooth scroll leaves the
                // header somewhere in view, and scrolling by its top moves it to the top edge of
                // the grid.
                if (scrollToPending && newState == RecyclerView.SCROLL_STATE_IDLE) {
                    scrollToPending = false;
                    View pendingView = gridLayoutManager.findViewByPosition(pendingScrollPos);
                    if (pendingView != null) {
                        recyclerView.scrollBy(0, pendingView.getTop());
                    }
                }

                // Every state other than dragging or settling, which here is idle, clears the
                // flag.
                if (newState == RecyclerView.SCROLL_STATE_DRAGGING || newState == RecyclerView.SCROLL_STATE_SETTLING) {
                    userScrolling = true;
                } else {
                    userScrolling = false;
                }
            } catch (Exception e) {
                e.printStackTrace();
            }

        }

        @Override
        public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
            super.onScrolled(recyclerView, dx, dy);

            // The tab becomes the last section header at or before the first visible item; with
            // headers at 0 and 6 and the first visible item at 8, the loop ends on item 6's name.
            if (userScrolling) {
                String newTab = "";
                int position = gridLayoutManager.findFirstVisibleItemPosition();
                AppLog.logDebug("scroll position:" + position);
                // Position 0 and the -1 of an empty grid leave the tab as it is.
                if (position > 0) {
                    for (int i = 0; i < position + 1; i++) {
                        String type = allServices.get(i).get("Type").toString();
                        AppLog.logDebug("type:" + type);
                        if (type.equals("0")) {
                            newTab = allServices.get(i).get("service_name").toString();
                            AppLog.logDebug("newTab:" + newTab);
                        }
                    }
                    selectTab(newTab);
                }
            }
        }

    };

    /**
     * Measured lazily because the group has no width until layout; a width of 800 px with 4 tabs
     * gives 200, and a result of 0 is tried again on the next call.
     */
    private int getTabWidth() {
        if (tabWidth == 0 && tabGroup != null) {
            if (tabGroup.getChildCount() != 0) {
                tabWidth = tabGroup.getWidth() / tabGroup.getChildCount();
            }
        }
        return tabWidth;
    }

    /**
     * After the loop, currentTab holds the last section's name; checking the first tab then
     * differs from it, so the listener sets currentTab to the first name and scrolls to its
     * section.
     */
    private void buildTabs() {
        try {
            if (allServices != null && allServices.size() > 0) {
                int size = allServices.size();
                int padding = LoginHelper.dpToPx(this, 10);
                for (int i = 0; i < size; i++) {
                    HashMap<String, String> tabItem = allServices.get(i);
                    if (tabItem.get("Type").equals("0")) {
                        currentTab = tabItem.get("service_name");
                        tabNames.add(currentTab);
                        RadioButton rb = new RadioButton(this);
                        rb.setPadding(padding, 0, padding, 0);
                        rb.setButtonDrawable(null);
                        rb.setBackground(null);
                        rb.setGravity(Gravity.CENTER);
                        rb.setText(currentTab);
                        // The tag is the header's index in allServices, which is the grid position
                        // scrollToItem is given.
                        rb.setTag(i);
                        rb.setTextSize(TypedValue.COMPLEX_UNIT_SP, 16);
                        // 设置按钮文本选中与为选中的颜色
                        try {
                            rb.setTextColor(getResources().getColorStateList(
                                    R.color.bg_block_text));
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                        rb.setCompoundDrawablesWithIntrinsicBounds(null, null,
                                null, getResources().getDrawable(
                                        R.drawable.bg_block_tab));
                        rb.setCompoundDrawablePadding(15);
                        rb.setOnCheckedChangeListener(tabCheckListener);
                        tabGroup.addView(rb);
                    }
                }
                ((RadioButton) tabGroup.getChildAt(0)).setChecked(true);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 滚动到指定位置
     *
     * @param position 区块的位置
     */
    private void scrollToItem(int position) {

        // Both are -1 while the grid has no laid-out children, and the method then does nothing.
        int first = gridLayoutManager.findFirstVisibleItemPosition();
        int sceond = gridLayoutManager.findLastVisibleItemPosition();
        AppLog.logDebug("checked position:" + position);
        if (first != -1 && sceond != -1) {
            // A target above the viewport, or at its first row, is reached with an instant jump
            // that puts it at the top.
            if (position <= first) {
                AppLog.logDebug("scroll to first");
                gridLayoutManager.scrollToPosition(position);
            } else if (position >= sceond) {
                AppLog.logDebug("scroll to end");
                scrollToPending = true;
                pendingScrollPos = position;
                gridLayoutManager.smoothScrollToPosition(allItemGrid, null, position);
            } else {
                AppLog.logDebug("scroll to middle");
                // A target already on screen is moved to the top by scrolling its view's current
                // top offset; for example a header whose top is 300 px down scrolls the grid by
                // 300.
                int top = position - gridLayoutManager.findFirstVisibleItemPosition();
                if (top > 0 && top < allServices.size()) {
                    View childView = gridLayoutManager.findViewByPosition(position);
                    top = childView.getTop();
                    allItemGrid.scrollBy(0, top);
                }
            }
        }
    }

    /**
     * 选择当前标签
     *
     * @param tabName 区块名称
     */
    private void selectTab(String tabName) {
        try {
            AppLog.logDebug("currentTab:" + currentTab);
            // The scroll distance counts tabs between the old and new selection; going from index
            // 1 to 3 with 200 px tabs scrolls the strip 400 px right, and going back scrolls it
            // left.
            int currentPosition = tabNames.indexOf(currentTab);
            AppLog.logDebug("currentPosition:" + currentPosition);
            int targetPosition = tabNames.indexOf(tabName);
            AppLog.logDebug("targetPosition:" + targetPosition);
            // Updated before the checks so the tab listener sees the name as current.
            currentTab = tabName;
            if (targetPosition != -1) {
                int x = (targetPosition - currentPosition) * getTabWidth();
                AppLog.logDebug("scroll x:" + x);
                RadioButton rb = (RadioButton) tabGroup.getChildAt(targetPosition);
                // The listener is detached while checking so the tab change does not call
                // scrollToItem and fight the user's scroll.
                rb.setOnCheckedChangeListener(null);
                rb.setChecked(true);
                rb.setOnCheckedChangeListener(tabCheckListener);
                tabScroll.scrollBy(x, 0);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

}
