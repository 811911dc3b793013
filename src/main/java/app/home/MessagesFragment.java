package app.home;

import com.lanmenix.utility.Address;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.style.ForegroundColorSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.viewpager.widget.ViewPager;

import com.lanmenix.ViewPagerIndicator.CommonNavigator;
import com.lanmenix.ViewPagerIndicator.CommonNavigatorAdapter;
import com.lanmenix.ViewPagerIndicator.IPagerIndicator;
import com.lanmenix.ViewPagerIndicator.IPagerTitleView;
import com.lanmenix.ViewPagerIndicator.LinePagerIndicator;
import com.lanmenix.ViewPagerIndicator.MagicIndicator;
import com.lanmenix.ViewPagerIndicator.TabTitleView;
import com.lanmenix.ViewPagerIndicator.ViewPagerHelper;
import com.lanmenix.easytong.AccountLogin;
import com.lanmenix.smartandroid.R;
import com.lanmenix.utility.AppInitializer;
import com.lanmenix.utility.AppPreferences;
import com.lanmenix.utility.AppSession;
import com.lanmenix.utility.Constants;
import com.lanmenix.utility.LoginHelper;
import com.lanmenix.utility.RequestParams;
import com.lanmenix.utility.ServiceListController;

import app.callback.CountListener;
import app.callback.MessageListener;
import app.callback.ScheduleCallback;
import app.holder.TokenHolder;
import app.holder.ValueHolder;
import app.log.AppLog;
import app.service.adapter.MessagePagerAdapter;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * 消息中心
 */

public class MessagesFragment extends Fragment implements ScheduleCallback, View.OnClickListener, MessageListener,CountListener {

    /**
     * Tab order sets the index used by selectedTab and messageGroups: index 0 holds type "1" rows,
     * index 1 holds type "2" rows.
     */
    private static final String[] TAB_TITLES = new String[]{"通知", "待办"};
    private List<String> titles = Arrays.asList(TAB_TITLES);

    private Activity activity;
    private LoginHelper apiClient;

    private String noReadCount;
    private String noHandleCount;

    private ViewPager viewPager;
    private MagicIndicator indicator;

    private TextView unreadText;
    private LinearLayout clearLayout;

    /**
     * Always holds exactly two lists, one per tab; loadSchedule replaces them by index with set().
     */
    private ArrayList<ArrayList<HashMap<String, String>>> messageGroups = new ArrayList<>();
    private MessagePagerAdapter messageAdapter = null;
    private int selectedTab = 0;
    private int selectedPosition;
    private String messageTypeCode = "1";

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        activity = getActivity();
        // Activity可能为空。
        if (activity == null) {
            // With no host activity the rest of setup is skipped, so apiClient and messageAdapter
            // stay null.
            return;
        }

        apiClient = new LoginHelper(activity);

        // "通知"消息
        ArrayList<HashMap<String, String>> messageGroup1 = new ArrayList<>();
        // Both slots must exist before loadSchedule calls set(0) and set(1); set() on a shorter
        // list throws IndexOutOfBoundsException.
        messageGroups.add(messageGroup1);
        // "待办"消息
        messageGroups.add(new ArrayList<HashMap<String, String>>());

        messageAdapter = new MessagePagerAdapter(getContext(), messageGroups);
        messageAdapter.setPageListener(this);
        messageAdapter.setDeleteListener(this);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.messages, container, false);

        viewPager = (ViewPager) rootView.findViewById(R.id.messages_view_pager);
        indicator = (MagicIndicator) rootView.findViewById(R.id.messages_indicator);

        // 初始化界面
        clearLayout = (LinearLayout) rootView.findViewById(R.id.messages_clear);
        clearLayout.setOnClickListener(this);

        unreadText = (TextView) rootView.findViewById(R.id.messages_unread);

        initIndicator();

        return rootView;
    }

    private void initIndicator() {
        // The pager gets its adapter before the indicator is bound to it.
        viewPager.setAdapter(messageAdapter);

        CommonNavigator commonNavigator = new CommonNavigator(getContext());
        commonNavigator.setAdapter(new TitleAdapter());
        indicator.setNavigator(commonNavigator);

        LinearLayout titleContainer = commonNavigator.getTitleContainer();
        titleContainer.setShowDividers(LinearLayout.SHOW_DIVIDER_MIDDLE);
        // The divider is inset by 15 dp, converted to pixels for the current density.
        titleContainer.setDividerPadding(LoginHelper.dpToPx(getContext(),15));
        titleContainer.setDividerDrawable(getResources().getDrawable(R.drawable.msg_frg_splitter));

        ViewPagerHelper.bind(indicator, viewPager);
    }

    private class TitleAdapter extends CommonNavigatorAdapter {

        @Override
        public int getCount() {
            // A null title list yields no tabs instead of a NullPointerException.
            return titles == null ? 0 : titles.size();
        }

        @Override
        public IPagerIndicator getIndicator(Context context) {
            LinePagerIndicator indicator = new LinePagerIndicator(context);
            indicator.setColors(getResources().getColor(R.color.text_highlight));
            return indicator;
        }

        @Override
        public IPagerTitleView getTitleView(Context context, final int position) {
            TabTitleView titleView = new TabTitleView(context);
            titleView.setText(titles.get(position));
            titleView.setNormalColor(getResources().getColor(R.color.common_font_color));
            titleView.setSelectedColor(getResources().getColor(R.color.text_highlight));
            titleView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The position is captured per title, so tapping a title jumps straight to its
                    // page.
                    viewPager.setCurrentItem(position);
                }
            });
            return titleView;
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // Registration here is paired with unregister in onPause; EventBus throws if the same
        // subscriber is registered twice.
        EventBus.getDefault().register(this);
        AppInitializer.setupMessagesPage(getActivity());
        ServiceListController tracker;
        tracker = new ServiceListController(getActivity());
        tracker.submitTerminalRecord(Constants.MESSAGE_PAGE_CODE, Constants.MESSAGE_PAGE_NAME);

        if (apiClient.isLoggedIn()) {
            apiClient.showProgressDialog();
            // Worker 1 loads the type "1" list and chains worker 2 on success; worker 4 loads both
            // counts.
            apiClient.startWorker(this, 1);
            apiClient.startWorker(this, 4);
        } else
            openAccountLogin();
    }

    @Override
    public void onPause() {
        super.onPause();
        EventBus.getDefault().unregister(this);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    private void openAccountLogin() {
        Intent intent = new Intent(activity, AccountLogin.class);
        intent.putExtra("LoginFrom", 2);
        // Started through the host activity, so the result with request code 1 goes to the
        // activity's onActivityResult.
        getActivity().startActivityForResult(intent, 1);
    }

    private void setMessageType(ArrayList<HashMap<String, String>> messageList, String messageType) {
        // Tags every row in place so rows carry the type they were loaded under.
        for (HashMap<String, String> map : messageList) {
            map.put("messageType", messageType);
        }
    }

    @Override
    public void loadSchedule(int id) {
        apiClient.dismissProgressDialog();
        switch (id) {
            case 1:
                // The type "2" list is requested only after the type "1" request succeeds.
                ArrayList<HashMap<String, String>> messageList1 = new ArrayList<>();
                apiClient.fetchDataList("/eusp-terminal-message/message-collect/messageType", messageList1);
                apiClient.startWorker(this, 2);
                setMessageType(messageList1, "1");
                // No adapter refresh here; case 2 refreshes once both slots are updated.
                messageGroups.set(0, messageList1);
                break;
            case 2:
                apiClient.dismissProgressDialog();
                ArrayList<HashMap<String, String>> messageList2 = new ArrayList<>();
                apiClient.fetchDataList("/eusp-terminal-message/message-collect/messageType", messageList2);
                setMessageType(messageList2, "2");
                messageGroups.set(1, messageList2);
                messageAdapter.notifyDataSetChanged();
                break;
            case 3:
                String token = apiClient.getDataValue("/eusp-unify-terminal/app-user/getGatewayToken");
                // The gateway token is stored first, then the type "1" list request is retried
                // with it.
                AppPreferences.getInstance().setToken(token);
                apiClient.startWorker(this, 1);
                break;
            case 4:
                noReadCount = apiClient.getDataField("/eusp-terminal-message/message-collect/messageStatus", "no_read_msg_count");
                noHandleCount = apiClient.getDataField("/eusp-terminal-message/message-collect/messageStatus", "no_handle_msg_count");
                refreshUnreadCount();
                break;
            case 6:
                apiClient.showToast("删除成功！");
                // After a delete succeeds, both the lists and the counts are reloaded.
                apiClient.startWorker(this, 1);
                apiClient.startWorker(this, 4);
                break;
            case 5:
                // The text is cleared before the reload finishes; worker 4 then sets the real
                // count.
                unreadText.setText(getResources().getString(R.string.msg_no_un_rend));
                apiClient.startWorker(this, 1);
                apiClient.startWorker(this, 4);

                // Tells other subscribers that all messages were marked read.
                EventBus.getDefault().post(new ValueHolder(""));
                break;
        }
    }

    private void refreshUnreadCount() {
        // Returns while the views do not exist yet.
        if (clearLayout == null) {
            return;
        }

        int unread = 0;
        try {
            // Only the notice tab shows the clear button; the to-do tab hides both the button and
            // the count text.
            if (selectedTab == 0) {
                unread = Integer.parseInt(noReadCount);
                clearLayout.setVisibility(View.VISIBLE);
                unreadText.setVisibility(View.VISIBLE);
            } else {
                unread = Integer.parseInt(noHandleCount);
                clearLayout.setVisibility(View.GONE);
                unreadText.setVisibility(View.GONE);
            }
        } catch (NumberFormatException e) {
            e.printStackTrace();
        }
        if (unread == 0) {
            unreadText.setText(getResources().getString(R.string.msg_no_un_rend));
        } else {
            String unreadStr = String.valueOf(unread);
            // The highlight covers the first length+1 characters; with noReadCount "12" it spans
            // characters 0 to 2 of the formatted text.
            int last = noReadCount.length() + 1;
            String content = String.format(getResources().getString(R.string.msg_un_rend), unreadStr);
            SpannableString str = new SpannableString(content);
            str.setSpan(new ForegroundColorSpan(getResources().getColor(R.color.text_highlight)), 0, last, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
            unreadText.setText(str);
        }
    }

    @Override
    public void onFailed(int id) {
        apiClient.dismissProgressDialog();
        // While loginToken equals "10004", every failure but worker 3's own requests a gateway token
        // (worker 3), and its success restarts worker 1.
        if (id != 3 && AppSession.loginToken.equals("10004")) {
            apiClient.startWorker(this, 3);
            return;
        }

        switch (id) {
            case 3:
                openAccountLogin();
                break;
            case 1:
            case 2:
                String resultCode = apiClient.getResultCode("/eusp-terminal-message/message-collect/messageType");
                // Result code "100041" sends the user to the login screen; any other failure
                // redraws the lists already held.
                if ("100041".equals(resultCode)) {
                    openAccountLogin();
                } else {
                    messageAdapter.notifyDataSetChanged();
                }
                break;
            case 6:
                apiClient.showToast("删除失败！");
                break;
        }
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.messages_clear:
                // Worker 5 marks every message as read on the server.
                apiClient.startWorker(this, 5);
                break;
        }
    }

    @Override
    public void onMessage(int tab, String messageType) {
        selectedTab = tab;

        // The type code set here goes into the delete request that worker 6 sends.
        if (selectedTab == 0)
            messageTypeCode = "1";
        else
            messageTypeCode = "2";

        refreshUnreadCount();
    }

    @Override
    public void onCountChanged(int position) {
        // The position must be stored before worker 6 starts, because its request reads the row at
        // this index.
        selectedPosition = position;
        apiClient.showProgressDialog();
        apiClient.startWorker(this, 6);
    }

    @Override
    public boolean refreshSession(int id) {
        switch (id) {
            case 1:
                String para1 = RequestParams.messageTypeParams("1");
                return apiClient.postTask(Address.SERVER_GATEWAY, "/eusp-terminal-message/message-collect/messageType", para1);
            case 2:
                String para2 = RequestParams.messageTypeParams("2");
                return apiClient.postTask(Address.SERVER_GATEWAY, "/eusp-terminal-message/message-collect/messageType", para2);
            case 3:
                String loginToken = apiClient.getDataField("/eusp-unify-terminal/app-user/login", "login_token");
                String tokenPara = RequestParams.loginTokenQueryParams(loginToken);
                return apiClient.postTaskAsync(Address.SERVER_GATEWAY, "/eusp-unify-terminal/app-user/getGatewayToken", tokenPara);
            case 4:
                // The status request is sent with an empty body.
                String emptyPara = "";
                return apiClient.postTask(Address.SERVER_GATEWAY, "/eusp-terminal-message/message-collect/messageStatus", emptyPara);
            case 5:
                String emptyPara1 = RequestParams.collectParams("");
                return apiClient.postTask(Address.SERVER_GATEWAY, "/eusp-terminal-message/message-collect/hadRead", emptyPara1);
            case 6:
                // Takes the row's "message_type" value as the appId; selectedTab and
                // selectedPosition must both be in range.
                String appId = messageGroups.get(selectedTab).get(selectedPosition).get("message_type");
                String para = RequestParams.messageSendParams(appId, null, messageTypeCode);
                return apiClient.postXmlEncrypted(Address.SERVER_GATEWAY, "/eusp-terminal-message/message-collect/delMessageCollect", para);
        }
        // Unknown worker ids send nothing.
        return false;
    }

    /**
     * Delivered on the main thread because updateMessageGroup changes adapter data.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(TokenHolder token) {
        AppLog.logError("MessageEvent JPushMsg:" + token.token);
        updateMessageGroup(token.token);
        // The counts are fetched again after each pushed message.
        apiClient.startWorker(this, 4);
    }

    private void updateMessageGroup(String str) {
        HashMap<String, String> message = new HashMap<String, String>();
        apiClient.parseJsonInto(str, message);
        int position;
        String messageType = message.get("messageType");
        // Only messageType "1" goes to tab 0; any other or missing value goes to tab 1.
        if ("1".equals(messageType))
            position = 0;
        else
            position = 1;
        String typeName = message.get("appId");
        Boolean isAdd = true;
        // No break, so every row with a matching appId is updated.
        for (int m = 0; m < messageGroups.get(position).size(); m++) { // 遍历整个列表中是否有这个appid,如果在就更新
            if (typeName != null && typeName.equals(messageGroups.get(position).get(m).get("message_type"))) {
                messageGroups.get(position).get(m).put("first_title", message.get("messageTitle"));
                messageGroups.get(position).get(m).put("firstpush_time", message.get("pushTime"));
                String old = messageGroups.get(position).get(m).get("red_count");
                // A missing or empty red_count stays unchanged; "3" becomes "4".
                if (old != null && !"".equals(old)) {
                    int newCount = Integer.parseInt(old) + 1;
                    messageGroups.get(position).get(m).put("red_count", newCount + "");
                }
                isAdd = false;
            }
        }
        // A null appId never matches, so such a push always adds a new row.
        if (isAdd) { // 若没有，就创建
            HashMap<String, String> map = new HashMap<String, String>();
            map.put("message_type_img_url", message.get("appIcon"));
            map.put("red_count", "1");
            map.put("message_type_name", message.get("appName"));
            map.put("firstpush_time", message.get("pushTime"));
            map.put("message_type", typeName);
            map.put("first_title", message.get("messageTitle"));
            map.put("message_click_type", message.get("messageClickType"));
            map.put("message_click_target", message.get("messageClickTarget"));
            map.put("need_cas_st", message.get("needCasSt"));
            map.put("cas_service", message.get("casService"));

            messageGroups.get(position).add(map);
        }
        messageAdapter.notifyDataSetChanged();
    }
}
