/*
 * Shows one app's collected messages as a paged list, 10 per page, for the appId and messageType
 * passed in the Intent. Each numeric event code given to startWorker is matched in refreshSession,
 * which builds and posts the request, and in loadSchedule or onFailed, which handle the outcome.
 * The codes are 2 for a page fetch, 3 to mark a message read, 4 to get a service ticket before
 * opening a message, and 6 to delete one. The shared fields pageNo, totalPages, selectedPos,
 * deletePos and collectId carry what the user did into those requests. Pushed messages arrive
 * through EventBus only while the screen is resumed and are put at the top of the list.
 */
package com.lanmenix.easytong;

import com.lanmenix.utility.Address;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;

import com.lanmenix.smartandroid.R;
import com.lanmenix.utility.LoginHelper;
import com.lanmenix.utility.RequestParams;
import com.lanmenix.utility.ToastUtil2;
import com.lanmenix.utility.UrlType;
import com.lanmenix.widget.LoadableListView;

import app.service.adapter.MessageListAdapter;
import app.holder.TokenHolder;
import app.callback.CountListener;
import app.callback.DismissListener;
import app.callback.ScheduleCallback;
import app.log.AppLog;

import java.util.ArrayList;
import java.util.HashMap;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import org.json.JSONArray;

public class MessageExpanded extends BaseActivity implements AdapterView.OnItemClickListener, ScheduleCallback,
        DismissListener, CountListener {
    private LoadableListView          listView;
    private ArrayList<HashMap<String, String>> messageList;
    private MessageListAdapter        messageAdapter;
    private LoginHelper               dataHelper;
    private String                    appId;
    private String                    accountNo;
    private String                    messageType;
    private String                    collectId;
    private String                    casService;
    /**
     * Page numbers start at 1; onDismiss raises this and onFailed lowers it again if a page fetch
     * fails.
     */
    private int                       pageNo     = 1;
    /**
     * Comes from the "pages" field of the last page response; it stays 0 until the first response,
     * so load-more stops at once before then.
     */
    private int                       totalPages = 0;
    /**
     * Set by onItemClick before event 4, so refreshSession and openMessage both read the same row.
     */
    private int                       selectedPos;
    /**
     * Set by onCountChanged and read by refreshSession event 6 to find the row's collet_id.
     */
    private int                       deletePos;

    private void refreshMessages() {
        String responseNum = dataHelper.getDataField("/eusp-terminal-message/message-collect/pageFront", "pages");
        // If the "pages" field is missing or not numeric, parseInt throws here before any records
        // are read.
        totalPages = Integer.parseInt(responseNum);
        // The list is cleared only before page 1 is reloaded after a delete, so the records of
        // each later page are added to the rows already shown.
        dataHelper.fetchDataArray("/eusp-terminal-message/message-collect/pageFront", "records", messageList);
        messageAdapter.notifyDataSetChanged();
        // Ends the list's loading state so a later scroll can ask for the next page.
        listView.loadComplete();
    }

    private void openMessage() {
        String is_read = messageList.get(selectedPos).get("is_read");
        // "2" marks an unread row (addPushMessage creates rows with this value). The row is set to
        // "1" at once and event 3 tells the server; event 3 has no success or failure handling, so
        // the local flag stays "1" whatever the server replies.
        if ("2".equals(is_read)) {
            messageList.get(selectedPos).put("is_read", "1");
            collectId = messageList.get(selectedPos).get("collet_id");
            dataHelper.startWorker(MessageExpanded.this, 3);
        }

        // The row opens in H5Activity with its click target; the need_cas_st value is passed along
        // so that screen can tell whether a ticket was involved.
        Intent intent = new Intent(this, H5Activity.class);
        String url = messageList.get(selectedPos).get("message_click_target");
        String needCassSt = messageList.get(selectedPos).get("need_cas_st");
        intent.putExtra("Url", url);
        intent.putExtra("UrlType", UrlType.COMMON.getTypeNum());
        intent.putExtra("need_cas_st", needCassSt);
        startActivity(intent);
    }

    private void addPushMessage(String jsonStr) {
        HashMap<String, String> pushMap = new HashMap<>();
        dataHelper.parseJsonInto(jsonStr, pushMap);

        String id = pushMap.get("appId");
        // Pushes for other apps are dropped; for example, a push whose appId differs from the
        // Intent's appId adds no row.
        if (appId.equals(id)) {
            HashMap<String, String> messageItem = new HashMap<>();
            // Maps the push's camelCase keys onto the snake_case keys the server rows use, so the
            // adapter can draw both kinds of row alike.
            messageItem.put("collet_id", pushMap.get("messageCollectId"));
            messageItem.put("is_read", "2");
            messageItem.put("create_time", pushMap.get("pushTime"));
            messageItem.put("message_title", pushMap.get("messageTitle"));
            messageItem.put("message_info", pushMap.get("message"));
            messageItem.put("dept_name", pushMap.get("deptName"));
            messageItem.put("message_click_type", pushMap.get("messageClickType"));
            messageItem.put("message_click_target", pushMap.get("messageClickTarget"));
            messageItem.put("need_cas_st", pushMap.get("needCasSt"));
            messageItem.put("cas_service", pushMap.get("casService"));
            messageItem.put("isPush", "1");
            messageItem.put("message_type", "1");
            // Index 0 puts the newest push first, above any rows already loaded.
            messageList.add(0, messageItem);
            messageAdapter.notifyDataSetChanged();
        }
    }

    @Override
    public void loadSchedule(int eventCode) {
        switch (eventCode) {
            case 2:
                // Closes the dialog opened for a delete; the list then refreshes from the
                // response.
                dataHelper.dismissProgressDialog();
                refreshMessages();
                break;
            case 3:
                // Nothing follows a mark-read request; the row was already changed locally in
                // openMessage.
                break;
            case 4:
                // Runs after the ticket request succeeds, using the selectedPos set on click.
                openMessage();
                break;
            case 6:
                dataHelper.showToast("删除成功！");
                // After a delete, the whole list is reloaded from page 1 instead of removing a
                // single row. Clearing first keeps old pages from mixing with the new page 1.
                messageList.clear();
                messageAdapter.notifyDataSetChanged();
                pageNo = 1;
                listView.setSelection(0);
                dataHelper.startWorker(MessageExpanded.this, 2);
                break;
        }
    }

    @Override
    public void onDismiss() {
        // Called by the list when it wants more rows. For example, pageNo 3 with totalPages 3 only
        // ends loading, while pageNo 1 with totalPages 3 moves to page 2 and fetches it.
        if (pageNo >= totalPages) {
            listView.loadComplete();
            return;
        }

        pageNo++;
        dataHelper.startWorker(MessageExpanded.this, 2);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.message_expanded);

        dataHelper = new LoginHelper(this);
        listView = (LoadableListView)findViewById(R.id.message_expanded_list);

        messageList = new ArrayList<>();
        messageAdapter = new MessageListAdapter(this, messageList);
        messageAdapter.setListener(this);

        Intent intent = getIntent();
        String message = intent.getStringExtra("Title");
        messageType = intent.getStringExtra("messageType");
        appId = intent.getStringExtra("appId");
        dataHelper.setTitle(message);

        listView.setAdapter(messageAdapter);
        listView.setOnItemClickListener(this);
        listView.setOnLoadingListener(this);

        // Account number from the cached user info response; it goes into every page request.
        accountNo = dataHelper.getDataField("/eusp-unify-terminal/app-user/userInfo", "xykh");
        // First page load; pageNo is still 1 here.
        dataHelper.startWorker(MessageExpanded.this, 2);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    /**
     * MAIN thread mode keeps list and adapter changes on the UI thread; the subscription exists
     * only between onResume and onPause.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(TokenHolder event) {
        // The token field carries the push payload as a JSON string, which addPushMessage parses.
        String message = event.token;
        AppLog.logError("MessageExpandedEvent JPushMsg:" + message);

        addPushMessage(message);
    }

    @Override
    public void onFailed(int eventCode) {
        dataHelper.dismissProgressDialog();
        // Shown for every failed event, not only page loads.
        listView.loadFailed(dataHelper.getLocalConfig());
        switch (eventCode) {
            case 2:
                if (pageNo > 1) {
                    // Undoes the increment from onDismiss so the next scroll asks for the same
                    // page again; for example, a failed page 3 sets pageNo back to 2. Page 1 is
                    // never lowered.
                    pageNo--;
                }
                break;
            case 4:
                String resCode = dataHelper.getResultCode("/eusp-unify-terminal/app-user/getSt");
                // Result code 100041 from the ticket request sends the user to AccountLogin; any
                // other code shows the server's message.
                if ("100041".equals(resCode)) {
                    startActivity(new Intent(this, AccountLogin.class));
                } else {
                    String message = dataHelper.getMessage("/eusp-unify-terminal/app-user/getSt");
                    ToastUtil2.showShortToast(message);
                }
                break;
            case 6:
                dataHelper.showToast("删除失败！");
                break;
        }
    }

    @Override
    public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
        selectedPos = i;
        String need_cas_st = messageList.get(i).get("need_cas_st");
        // Rows flagged "1" need a ticket first, so opening is deferred to loadSchedule event 4;
        // the rest open at once.
        if ("1".equals(need_cas_st)) {
            dataHelper.startWorker(MessageExpanded.this, 4);
        } else {
            openMessage();
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        EventBus.getDefault().unregister(this);
    }

    @Override
    protected void onResume() {
        super.onResume();
        EventBus.getDefault().register(this);

        // Redraws rows when the user returns, for example after openMessage changed a row's
        // is_read flag.
        messageAdapter.notifyDataSetChanged();
    }

    @Override
    public void onCountChanged(int pos) {
        AppLog.logDebug("Delete Pos:" + pos);
        deletePos = pos;
        dataHelper.showProgressDialog();
        dataHelper.startWorker(MessageExpanded.this, 6);
    }

    @Override
    public boolean refreshSession(int eventCode) {
        boolean result = false;
        switch (eventCode) {
            case 2:
                String requestMessageContent =
                        RequestParams.orderListParams(accountNo, appId, pageNo, 10, String.valueOf(messageType));
                result = dataHelper
                        .postXmlEncrypted(Address.SERVER_GATEWAY, "/eusp-terminal-message/message-collect/pageFront",
                                          requestMessageContent);
                break;
            case 3:
                String tokenContent = RequestParams.collectParams(collectId);
                result = dataHelper
                        .postTask(Address.SERVER_GATEWAY, "/eusp-terminal-message/message-collect/hadRead",
                                  tokenContent);
                break;
            case 4:
                String loginToken = dataHelper.getDataField("/eusp-unify-terminal/app-user/login", "login_token");
                // Reads the service name from the row chosen in onItemClick; kept in a field.
                casService = messageList.get(selectedPos).get("cas_service");
                String serviceContent = RequestParams.serviceParams(loginToken, "", casService);
                result = dataHelper
                        .postTaskAsync(Address.SERVER_GATEWAY, "/eusp-unify-terminal/app-user/getSt", serviceContent);
                break;
            case 6:
                String delete_id = messageList.get(deletePos).get("collet_id");
                JSONArray itemArray = new JSONArray();
                // The delete endpoint takes an array of ids; here it always holds just the one
                // row.
                itemArray.put(delete_id);
                String requestContent = RequestParams.messageSendParams("", itemArray, messageType);
                result = dataHelper
                        .postXmlEncrypted(Address.SERVER_GATEWAY,
                                          "/eusp-terminal-message/message-collect/delMessageCollect", requestContent);
                break;
        }
        // Codes not handled above return false.
        return result;
    }
}
