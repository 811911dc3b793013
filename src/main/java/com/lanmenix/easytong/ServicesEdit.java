/*
 * Screen for choosing which services appear on the home page: a draggable grid of chosen services
 * above a four-column grid of every service. selectedServices is loaded from the user's saved
 * personal list, capped at Constants.MAIN_SERVICE_SIZE, and each entry in allServices is tagged
 * with is_added by matching its service_info_id against that list. Adapter callbacks move services
 * between the two grids, with onDataSaved adding and onDataLoaded removing, and each keeps the
 * is_added flag in step. Confirming starts worker schedule 1, whose refreshSession posts the
 * chosen ids with the login token; on success the screen sends a broadcast intent and closes.
 */
package com.lanmenix.easytong;

import com.lanmenix.utility.Address;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.lanmenix.smartandroid.R;
import com.lanmenix.utility.Constants;
import com.lanmenix.utility.LoginHelper;
import com.lanmenix.utility.RequestParams;
import com.lanmenix.utility.ToastUtil2;
import com.lanmenix.widget.DragGridView;
import com.lanmenix.widget.ScrollViewForDrag;

import app.service.adapter.MyServiceAdapter;
import app.service.adapter.ServiceGridAdapter2;
import app.callback.DataListener;
import app.callback.IndexListener;
import app.callback.ScheduleCallback;

import java.util.ArrayList;
import java.util.HashMap;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ServicesEdit extends BaseActivity implements DataListener, IndexListener, AdapterView.OnItemLongClickListener, ScheduleCallback {

    private LoginHelper requestHelper;

    private RecyclerView usedRecycler;
    /**
     * Home-page order of the chosen services. selectedAdapter and buildSelectedJson both read this
     * list, so its order is the order sent to the server.
     */
    private ArrayList<HashMap<String, String>> selectedServices = new ArrayList<>();
    /**
     * Every service for the terminal role, each carrying an is_added value of "1" or "0".
     */
    private ArrayList<HashMap<String, String>> allServices = new ArrayList<>();
    private DragGridView selectGrid;
    private ScrollViewForDrag dragScrollView;
    private MyServiceAdapter selectedAdapter;
    private ServiceGridAdapter2 usedAdapter;

    /**
     * Must run after loadSelectedServices, because the flags come from selectedServices. Each
     * service starts at "0" and becomes "1" when any selected entry has the same service_info_id.
     */
    private void loadAllServices() {
        allServices.clear();
        requestHelper.fetchServiceList("/eusp-terminal-management/api/v2/getServiceInfoDetailByTerminalRole", allServices);
        for (HashMap<String, String> service : allServices) {
            service.put("is_added", "0");
            for (HashMap<String, String> selected : selectedServices) {
                if (selected.get("service_info_id").equals(service.get("service_info_id"))) {
                    service.put("is_added", "1");
                }
            }
        }
    }

    /**
     * Copies the first MAIN_SERVICE_SIZE entries of the saved personal list, or all of them if
     * there are fewer. For example, with 15 saved entries and a limit of 11, entries 0 to 10 are
     * kept.
     */
    private void loadSelectedServices() {
        selectedServices.clear();
        ArrayList<HashMap<String, String>> personalList = new ArrayList<>();
        requestHelper.fetchDataList("/eusp-terminal-management/syyysz/v2/getGrszsyyy", personalList);
        // The home page shows at most 11 services
        if (personalList.size() != 0) {
            for (int i = 0; i < Constants.MAIN_SERVICE_SIZE; i++) {
                if (personalList.size() > i) {
                    selectedServices.add(personalList.get(i));
                }
            }
        }
        // selectedAdapter must already exist, so onCreate builds it before calling this method.
        selectedAdapter.notifyDataSetChanged();
    }

    /**
     * Builds the body of the save request. For example, selected ids a and b give
     * {"ids":["a","b"],"login_token":token}, with the ids in grid order. A JSON error is printed,
     * and whatever was built so far is still returned.
     */
    private String buildSelectedJson(String loginToken) {
        JSONObject json = new JSONObject();
        JSONArray ids = new JSONArray();
        try {
            for (HashMap<String, String> selected : selectedServices) {
                ids.put(selected.get("service_info_id"));
            }
            json.put("ids", ids);
            json.put("login_token", loginToken);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return json.toString();
    }

    /**
     * Sets is_added on the matching service in allServices, but only on entries whose Type is "1".
     * Entries with any other Type keep their flag.
     */
    private void updateAddedFlag(HashMap<String, String> service, boolean added) {
        for (HashMap<String, String> item : allServices) {
            String visible = item.get("Type");
            if (visible.equals("1")
                    && item.get("service_info_id").equals(service.get("service_info_id"))) {
                item.put("is_added", added ? "1" : "0");
            }
        }
    }

    /**
     * Drag callbacks from the grid are passed to the scroll container: a selection starts its drag
     * handling and an index change stops it.
     */
    @Override
    public void onIndexChanged(int position) {
        dragScrollView.stopDrag(position);
    }

    @Override
    public void onDataLoaded(HashMap<String, String> data) {
        // remove matches by map equality, so it drops the first entry with the same keys and
        // values.
        selectedServices.remove(data);
        selectedAdapter.notifyDataSetChanged();
        updateAddedFlag(data, false);
        usedAdapter.notifyDataSetChanged();
    }

    @Override
    public void loadSchedule(int schedule) {
        if (schedule == 1) {
            // Success path of the save. The dialog shown on confirm is dismissed, then the
            // broadcast is sent and the screen closes.
            requestHelper.dismissProgressDialog();
            sendBroadcast(new Intent("com.lanmenix.data.loginSucceed"));
            finish();
        }
    }

    @Override
    public void onIndexSelected(int position) {
        dragScrollView.startDrag(position);
    }

    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.service_edit_cancel:
                finish();
                return;
            case R.id.service_edit_confirm:
                // The progress dialog stays up until loadSchedule(1) or onFailed(1) dismisses it.
                requestHelper.showProgressDialog();
                requestHelper.startWorker(this, 1);
                return;
            default:
        }
    }

    @Override
    protected void onCreate(Bundle bundle) {
        super.onCreate(bundle);
        setContentView(R.layout.services_edit);
        requestHelper = new LoginHelper(this);
        selectGrid = findViewById(R.id.service_edit_grid_select);
        dragScrollView = findViewById(R.id.service_edit_scroll);
        selectedAdapter = new MyServiceAdapter(this, selectedServices, this);
        selectGrid.setAdapter(selectedAdapter);
        selectGrid.setDragCallback(this);
        selectGrid.setOnItemLongClickListener(this);
        usedAdapter = new ServiceGridAdapter2(this, allServices, this);
        usedRecycler = findViewById(R.id.service_edit_used);
        GridLayoutManager layoutManager = new GridLayoutManager(this, 4, RecyclerView.VERTICAL, false);
        usedRecycler.setLayoutManager(layoutManager);
        usedRecycler.setNestedScrollingEnabled(false);
        usedRecycler.setAdapter(usedAdapter);
        // Order matters: selected services load first so that is_added reflects the current
        // selection. usedAdapter is notified afterwards because loadAllServices does not notify
        // it.
        loadSelectedServices();
        loadAllServices();
        usedAdapter.notifyDataSetChanged();
    }

    @Override
    public void onFailed(int schedule) {
        if (schedule == 1) {
            requestHelper.dismissProgressDialog();
            ToastUtil2.showShortToast(requestHelper.getMessage("/eusp-terminal-management/syyysz/v2/addgrsyyy"));
        }
    }

    @Override
    public boolean onItemLongClick(AdapterView<?> adapterView, View view, int i, long j) {
        // Starts dragging the pressed item. Returning false leaves the long click unconsumed.
        selectGrid.startDragAt(i);
        return false;
    }

    @Override
    public void onDataSaved(HashMap<String, String> data) {
        // Adds a service only while the list is below the home-page limit. At the limit the list
        // is unchanged and a toast asks the user to adjust.
        if (selectedServices.size() < Constants.MAIN_SERVICE_SIZE) {
            selectedServices.add(data);
            selectedAdapter.notifyDataSetChanged();
            updateAddedFlag(data, true);
            usedAdapter.notifyDataSetChanged();
            return;
        }
        requestHelper.showToast("首页只显示11个应用，请调整");
    }

    @Override
    public boolean refreshSession(int schedule) {
        if (schedule == 1) {
            // The selected ids and the login token are wrapped as JSON, encrypted by
            // RequestParams.encryptParams and posted, and the post's result is returned.
            String selectedJson = buildSelectedJson(requestHelper.getDataField("/eusp-unify-terminal/app-user/login", "login_token"));
            String params = RequestParams.encryptParams(selectedJson);
            return requestHelper.postXmlEncrypted(Address.SERVER_GATEWAY, "/eusp-terminal-management/syyysz/v2/addgrsyyy", params);
        }
        return false;
    }
}
