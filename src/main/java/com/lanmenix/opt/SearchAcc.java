/*
 * Searches cards or accounts by keyword and lists the matches. The "Type" extra decides the
 * request: values below 5 send a SearchAccountCard query, higher values a SearchAccount query.
 * Pressing the keyboard's search key clears the list, shows a loading state and starts the
 * request. onTaskSuccess then fills the shared results list, or onTaskFailure swaps in the error
 * view. Tapping a result opens the card or account manager with the same type and the row
 * position.
 */
package com.lanmenix.opt;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.lanmenix.adapter.ResultAdapter;
import com.lanmenix.callback.TaskCallback;
import com.lanmenix.smartandroid.R;
import com.lanmenix.util.ActivityHelper;
import com.lanmenix.util.RequestBuilder;
import com.lanmenix.widget.LoadableListView;

import java.util.ArrayList;
import java.util.HashMap;

public class SearchAcc extends Activity implements View.OnClickListener, AdapterView.OnItemClickListener,
                TextView.OnEditorActionListener, TaskCallback {

    private ActivityHelper netHelper;//网络请求需要的方法集合的引用
    private ResultAdapter adapter;//搜索结果适配器的引用
    private ArrayList<HashMap<String, String>> results;//存放搜索结果的链表的引用
    private String keyword;//搜索关键字
    private String actionName;
    private int searchType;
    private LoadableListView listView;
    private TextView titleView;
    private LinearLayout errorView;

    @Override
    public boolean runTask(int requestType) {
        String reqBody;
        // Card searches send the type as is; account searches shift it down by 4, so type 5 goes
        // out as "1" and type 6 as "2".
        if (searchType < 5) {
            reqBody = RequestBuilder.buildSearchCardRequest(netHelper.getOperatorId(), keyword, searchType + "");
            actionName = "SearchAccountCard";
        } else {
            reqBody = RequestBuilder.buildSearchAccRequest(netHelper.getOperatorId(), keyword, searchType - 4 + "");
            actionName = "SearchAccount";
        }

        return netHelper.sendRequest(actionName, reqBody);
    }

    @Override
    public void onTaskSuccess(int requestType) {
        errorView.setVisibility(View.GONE);
        if (searchType < 5) {
            // Card results are read with loadList and account results with loadItems, both into
            // the list the adapter displays.
            netHelper.loadList(actionName, results);
        } else {
            netHelper.loadItems(actionName, results);
        }

        // The adapter gets the keyword only after the results are in.
        adapter.setKeyword(keyword);
        listView.loadComplete();
    }

    @Override
    public void onTaskFailure(int requestType) {
        // On failure the list is hidden and the error view repeats the keyword that was searched.
        listView.setVisibility(View.GONE);
        errorView.setVisibility(View.VISIBLE);
        titleView.setText(keyword);
    }

    @Override
    public void onClick(View v) {
        finish();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        searchType = getIntent().getIntExtra("Type", -1);
        if (searchType == -1) {//非法的参数类型
            finish();
            return;
        }

        setContentView(R.layout.seach_acc);

        results = new ArrayList<HashMap<String, String>>();//搜索结果
        listView = (LoadableListView) findViewById(R.id.search_acc_list);
        EditText keywordTextBox = (EditText) findViewById(R.id.search_acc_input);//关键字输入框
        Button cancel = (Button) findViewById(R.id.search_acc_cancle);//取消按钮
        titleView = (TextView) findViewById(R.id.search_acc_search_text);//搜索失败时显示关键字
        errorView = (LinearLayout) findViewById(R.id.search_acc_error);//搜索失败时显示
        adapter = new ResultAdapter(this,
                results, R.layout.search_acc_item,
                new String[]{"AccName"}, new int[]{R.id.search_acc_item_text});
        listView.setAdapter(adapter);
        listView.setOnItemClickListener(this);
        cancel.setOnClickListener(this);
        keywordTextBox.setOnEditorActionListener(this);
        netHelper = new ActivityHelper(this);
        keywordTextBox.requestFocus();
    }

    @Override
    public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
        // Only the IME search action runs a search, but true is returned for every action, so the
        // editor treats each one as handled.
        if (actionId == EditorInfo.IME_ACTION_SEARCH) {
            keyword = v.getText().toString();
            // Old results are cleared and shown as empty before the new request starts.
            results.clear();
            listView.startLoading();
            listView.setVisibility(View.VISIBLE);
            adapter.notifyDataSetChanged();
            netHelper.hideKeyboard(this);
            netHelper.startTask(this);
        }

        return true;
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        Class cls;
        // The same threshold as the request picks the target, so the position indexes the data of
        // the search just run. OptCardManager reads this Type as its operation code and the
        // position as its account index.
        if (searchType < 5) {
            cls = OptCardManager.class;
        } else {
            cls = OptAccManager.class;
        }

        Intent accManager = new Intent(this, cls);
        accManager.putExtra("Type", searchType);
        accManager.putExtra("position", position);
        startActivity(accManager);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Coming back to this screen, e.g. from a manager activity, empties the list, so a new
        // search is needed before another tap.
        results.clear();
        adapter.notifyDataSetChanged();
    }
}
