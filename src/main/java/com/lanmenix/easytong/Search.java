/*
 * Lets the user look up services by keyword, showing recommended services and past searches as
 * tappable grids and matching services in a list. Typing triggers a server search:
 * afterTextChanged starts worker schedule 1, refreshSession(1) posts the keyword with the login
 * token, and loadSchedule(1) or onFailed(1) read the outcome stored under that same endpoint path.
 * Tapping a recommended or history chip instead filters the full service list locally through
 * filterServices. Picking a result records its name in the searchHis table, which loadHistory
 * reads back into historyList, and hands the result list to ServiceListController.
 */
package com.lanmenix.easytong;

import com.lanmenix.utility.Address;
import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.lanmenix.smartandroid.R;
import com.lanmenix.utility.Constants;
import com.lanmenix.utility.EasyTongDatabaseHelper;
import com.lanmenix.utility.LoginHelper;
import com.lanmenix.utility.RequestParams;
import com.lanmenix.utility.ServiceListController;
import com.lanmenix.utility.StringUtil2;
import com.lanmenix.utility.ToastUtil2;

import app.service.adapter.ItemRecyclerAdapter;
import app.service.adapter.SearchResultAdapter;

import app.callback.ScheduleCallback;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Timer;
import java.util.TimerTask;

public class Search extends BaseActivity implements View.OnClickListener, AdapterView.OnItemClickListener, TextWatcher, ScheduleCallback {
    /**
     * Backs resultAdapter. It is only cleared and refilled in place and is never reassigned after
     * onCreate, because the adapter was built over this same list instance.
     */
    private ArrayList<HashMap<String, String>> searchResults;
    /**
     * recommendAdapter and historyAdapter hold these list instances, so loadHistory clears and
     * refills historyList rather than replacing it.
     */
    private ArrayList<HashMap<String, String>> recommendList;
    private ArrayList<HashMap<String, String>> historyList;
    private ListView resultListView;
    private EditText searchEditText;
    /**
     * Trimmed text of the search box. afterTextChanged sets it, and refreshSession reads it later
     * when it builds the search request.
     */
    private String keyword;
    private SearchResultAdapter resultAdapter;
    private ItemRecyclerAdapter historyAdapter;
    private ItemRecyclerAdapter recommendAdapter;
    private LinearLayout clearLayout;
    private ServiceListController serviceDialog;
    private LoginHelper requestHelper;

    /**
     * Deletes every row of searchHis, then reloads historyList, which is now empty, and refreshes
     * the history grid so the chips disappear.
     */
    private void clearHistory() {
        SQLiteDatabase db = openDatabase(this, false);
        db.delete("searchHis", null, null);
        db.close();
        loadHistory();
        historyAdapter.notifyDataSetChanged();
    }

    /**
     * Builds a new EasyTongDatabaseHelper on each call, and readWrite picks the writable or the
     * readable handle. Each caller closes the returned database itself.
     */
    private SQLiteDatabase openDatabase(Context context, boolean readWrite) {
        SQLiteOpenHelper helper = new EasyTongDatabaseHelper(context);
        SQLiteDatabase db;
        if (readWrite) {
            db = helper.getWritableDatabase();
        } else {
            db = helper.getReadableDatabase();
        }
        return db;
    }

    /**
     * Inserts the query only when no row already holds the same text, so picking one service
     * repeatedly leaves a single history entry. Both branches close the cursor and the database.
     */
    private void saveHistory(String query) {
        SQLiteDatabase writableDatabase = openDatabase(this, true);
        Cursor cursor = writableDatabase.query("searchHis", new String[]{"HisSearch"}, "HisSearch=?", new String[]{query}, null, null, null, null);
        if (cursor.getCount() != 0) {
            cursor.close();
            writableDatabase.close();
            return;
        }
        ContentValues values = new ContentValues();
        values.put("HisSearch", query);
        writableDatabase.insert("searchHis", null, values);
        cursor.close();
        writableDatabase.close();
    }

    /**
     * Rebuilds historyList from searchHis, with one map per row keyed by column name. Only
     * HisSearch is queried, so each map holds one entry, such as {HisSearch=Library}. An empty
     * table leaves the list empty, and any exception is printed while finally still closes the
     * database.
     */
    private void loadHistory() {
        historyList.clear();
        SQLiteDatabase readableDatabase = openDatabase(this, false);
        Cursor cursor = null;
        try {
            cursor = readableDatabase.query("searchHis", new String[]{"HisSearch"}, null, null, null, null, null);
            // This early return still passes through finally, so the database is closed.
            if (cursor.getCount() == 0) {
                cursor.close();
                return;
            }
            int columnCount = cursor.getColumnCount();
            if (cursor.moveToFirst()) {
                do {
                    HashMap<String, String> hashMap = new HashMap<>();
                    for (int i = 0; i < columnCount; i++) {
                        hashMap.put(cursor.getColumnName(i), cursor.getString(cursor.getColumnIndex("HisSearch")));
                    }
                    historyList.add(hashMap);
                } while (cursor.moveToNext());
            }
            cursor.close();
        } catch (Exception e) {
            if (cursor != null) {
                cursor.close();
            }
            e.printStackTrace();
        } finally {
            readableDatabase.close();
        }
    }

    /**
     * Local search used by the chip listeners. It has requestHelper fill a list with every service
     * for the terminal role, then keeps the services whose service_name contains the query and
     * whose Type parses to 1. For the query "card", "Campus card" with Type "1" is kept, while the
     * same name with Type "0" or an empty Type is skipped. An empty query only hides the result
     * list.
     */
    private void filterServices(String query) {
        if ("".equals(query)) {
            resultListView.setVisibility(View.GONE);
            return;
        }

        searchResults.clear();
        ArrayList<HashMap<String, String>> serviceList = new ArrayList<>();
        requestHelper.fetchServiceList("/eusp-terminal-management/api/v2/getServiceInfoDetailByTerminalRole", serviceList);

        for (HashMap<String, String> service : serviceList) {
            String name = service.get("service_name");
            String visible = service.get("Type");
            if (name.contains(query) && !StringUtil2.isEmpty(visible) && Integer.parseInt(visible) == 1) {
                searchResults.add(service);
            }
        }

        // The list is shown only when something matched. Otherwise it is hidden and the adapter is
        // not notified.
        if (searchResults.size() > 0) {
            resultListView.setVisibility(View.VISIBLE);
            resultAdapter.notifyDataSetChanged();
        } else {
            resultListView.setVisibility(View.GONE);
        }
    }

    @Override
    public void onTextChanged(CharSequence charSequence, int i, int i2, int i3) {
    }

    @Override
    public void beforeTextChanged(CharSequence charSequence, int i, int i2, int i3) {
    }

    @Override
    public void afterTextChanged(Editable editable) {
        // Reads the box directly instead of the Editable argument and trims it, so input made only
        // of spaces counts as empty.
        keyword = searchEditText.getText().toString().trim();
        // Clearing the box empties and hides the results at once, without a server request.
        if ("".equals(keyword)) {
            searchResults.clear();
            resultListView.setVisibility(View.GONE);
            resultAdapter.notifyDataSetChanged();
            return;
        }
        // Schedule 1 ties this search to the branches for 1 in refreshSession, loadSchedule and
        // onFailed.
        requestHelper.startWorker(this, 1);
    }

    @Override
    public void loadSchedule(int schedule) {
        if (schedule == 1) {
            searchResults.clear();
            requestHelper.fetchDataList("/eusp-terminal-management/api/v2/selectFroAppSearch", searchResults);
            if (searchResults.size() > 0) {
                resultListView.setVisibility(View.VISIBLE);
                resultAdapter.notifyDataSetChanged();
            } else {
                resultListView.setVisibility(View.GONE);
            }
        }
    }

    @Override
    public void onFailed(int schedule) {
        if (schedule == 1) {
            // Shows the server's message for the search endpoint as a toast. The current results
            // are left as they were.
            ToastUtil2.showShortToast(requestHelper.getMessage("/eusp-terminal-management/api/v2/selectFroAppSearch"));
        }
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.search_ll_clear:
                clearHistory();
                return;
            case R.id.title_back:
                finish();
                return;
            default:
        }
    }

    private class CommonClickListener implements View.OnClickListener {
        private CommonClickListener() {
        }

        @Override
        public void onClick(View view) {
            // The view tag is used as the position in recommendList, and that item's service_name
            // becomes the local filter query.
            int tag = (int) view.getTag();
            filterServices(recommendList.get(tag).get("service_name"));
        }
    }

    private class HistoryClickListener implements View.OnClickListener {
        private HistoryClickListener() {
        }

        @Override
        public void onClick(View view) {
            int tag = (int) view.getTag();
            // Same scheme as the recommend chips, but the query is the stored HisSearch text.
            filterServices(historyList.get(tag).get("HisSearch"));
        }
    }

    @Override
    protected void onCreate(Bundle bundle) {
        super.onCreate(bundle);
        setContentView(R.layout.search);
        // Created first in onCreate because every later request and stored-data read goes through
        // it.
        requestHelper = new LoginHelper(this);

        searchResults = new ArrayList<>();
        new ArrayList<>();
        recommendList = new ArrayList<>();
        historyList = new ArrayList<>();
        TextView backTextView = findViewById(R.id.title_back);
        clearLayout = findViewById(R.id.search_ll_clear);
        clearLayout.setOnClickListener(this);
        backTextView.setOnClickListener(this);
        searchEditText = findViewById(R.id.search_et);
        searchEditText.addTextChangedListener(this);
        searchEditText.setFocusable(true);
        searchEditText.setFocusableInTouchMode(true);
        resultListView = findViewById(R.id.search_lv);
        resultListView.setOnItemClickListener(this);
        LinearLayout llNone = findViewById(R.id.search_ll_none);
        RecyclerView commonRV = findViewById(R.id.search_rv_common);
        RecyclerView hisRV = findViewById(R.id.search_rv_his);
        // Recommended services come from data stored under the recommend endpoint, and history
        // comes from the local table. Both are loaded before the adapters are built over these
        // lists.
        requestHelper.fetchDataList("/eusp-terminal-management/api/getRecommendService", recommendList);
        loadHistory();
        String[] fromTo = {"service_name"};
        int[] to = {R.id.search_tv_common_item};
        recommendAdapter = new ItemRecyclerAdapter(this, recommendList, R.layout.search_common_item, fromTo, to);
        String[] fromHis = {"HisSearch"};
        int[] toHis = {R.id.search_tv_his_item};
        historyAdapter = new ItemRecyclerAdapter(this, historyList, R.layout.search_his_item, fromHis, toHis);
        commonRV.setAdapter(recommendAdapter);
        hisRV.setAdapter(historyAdapter);

        // Both grids use four columns, and each spacing decoration gets the same column count with
        // 4dp gaps.
        GridLayoutManager commonManager = new GridLayoutManager(this, 4);
        GridLayoutManager hisManager = new GridLayoutManager(this, 4);
        commonRV.setLayoutManager(commonManager);
        commonRV.addItemDecoration(new GridSpacingDecoration(4, LoginHelper.dpToPx(this, 4), LoginHelper.dpToPx(this, 4)));
        hisRV.setLayoutManager(hisManager);
        hisRV.addItemDecoration(new GridSpacingDecoration(4, LoginHelper.dpToPx(this, 4), LoginHelper.dpToPx(this, 4)));
        CommonClickListener commonListener = new CommonClickListener();
        recommendAdapter.setItemClickListener(commonListener);
        HistoryClickListener historyListener = new HistoryClickListener();
        historyAdapter.setItemClickListener(historyListener);

        // Each result row binds app_icon_url to the icon view and service_name to the name view,
        // pairing the two arrays by position.
        String[] resultFrom = {"app_icon_url", "service_name"};
        int[] resultTo = {R.id.search_result_img, R.id.search_result_name};
        resultAdapter = new SearchResultAdapter(this, searchResults, R.layout.search_item, resultFrom, resultTo);
        resultListView.setAdapter(resultAdapter);
    }

    @Override
    public void onItemClick(AdapterView<?> adapterView, View view, int i, long j) {
        // The tapped row's service name is saved to history before the result list and the tapped
        // position go to ServiceListController.
        saveHistory(searchResults.get(i).get("service_name"));
        serviceDialog = new ServiceListController(this, searchResults);
        serviceDialog.selectItem(i);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Focus is requested first, so the delayed keyboard call below targets the search box.
        searchEditText.requestFocus();
        // Show the soft keyboard once the layout has settled
        new Timer().schedule(new TimerTask() {
            @Override
            public void run() {
                requestHelper.showKeyboard(searchEditText);
            }
        }, 500);
    }

    /**
     * Network step for schedule 1. It builds the keyword search parameters from the current
     * keyword, the app code and the login token in the stored login data, then posts them
     * encrypted to the gateway and returns that call's result. Any other schedule returns false.
     */
    @Override
    public boolean refreshSession(int schedule) {
        if (schedule == 1) {
            String token = requestHelper.getDataField("/eusp-unify-terminal/app-user/login", "login_token");
            String params = RequestParams.keywordSearchParams(keyword, Constants.APP_CODE, token);
            return requestHelper.postXmlEncrypted(Address.SERVER_GATEWAY, "/eusp-terminal-management/api/v2/selectFroAppSearch", params);
        }
        return false;
    }
}
