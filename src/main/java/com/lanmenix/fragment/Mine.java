/*
 * Shows the signed-in user's profile header (name, code, department, photo) above a list of
 * services, and opens a tapped service in H5Activity. Each request code passed to
 * utility.startThread is the state that onCommunication switches on to build and send a request,
 * and that onSucceed and onFailed switch on to update the screen. Results are read back through
 * utility by endpoint path, so the UI is refilled from stored responses rather than from values
 * returned by the requests. onItemClick stores the tapped item's fields in url, service and
 * serviceBh before starting the threads that read them. Clicks while logged out always go to
 * AccountLogin.
 */
package com.lanmenix.fragment;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.net.Uri;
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

import com.lanmenix.adapter.MineServiceAdapter;
import com.lanmenix.easytong.AccountLogin;
import com.lanmenix.easytong.H5Activity;
import com.lanmenix.easytong.MyCenter;
import com.lanmenix.easytong.R;
import com.lanmenix.interfaces.OnCommunicationListener;
import com.lanmenix.interfaces.PictureSelectTypeListener;
import com.lanmenix.logger.Logger;
import com.lanmenix.utility.BitmapManager;
import com.lanmenix.utility.Constants;
import com.lanmenix.utility.HttpCommand;
import com.lanmenix.utility.MainOperation;
import com.lanmenix.utility.StatusBarUtil;
import com.lanmenix.utility.SystemUtil;
import com.lanmenix.utility.ToastUtils;
import com.lanmenix.utility.Utility;
import com.lanmenix.widget.CircleImage;

import java.util.ArrayList;
import java.util.HashMap;

public class Mine extends Fragment implements View.OnClickListener, OnCommunicationListener,
        PictureSelectTypeListener, AdapterView.OnItemClickListener {
    /**
     * Request code for the user photo; checkPermission also reuses it as the CAMERA permission
     * request code.
     */
    private static final int GET_IMG_CODE = 1;
    private static final int GET_MINE_SERVICE_CODE = 2;
    private static final int GET_ST = 3;
    private static final int ADD_SERVICE_RECORDS = 4;
    private TextView nameTV;
    private TextView perCode;
    private TextView depName;
    private TextView login;
    private Utility utility;
    private CircleImage pic;
    private Activity activity;
    private String photoData;
    /**
     * Set by BitmapManager.takePic, either directly or after the camera permission is granted.
     */
    private Uri cameraPicUri;
    private ArrayList<HashMap<String, String>> dataService;
    private MineServiceAdapter adapter;
    /**
     * Set from the tapped item's "fwdz" in onItemClick and opened in onSucceed once GET_ST
     * completes.
     */
    private String url;
    /**
     * Set from the tapped item's "dldz" in onItemClick and passed to HttpCommand.getSt.
     */
    private String service;
    private boolean isNeedRefresh = true;
    private MainOperation record;
    private int mPosition;
    private String serviceBh;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        activity = getActivity();
        // getActivity returns null when the fragment is not attached; the early return skips
        // creating utility and dataService.
        if (activity == null) {
            return;
        }
        utility = new Utility(getActivity());
        dataService = new ArrayList<>();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.mine, container, false);
        LinearLayout accInfo = view.findViewById(R.id.ll_acc_info);
        ImageButton setting = view.findViewById(R.id.mine_setting);
        ImageButton share = view.findViewById(R.id.mine_setting);
        ListView lview = view.findViewById(R.id.mine_lv_service);
        // The adapter holds dataService itself, so getServiceData can clear and refill that list
        // and notify without replacing the adapter.
        adapter = new MineServiceAdapter(getContext(), dataService);
        lview.setAdapter(adapter);
        lview.setOnItemClickListener(this);
        pic = view.findViewById(R.id.mine_pic);
        nameTV = view.findViewById(R.id.mine_name);
        perCode = view.findViewById(R.id.mine_perCode);
        depName = view.findViewById(R.id.mine_dep);
        login = view.findViewById(R.id.mine_login);
        // Every listener set here routes to onClick, which sends logged-out users to login before
        // checking the view id.
        accInfo.setOnClickListener(this);
        setting.setOnClickListener(this);
        pic.setOnClickListener(this);
        nameTV.setOnClickListener(this);
        login.setOnClickListener(this);
        share.setOnClickListener(this);

        return view;
    }

    @Override
    public void onResume() {
        super.onResume();
        StatusBarUtil.StatusBarDarkMode(getActivity());
        record = new MainOperation(getActivity());
        record.addTerminalRecord(Constants.Event1_Home_my_Click, Constants.Event1_Home_my_Click_Name);
        // The service list is requested whether or not the user is logged in.
        utility.startThread(this, GET_MINE_SERVICE_CODE);
        if (utility.getIsLogin()) {
            // Shows the stored photo at once, then the GET_IMG_CODE request fetches a fresh copy
            // and onSucceed redraws it.
            setPic();
            utility.startThread(this, GET_IMG_CODE);
            setAccStatus(true);
        } else {
            setAccStatus(false);
        }
        isNeedRefresh = true;
        // Fills the list from the last stored service response, so items appear before the new
        // request finishes.
        getServiceData();
    }

    private void setAccStatus(boolean isLogin) {
        if (isLogin) {
            login.setVisibility(View.GONE);
            nameTV.setVisibility(View.VISIBLE);
            perCode.setVisibility(View.VISIBLE);

            // Each header value is read from the stored userInfo response under its field key.
            String perCodeStr = utility.getJsonBasicField("/eusp-unify-terminal/app-user/userInfo", "xykh");
            perCode.setText(perCodeStr);
            String depNameStr = utility.getJsonBasicField("/eusp-unify-terminal/app-user/userInfo", "dwmc");
            depName.setText(depNameStr);
            String nameStr = utility.getJsonBasicField("/eusp-unify-terminal/app-user/userInfo", "xm");
            nameTV.setText(nameStr);
            String rylbm = utility.getJsonBasicField("/eusp-unify-terminal/app-user/userInfo", "rylbm");
            String[] cardStatus = {"2", "3"};
        } else {
            login.setVisibility(View.VISIBLE);
            nameTV.setVisibility(View.GONE);
            perCode.setVisibility(View.GONE);
            // Resets the photo so a previous user's picture is not left on screen after logout.
            pic.setImageResource(R.drawable.user_pic);
        }
    }

    private void setPic() {
        String picdata = utility.getJsonBasicField("/eusp-unify-terminal/app-user/userImg", "zp");
        // A missing or empty "zp" field shows the default drawable instead of decoding.
        if (picdata == null || picdata.equals("")) {
            pic.setImageResource(R.drawable.user_pic);
        } else {
            try {
                Bitmap bitmap = BitmapManager.getBitmapByCompress(picdata);
                pic.setImageBitmap(bitmap);
            } catch (Exception e) {
                pic.setImageResource(R.drawable.user_pic);
                e.printStackTrace();
            }
        }
    }

    @Override
    public void onClick(View view) {
        // Any click while logged out opens AccountLogin, whichever view was tapped.
        if (!utility.getIsLogin()) {
            isNeedRefresh = false;
            Intent intent = new Intent(activity, AccountLogin.class);
            activity.startActivity(intent);
            return;
        }
        // Once logged in, only the setting, photo and name views open MyCenter; other clicked
        // views do nothing.
        switch (view.getId()) {
            case R.id.mine_setting:
            case R.id.mine_pic:
            case R.id.mine_name:
                Intent intent = new Intent(activity, MyCenter.class);
                startActivity(intent);
                break;
        }
    }

    @Override
    public boolean onCommunication(int state) {
        // Stays false for a state not matched below.
        boolean result = false;
        switch (state) {
            case GET_IMG_CODE: {
                String loginToken = utility.getJsonBasicField("/eusp-unify-terminal/app-user/login", "login_token");
                String cmd = HttpCommand.getUserImg(loginToken);
                result = utility.requestJsonHttpGetEncrypt("https://appservice.campus.example/api",
                        "/eusp-unify-terminal/app-user/userImg", cmd);
                break;
            }

            case GET_MINE_SERVICE_CODE: {
                String loginToken = utility.getJsonBasicField("/eusp-unify-terminal/app-user/login", "login_token");
                String cmd = HttpCommand.getMineService(Constants.TERMINAL_ID, loginToken);
                result = utility.requestJsonHttpEncrypt("https://appservice.campus.example/api",
                        "/eusp-terminal-management/wdfwsz/v2/serviceByXykh", cmd);
                break;
            }
            case GET_ST: {
                String loginToken = utility.getJsonBasicField("/eusp-unify-terminal/app-user/login", "login_token");
                // The second argument is empty; service comes from the item tapped in onItemClick.
                String cmd = HttpCommand.getSt(loginToken, "", service);
                Logger.d("getSt:" + cmd);
                result = utility.requestJsonHttpGetEncrypt("https://appservice.campus.example/api",
                        "/eusp-unify-terminal/app-user/getSt", cmd);
                break;
            }
            case ADD_SERVICE_RECORDS: {
                String xykh = utility.getJsonBasicField("/eusp-unify-terminal/app-user/userInfo", "xykh");
                String logintoken = utility.getJsonBasicField("/eusp-unify-terminal/app-user/login", "login_token");
                // serviceBh is set in onItemClick before this thread starts.
                String cmd = HttpCommand.addServiceRecord("6.5.23.0901", xykh, SystemUtil.getIp(activity), serviceBh,
                        Constants.TERMINAL_ID, SystemUtil.getSystemModel(), SystemUtil.getSystemVersion(),
                        SystemUtil.getUDID(activity), logintoken);
                result = utility.requestJsonHttpEncrypt("https://appservice.campus.example/api",
                        "/eusp-terminal-management/api/v2/addServiceRecord", cmd);
                break;
            }
        }
        return result;
    }

    @Override
    public void onSucceed(int state) {
        // Dismissed for every state, including requests that never showed a progress dialog.
        utility.dismissProgressDialog();
        switch (state) {
            case GET_IMG_CODE:
                setPic();
                break;
            case GET_MINE_SERVICE_CODE:
                getServiceData();
                break;
            case GET_ST: {
                // Opens the address stored in onItemClick; nothing from the getSt response is
                // passed on here.
                openH5(url);
                break;
            }
        }
    }

    @Override
    public void onFailed(int state) {
        utility.dismissProgressDialog();

        switch (state) {
            case GET_IMG_CODE:
                // When the photo response carries code "100041", both login flags are cleared and
                // the header switches to the logged-out layout.
                if ("100041".equals(utility.getJsonHttpCode("/eusp-unify-terminal/app-user/userImg"))) {
                    isNeedRefresh = false;
                    utility.setIsAutoLogin(false);
                    utility.setIsLogin(false);
                    Logger.i("www Mine login failed");
                    setAccStatus(false);
                }
                // Every photo failure falls back to the default image, whatever the response code.
                pic.setImageResource(R.drawable.user_pic);
                break;
            case GET_ST: {
                //登录时间过长导致token过期，跳转登录
                if ("100041".equals(utility.getJsonHttpCode("/eusp-unify-terminal/app-user/getSt"))) {
                    Intent intent = new Intent(getContext(), AccountLogin.class);
                    startActivity(intent);
                } else if (!"1".equals(utility.getJsonHttpCode("/eusp-unify-terminal/app-user/getSt"))) {
                    ToastUtils.toast(utility.getJsonMessage("/eusp-unify-terminal/app-user/getSt"));
                }
                break;
            }
        }
    }

    @Override
    public void onTypeChosen(int type) {
        // Type 1 takes a photo, which needs the camera permission; any other value opens the
        // picture chooser.
        if (type == 1) {
            if (checkPermission()) {
                cameraPicUri = BitmapManager.takePic(this);
            }
        } else {
            BitmapManager.choosePic(this);
        }
    }

    private boolean checkPermission() {
        // Before Android M, permissions are granted at install time, so no runtime check is made.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            if (ContextCompat.checkSelfPermission(activity, Manifest.permission.CAMERA) != PackageManager.PERMISSION_GRANTED) {
                requestPermissions(new String[]{Manifest.permission.CAMERA}, GET_IMG_CODE);
                // The photo is taken later, in onRequestPermissionsResult, if the user grants the
                // permission.
                return false;
            }
        }
        return true;
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // Only the first result is examined, matching the single CAMERA permission requested in
        // checkPermission.
        if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
            cameraPicUri = BitmapManager.takePic(this);
        } else {
            utility.showToast("相机权限被禁止");
        }
    }

    private void openH5(String url) {
        Intent intent = new Intent(activity, H5Activity.class);
        // H5Activity reads the address from the "AppURL" extra.
        intent.putExtra("AppURL", url);
        startActivity(intent);
    }

    private void getServiceData() {
        dataService.clear();
        // Refills the list from the stored serviceByXykh response; with nothing stored, the list
        // stays empty.
        utility.getJsonListData("/eusp-terminal-management/wdfwsz/v2/serviceByXykh", dataService);
        adapter.notifyDataSetChanged();
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        mPosition = position;
        // For example, tapping position 2 reads "bh", "fwdz" and "dldz" from the third map in
        // dataService.
        serviceBh = dataService.get(mPosition).get("bh");
        // The record thread only reads serviceBh, so it can start before url and service are set.
        utility.startThread(this, ADD_SERVICE_RECORDS);
        url = dataService.get(mPosition).get("fwdz");
        service = dataService.get(position).get("dldz");
        // Logged-in users wait for the GET_ST request before the page opens; logged-out users open
        // the address at once.
        if (utility.getIsLogin()) {
            utility.showProgressDialog();
            utility.startThread(this, GET_ST);
        } else {
            openH5(url);
        }
    }
}
