/*
 * Lists payment history page by page. onCreate binds a SimpleAdapter to records and starts
 * TASK_GET_COUNT. Its success reads the total count and calls loadNextPage, which computes an
 * index range and starts TASK_REFRESH, and that success fills records, relabels the statuses and
 * refreshes the list. Tapping a row opens PayDetail with that row's fields, and onDismiss resets
 * the count and starts again.
 */
package com.lanmenix.account;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.SimpleAdapter;

import app.callback.DismissListener;
import com.lanmenix.callback.TaskCallback;
import com.lanmenix.util.ActivityHelper;
import com.lanmenix.util.RequestBuilder;
import com.lanmenix.smartandroid.R;
import com.lanmenix.widget.LoadableListView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

public class PayHistory extends Activity implements AdapterView.OnItemClickListener, TaskCallback, DismissListener {
    private LoadableListView listView;
    private ArrayList<HashMap<String, String>> records;
    private SimpleAdapter adapter;
    /**
     * startIndex and endIndex bound the page sent with the request; totalCount stays 0 until the
     * count reply is parsed.
     */
    private int startIndex = 0, endIndex = 0, totalCount = 0;
    private ActivityHelper helper;

    private static final int TASK_GET_COUNT = 241;
    private static final int TASK_REFRESH = 242;

    private void refreshHistory() {
        helper.fillList("GetPayHistory", records);
        for (HashMap<String, String> record : records) {
            String status = record.get("Status");
            // Status "1" becomes the paid label and every other value the refused label. The map
            // is changed in place, so PayDetail later receives the label.
            if (status.equals("1")) {
                record.put("Status", "已缴费");
            } else {
                record.put("Status", "已拒缴");
            }
        }
        adapter.notifyDataSetChanged();
        listView.loadComplete();
    }

    private void loadNextPage() {
        // Pages hold 20 records. With endIndex 0 and totalCount 45, this requests 1 to 20. With
        // totalCount 12, endIndex is clamped to 12. With totalCount 0, startIndex 1 already
        // exceeds it, so the list is marked complete without a request.
        startIndex = endIndex + 1;
        if (startIndex > totalCount) {
            listView.loadComplete();
        } else {
            endIndex += 20;
            if (endIndex > totalCount) {
                endIndex = totalCount;
            }
            helper.runTask(this, TASK_REFRESH);
        }
    }

    @Override
    public boolean runTask(int id) {
        String user = helper.getAccNum();
        // Both task ids send the same GetPayHistory request; they differ only in how onTaskSuccess
        // reads the reply.
        String xmlArgs = RequestBuilder.getPayHistory(user, "" + startIndex, "" + endIndex, "" + totalCount);
        return helper.request("GetPayHistory", xmlArgs);
    }

    @Override
    public void onTaskSuccess(int id) {
        switch (id) {
            case TASK_GET_COUNT:
                // AllRecSum is parsed as an int before the first page is requested.
                totalCount = Integer.parseInt(helper.getValue("GetPayHistory", "AllRecSum"));
                loadNextPage();
                break;
            case TASK_REFRESH:
                refreshHistory();
                break;
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.pay_history);

        helper = new ActivityHelper(this);
        helper.setTitle("缴费历史");

        listView = (LoadableListView) findViewById(R.id.pay_history_list);
        records = new ArrayList<HashMap<String, String>>();
        adapter = new SimpleAdapter(this, records, R.layout.pay_history_item, new String[]{"ItemName", "Time", "ItemMoney", "Status"}, new int[]{R.id.pay_history_item_name, R.id.pay_history_item_time, R.id.pay_history_item_money, R.id.pay_history_item_status});
        listView.setAdapter(adapter);
        listView.setOnItemClickListener(this);
        helper.runTask(this, TASK_GET_COUNT);
    }

    @Override
    public void onItemClick(AdapterView<?> arg0, View arg1, int arg2, long arg3) {
        Intent i = new Intent(this, PayDetail.class);
        // arg2 indexes records directly because the adapter is backed by that same list.
        HashMap<String, String> record = records.get(arg2);
        for (Map.Entry<String, String> entry : record.entrySet()) {
            i.putExtra(entry.getKey(), entry.getValue());
        }
        startActivity(i);
    }

    @Override
    public void onDismiss() {
        totalCount = 0;
        helper.runTask(this, TASK_GET_COUNT);
    }

    @Override
    public void onTaskFailure(int id) {
        listView.loadFailed(helper.getErrorMessage());
    }
}
