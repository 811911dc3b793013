/*
 * Drives the "me" tab: when logged in it shows the user's name, code, department and avatar, and
 * otherwise a login button, with a list of services below. onResume records a page visit, starts
 * worker 2 for the service list and, when logged in, worker 1 for the avatar. The ids passed to
 * apiClient.startWorker match the cases in refreshSession, which builds and posts each request,
 * and in loadSchedule and onFailed, which handle the outcome. Tapping a service records the tap
 * (worker 4). When logged in it also requests getSt (worker 3) and opens the service URL in
 * H5Activity once that succeeds; when logged out it opens the URL at once. selectedBh, serviceUrl
 * and downloadUrl are set in onItemClick and read later by refreshSession and loadSchedule.
 */
package app.home;

import com.lanmenix.utility.Address;
import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;

import com.lanmenix.easytong.AccountLogin;
import com.lanmenix.easytong.H5Activity;
import com.lanmenix.easytong.MyCenter;
import com.lanmenix.smartandroid.R;
import com.lanmenix.utility.AppInitializer;
import com.lanmenix.utility.Constants;
import com.lanmenix.utility.DeviceInfo;
import com.lanmenix.utility.ImageUtils;
import com.lanmenix.utility.LoginHelper;
import com.lanmenix.utility.RequestParams;
import com.lanmenix.utility.ServiceListController;
import com.lanmenix.utility.ToastUtil2;
import com.lanmenix.utility.UrlType;
import com.lanmenix.widget.CircleImage;

import app.callback.LevelListener;
import app.callback.ScheduleCallback;
import app.log.AppLog;
import app.service.adapter.MineServiceAdapter;

import java.util.ArrayList;
import java.util.HashMap;

/**
 * “我”页
 */

public class MineFragment extends Fragment implements View.OnClickListener, ScheduleCallback, LevelListener, AdapterView.OnItemClickListener {
    private Activity activity;// 表示当前this绑定的Activity
    /**
     * Recreated on every onResume, so each return to the tab submits a new page-visit record.
     */
    private ServiceListController tracker;
    private TextView nameText;
    private TextView codeText;
    private TextView depText;
    private TextView loginButton;
    private CircleImage avatar;
    private LoginHelper apiClient;
    private ArrayList<HashMap<String, String>> serviceList;
    private MineServiceAdapter serviceAdapter;
    /**
     * Set only in onItemClick and used there to read serviceUrl from the same row.
     */
    private int selectedPosition;
    /**
     * These three values come from the tapped row; refreshSession reads selectedBh (worker 4) and
     * downloadUrl (worker 3), and loadSchedule reads serviceUrl when worker 3 succeeds.
     */
    private String selectedBh;
    private String downloadUrl;
    private String serviceUrl;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        activity = getActivity();
        // Activity可能为空
        if (activity == null)
            return;

        // apiClient and serviceList are created only here, and onCreateView and onResume both use
        // them, so they rely on this running with an attached Activity.
        apiClient = new LoginHelper(getActivity());
        serviceList = new ArrayList<>();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.mine, container, false);

        LinearLayout accInfoLayout = (LinearLayout) rootView.findViewById(R.id.ll_acc_info);

        ImageButton imageButton = (ImageButton) rootView.findViewById(R.id.mine_setting);
        ImageButton ibSetting = (ImageButton) rootView.findViewById(R.id.mine_setting);

        ListView serviceListView = (ListView) rootView.findViewById(R.id.mine_lv_service);
        // The adapter keeps this same list instance; loadServices clears and refills it in place
        // and then notifies the adapter, so the field must never be reassigned.
        serviceAdapter = new MineServiceAdapter(getContext(), serviceList);
        serviceListView.setAdapter(serviceAdapter);
        serviceListView.setOnItemClickListener(this);

        avatar = (CircleImage) rootView.findViewById(R.id.mine_pic);
        nameText = (TextView) rootView.findViewById(R.id.mine_name);
        codeText = (TextView) rootView.findViewById(R.id.mine_perCode);
        depText = (TextView) rootView.findViewById(R.id.mine_dep);
        loginButton = (TextView) rootView.findViewById(R.id.mine_login);

        // Every listener here goes to onClick. When logged in, only mine_setting, mine_pic and
        // mine_name open MyCenter, so the account layout and login button act only while logged
        // out.
        accInfoLayout.setOnClickListener(this);
        imageButton.setOnClickListener(this);
        avatar.setOnClickListener(this);
        nameText.setOnClickListener(this);
        loginButton.setOnClickListener(this);
        ibSetting.setOnClickListener(this);
        return rootView;
    }

    @Override
    public void onResume() {
        super.onResume();
        AppInitializer.setupMinePage(getActivity());
        tracker = new ServiceListController(getActivity());
        tracker.submitTerminalRecord(Constants.MINE_PAGE_CODE, Constants.MINE_PAGE_NAME);

        // Worker 2 runs whether or not the user is logged in, because the service list is shown in
        // both states.
        apiClient.startWorker(this, 2);
        if (apiClient.isLoggedIn()) {
            // Shows the avatar already stored from an earlier response; worker 1 fetches a new
            // one, and loadSchedule(1) calls loadAvatar again when it arrives.
            loadAvatar();
            apiClient.startWorker(this, 1);
            showUserInfo(true);
        } else {
            showUserInfo(false);
        }
        // Fills the list from stored data straight away; when worker 2 succeeds, loadSchedule(2)
        // calls this again with the fresh response.
        loadServices();
    }

    private void loadServices() {
        serviceList.clear();
        // Each entry is a map from field name to value; onItemClick later reads the keys bh, fwdz
        // and dldz from it.
        apiClient.fetchDataList("/eusp-terminal-management/wdfwsz/v2/serviceByXykh", serviceList);
        serviceAdapter.notifyDataSetChanged();
    }

    private void showUserInfo(boolean login) {
        if (login) {
            loginButton.setVisibility(View.GONE);
            nameText.setVisibility(View.VISIBLE);
            codeText.setVisibility(View.VISIBLE);

            // Each field is read by name from the stored userInfo response.
            String code = apiClient.getDataField("/eusp-unify-terminal/app-user/userInfo", "xykh");
            codeText.setText(code);

            String dep = apiClient.getDataField("/eusp-unify-terminal/app-user/userInfo", "dwmc");
            depText.setText(dep);
            String name = apiClient.getDataField("/eusp-unify-terminal/app-user/userInfo", "xm");
            nameText.setText(name);

            String type = apiClient.getDataField("/eusp-unify-terminal/app-user/userInfo", "rylbm");

        } else {
            // The department text is emptied rather than hidden, so its view keeps its space in
            // the layout.
            loginButton.setVisibility(View.VISIBLE);
            nameText.setVisibility(View.GONE);
            codeText.setVisibility(View.GONE);
            depText.setText("");
            // 显示登录按钮,隐藏各种信息
            avatar.setImageResource(R.drawable.user_pic);
        }
    }

    private void loadAvatar() {
        String image = apiClient.getDataField("/eusp-unify-terminal/app-user/userImg", "zp");
        // A null or empty image string falls back to the default picture.
        if (image != null && !image.equals("")) { // 判断获取到的图片不为空
            try {
                // If the string cannot be decoded into a bitmap, the catch block shows the default
                // picture instead.
                avatar.setImageBitmap(ImageUtils.stringToBitmap(image));
            } catch (Exception e) { // 捕捉一下异常
                avatar.setImageResource(R.drawable.user_pic);
                e.printStackTrace();
            }
        } else { // 为空就设置默认头像
            avatar.setImageResource(R.drawable.user_pic);
        }
    }

    /**
     * Returns true when the app already has camera permission or runs below Android 6.0. Otherwise
     * it asks for permission with request code 1 and returns false, and the answer arrives in
     * onRequestPermissionsResult.
     */
    private boolean checkCameraPermission() {
        // Android 6.0以下系统不需要检查相机权限。
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M) {
            return true;
        }

        if (ContextCompat.checkSelfPermission(activity, Manifest.permission.CAMERA) != PackageManager.PERMISSION_GRANTED) {
            // 需要允许相机权限，才能继续。
            requestPermissions(new String[]{Manifest.permission.CAMERA},
                    1);
        } else {
            return true;
        }
        return false;
    }

    @Override
    public void onLevelChanged(int OPT) {
        // OPT 1 takes a photo, and only once permission is confirmed. Any other value opens the
        // gallery.
        if (OPT == 1) {
            if (checkCameraPermission())
                ImageUtils.takePhoto(this);
        } else {
            ImageUtils.choosePhoto(this);
        }
    }

    @Override
    public void loadSchedule(int id) {
        // The dialog is closed first in every case, since onItemClick shows it before starting
        // worker 3.
        apiClient.dismissProgressDialog();
        switch (id) {
            case 1:
                loadAvatar();
                break;
            case 2:
                loadServices();
                break;
            case 3:
                // Worker 3 succeeded, so the service chosen in onItemClick is opened with the URL
                // stored then.
                openH5Page(serviceUrl);
                break;
        }
    }

    private void openH5Page(String url) {
        Intent i = new Intent(activity, H5Activity.class);
        i.putExtra("Url", url);
        i.putExtra("UrlType", UrlType.APP.getTypeNum());
        this.startActivity(i);
    }

    @Override
    public void onFailed(int id) {
        apiClient.dismissProgressDialog();
        switch (id) {
            case 1:
                // Handles a failed avatar fetch. Result code 100041 clears the auto-login and
                // logged-in flags and switches to the logged-out view. Any other failure just
                // resets the picture.
                String resultCode = apiClient.getResultCode("/eusp-unify-terminal/app-user/userImg");
                if ("100041".equals(resultCode)) {
                    apiClient.setAutoLogin(false);
                    apiClient.setLoggedIn(false);
                    AppLog.logInfo("www Mine login failed");
                    showUserInfo(false);
                }
                avatar.setImageResource(R.drawable.user_pic);
                break;
            case 3:
                // For a failed getSt, code 100041 opens the login screen, code 1 shows nothing,
                // and any other code shows the server message. The service page is not opened in
                // any of these cases.
                resultCode = apiClient.getResultCode("/eusp-unify-terminal/app-user/getSt");
                if ("100041".equals(resultCode)) {
                    Intent intent = new Intent(getContext(), AccountLogin.class);
                    this.startActivity(intent);
                } else if (!"1".equals(resultCode)) {
                    String message = apiClient.getMessage("/eusp-unify-terminal/app-user/getSt");
                    ToastUtil2.showShortToast(message);
                }
                break;
        }
    }

    @Override
    public boolean refreshSession(int id) {
        switch (id) {
            case 1:
                // Each case reads login_token from the stored login response. Cases 1 and 3 post
                // with postTaskAsync, and cases 2 and 4 with postTask.
                String loginToken = apiClient.getDataField("/eusp-unify-terminal/app-user/login", "login_token");
                String para = RequestParams.logoutParams(loginToken);
                return apiClient.postTaskAsync(Address.SERVER_GATEWAY, "/eusp-unify-terminal/app-user/userImg", para);
            case 2:
                loginToken = apiClient.getDataField("/eusp-unify-terminal/app-user/login", "login_token");
                String para2 = RequestParams.terminalLoginParams(Constants.TERMINAL_TYPE, loginToken);
                return apiClient.postTask(Address.SERVER_GATEWAY, "/eusp-terminal-management/wdfwsz/v2/serviceByXykh", para2);
            case 3:
                loginToken = apiClient.getDataField("/eusp-unify-terminal/app-user/login", "login_token");
                String emptyPara = "";
                // downloadUrl is the dldz value of the row tapped in onItemClick.
                String para3 = RequestParams.serviceParams(loginToken, emptyPara, downloadUrl);
                AppLog.logDebug("getSt");
                return apiClient.postTaskAsync(Address.SERVER_GATEWAY, "/eusp-unify-terminal/app-user/getSt", para3);
            case 4:
                String xykh = apiClient.getDataField("/eusp-unify-terminal/app-user/userInfo", "xykh");
                loginToken = apiClient.getDataField("/eusp-unify-terminal/app-user/login", "login_token");
                // selectedBh is set in onItemClick before it starts this worker.
                String para4 = RequestParams.appInfoParams("6.5.24.0119", xykh, DeviceInfo.getDeviceId(activity),
                        selectedBh, Constants.TERMINAL_TYPE, DeviceInfo.getDeviceModel(),
                        DeviceInfo.getSystemVersion(), DeviceInfo.getNetworkType(activity), loginToken);

                return apiClient.postTask(Address.SERVER_GATEWAY, "/eusp-terminal-management/api/v2/addServiceRecord", para4);
        }

        // Any id other than 1 to 4 builds no request and returns false.
        return false;
    }

    /**
     * 点击时打开个人中心，未登录时打开登录界面
     */
    @Override
    public void onClick(View v) {
        // 先检查登录状态
        if (!apiClient.isLoggedIn()) {
            // 如果未登录,打开登录界面
            Intent intent = new Intent(activity, AccountLogin.class);
            activity.startActivity(intent);
        } else {
            Intent intent;
            switch (v.getId()) {
                case R.id.mine_setting:
                case R.id.mine_pic:
                case R.id.mine_name:
                    intent = new Intent(activity, MyCenter.class);
                    startActivity(intent);
                    break;
            }
        }
    }

    @Override
    public void onItemClick(AdapterView<?> adapterView, View view, int position, long l) {
        selectedPosition = position;
        // For example, tapping row 2 takes bh from serviceList.get(2) before worker 4 starts,
        // because refreshSession(4) reads selectedBh.
        selectedBh = serviceList.get(position).get("bh");
        apiClient.startWorker(this, 4);
        // downloadUrl must be set before worker 3 starts below, because refreshSession(3) sends
        // it.
        serviceUrl = serviceList.get(selectedPosition).get("fwdz");
        downloadUrl = serviceList.get(position).get("dldz");
        if (apiClient.isLoggedIn()) {
            // The dialog stays open until loadSchedule or onFailed closes it.
            apiClient.showProgressDialog();
            apiClient.startWorker(this, 3);
        } else {
            // When logged out, no getSt request is sent; the service URL opens directly.
            openH5Page(serviceUrl);
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // requestCode is not checked here, because checkCameraPermission makes the only permission
        // request in this class. A grant goes straight on to take the photo.
        if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
            ImageUtils.takePhoto(this);
        } else {
            // A refusal or an empty result shows a toast and takes no photo.
            apiClient.showToast("相机权限被禁止");
        }
    }
}
