/*
 * Handles taps on a list of service entries, each a map of strings such as app_type, android_main,
 * h5_url, is_login and service_info_id, and sends the related server requests through LoginHelper.
 * Work is split into numbered events: refreshSession builds and sends the request for an event,
 * loadSchedule acts on a completed one, and onFailed handles a failed one. A tap logs the use
 * (28), may first fetch a ticket (23), then opens a native screen or a web page, while two other
 * entry points upload user info (29) or a terminal record (30). The single-argument constructor
 * leaves items null, so only calls that never read items work with it.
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

import app.callback.ScheduleCallback;

import java.util.ArrayList;
import java.util.HashMap;

public class ServiceListController implements AdapterView.OnItemClickListener, ScheduleCallback {
    private ArrayList<HashMap<String, String>> items;
    private String cardNo, email, phone, userName, roleType;
    private String recordTitle, recordExtra;
    /**
     * Set by selectItem and read when events 23 and 28 run and by openSelectedItem, rather than
     * being copied per request.
     */
    private int selectedIndex;
    private Context context;
    private LoginHelper api;
    /**
     * Stays false until refreshSession first runs; before that, loadSchedule ignores every event.
     */
    private boolean started = false;

    public ServiceListController(Activity activity, ArrayList<HashMap<String, String>> items) {
        this.context = activity;
        this.items = items;
        api = new LoginHelper(activity);
    }

    public ServiceListController(Activity activity) {
        this.context = activity;
        this.api = new LoginHelper(activity);
    }

    /**
     * Copies five fields from the cached userInfo response into the fields that events 29 and 30
     * send; both submit methods call it just before starting their event.
     */
    private void loadUserInfo() {
        cardNo = api.getDataField("/eusp-unify-terminal/app-user/userInfo", "xykh");
        email = api.getDataField("/eusp-unify-terminal/app-user/userInfo", "dzxx");
        phone = api.getDataField("/eusp-unify-terminal/app-user/userInfo", "yddh");
        userName = api.getDataField("/eusp-unify-terminal/app-user/userInfo", "xm");
        roleType = api.getDataField("/eusp-unify-terminal/app-user/userInfo", "rylb");
    }

    /**
     * Dispatches on app_type. "1" opens a native screen, "2" opens h5_url in H5Activity, and any
     * other value, including null, does nothing. AdviceActivity is opened only after event 22
     * completes. Other android_main values are launched as an explicit component of
     * com.lanmenix.smartandroid.
     */
    private void openSelectedItem() {
        String appType = items.get(selectedIndex).get("app_type");

        if ("1".equals(appType)) {
            String androidMain = items.get(selectedIndex).get("android_main");
            if (AdviceActivity.class.getName().equals(androidMain)) {
                // The dialog stays up until event 22 completes in loadSchedule, or closes in
                // onFailed.
                api.showProgressDialog();
                api.startWorker(this, 22);
            } else {
                Intent intent = new Intent("android.intent.action.VIEW");
                ComponentName comp = new ComponentName("com.lanmenix.smartandroid", androidMain);
                intent.setComponent(comp);
                context.startActivity(intent);
            }

        } else if ("2".equals(appType)) {
            String h5Url = items.get(selectedIndex).get("h5_url");
            // An is_login of "0" comes here after event 23: the page gets that ticket as st.
            if ("0".equals(items.get(selectedIndex).get("is_login"))) {
                // For an h5_url of "page?a=1" and a ticket T, this gives "page?a=1&st=T"; without
                // a "?", it gives "page?st=T".
                h5Url = h5Url + (h5Url.contains("?") ? "&" : "?") + "st=" + api.getDataValue("/eusp-unify-terminal/app-user/getSt");
            }

            Intent intent = new Intent(context, H5Activity.class);
            intent.putExtra("Url", h5Url);
            intent.putExtra("UrlType", UrlType.APP.getTypeNum());
            context.startActivity(intent);
        }
    }

    /**
     * Subject and type are kept in fields because event 30 builds its body later, in
     * refreshSession.
     */
    public void submitTerminalRecord(String subject, String messageType) {
        recordTitle = subject;
        recordExtra = messageType;
        loadUserInfo();
        api.startWorker(this, 30);
    }

    public void submitUserInfo() {
        loadUserInfo();
        api.startWorker(this, 29);
    }

    public void selectItem(int index) {
        selectedIndex = index;
        // Every tap records the use. An is_login of "0" makes opening wait until event 23 has
        // fetched a ticket, and loadSchedule then opens the entry; any other value opens it at
        // once.
        api.startWorker(this, 28);
        if ("0".equals(items.get(index).get("is_login"))) {
            api.startWorker(this, 23);
        } else {
            openSelectedItem();
        }
    }

    @Override
    public void loadSchedule(int event) {
        if (!started) {
            return;
        }

        switch (event) {
            case 22:
                api.dismissProgressDialog();
                Intent intent2 = new Intent(context, AdviceActivity.class);
                intent2.putExtra("Type", "2");
                context.startActivity(intent2);
                break;

            // The gateway token is stored in AppPreferences, where getToken later reads it.
            case 27:
                String token = api.getDataValue("/eusp-unify-terminal/app-user/getGatewayToken");
                AppPreferences.getInstance().setToken(token);
                break;

            case 26:
                // Opens the full list, then closes the dialog shown by onItemClick.
                Intent intent = new Intent(context, AllItem.class);
                context.startActivity(intent);
                api.dismissProgressDialog();
                break;

            case 23:
                openSelectedItem();
                break;
        }
    }

    @Override
    public void onFailed(int event) {
        // For any failed event but 27 itself, a loginToken of "10004" also starts event 27. Its
        // result is stored as the gateway token in loadSchedule.
        if (event != 27 && AppSession.loginToken.equals("10004")) {
            api.startWorker(this, 27);
        }
        // Ticket failure: code "100041" opens AccountLogin, code "1" shows nothing, and any other
        // code shows the server message.
        if (event == 23) {
            String code = api.getResultCode("/eusp-unify-terminal/app-user/getSt");
            if ("100041".equals(code)) {
                Intent intent = new Intent(context, AccountLogin.class);
                context.startActivity(intent);
            } else if (!"1".equals(code)) {
                ToastUtil2.showShortToast(api.getMessage("/eusp-unify-terminal/app-user/getSt"));
            }

        } else if (event == 26) {
            api.dismissProgressDialog();
            String code = api.getResultCode("/eusp-terminal-management/api/v2/getServiceInfoDetailByTerminalRole");
            if (!"1".equals(code)) {
                ToastUtil2.showShortToast(api.getMessage("/eusp-terminal-management/api/v2/getServiceInfoDetailByTerminalRole"));
            }
        } else {
            // Only event 23 leaves the progress dialog as it is on failure.
            api.dismissProgressDialog();
        }
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

        // An entry whose service_info_id is "-1000" opens AllItem through event 26 instead of a
        // service; a missing id counts as an ordinary entry.
        boolean isAll = items.get(position).get("service_info_id") != null &&
                items.get(position).get("service_info_id").equals("-1000");

        if (isAll) {
            api.showProgressDialog();
            api.startWorker(this, 26);
        } else {
            selectItem(position);
        }
    }

    @Override
    public boolean refreshSession(int event) {
        // From here on, loadSchedule handles results.
        started = true;
        boolean success;
        switch (event) {
            case 22: {
                String body = Command.getMessageType();
                success = api.sendGetRequestWithParam(Address.HTTP_FEEDBACK, "GetSpitMessageCategory", body);
                break;
            }

            case 23: {
                // Requests a ticket for the selected entry with the cached login_token and an
                // empty message.
                String token = api.getDataField("/eusp-unify-terminal/app-user/login", "login_token");
                String serviceId = items.get(selectedIndex).get("service_info_id");
                String message = "";
                String body = RequestParams.serviceParams(token, serviceId, message);
                success = api.postTaskAsync(Address.SERVER_GATEWAY, "/eusp-unify-terminal/app-user/getSt", body);
                break;
            }

            case 26: {
                String token = api.getDataField("/eusp-unify-terminal/app-user/login", "login_token");
                String body = RequestParams.terminalSessionParams(Constants.appKey, token);
                success = api.postTask(Address.SERVER_GATEWAY, "/eusp-terminal-management/api/v2/getServiceInfoDetailByTerminalRole", body);
                break;
            }

            case 28: {
                // Reports which service was opened, along with the device id, phone model, OS
                // version and network type.
                String token = api.getDataField("/eusp-unify-terminal/app-user/login", "login_token");
                String srvId = items.get(selectedIndex).get("service_info_id");
                String version = "6.5.24.0119";
                String idCard = api.getDataField("/eusp-unify-terminal/app-user/userInfo", "xykh");
                String deviceId = DeviceInfo.getDeviceId(context);
                String phone = DeviceInfo.getPhoneModel();
                String system = DeviceInfo.getOsVersion();
                String type = DeviceInfo.getNetworkType(context);
                String body = RequestParams.appInfoParams(version, idCard, deviceId, srvId, Constants.appKey, system, phone, type, token);
                success = api.postTask(Address.SERVER_GATEWAY, "/eusp-terminal-management/api/v2/addServiceRecord", body);
                break;
            }

            case 27: {
                String token = api.getDataField("/eusp-unify-terminal/app-user/login", "login_token");
                // Exchanges the login_token for a gateway token; onFailed starts this event when
                // loginToken is "10004".
                String body = RequestParams.loginTokenQueryParams(token);
                success = api.postTaskAsync(Address.SERVER_GATEWAY, "/eusp-unify-terminal/app-user/getGatewayToken", body);
                break;
            }

            case 30: {
                // Sends the values set by submitTerminalRecord and loadUserInfo, handing the plain
                // body to postXmlEncrypted.
                String user = cardNo;
                String userEmail = email;
                String subject = recordTitle;
                String content = recordExtra;
                String deviceId = DeviceInfo.getDeviceId(context);
                String userId = phone;
                String srvId = Constants.appKey;
                String location = DeviceInfo.getOsVersion();
                String network = DeviceInfo.getPhoneModel();
                String ip = DeviceInfo.getNetworkType(context);
                String plain = RequestParams.eventReportParams("6.5.24.0119", user, userEmail, subject, content, deviceId, userId, srvId, location, network, ip, userName, roleType, roleType);
                success = api.postXmlEncrypted(Address.SERVER_GATEWAY, "/eusp-terminal-common-management/api/addTerminalRecord", plain);
                break;
            }

            case 29: {
                String idCard = cardNo;
                String enName = email;
                String duty = phone;
                String orgCode = userName;
                String orgId = roleType;
                // Passes the fields loaded by loadUserInfo in the order cardNo, email, phone,
                // userName, roleType.
                String body = RequestParams.userQueryParams(idCard, enName, duty, orgCode, orgId);
                success = api.postXmlEncrypted(Address.SERVER_GATEWAY, "/eusp-terminal-common-management/api/addUserInfo", body);
                break;
            }
            default:
                // Any other event number sends the GetEnterpriceRule command by GET.
                success = api.sendGetRequest("GetEnterpriceRule", Command.getEnterpriceRuleCommand());
                break;
        }
        return success;
    }

}
