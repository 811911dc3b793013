/*
 * Shows the user's running totals for the current year and a month-by-month expandable list of
 * runs, and uploads runs that a finished session left in the local store. Each resume clears the
 * lists, starts work code 1 (fetch the year's record) and checks for a finished stored run, which
 * is sent under code 2. refreshSession builds the request for each code, and loadSchedule or
 * onFailed handle the result under the same code. A successful upload deletes the stored run and
 * repeats both steps, so stored runs are sent one at a time. On API 23 and up it also requests
 * missing location, storage and phone-state permissions until the user refuses once.
 */
package com.lanmenix.easytong;

import android.Manifest;
import android.annotation.TargetApi;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.provider.Settings;
import android.view.View;
import android.widget.ExpandableListView;
import android.widget.TextView;

import com.lanmenix.smartandroid.R;
import com.lanmenix.utility.AppInitializer;
import com.lanmenix.utility.Address;
import com.lanmenix.utility.DbManager;
import com.lanmenix.utility.LoginHelper;
import com.lanmenix.utility.RequestParams;
import com.lanmenix.utility.ToastUtil2;
import com.lanmenix.widget.PinnedHeaderExpandableListView;

import app.service.adapter.ChildListAdapter;
import app.callback.ScheduleCallback;
import app.core.dialog.InstructionDialog;
import app.steps.model.StepRecord;

import java.lang.reflect.Method;
import java.math.BigDecimal;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;

public class RunningStart extends BaseActivity implements ScheduleCallback, ExpandableListView.OnGroupClickListener, ExpandableListView.OnChildClickListener {

    //组数据
    private ArrayList<HashMap<String, String>> recordList;
    //组内的孩子数据
    private ArrayList<ArrayList<HashMap<String, String>>> childRecordList;
    //组和孩子的数据适配器
    private ChildListAdapter recordAdapter;
    /**
     * The summary handling calls finishLoading on this list after both success and failure, so its
     * loading state always ends.
     */
    private PinnedHeaderExpandableListView expandableList;
    private TextView totalDistanceView;
    private TextView runCountView;
    private TextView totalTimeView;
    private TextView averageDistanceView;
    private TextView timeTypeView;
    /**
     * Sends the requests and keeps their responses, which loadSchedule reads back with
     * getDataField using the request path and a field name.
     */
    private LoginHelper dataService;

    /**
     * Must run after setContentView, because the ids are looked up in the running_main layout.
     */
    private void initViews() {
        totalDistanceView = findViewById(R.id.running_start_distance_sum);
        runCountView = findViewById(R.id.running_start_count);
        totalTimeView = findViewById(R.id.running_start_time_sum);
        averageDistanceView = findViewById(R.id.running_start_distance_average);
        expandableList = findViewById(R.id.running_start_list);
        timeTypeView = findViewById(R.id.running_start_time_type);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.running_main);
        dataService = new LoginHelper(this);
        AppInitializer.init(this);
        // These two list objects are handed to the adapter below and are never replaced, only
        // cleared and refilled in place, so notifyDataSetChanged can show new data.
        recordList = new ArrayList<>();
        childRecordList = new ArrayList<>();
        initViews();
        // Each key array lines up by position with its id array. For groups: KM to total distance,
        // YF to month, timeSum to time sum, year to year. For children: runningTime, lc, pbsc,
        // pjpsS and kll go to time, distance, run time, speed and calorie.
        recordAdapter = new ChildListAdapter(this,
                //组数据
                recordList,
                //组显示的Layout
                R.layout.running_start_group_item,
                //组布局中的UI控件名
                new String[]{"KM", "YF","timeSum", "year"},
                //UI控件的id
                new int[]{R.id.running_group_total_distance, R.id.running_group_month, R.id.running_group_time_sum,R.id.running_group_year},
                //所有的组内孩子的数据
                childRecordList,
                //子显示的Layout
                R.layout.running_start_child_item,
                new String[]{"runningTime","lc", "pbsc", "pjpsS","kll"},
                new int[]{R.id.running_child_time, R.id.running_child_distance, R.id.running_child_run_time, R.id.running_child_speed, R.id.running_child_calorie}
        );

        //设置组和孩子数据的适配器
        expandableList.setAdapter(recordAdapter);
        //设置组和孩子点击的监听器
        expandableList.setOnGroupClickListener(this);
        expandableList.setOnChildClickListener(this);
        // Saves today's date as yyyyMMdd under this preference key on every creation.
        dataService.putPreference("RunningInstructionShotTime", LoginHelper.formatNow("yyyyMMdd"));
    }

    /**
     * Returning false leaves group expand and collapse to the list's default handling.
     */
    @Override
    public boolean onGroupClick(ExpandableListView parent, View v, int groupPosition, long id) {
        return false;
    }

    @Override
    public boolean onChildClick(ExpandableListView parent, View v, int groupPosition, int childPosition, long id) {
        // Returning false leaves child clicks to default handling; no per-run action is taken.
        return false;
    }

    /**
     * Start opens the RunningSteps session screen, back closes this screen, and the instruction
     * button builds an InstructionDialog.
     */
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.running_start_btn:
                Intent intent = new Intent(this, RunningSteps.class);
                startActivity(intent);
                break;
            case R.id.running_title_back:
                finish();
                break;
            case R.id.running_instruction:
                new InstructionDialog(this);
                break;
            default:
                break;
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // The lists are emptied before the code-1 fetch so a returning user does not see the
        // previous visit's months while the new data loads.
        recordList.clear();
        childRecordList.clear();
        dataService.startWorker(this, 1);
        loadPendingRecord();

        // permissionsOk becomes false only after a refused request in onRequestPermissionsResult,
        // so later resumes stop asking again.
        if (Build.VERSION.SDK_INT >= 23 && permissionsOk) {
            requestMissingPermissions(requiredPermissions);
        }
    }

    /**
     * The stored run being uploaded under code 2; refreshSession reads it to build the request and
     * loadSchedule deletes it by id.
     */
    private StepRecord pendingRecord;
    // uploads the latest stored run once it has been finished
    private void loadPendingRecord() {
        pendingRecord = DbManager.getInstance().queryFinishedStep(this);
        // Only a run marked finished (stopRun in RunningSteps sets 1) starts an upload; otherwise
        // nothing is sent.
        if(pendingRecord.getFinished() == 1) {
            dataService.startWorker(RunningStart.this, 2);
        }
    }

    @Override
    public boolean refreshSession(int type) {
        boolean result = false;
        switch (type) {
            case 1:
                String xykh = dataService.getDataField("/eusp-unify-terminal/app-user/userInfo", "xykh");
                // Form-encoded body made from the card number and the current four-digit year, so
                // the summary always covers this year only.
                String postData = "cardId=" + xykh + "&year=" + LoginHelper.formatNow("yyyy");
                result = dataService.putRequest(Address.SERVER_GATEWAY, "/eusp-running/api/record", postData);
                break;
            case 2:
                String cardNum = dataService.getDataField("/eusp-unify-terminal/app-user/userInfo", "xykh");
                String params = RequestParams.consumeRecordParams(cardNum, pendingRecord);
                result = dataService.postXml(Address.SERVER_GATEWAY, "/eusp-running/api/add", params);
                break;
        }
        return result;
    }

    @Override
    public void loadSchedule(int scheduleCode) {
        switch (scheduleCode) {
            case 1:
                String totalDistance = dataService.getDataField("/eusp-running/api/record","totalKm");
                // A missing field comes back as an empty string here and is shown as 0; the same
                // default is used for the other three totals.
                if ("".equals(totalDistance)) {
                    totalDistance = "0";
                }
                totalDistanceView.setText(totalDistance);
                String runCount = dataService.getDataField("/eusp-running/api/record","totalFrequency");
                if ("".equals(runCount)) {
                    runCount = "0";
                }
                runCountView.setText(runCount);
                String totalTime = dataService.getDataField("/eusp-running/api/record","totalTime");
                if ("".equals(totalTime)) {
                    totalTime = "0";
                }
                // The total is treated as minutes. For 90, 90 > 60, so 90 / 60 is rounded half-up
                // to two places, giving 1.50, and the unit label becomes hours. For 60 the value
                // stays 60, and the label is changed only in this branch.
                BigDecimal bigDecimal = new BigDecimal(totalTime);
                if (bigDecimal.doubleValue() > 60) {
                    totalTime = bigDecimal.divide(new BigDecimal(60),2,BigDecimal.ROUND_HALF_UP).toString();
                    timeTypeView.setText("小时");
                }
                totalTimeView.setText(totalTime);
                String averageDistance = dataService.getDataField("/eusp-running/api/record", "averageKm");
                if ("".equals(averageDistance)) {
                    averageDistance = "0";
                }
                averageDistanceView.setText(averageDistance);

                // Refills the group and child lists from "monthRecord" and its "list", emptied
                // first, since a later fetch may answer into lists an earlier one filled. The loops
                // below turn the raw keys into the keys the adapter binds: YF, timeSum and year.
                // KM is bound as received.
                recordList.clear();
                childRecordList.clear();
                dataService.fetchNestedList("/eusp-running/api/record", "monthRecord", "list", recordList, childRecordList);

                // YF gets the month marker appended, for example 3 becomes 3月, and each group gets
                // the current year, since the fetch asked for this year only.
                for (HashMap<String, String> record: recordList) {
                    record.put("YF", record.get("YF")+"月");
                    String frequency = record.get("ZCS");
                    String pbsc = record.get("ZSC");
                    // A missing ZSC is shown as 0 in the formatted time sum; ZCS is passed through
                    // as received.
                    if (pbsc == null) {
                        pbsc = "0";
                    }
                    record.put("timeSum",String.format(getResources().getString(R.string.running_month_time_sum),frequency,pbsc));
                    record.put("year",LoginHelper.formatNow("yyyy"));
                }

                for (ArrayList<HashMap<String, String>> childRecords : childRecordList) {
                    for (HashMap<String, String> whenRun : childRecords){
                        String pbsj = whenRun.get("pbsj");
                        // pbsj is read as yyyy-MM-dd and rewritten as month and day with Chinese
                        // markers. If parsing fails, the raw text is kept and the error is only
                        // printed.
                        SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd", Locale.CHINA);
                        try {
                            Date parse = format.parse(pbsj);
                            format = new SimpleDateFormat("M月d日", Locale.CHINA);
                            pbsj = format.format(parse);
                        } catch (ParseException e) {
                            e.printStackTrace();
                        }
                        // The child's displayed time is the day text, two spaces, then the start
                        // time kssj. kll gets the kilocalorie suffix 大卡.
                        whenRun.put("runningTime",pbsj+"  "+whenRun.get("kssj"));
                        whenRun.put("kll",whenRun.get("kll")+"大卡");
                    }
                }

                // Loading ends before the adapter refresh so the list shows the new groups.
                expandableList.finishLoading();
                recordAdapter.notifyDataSetChanged();
                break;
            case 2:
                // The upload succeeded, so the stored run is removed before the summary is
                // refetched and the store is checked again for the next finished run.
                DbManager.getInstance().deleteStep(this,pendingRecord.getId());

                dataService.startWorker(this, 1);
                loadPendingRecord();

                break;
        }
    }

    @Override
    public void onFailed(int scheduleCode) {
        switch (scheduleCode) {
            case 1:
                // A failed summary fetch leaves the emptied lists as they are and only ends the
                // loading state.
                expandableList.finishLoading();
                break;
            case 2:
                // Shows the server message stored for the add request next to the failure text.
                ToastUtil2.showShortToast("跑步记录上传失败："+dataService.getMessage("/eusp-running/api/add"));
                // Retries 5000 ms later by reloading the finished run, so each failure schedules
                // another attempt for as long as failures continue.
                expandableList.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        loadPendingRecord();
                    }
                }, 5000);
                break;
        }
    }

    /**
     * Starts true so the first resume on API 23 and up requests the permissions; a refusal turns
     * it off.
     */
    private boolean permissionsOk = true;
    /**
     * Passed to requestMissingPermissions on resume; only the ones found missing are requested.
     */
    protected String[] requiredPermissions = new String[]{
            Manifest.permission.ACCESS_COARSE_LOCATION,
            Manifest.permission.ACCESS_FINE_LOCATION,
            Manifest.permission.WRITE_EXTERNAL_STORAGE,
            Manifest.permission.READ_EXTERNAL_STORAGE,
            Manifest.permission.READ_PHONE_STATE
    };

    /**
     * Calls the Activity method through reflection, so an exception of any kind, including the
     * method not existing, gives false.
     */
    private boolean shouldShowRationale(String permission) {
        try {
            Method method = getClass().getMethod("shouldShowRequestPermissionRationale", String.class);
            return (boolean) method.invoke(this, permission);
        } catch (Throwable e) {
        }
        return false;
    }

    /**
     * Reflective checkSelfPermission; any failure counts as denied, so that permission will be
     * requested.
     */
    private int permissionStatus(String permission) {
        try {
            Method method = getClass().getMethod("checkSelfPermission", String.class);
            return (int) method.invoke(this, permission);
        } catch (Throwable e) {
        }
        return PackageManager.PERMISSION_DENIED;
    }

    /**
     * 无权限提示弹出框
     */
    private void showPermissionDialog() {
        // The dialog cannot be dismissed by back or outside touch, so the user must choose cancel,
        // which closes this screen, or settings.
        try {
            AlertDialog.Builder builder = new AlertDialog.Builder(this);
            builder.setTitle("提示");
            builder.setMessage("当前应用缺少必要权限。\n\n请点击\"设置\"-\"权限\"-打开所需权限");

            builder.setNegativeButton("取消", new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    try {
                        RunningStart.this.finish();
                    } catch (Throwable e) {
                        e.printStackTrace();
                    }
                }
            });

            builder.setPositiveButton("设置", new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    try {
                        openAppSettings();
                    } catch (Throwable e) {
                        e.printStackTrace();
                    }
                }
            });

            builder.setCancelable(false);
            builder.show();
        } catch (Throwable e) {
            e.printStackTrace();
        }
    }

    /**
     * 启动应用的设置
     */
    private void openAppSettings() {
        try {
            // Opens this app's system details page, where the user can grant the permissions by
            // hand.
            Intent intent = new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
            intent.setData(Uri.parse("package:" + getPackageName()));
            startActivity(intent);
        } catch (Throwable e) {
            e.printStackTrace();
        }
    }

    @TargetApi(23)
    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions,
                                                      int[] grantResults) {
        try {
            if (Build.VERSION.SDK_INT >= 23) {
                // Request code 0 matches the code used in requestMissingPermissions. Any refusal
                // shows the settings dialog and stops further automatic requests.
                if (requestCode == 0) {
                    boolean allGranted = allGranted(grantResults);
                    if (!allGranted) {
                        showPermissionDialog();
                        permissionsOk = false;
                    }
                }
            }
        } catch (Throwable e) {
            e.printStackTrace();
        }
    }

    /**
     * Returns true for an empty array, and false at the first result that is not
     * PERMISSION_GRANTED.
     */
    private boolean allGranted(int[] grantResults) {
        try {
            for (int result : grantResults) {
                if (result != PackageManager.PERMISSION_GRANTED) {
                    return false;
                }
            }
        } catch (Throwable e) {
            e.printStackTrace();
        }
        return true;
    }

    @TargetApi(23)
    private List<String> findDeniedPermissions(String[] permissions) {
        try {
            List<String> denyPermissions = new ArrayList<>();
            // Below API 23 or target SDK 23, the empty list is returned, so nothing is requested.
            if (Build.VERSION.SDK_INT >= 23 && getApplicationInfo().targetSdkVersion >= 23) {
                for (String value : permissions) {
                    // A permission is also listed when a rationale should be shown, even if the
                    // status check did not fail.
                    if (permissionStatus(value) != PackageManager.PERMISSION_GRANTED || shouldShowRationale(value)) {
                        denyPermissions.add(value);
                    }
                }
            }
            return denyPermissions;
        } catch (Throwable e) {
            e.printStackTrace();
        }
        // Reached only when an exception was thrown above; the caller treats null like an empty
        // list.
        return null;
    }

    @TargetApi(23)
    private void requestMissingPermissions(String... permissions) {
        try {
            if (Build.VERSION.SDK_INT >= 23 && getApplicationInfo().targetSdkVersion >= 23) {
                List<String> denyPermissions = findDeniedPermissions(permissions);
                if (null != denyPermissions && denyPermissions.size() > 0) {
                    try {
                        String[] array = denyPermissions.toArray(new String[denyPermissions.size()]);
                        // requestPermissions is looked up by its (String[], int) signature and
                        // called with request code 0; any failure here is dropped silently.
                        Method method = getClass().getMethod("requestPermissions", new Class[] { String[].class, Integer.TYPE });
                        method.invoke(this, array, 0);
                    } catch (Throwable e) {
                    }
                }
            }
        } catch (Throwable t) {
            t.printStackTrace();
        }
    }
}
