package com.lanmenix.fragment;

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

import com.lanmenix.ViewPagerIndicator.ColorTransitionPagerTitleView;
import com.lanmenix.ViewPagerIndicator.CommonNavigator;
import com.lanmenix.ViewPagerIndicator.CommonNavigatorAdapter;
import com.lanmenix.ViewPagerIndicator.IPagerIndicator;
import com.lanmenix.ViewPagerIndicator.IPagerTitleView;
import com.lanmenix.ViewPagerIndicator.LinePagerIndicator;
import com.lanmenix.ViewPagerIndicator.MagicIndicator;
import com.lanmenix.ViewPagerIndicator.SimplePagerTitleView;
import com.lanmenix.ViewPagerIndicator.ViewPagerHelper;
import com.lanmenix.adapter.MessagesPagerAdapter;
import com.lanmenix.easytong.AccountLogin;
import com.lanmenix.easytong.R;
import com.lanmenix.event.JPushMsgEvent;
import com.lanmenix.event.MsgClearEvent;
import com.lanmenix.interfaces.OnCommunicationListener;
import com.lanmenix.interfaces.OnMessageOptionListener;
import com.lanmenix.interfaces.OnPagerChangeListener;
import com.lanmenix.logger.Logger;
import com.lanmenix.utility.Constants;
import com.lanmenix.utility.Global;
import com.lanmenix.utility.HttpCommand;
import com.lanmenix.utility.MainOperation;
import com.lanmenix.utility.SettingSPUtils;
import com.lanmenix.utility.StatusBarUtil;
import com.lanmenix.utility.Utility;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class Messages extends Fragment implements OnCommunicationListener, View.OnClickListener , OnPagerChangeListener, OnMessageOptionListener {

    private static final int MSG_CODE = 1;
    private static final int SCHEDULE_CODE = 2;
    private static final int GET_GATEWAY_TOKEN = 3;
    private static final int MSG_STATUS_CODE= 4;
    private static final int MESSAGE_READ_CODE= 5;
    private static final int DELETE_MESSAGE_CODE = 6;

    private ViewPager mViewPager;

    private MagicIndicator indicator;

    private LinearLayout llClear;

    private TextView tvUnRead;

    private static final String[] CHANNELS = new String[]{"通知", "待办"};

    private List<String> mTitleList = Arrays.asList(CHANNELS);

    private Activity activity;

    private Utility utility;

    private ArrayList<ArrayList<HashMap<String, String>>> dataMessages = new ArrayList<>();

    private MessagesPagerAdapter mMessagesPagerAdapter = null;

    private static final String TYPE_MSG = "1";
    private static final String TYPE_SCHEDULE = "2";

    private int mTypePos = 0;
    private int mOptPos;

    private String mMsgType = TYPE_MSG;

    private String unRead;
    private String unHandle;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        activity = getActivity();
        
        if (activity == null) {
            return;
        }

        utility = new Utility(activity);

        // 两个分类初始各自使用一个空列表
        ArrayList<HashMap<String, String>> dataMsg = new ArrayList<>();
        ArrayList<HashMap<String, String>> dataSchedule = new ArrayList<>();
        dataMessages.add(dataMsg);
        dataMessages.add(dataSchedule);

        mMessagesPagerAdapter = new MessagesPagerAdapter(getContext(), dataMessages);
        mMessagesPagerAdapter.setTypeChangeListener(this);
        mMessagesPagerAdapter.setMessageOptionListener(this);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {

        View view = inflater.inflate(R.layout.messages, container, false);

        mViewPager = (ViewPager) view.findViewById(R.id.messages_view_pager);

        indicator = (MagicIndicator) view.findViewById(R.id.messages_indicator);

        llClear = (LinearLayout) view.findViewById(R.id.messages_clear);
        llClear.setOnClickListener(this);

        tvUnRead = (TextView) view.findViewById(R.id.messages_unread);

        bindData();

        return view;
    }

    @Override
    public void onResume() {
        super.onResume();
        EventBus.getDefault().register(this);//订阅
        StatusBarUtil.StatusBarLightMode(getActivity());
        new MainOperation(getActivity()).addTerminalRecord(Constants.Event1_Home_message_Click, Constants.Event1_Home_message_Click_Name);
        if (utility.getIsLogin()) {
            utility.showProgressDialog();
            utility.startThread(this, MSG_CODE);
            utility.startThread(this, MSG_STATUS_CODE);
        } else {
            login();
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        EventBus.getDefault().unregister(this);//解除绑定
    }

    //订阅事件
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(JPushMsgEvent event){
        Logger.e("MessageEvent JPushMsg:" + event.mMsg );
        updateMsgTypeData(event.mMsg);
        utility.startThread(this, MSG_STATUS_CODE);
    }

    private boolean isDataEmpty() {
        boolean result = true;
        for (ArrayList<HashMap<String, String>> data: dataMessages) {
            for (int i = 0; i < data.size(); i++) {
                result = false;
            }
        }
        return result;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    private void bindData() {
        mViewPager.setAdapter(mMessagesPagerAdapter);

        CommonNavigator commonNavigator = new CommonNavigator(getContext());

        commonNavigator.setAdapter(new MessagesNavigatorAdapter());
        indicator.setNavigator(commonNavigator);

        LinearLayout titleContainer = commonNavigator.getTitleContainer(); // must after setNavigator
        titleContainer.setShowDividers(LinearLayout.SHOW_DIVIDER_MIDDLE);
        titleContainer.setDividerPadding(Utility.dp2px(getContext(), 15));
        titleContainer.setDividerDrawable(getResources().getDrawable(R.drawable.msg_frg_splitter));

        ViewPagerHelper.bind(indicator, mViewPager);
    }

    private void updateMsgTypeData(String msg) {
        HashMap<String, String> parseData = new HashMap<>();
        utility.parseJsonData(msg, parseData);

        int typePos = TYPE_MSG.equals(parseData.get("messageType")) ? 0 : 1; //0:通知, 1:待办

        //更新消息个数监控项
        boolean isNewType = true;

        String appId = parseData.get("appId");
        for (int i = 0; i < dataMessages.get(typePos).size(); i++) {
            if (appId != null && appId.equals(dataMessages.get(typePos).get(i).get("message_type"))) {
                //更新信息
                dataMessages.get(typePos).get(i).put("first_title", parseData.get("messageTitle"));
                dataMessages.get(typePos).get(i).put("firstpush_time", parseData.get("pushTime"));

                //更新消息个数
                String count = dataMessages.get(typePos).get(i).get("red_count");
                if (count != null && !"".equals(count)) {
                    int unReadCount = Integer.parseInt(count) + 1;
                    dataMessages.get(typePos).get(i).put("red_count", "" + unReadCount);
                }

                isNewType = false;
            }
        }

        //如果不存在监控项，则新增
        if (isNewType) {
            HashMap<String, String> strMap = new HashMap<>();
            strMap.put("message_type_img_url", parseData.get("appIcon"));
            strMap.put("red_count", "" + 1);
            strMap.put("message_type_name", parseData.get("appName"));
            strMap.put("firstpush_time", parseData.get("pushTime"));
            strMap.put("message_type", appId);
            strMap.put("first_title", parseData.get("messageTitle"));
            //点击跳转处理
            strMap.put("message_click_type", parseData.get("messageClickType"));
            strMap.put("message_click_target", parseData.get("messageClickTarget"));
            strMap.put("need_cas_st", parseData.get("needCasSt"));
            strMap.put("cas_service", parseData.get("casService"));

            dataMessages.get(typePos).add(strMap);
        }

        mMessagesPagerAdapter.notifyDataSetChanged();
    }

    @Override
    public boolean onCommunication(int Command) {
        boolean b = false;
        String msg = "";
        switch (Command) {
            case MSG_CODE:
                msg = HttpCommand.getMessageType(TYPE_MSG);
                b = utility.requestJsonHttpEncrypt("https://appservice.university.example/api",
                        "/eusp-terminal-message/message-collect/messageType", msg);
                break;
            case SCHEDULE_CODE:
                msg = HttpCommand.getMessageType(TYPE_SCHEDULE);
                b = utility.requestJsonHttpEncrypt("https://appservice.university.example/api",
                        "/eusp-terminal-message/message-collect/messageType", msg);
                break;
            case GET_GATEWAY_TOKEN:
                String login_token = utility.getJsonBasicField("/eusp-unify-terminal/app-user/login", "login_token");
                msg = HttpCommand.getGatewayToken(login_token);
                b = utility.requestJsonHttpGetEncrypt("https://appservice.university.example/api",
                        "/eusp-unify-terminal/app-user/getGatewayToken", msg);
                break;
            case MSG_STATUS_CODE:
                b = utility.requestJsonHttpEncrypt("https://appservice.university.example/api",
                        "/eusp-terminal-message/message-collect/messageStatus", msg);
                break;

            case MESSAGE_READ_CODE:
                msg = HttpCommand.readMessage("");
                b = utility.requestJsonHttpEncrypt("https://appservice.university.example/api",
                        "/eusp-terminal-message/message-collect/hadRead", msg);
                break;
            case DELETE_MESSAGE_CODE:
                msg = HttpCommand.deleteMessage(dataMessages.get(mTypePos).get(mOptPos).get("message_type"), null, mMsgType);
                b = utility.requestJsonHttpByJsonEncrypt("https://appservice.university.example/api",
                        "/eusp-terminal-message/message-collect/delMessageCollect", msg);
            default:
                break;
        }
        return b;
    }

    @Override
    public void onSucceed(int Command) {
        utility.dismissProgressDialog();
        switch (Command) {
            case MSG_CODE:
                utility.startThread(this, SCHEDULE_CODE);
                ArrayList<HashMap<String, String>> dataMsg = new ArrayList<>();
                utility.getJsonListData("/eusp-terminal-message/message-collect/messageType", dataMsg);
                setListData(dataMsg, TYPE_MSG);
                dataMessages.set(0, dataMsg);
                break;
            case SCHEDULE_CODE:
                utility.dismissProgressDialog();
                ArrayList<HashMap<String, String>> dataSchedule = new ArrayList<>();
                utility.getJsonListData("/eusp-terminal-message/message-collect/messageType", dataSchedule);
                setListData(dataSchedule, TYPE_SCHEDULE);
                dataMessages.set(1, dataSchedule);
                mMessagesPagerAdapter.notifyDataSetChanged();
                break;
            case GET_GATEWAY_TOKEN:
                String gateway_token = utility.getJsonData("/eusp-unify-terminal/app-user/getGatewayToken");
                SettingSPUtils.getInstance().setToken(gateway_token);
                utility.startThread(this, MSG_CODE);
                break;
            case MSG_STATUS_CODE:
                unRead = utility.getJsonBasicField("/eusp-terminal-message/message-collect/messageStatus",
                        "no_read_msg_count");
                unHandle = utility.getJsonBasicField("/eusp-terminal-message/message-collect/messageStatus",
                        "no_handle_msg_count");
                showUnRead();
                break;
            case MESSAGE_READ_CODE:
                tvUnRead.setText(getResources().getString(R.string.msg_no_un_rend));
                utility.startThread(this, MSG_CODE);
                utility.startThread(this, MSG_STATUS_CODE);
                EventBus.getDefault().post(new MsgClearEvent(""));
                break;
            case DELETE_MESSAGE_CODE:
                utility.showToast("删除成功！");
                utility.startThread(this, MSG_CODE);
                utility.startThread(this, MSG_STATUS_CODE);
                break;

        }
    }

    @Override
    public void onFailed(int Command) {

        utility.dismissProgressDialog();

        if (Command != GET_GATEWAY_TOKEN && Global.ERROR_CODE.equals("10004")) {
            utility.startThread(this, GET_GATEWAY_TOKEN);
            return;
        }
        switch (Command) {
            case MSG_CODE:
            case SCHEDULE_CODE:
                String code = utility.getJsonHttpCode("/eusp-terminal-message/message-collect/messageType");
                if ("100041".equals(code)) {
                    login();
                } else {
                    mMessagesPagerAdapter.notifyDataSetChanged();
                }
                break;
            case MESSAGE_READ_CODE:

                break;
            case DELETE_MESSAGE_CODE:
                utility.showToast("删除失败！");
                break;

            case GET_GATEWAY_TOKEN:
                login();
                break;
        }
    }

    //跳转到登录页
    private void login() {
        Intent intent = new Intent(activity, AccountLogin.class);
        intent.putExtra("LoginFrom", 2);
        getActivity().startActivityForResult(intent, 1);
    }

    //为列表中每一项标记消息类型
    private void setListData(ArrayList<HashMap<String, String>> dataList, String type) {

        for (HashMap<String, String> element : dataList) {
            element.put("messageType", type);
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.messages_clear:
                utility.startThread(this, MESSAGE_READ_CODE);
            default:
                break;
        }

    }

    @Override
    public void onTypeChanged(int typePos, String titleName) {

        mTypePos = typePos;

        mMsgType = typePos == 0 ? TYPE_MSG : TYPE_SCHEDULE;

        showUnRead();
    }

    /**
     * 显示顶部未读消息
     * */
    private void showUnRead() {
        if (null == llClear) {
            return;
        }

        int count = 0;
        try {
            if (mTypePos == 0) {
                count = Integer.parseInt(unRead);
                llClear.setVisibility(View.VISIBLE);
                tvUnRead.setVisibility(View.VISIBLE);
            } else {
                count = Integer.parseInt(unHandle);
                llClear.setVisibility(View.GONE);
                tvUnRead.setVisibility(View.GONE);
            }
        } catch (NumberFormatException e) {
            e.printStackTrace();
        }
        if (count == 0) {
            tvUnRead.setText(getResources().getString(R.string.msg_no_un_rend));
        } else {
            String colorStr = String.valueOf(count);
            int endIndex = colorStr.length() + 1;
            String msg=  String.format(getResources().getString(R.string.msg_un_rend), colorStr);
            SpannableString spannableString = new SpannableString(msg);

            ForegroundColorSpan colorSpan = new ForegroundColorSpan(getResources().getColor(R.color.text_highlight));

            spannableString.setSpan(colorSpan, 0, endIndex, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);

            tvUnRead.setText(spannableString);
        }
    }

    @Override
    public void onMessageOpt(int optPos) {
        mOptPos = optPos;
        utility.showProgressDialog();
        utility.startThread(this, DELETE_MESSAGE_CODE);
    }

    /**
     * 消息分类标签的导航适配器
     * */
    private class MessagesNavigatorAdapter extends CommonNavigatorAdapter {
        @Override
        public int getCount() {
            return mTitleList == null ? 0 : mTitleList.size();
        }

        @Override
        public IPagerTitleView getTitleView(Context context, final int index) {
            SimplePagerTitleView simplePagerTitleView = new ColorTransitionPagerTitleView(context);
            simplePagerTitleView.setText(mTitleList.get(index));
            simplePagerTitleView.setNormalColor(getResources().getColor(R.color.common_font_color));
            simplePagerTitleView.setSelectedColor(getResources().getColor(R.color.text_highlight));
            simplePagerTitleView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    mViewPager.setCurrentItem(index);
                }
            });
            return simplePagerTitleView;
        }

        @Override
        public IPagerIndicator getIndicator(Context context) {
            LinePagerIndicator indicator = new LinePagerIndicator(context);
            indicator.setColors(getResources().getColor(R.color.text_highlight));
            return indicator;
        }
    }
}
