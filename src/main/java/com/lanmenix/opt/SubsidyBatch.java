/*
 * Shows subsidy batches awaiting review, fetched from the server in pages of 15, and opens a
 * batch's details on tap. Each onResume resets the list and sends request 241, whose reply
 * supplies the total count. loadNextPage then moves the page window forward and sends request 242,
 * whose items refreshList puts into the list. Later pages are requested through onDismiss. Tapping
 * a row stores its fields and sends request 1; on success those fields and the detail reply go to
 * SubsidyBatchDetail.
 */
package com.lanmenix.opt;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.SimpleAdapter;

import app.callback.DismissListener;
import com.lanmenix.callback.TaskCallback;
import com.lanmenix.smartandroid.R;
import com.lanmenix.util.ActivityHelper;
import com.lanmenix.util.RequestBuilder;
import com.lanmenix.widget.LoadableListView;

import java.util.ArrayList;
import java.util.HashMap;

public class SubsidyBatch extends Activity implements AdapterView.OnItemClickListener, TaskCallback, DismissListener {

    private ActivityHelper netHelper;

    private LoadableListView listView;
    private SimpleAdapter adapter;
    private ArrayList<HashMap<String, String>> batchItems;

    private String batchNum;//批次号
    private String batchName;//批次名
    private String effectTime;//生效时间
    private String disableTime;//失效时间

    private int pageStart;/*下一次加载数据的起始位置*/
    private int pageOffset;/*显示到第几条记录了*/
    private int totalCount;/*服务器端总共有多少个批次*/

    private void resetList() {
        pageStart = 0;
        pageOffset = 0;
        totalCount = 0;
        batchItems.clear();
        adapter.notifyDataSetChanged();
        // Only the AllRecSum total of this request's reply is used; its items are not loaded.
        netHelper.runTaskWithDialog(this, 241);
    }

    private void loadNextPage() {
        // Page bounds are 1-based and inclusive. With 20 batches the first call gives start 1 and
        // offset 15, the next start 16 and offset 20 after capping, and a third finds start 21
        // past the total and just ends loading.
        pageStart = pageOffset + 1;
        // This also covers a total of 0, where start 1 already exceeds it.
        if (pageStart > totalCount) {
            listView.loadComplete();
        } else {
            // 每次加载15条
            pageOffset += 15;
            if (pageOffset > totalCount) {
                pageOffset = totalCount;
            }

            netHelper.runTaskWithDialog(this, 242);
        }
    }

    private void refreshList() {
        netHelper.loadItems("GetSubsidyBatch", batchItems);
        adapter.notifyDataSetChanged();
        listView.loadComplete();
    }

    @Override
    public boolean runTask(int requestType) {
        String actionName;
        String reqBody;

        switch (requestType) {
            case 1:
                actionName = "GetSubsidyBatchDetail";
                reqBody = RequestBuilder.buildSubsidyDetailRequest(batchNum);
                break;

            default:
                // Requests 241 and 242, and any type other than 1, land here and send the current
                // window and total; request 241 sends "0" for all three.
                String allRecSum = "" + totalCount;
                actionName = "GetSubsidyBatch";
                reqBody = RequestBuilder.buildSubsidyBatchRequest(netHelper.getOperatorId(), "1", "" + pageStart, "" + pageOffset, allRecSum);
                break;
        }

        return netHelper.sendRequest(actionName, reqBody);
    }

    @Override
    public void onTaskSuccess(int requestType) {
        switch (requestType) {
            case 1:/*查询单个发放批次的详细信息时执行*/
                Intent intent = new Intent(this, SubsidyBatchDetail.class);
                String person = netHelper.getValue("GetSubsidyBatchDetail", "Person");
                String remark = netHelper.getValue("GetSubsidyBatchDetail", "Remark");
                String walletName = netHelper.getValue("GetSubsidyBatchDetail", "WalletName");
                String feeName = netHelper.getValue("GetSubsidyBatchDetail", "FeeName");

                intent.putExtra("BatchName", batchName);
                intent.putExtra("BatchNum", batchNum);
                intent.putExtra("Person", person);
                intent.putExtra("Remark", remark);
                intent.putExtra("WalletName", walletName);
                intent.putExtra("FeeName", feeName);
                intent.putExtra("EffectTime", effectTime);
                intent.putExtra("DisableTime", disableTime);
                startActivity(intent);
                break;

            case 241:
                // The total has to be stored before loadNextPage, which checks the window against
                // it.
                totalCount = Integer.parseInt(netHelper.getValue("GetSubsidyBatch", "AllRecSum"));
                loadNextPage();
                break;

            case 242:
                refreshList();
                break;

            default:
                break;
        }
    }

    @Override
    public void onDismiss() {
        // Called through the DismissListener interface this activity implements; it asks for the
        // following page.
        loadNextPage();
    }

    @Override
    public void onTaskFailure(int requestType) {
        // A failed detail request only closes the dialog; a failed page load shows the helper's
        // error message in the list.
        if (requestType == 1) {
            netHelper.dismissDialog();
        } else {
            listView.loadFailed(netHelper.getErrorMessage());
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.subsidy_batch);

        netHelper = new ActivityHelper(this);
        netHelper.setTitle("待审补助");
        listView = (LoadableListView) findViewById(R.id.subsidy_batch_list);

        batchItems = new ArrayList<HashMap<String, String>>();
        adapter = new SimpleAdapter(this, batchItems,
                R.layout.subsidy_batch_item,
                new String[]{"BatchName", "EffectTime", "DisableTime"},
                new int[]{R.id.subsidy_batch_item_title, R.id.subsidy_batch_item_start_time, R.id.subsidy_batch_item_end_time});
        listView.setAdapter(adapter);
        listView.setOnItemClickListener(this);
        listView.setOnLoadingListener(this);
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        HashMap<String, String> selectedItem = batchItems.get(position);
        // The row's values are kept in fields because the detail reply arrives later and only
        // supplies person, remark, wallet and fee.
        batchNum = selectedItem.get("BatchNum");
        batchName = selectedItem.get("BatchName");
        effectTime = selectedItem.get("EffectTime");
        disableTime = selectedItem.get("DisableTime");
        netHelper.runTask(this, 1);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Resetting here reloads from the first page whenever the screen returns to the front,
        // including after the detail screen.
        resetList();
    }

}
