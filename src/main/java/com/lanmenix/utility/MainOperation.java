/*
 * Handles taps on the home page item list and runs the network requests that follow, acting both
 * as the list's click listener and as the OnCommunicationListener handed to Utility.startThread. A
 * tap either loads the extra service list, or records the click and opens the service as a native
 * activity or an H5 page, first requesting an ST when the item's is_login is "0". onCommunication
 * builds and sends the request for a code, and onSucceed and onFailed react to the outcome for the
 * same code. Fields such as mPosition and the user info fields must be set before a thread starts,
 * because onCommunication reads them. A failure whose Global.ERROR_CODE is "10004" also starts a
 * gateway token refresh, whose result is stored in SettingSPUtils.
 */
package com.lanmenix.utility;

import android.app.Activity;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.widget.AdapterView;

import com.lanmenix.easytong.AccountLogin;
import com.lanmenix.easytong.AllItem;
import com.lanmenix.easytong.H5Activity;
import com.lanmenix.feedback.AdviceActivity;
import com.lanmenix.interfaces.OnCommunicationListener;

import java.util.ArrayList;
import java.util.HashMap;

public class MainOperation implements AdapterView.OnItemClickListener, OnCommunicationListener {

    //是否已执行过请求
    private boolean threadID = false;
    //Utility工具类
    private Utility utility;
    //主页面数据
    private ArrayList<HashMap<String, String>> mData;
    //Activity Context
    private Context mContext;
    //所点Item的位置
    private int mPosition;

    //基本用户信息
    private String emailNo;
    /**
     * Filled by getUserBasicInfo from the cached userInfo response just before ADD_USER_INFO_CODE
     * or ADD_TERMINAL_RECORD is started; onCommunication reads them when building those requests.
     */
    private String campusNo;
    private String phoneNo;
    private String name;
    private String userType;
    /**
     * Set only by addTerminalRecord; they stay null until then.
     */
    private String eventCode;
    private String eventName;

    /**
     * Leaves mData null, so only request, addUserInfo and addTerminalRecord fit this form;
     * onItemClick, executeClick(int) and openApp index into mData.
     */
    public MainOperation(Activity activity) {
        this.mContext = activity;
        this.utility = new Utility(activity);
    }

    public MainOperation(Activity activity, ArrayList<HashMap<String, String>> mData) {
        this.mContext = activity;
        this.mData = mData;
        this.utility = new Utility(activity);
    }

    /**
     * 点击主页Item事件
     */
    @Override
    public void onItemClick(AdapterView<?> parent, View view, final int position, long id) {
        String mCode = mData.get(position).get("service_info_id");
        // An item whose service_info_id is "-1000" loads the extra service list instead of opening
        // a service, and onSucceed for that code opens AllItem; any other id, including a missing
        // one, goes to executeClick.
        if (mCode != null && mCode.equals("-1000")) {
            utility.showProgressDialog();
            utility.startThread(this, GET_SERVICE_INFO_MORE_CODE);
        } else {
            executeClick(position);
        }
    }


    /**
     * 打开应用
     */
    private void openApp() {
        // Reads the item at mPosition, so mPosition must already be set. app_type "1" launches the
        // activity named by android_main, "2" opens h5_url in H5Activity, and any other value, or
        // none, does nothing.
        String type = mData.get(mPosition).get("app_type");
        if ("1".equals(type)) {
            String activityName = mData.get(mPosition).get("android_main");
            //特殊处理反馈与投票
            if (AdviceActivity.class.getName().equals(activityName)) {
                utility.showProgressDialog();
                utility.startThread(this, CODE_GET_MESSAGE_TYPE);
            } else {
                Intent mIntent = new Intent(Intent.ACTION_VIEW);
                // android_main is resolved inside package com.lanmenix.smartandroid.
                ComponentName comp = new ComponentName("com.lanmenix.smartandroid", activityName);
                mIntent.setComponent(comp);
                // startActivity throws ActivityNotFoundException if no activity of that name
                // exists in the target package.
                mContext.startActivity(mIntent);
            }
        } else if ("2".equals(type)) {
            String URL = mData.get(mPosition).get("h5_url");
            Intent intent = new Intent(mContext, H5Activity.class);
            intent.putExtra("AppURL", URL);
            mContext.startActivity(intent);
        }
    }


    public void executeClick(String lightAppName, String path, String appCode) {

    }


    /**
     * 记录服务点击并打开对应应用
     */
    public void executeClick(int position) {
        // Stored before either thread starts, because the service record request, the ST request
        // and openApp all read the item at mPosition.
        this.mPosition = position;
        // The click record runs in the background and its success is ignored; the ST request or
        // openApp starts right after without waiting for it.
        utility.startThread(this, ADD_SERVICE_RECORDS);
        // is_login "0" needs an ST first, and the app then opens from onSucceed for GET_ST; any
        // other value, including a missing one, opens it at once.
        if ("0".equals(mData.get(position).get("is_login"))) {
            utility.startThread(this, GET_ST);
        } else {
            openApp();
        }
    }


    /**
     * 新建新用户
     */
    private final static int ADD_USER_INFO_CODE = 29;

    public void addUserInfo() {
        // Runs before the thread starts so the user fields are set when onCommunication builds the
        // request.
        getUserBasicInfo();
        utility.startThread(this, ADD_USER_INFO_CODE);
    }


    /**
     * 终端记录新增
     */
    private final static int ADD_TERMINAL_RECORD = 30;

    public void addTerminalRecord(String eventCode, String eventName) {
        this.eventCode = eventCode;
        this.eventName = eventName;
        // eventCode and eventName are set above, before the thread that sends them starts.
        getUserBasicInfo();
        utility.startThread(this, ADD_TERMINAL_RECORD);
    }


    /**
     * 获取请求类型
     */
    private final static int CODE_GET_MESSAGE_TYPE = 22;
    /**
     * 获取ST
     */
    private final static int GET_ST = 23;

    /**
     * 获取Gateway Token
     */
    private final static int GET_GATEWAY_TOKEN = 27;


    /**
     * 获取未授权服务信息
     */
    private final static int GET_SERVICE_INFO_MORE_CODE = 26;

    /**
     * 服务点击新增记录
     */
    private final static int ADD_SERVICE_RECORDS = 28;
    /**
     * 后台执行请求
     */
    @Override
    public boolean onCommunication(int requestCode) {
        boolean mResult = false;
        // Set on every request and never cleared, so onSucceed ignores callbacks only until the
        // first onCommunication has run.
        threadID = true;
        switch (requestCode) {
            case GET_SERVICE_INFO_MORE_CODE:
                // The login_token is read from the cached login response, so these requests use
                // whatever token the last login stored.
                String token2 = utility.getJsonBasicField("/eusp-unify-terminal/app-user/login", "login_token");
                String getServiceInfoMoreCommand = HttpCommand.getServiceInfoMore(Constants.TERMINAL_ID, token2);
                mResult = utility.requestJsonHttpEncrypt(Address.SERVER_GATEWAY, "/eusp-terminal-management/api/v2/getServiceInfoDetailByTerminalRole", getServiceInfoMoreCommand);
                break;
            //提交点击服务记录
            case ADD_SERVICE_RECORDS:
                String token3 = utility.getJsonBasicField("/eusp-unify-terminal/app-user/login", "login_token");
                // The service id comes from the item at mPosition, so a tap must have set
                // mPosition before this runs.
                String addServiceRecordsCommand = HttpCommand.addServiceRecord("6.5.23.0901", utility.getJsonBasicField("/eusp-unify-terminal/app-user/userInfo", "xykh"), SystemUtil.getIp(mContext), mData.get(mPosition).get("service_info_id"), Constants.TERMINAL_ID, SystemUtil.getSystemModel(), SystemUtil.getSystemVersion(), SystemUtil.getUDID(mContext), token3);
                mResult = utility.requestJsonHttpEncrypt(Address.SERVER_GATEWAY, "/eusp-terminal-management/api/v2/addServiceRecord", addServiceRecordsCommand);
                break;
            case ADD_USER_INFO_CODE:
                String addUserInfo = HttpCommand.addUserInfo(campusNo, emailNo, phoneNo, name, userType);
                mResult = utility.requestJsonHttpByJsonEncrypt(Address.SERVER_GATEWAY, "/eusp-terminal-common-management/api/addUserInfo", addUserInfo);
                break;
            case ADD_TERMINAL_RECORD:
                // userType is passed twice, filling two separate parameters of addTerminalRecord.
                String addTerminalRecord = HttpCommand.addTerminalRecord("6.5.23.0901", campusNo, emailNo,
                        eventCode, eventName, SystemUtil.getIp(mContext), phoneNo, Constants.TERMINAL_ID,
                        SystemUtil.getSystemModel(), SystemUtil.getSystemVersion(), SystemUtil.getUDID(mContext),
                        name, userType, userType);
                mResult = utility.requestJsonHttpByJsonEncrypt(Address.SERVER_GATEWAY, "/eusp-terminal-common-management/api/addTerminalRecord", addTerminalRecord);
                break;
            //ST
            case GET_ST:
                String gateToken = utility.getJsonBasicField("/eusp-unify-terminal/app-user/login", "login_token");
                String getSt = HttpCommand.getSt(gateToken, mData.get(mPosition).get("service_info_id"), "");
                mResult = utility.requestJsonHttpGetEncrypt(Address.SERVER_GATEWAY, "/eusp-unify-terminal/app-user/getSt", getSt);
                break;
            //Gateway
            case GET_GATEWAY_TOKEN:
                String loginToken = utility.getJsonBasicField("/eusp-unify-terminal/app-user/login", "login_token");
                String gatewayToken = HttpCommand.getGatewayToken(loginToken);
                mResult = utility.requestJsonHttpGetEncrypt(Address.SERVER_GATEWAY, "/eusp-unify-terminal/app-user/getGatewayToken", gatewayToken);
                break;
            //反馈与投票
            case CODE_GET_MESSAGE_TYPE:
                String messageCommand = Command.getMessageType();
                mResult = utility.requestByUrl(Address.HTTP_FEEDBACK, "GetSpitMessageCategory", messageCommand);
                break;
            //默认
            default:
                // Any code without its own case, such as one passed to request(), sends the
                // GetEnterpriceRule command.
                String enterpriceRuleCommand = Command.getEnterpriceRuleCommand();
                mResult = utility.request("GetEnterpriceRule", enterpriceRuleCommand);

                break;
        }
        return mResult;
    }


    /**
     * 获取基本用户信息
     */
    private void getUserBasicInfo() {
        this.campusNo = utility.getJsonBasicField("/eusp-unify-terminal/app-user/userInfo", "xykh");
        this.emailNo = utility.getJsonBasicField("/eusp-unify-terminal/app-user/userInfo", "dzxx");
        this.phoneNo = utility.getJsonBasicField("/eusp-unify-terminal/app-user/userInfo", "yddh");
        this.name = utility.getJsonBasicField("/eusp-unify-terminal/app-user/userInfo", "xm");
        this.userType = utility.getJsonBasicField("/eusp-unify-terminal/app-user/userInfo", "rylb");
    }

    /**
     * 线程成功
     */
    @Override
    public void onSucceed(int requestCode) {
        // Drops success callbacks until some onCommunication call has set threadID.
        if (!threadID) return;
        switch (requestCode) {
            case CODE_GET_MESSAGE_TYPE:
                utility.dismissProgressDialog();
                //放入BUNDLE
                Intent intent = new Intent(mContext, AdviceActivity.class);
                intent.putExtra("Type", "2");
                mContext.startActivity(intent);
                break;
            case ADD_SERVICE_RECORDS:
                // The click record needs no follow-up on success.
                break;
            case GET_ST:
                // Opens the app for the item at mPosition once the ST request has succeeded.
                openApp();
                break;
            case GET_GATEWAY_TOKEN:
                // Reads the response data of the gateway token path and stores it as the token in
                // SettingSPUtils.
                String gatewayToken = utility.getJsonData("/eusp-unify-terminal/app-user/getGatewayToken");
                //保存Gateway Token
                SettingSPUtils settingSPUtils = SettingSPUtils.getInstance();
                settingSPUtils.setToken(gatewayToken);
                break;
            case GET_SERVICE_INFO_MORE_CODE:
                // Opens the full item list, then closes the dialog opened in onItemClick.
                Intent mIntent1 = new Intent(mContext, AllItem.class);
                mContext.startActivity(mIntent1);
                utility.dismissProgressDialog();
                break;
            default:
                utility.dismissProgressDialog();
                break;
        }
    }

    /**
     * 线程失败
     */
    @Override
    public void onFailed(int requestCode) {
        // Error code "10004" starts a gateway token refresh whatever other request failed. The
        // per-code handling below still runs afterwards.
        if (requestCode != GET_GATEWAY_TOKEN && Global.ERROR_CODE.equals("10004")) {
            // Excluding GET_GATEWAY_TOKEN itself keeps a failed refresh from starting another
            // refresh.
            utility.startThread(this, GET_GATEWAY_TOKEN);
        }
        switch (requestCode) {
            case GET_SERVICE_INFO_MORE_CODE:
                // A toast appears only when the response code is not "1"; the dialog is closed
                // either way.
                if (!"1".equals(utility.getJsonHttpCode("/eusp-terminal-management/api/v2/getServiceInfoDetailByTerminalRole"))) {
                    ToastUtils.toast(utility.getJsonMessage("/eusp-terminal-management/api/v2/getServiceInfoDetailByTerminalRole"));
                }
                utility.dismissProgressDialog();
                break;
            case GET_ST:
                // Code "100041" sends the user to AccountLogin; any other code except "1" shows
                // the server message as a toast.
                if ("100041".equals(utility.getJsonHttpCode("/eusp-unify-terminal/app-user/getSt"))) {
                    Intent mIntent = new Intent(mContext, AccountLogin.class);
                    mContext.startActivity(mIntent);
                } else if (!"1".equals(utility.getJsonHttpCode("/eusp-unify-terminal/app-user/getSt"))) {
                    ToastUtils.toast(utility.getJsonMessage("/eusp-unify-terminal/app-user/getSt"));
                }
                break;
            default:
                // Every other failed code, including GET_GATEWAY_TOKEN and ADD_SERVICE_RECORDS,
                // only closes the progress dialog.
                utility.dismissProgressDialog();
                break;
        }
    }

    /**
     * 直接请求
     */
    public void request(int requestCode) {
        // The dialog opened here is closed in onSucceed and onFailed for codes without their own
        // case, and for CODE_GET_MESSAGE_TYPE and GET_SERVICE_INFO_MORE_CODE.
        utility.showProgressDialog();
        utility.startThread(this, requestCode);
    }
}
