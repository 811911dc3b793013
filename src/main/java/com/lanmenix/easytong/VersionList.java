/*
 * Loads the terminal's version list from the gateway on a worker and shows it in a list. The
 * adapter wraps the versions field itself, so results are copied into that same list rather than a
 * new one. A progress dialog covers the request and is dismissed on success and on failure alike.
 */
package com.lanmenix.easytong;

import android.os.Bundle;
import android.widget.ListView;

import com.lanmenix.smartandroid.R;
import com.lanmenix.utility.Address;
import com.lanmenix.utility.LoginHelper;
import com.lanmenix.utility.RequestParams;
import com.lanmenix.utility.ToastUtil2;

import java.util.ArrayList;
import java.util.HashMap;

import app.callback.ScheduleCallback;
import app.service.adapter.VersionAdapter;

/**
 * 版本介绍: the versions of this terminal from the gateway (worker 1), newest as the server
 * orders them.
 */
public class VersionList extends BaseActivity implements ScheduleCallback {
    private LoginHelper api;
    private final ArrayList<HashMap<String, String>> versions = new ArrayList<>();
    private VersionAdapter adapter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.version_list);
        api = new LoginHelper(this);
        api.setTitle(getString(R.string.version_list));
        adapter = new VersionAdapter(this, versions);
        ((ListView) findViewById(R.id.version_list)).setAdapter(adapter);
        api.showProgressDialog();
        api.startWorker(this, 1);
    }

    @Override
    public boolean refreshSession(int schedule) {
        return api.postTask(Address.SERVER_GATEWAY, Address.GET_VERSION_LIST, RequestParams.terminalIdParams(1));
    }

    @Override
    public void loadSchedule(int schedule) {
        api.dismissProgressDialog();
        // Clearing first keeps a repeated load from appending duplicates; the adapter sees the
        // change only after notifyDataSetChanged.
        versions.clear();
        api.fetchDataList(Address.GET_VERSION_LIST, versions);
        adapter.notifyDataSetChanged();
    }

    @Override
    public void onFailed(int schedule) {
        api.dismissProgressDialog();
        // The list keeps whatever it showed before; the toast carries the gateway's message for
        // this request.
        ToastUtil2.showShortToast(api.getMessage(Address.GET_VERSION_LIST));
    }
}
