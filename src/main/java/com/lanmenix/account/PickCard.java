/*
 * Shows found-card notices for the logged-in account. onCreate binds a SimpleAdapter to records
 * and calls startTask, and runTask sends GetCardPickNotice. On success the rows are filled, each
 * LocationName is turned into a full notice sentence and the list is refreshed. On failure the
 * list shows the helper's error message.
 */
package com.lanmenix.account;

import android.app.Activity;
import android.os.Bundle;
import android.widget.SimpleAdapter;

import com.lanmenix.callback.TaskCallback;
import com.lanmenix.util.ActivityHelper;
import com.lanmenix.util.RequestBuilder;
import com.lanmenix.smartandroid.R;
import com.lanmenix.widget.LoadableListView;

import java.util.ArrayList;
import java.util.HashMap;

public class PickCard extends Activity implements TaskCallback {
    private LoadableListView listView;
    private SimpleAdapter adapter;
    private ArrayList<HashMap<String, String>> records;
    private ActivityHelper helper;

    @Override
    public boolean runTask(int id) {
        // The id is unused because this screen runs a single task.
        String user = helper.getAccNum();
        String xmlArgs = RequestBuilder.getCardPickNotice(user);
        return helper.request("GetCardPickNotice", xmlArgs);
    }

    @Override
    public void onTaskSuccess(int id) {
        helper.fillList("GetCardPickNotice", records);
        for (HashMap<String, String> record : records) {
            // LocationName is overwritten in place, so the adapter's content column shows the
            // sentence built around the original location name.
            record.put("LocationName", "您的卡已被拾到，请到" + record.get("LocationName") + "处领取!");
        }
        adapter.notifyDataSetChanged();
        listView.loadComplete();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.pick_card);
        helper = new ActivityHelper(this);
        listView = (LoadableListView) findViewById(R.id.pick_card_list);
        records = new ArrayList<HashMap<String, String>>();
        adapter = new SimpleAdapter(this, records, R.layout.pick_card_item, new String[]{"Time", "CardName", "PersonID", "LocationName", "OptName"}, new int[]{R.id.pick_card_item_time, R.id.pick_card_name, R.id.pick_card_id, R.id.pick_card_content, R.id.pick_card_opt});
        helper.setTitle("拾卡信息");
        listView.setAdapter(adapter);
        helper.startTask(this);
    }

    @Override
    public void onTaskFailure(int id) {
        listView.loadFailed(helper.getErrorMessage());
    }
}
