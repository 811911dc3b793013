/*
 * Lists the user's service orders page by page and lets the user complete or rate an order. Task 1
 * ("GetBusOrder") fetches the records from pageStart to pageEnd into orders, which the adapter
 * shares, and onDismiss moves to the next page. Task 2 ("CompleteBusOrder") completes the selected
 * order behind a progress dialog and then reloads the list from the start. A rating made in
 * ServiceCommentActivity comes back through onActivityResult, which also reloads. A key press on
 * the dialog sets ignoreNextLoad so that the next callback is dropped.
 */
package com.lanmenix.feedback;

import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.widget.AdapterView;

import com.lanmenix.easytong.BaseActivity;
import com.lanmenix.smartandroid.R;
import com.lanmenix.utility.LoginHelper;
import com.lanmenix.utility.Address;
import com.lanmenix.utility.Command;
import com.lanmenix.widget.LoadableListView;

import app.service.adapter.ServiceOrderAdapter;
import app.callback.DismissListener;
import app.callback.ScheduleCallback;
import app.callback.StepListener;

import java.util.ArrayList;
import java.util.HashMap;

public class ServicesListActivity extends BaseActivity implements AdapterView.OnItemClickListener,
        ScheduleCallback, StepListener, DialogInterface.OnKeyListener, DismissListener {
    private LoginHelper helper;
    private LoadableListView listView;
    private ServiceOrderAdapter adapter;
    private ArrayList<HashMap<String, String>> orders;
    /**
     * Record bounds sent with GetBusOrder; pageEnd moves up by pageSize for each page.
     */
    private int pageStart = 0;
    private int pageEnd = 0;
    /**
     * Total from the last page response; onDismiss stops paging past it.
     */
    private int totalCount = 0;
    private int pageSize = 20;
    private ProgressDialog progressDialog;
    private HashMap<String, String> selectedOrder;
    /**
     * Set in onKey and cleared by the next loadSchedule or onFailed call, whichever task that call
     * is for.
     */
    private boolean ignoreNextLoad = false;

    private void dismissProgress() {
        if (progressDialog != null && progressDialog.isShowing())
            progressDialog.dismiss();
    }

    private void initViews() {
        listView = (LoadableListView) findViewById(R.id.lv_services);
        adapter = new ServiceOrderAdapter(this, orders);
        adapter.setActionListener(this);
        listView.setAdapter(adapter);
        listView.setOnItemClickListener(this);
        listView.setOnLoadingListener(this);
    }

    /**
     * Resets paging and empties the list before fetching; the first request asks for records 0 to
     * 20.
     */
    private void reloadList() {
        pageStart = 0;
        pageEnd = pageStart + pageSize;
        totalCount = 0;
        orders.clear();
        adapter.notifyDataSetChanged();
        helper.startWorker(this, 1);
    }

    /**
     * The dialog is created once as indeterminate and cancelable, then shown again on later calls.
     */
    private void showProgress() {
        if (progressDialog == null) {
            progressDialog = ProgressDialog.show(this, getString(R.string.service_complete),
                    getString(R.string.wait_for_complete), true, true);
            progressDialog.setOnKeyListener(this);
        } else if (!progressDialog.isShowing())
            progressDialog.show();
    }

    /**
     * The two checks are separate: status "1" starts completion, and "IsCanEvaluate" "1" opens the
     * rating screen with request code 0.
     */
    @Override
    public void onStepChanged(int position) {
        selectedOrder = orders.get(position);
        String status = selectedOrder.get("Status");
        if (status.equals("1")) {
            showProgress();
            helper.startWorker(this, 2);
        }
        String evaluate = selectedOrder.get("IsCanEvaluate");
        if (evaluate.equals("1")) {
            Intent intent = new Intent(this, ServiceCommentActivity.class);
            intent.putExtra("serviceComment", selectedOrder);
            startActivityForResult(intent, 0);
        }
    }

    @Override
    public void loadSchedule(int taskID) {
        if (ignoreNextLoad) {
            ignoreNextLoad = false;
            return;
        }
        switch (taskID) {
            case 1:
                // AllRecSum gives the total record count used by onDismiss to stop paging.
                totalCount = Integer.parseInt(helper.getLocalValue("GetBusOrder", "AllRecSum"));
                helper.loadLocalList("GetBusOrder", orders);
                // An empty response shows a toast and ends the list's loading state without
                // notifying the adapter.
                if (orders.size() == 0) {
                    helper.showToast(getString(R.string.no_bus_order_data));
                    listView.loadComplete();
                    return;
                }
                adapter.notifyDataSetChanged();
                listView.loadComplete();
                break;
            case 2:
                dismissProgress();
                // After completion, the whole list is fetched again so the new status shows.
                reloadList();
                break;
            default:
                break;
        }
    }

    /**
     * Example with 45 records: after a reload pageEnd is 20, so this asks for 21 to 40, then 41 to
     * 60 clipped to 45, and the next call gives 46, which is past the total, so paging stops.
     */
    @Override
    public void onDismiss() {
        // Load the next page until all records have been fetched
        pageStart = pageEnd + 1;
        if (pageStart > totalCount) {
            listView.loadComplete();
            return;
        }
        pageEnd = pageEnd + pageSize;
        if (pageEnd > totalCount)
            pageEnd = totalCount;
        helper.startWorker(this, 1);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Request code 0 comes from the rating screen opened in onStepChanged; a cancelled rating
        // leaves the list as it is.
        if (requestCode == 0 && resultCode == RESULT_OK) {
            reloadList();
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_services_list);
        helper = new LoginHelper(this);
        helper.setTitle("我的服务");
        orders = new ArrayList<>();
        initViews();
        reloadList();
    }

    @Override
    public void onFailed(int taskID) {
        if (ignoreNextLoad) {
            ignoreNextLoad = false;
            return;
        }
        switch (taskID) {
            case 1:
                helper.showToastFromConfig();
                listView.loadComplete();
                break;
            case 2:
                helper.showToastFromConfig();
                dismissProgress();
                break;
            default:
                break;
        }
    }

    @Override
    public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
        // Ignores a second quick tap so that the detail screen opens only once.
        if (helper.isDoubleClick())
            return;
        Intent intent = new Intent(this, ServiceDetailActivity.class);
        intent.putExtra("serviceDetail", orders.get(i));
        startActivity(intent);
    }

    @Override
    public boolean onKey(DialogInterface dialogInterface, int i, KeyEvent keyEvent) {
        // The result of the request still running is ignored once the dialog is closed
        ignoreNextLoad = true;
        dismissProgress();
        return true;
    }

    @Override
    public boolean refreshSession(int taskID) {
        // Account number is read for each request from the stored "GetAccInfoByPercode" response.
        String accNo = helper.getLocalValue("GetAccInfoByPercode", "AccNum");
        String baseUrl = Address.HTTP_FEEDBACK;
        String reqName;
        String param;
        boolean result = false;
        switch (taskID) {
            case 1:
                reqName = "GetBusOrder";
                param = Command.getBusOrder(accNo, pageStart + "", pageEnd + "");
                result = helper.sendGetRequestWithParam(baseUrl, reqName, param);
                break;
            case 2:
                reqName = "CompleteBusOrder";
                param = Command.completeBusOrder(accNo, selectedOrder.get("OrderNum"));
                result = helper.sendGetRequestWithParam(baseUrl, reqName, param);
                break;
            default:
                break;
        }
        return result;
    }


}
