/*
 * Shows a paged list of the user's suggestions (Type "1"), complaints ("2") or items to handle
 * ("3"), with pull-to-refresh, load-more and keyword search. reloadList resets paging and starts
 * task 1 for the first two types or task 2 for the third, while performSearch starts task 5.
 * refreshSession turns the task and the pageStart, pageEnd and totalCount fields into a request,
 * and loadSchedule reads the stored reply into items. onDismiss moves the page window forward and
 * reruns whichever task produced the list, using searchActive to choose the search. Tapping a row
 * opens a detail screen, and a returned Mark extra triggers a full reload.
 */
package com.lanmenix.feedback;

import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.SearchView;
import android.widget.TextView;

import com.lanmenix.easytong.BaseActivity;
import com.lanmenix.smartandroid.R;
import com.lanmenix.utility.Address;
import com.lanmenix.utility.Command;
import com.lanmenix.utility.LoginHelper;
import com.lanmenix.widget.LoadableListView;

import com.lanmenix.adapter.HandlerListAdapter;
import app.callback.ScheduleCallback;
import app.callback.DismissListener;

import in.srain.cube.views.ptr.PtrClassicFrameLayout;
import in.srain.cube.views.ptr.PtrDefaultHandler;
import in.srain.cube.views.ptr.PtrFrameLayout;
import in.srain.cube.views.ptr.PtrHandler;

import java.util.ArrayList;
import java.util.HashMap;

/**
 * 展示"我的建议","我的吐糟"和"我的处理"界面
 */
public class AdviceListActivity extends BaseActivity implements AdapterView.OnItemClickListener,
        ScheduleCallback, DismissListener, TextView.OnEditorActionListener, View.OnClickListener,
        TextWatcher, SearchView.OnQueryTextListener, PtrHandler {
    private LoginHelper terminalHelper;
    private LoadableListView listView;
    private HandlerListAdapter adapter;
    private ArrayList<HashMap<String, String>> items;
    private LinearLayout searchLayout;
    private EditText searchEdit;
    private Button clearButton;
    private TextView searchButton;
    /**
     * listType is the Type extra and decides which request and title are used; accountNo goes into
     * every request.
     */
    private String listType, accountNo;
    private PtrClassicFrameLayout refreshLayout;
    /**
     * The page window is sent to the server as pageStart and pageEnd; totalCount holds the
     * AllRecSum of the last reply and caps the window in onDismiss.
     */
    private int pageStart = 0, pageEnd = 0, totalCount = 0, pageSize = 20;
    /**
     * True once a search reply has been loaded, so load-more continues the search instead of the
     * plain list.
     */
    private boolean searchActive = false;

    /**
     * 初始化控件
     */
    private void initViews() {
        listView = (LoadableListView) findViewById(R.id.lv_advice);
        items = new ArrayList<>();
        adapter = new HandlerListAdapter(this, items);
        listView.setAdapter(adapter);
        listView.setOnItemClickListener(this);
        // Makes onDismiss the load-more callback of the list view.
        listView.setOnLoadingListener(this);
        searchLayout = (LinearLayout) findViewById(R.id.search_layout);
        searchEdit = (EditText) findViewById(R.id.et_search);
        searchEdit.setOnEditorActionListener(this);
        searchEdit.addTextChangedListener(this);
        clearButton = (Button) findViewById(R.id.bt_clear);
        searchButton = (TextView) findViewById(R.id.bt_search);
        clearButton.setOnClickListener(this);
        searchButton.setOnClickListener(this);
        refreshLayout = (PtrClassicFrameLayout) findViewById(R.id.advice_list_refresh_layout);
        refreshLayout.setPtrHandler(this);
        // Type values other than "1" to "3" set no title.
        switch (listType) {
            case "1":
                terminalHelper.setTitle(getString(R.string.my_advice));
                break;
            case "2":
                terminalHelper.setTitle(getString(R.string.my_complain));
                break;
            case "3":
                terminalHelper.setTitle(getString(R.string.my_handle));
                break;
        }
    }

    /**
     * 刷新列表
     */
    private void reloadList() {
        // With the default pageSize the window starts at 0..20; totalCount is zeroed because it is
        // sent with the request.
        pageStart = 0;
        pageEnd = pageSize;
        totalCount = 0;
        // Clearing searchActive sends later paging back to the unfiltered list.
        searchActive = false;
        items.clear();
        adapter.notifyDataSetChanged();
        // Suggestions and complaints share task 1 and differ only by the listType in the request;
        // items to handle use task 2.
        switch (listType) {
            case "1":
                terminalHelper.startWorker(this, 1);
                break;
            case "2":
                terminalHelper.startWorker(this, 1);
                break;
            case "3":
                terminalHelper.startWorker(this, 2);
                break;
        }
    }

    /**
     * 搜索栏切换
     */
    private void toggleSearchBar() {
        // Opening the bar clears old text, focuses the field and shows the keyboard, and the
        // button then acts as cancel.
        if (searchLayout.getVisibility() == View.GONE) {
            searchActive = false;
            searchLayout.setVisibility(View.VISIBLE);
            searchEdit.setText("");
            searchEdit.setFocusable(true);
            searchEdit.setFocusableInTouchMode(true);
            searchEdit.requestFocus();
            searchButton.setText(getString(R.string.cancel));
            // 显示软键盘
            InputMethodManager imm = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
            if (imm != null) {
                imm.toggleSoftInput(0, InputMethodManager.HIDE_NOT_ALWAYS);
            }
        } else {
            searchButton.setText(getString(R.string.search));
            searchLayout.setVisibility(View.GONE);
            // Closing reloads only when search results had replaced the list; closing before any
            // search keeps the current list.
            if (searchActive) {
                searchActive = false;
                reloadList();
            }
        }
    }

    /**
     * 搜索信息
     */
    private void performSearch() {
        terminalHelper.hideKeyboard(searchEdit);
        // Blank or whitespace-only text shows a hint instead of searching.
        if (!searchEdit.getText().toString().trim().isEmpty()) {
            // A new search starts from the first page, and loadSchedule clears items when
            // pageStart is 0.
            pageStart = 0;
            pageEnd = pageSize;
            totalCount = 0;
            terminalHelper.showProgressDialog();
            // refreshSession reads the field text again when it builds the task 5 request.
            terminalHelper.startWorker(this, 5);
        } else {
            terminalHelper.showToast(getString(R.string.et_hint_content));
        }
    }

    @Override
    public void afterTextChanged(Editable s) {
        //根据编辑框的内容显示或隐藏清除按钮
        if (searchEdit.getText().toString().trim().isEmpty()) {
            clearButton.setVisibility(View.GONE);
        } else {
            clearButton.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public void onRefreshBegin(PtrFrameLayout frame) {
        reloadList();
    }

    @Override
    public boolean checkCanDoRefresh(PtrFrameLayout frame, View content, View header) {
        // Library default: a refresh starts only when the list is scrolled to its top.
        return PtrDefaultHandler.checkContentCanBePulledDown(frame, content, header);
    }

    @Override
    public void loadSchedule(int taskType) {
        // A pull-to-refresh replaces the list, whereas load-more appends to it.
        if (refreshLayout.isRefreshing()) {
            items.clear();
        }
        switch (taskType) {
            case 1:
                // totalCount comes from the AllRecSum of the stored reply and is what onDismiss
                // uses to stop paging.
                totalCount = Integer.parseInt(terminalHelper.getLocalValue("GetSpitMessages", "AllRecSum"));
                terminalHelper.loadLocalList("GetSpitMessages", items);
                // With no rows, both the refresh and the load-more indicators are ended and the
                // method returns before the adapter is notified.
                if (items.size() == 0) {
                    terminalHelper.showToast(getString(R.string.no_advice_data));
                    refreshLayout.refreshComplete();
                    listView.loadComplete();
                    return;
                }
                break;
            case 2:
                totalCount = Integer.parseInt(terminalHelper.getLocalValue("GetPendingSpitMessages", "AllRecSum"));
                terminalHelper.loadLocalList("GetPendingSpitMessages", items);
                if (items.size() == 0) {
                    terminalHelper.showToast(getString(R.string.no_handle_data));
                    refreshLayout.refreshComplete();
                    listView.loadComplete();
                    return;
                }
                break;
            case 5:
                // Closes the dialog opened by performSearch.
                terminalHelper.dismissProgressDialog();
                // Only the first search page replaces the list; later pages append.
                if (pageStart == 0) {
                    items.clear();
                }
                totalCount = Integer.parseInt(terminalHelper.getLocalValue("querySpitMessageByCondition", "AllRecSum"));
                if (totalCount == 0) {
                    terminalHelper.showToast(getString(R.string.no_search_data));
                    searchActive = false;
                }
                searchActive = true;
                terminalHelper.loadLocalList("querySpitMessageByCondition", items);
                break;
        }
        // Every path that reaches here ends both the pull-to-refresh and the load-more indicators.
        adapter.notifyDataSetChanged();
        refreshLayout.refreshComplete();
        listView.loadComplete();
    }

    @Override
    public void onDismiss() {
        // Worked example with pageSize 20 and totalCount 45: after reloadList the window is 0..20;
        // the next call gives 21..40, the next 41..60 capped to 45, and the one after that sets
        // pageStart to 46, which is above 45, so it only ends loading.
        pageStart = pageEnd + 1;
        if (pageStart > totalCount) {
            listView.loadComplete();
            return;
        }
        pageEnd = pageEnd + pageSize;
        if (pageEnd > totalCount) {
            pageEnd = totalCount;
        }
        // Search paging reuses task 5 with the current field text.
        if (searchActive) {
            terminalHelper.startWorker(this, 5);
            return;
        }
        switch (listType) {
            case "1":
                terminalHelper.setTitle(getString(R.string.my_advice));
                terminalHelper.startWorker(this, 1);
                break;
            case "2":
                terminalHelper.setTitle(getString(R.string.my_complain));
                terminalHelper.startWorker(this, 1);
                break;
            case "3":
                terminalHelper.setTitle(getString(R.string.my_handle));
                terminalHelper.startWorker(this, 2);
                break;
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Code 3 comes from AdviceDetailActivity and code 4 from HandleDetailActivity; either one
        // reloads only when a non-null Mark came back, and AdviceDetailActivity sets Mark non-null
        // only after a rating.
        if (requestCode == 3 && resultCode == RESULT_OK) {
            if (data == null)
                return;
            if (data.getStringExtra("Mark") == null)
                return;
            reloadList();
        }
        if (requestCode == 4 && resultCode == RESULT_OK) {
            if (data == null)
                return;
            if (data.getStringExtra("Mark") == null)
                return;
            reloadList();
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.bt_search:
                toggleSearchBar();
                break;
            case R.id.bt_clear:
                //点击清除按钮
                searchEdit.setText("");
                break;
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_advice_list);
        terminalHelper = new LoginHelper(this);
        // accountNo is read before reloadList because its requests include it.
        accountNo = terminalHelper.getDataField("/eusp-unify-terminal/app-user/userInfo", "etong_acc_no");
        Intent intent = getIntent();
        // initViews switches on listType, so listType has to be set first.
        listType = intent.getStringExtra("Type");
        initViews();
        reloadList();
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        if (terminalHelper.isDoubleClick())
            return;
        String messageNum = items.get(position).get("MessageNum");
        // Suggestion and complaint rows open AdviceDetailActivity with the same Type, which picks
        // its title; rows to handle open HandleDetailActivity. Request codes 3 and 4 are matched
        // in onActivityResult.
        switch (listType) {
            case "1":
            case "2":
                Intent intent = new Intent(AdviceListActivity.this, AdviceDetailActivity.class);
                intent.putExtra("Type", listType);
                intent.putExtra("MessageNum", messageNum);
                startActivityForResult(intent, 3);
                break;
            case "3":
                Intent intentOne = new Intent(AdviceListActivity.this, HandleDetailActivity.class);
                intentOne.putExtra("MessageNum", messageNum);
                startActivityForResult(intentOne, 4);
                break;
            default:
                break;
        }
    }

    @Override
    public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
        // Only the keyboard search action is consumed; other actions return false so default
        // handling runs.
        switch (actionId) {
            case EditorInfo.IME_ACTION_SEARCH:
                //点击搜索的时候隐藏软键盘
                performSearch();
                return true;
            default:
                break;
        }
        return false;
    }

    @Override
    public void onFailed(int taskType) {
        // Each task shows the configured error toast, and task 5 also closes the dialog that
        // performSearch opened.
        switch (taskType) {
            case 1:
                terminalHelper.showToastFromConfig();
                break;
            case 2:
                terminalHelper.showToastFromConfig();
                break;
            case 5:
                terminalHelper.showToastFromConfig();
                terminalHelper.dismissProgressDialog();
                break;
            default:
                break;
        }
        refreshLayout.refreshComplete();
        listView.loadComplete();
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {
    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {
        //编辑框内容发生改变的回调方法
    }

    @Override
    public boolean onQueryTextChange(String newText) {
        return false;
    }

    @Override
    public boolean onQueryTextSubmit(String query) {
        return false;
    }

    @Override
    public boolean refreshSession(int taskType) {
        String param;
        switch (taskType) {
            case 1:
                // Numbers are sent as strings, and the current totalCount goes with each page
                // request.
                param = Command.getAdviceList(listType, accountNo, "" + pageStart, "" + pageEnd, "" + totalCount);
                return terminalHelper.sendGetRequestWithParam(Address.HTTP_FEEDBACK, "GetSpitMessages", param);
            case 2:
                param = Command.getHandleList(accountNo, "" + pageStart, "" + pageEnd, "" + totalCount);
                return terminalHelper.sendGetRequestWithParam(Address.HTTP_FEEDBACK, "GetPendingSpitMessages", param);
            case 5:
                // The search text is taken and trimmed at request time.
                String search = searchEdit.getText().toString().trim();
                param = Command.querySpitMessageByCondition(accountNo, search, "" + pageStart, "" + pageEnd, "" + totalCount);
                return terminalHelper.sendGetRequestWithParam(Address.HTTP_FEEDBACK, "querySpitMessageByCondition", param);
            default:
                return false;
        }
    }
}
