/*
 * Lists the account's cards that can be reported lost (status "1") or unlocked (status "2") and
 * sends the chosen operation to the server. Each resume clears the list and runs task 1
 * (GetAccCardInfo). Its success starts task 4 (GetAccInfo), whose success fills the list from the
 * card data plus account fields. A click on a status-1 card goes straight to the password dialog;
 * a status-2 card first runs task 5 (GetEnterpriceRule) and needs AllowSelfUnLoss "1". After the
 * password is entered, task 3 fetches a random number and its success starts task 2, the
 * ReportLost request, handled in the default branches of runTask and onTaskSuccess.
 */
package com.lanmenix.account;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.SimpleAdapter;

import com.lanmenix.callback.PasswordCallback;
import com.lanmenix.callback.TaskCallback;
import com.lanmenix.util.ActivityHelper;
import com.lanmenix.util.RequestBuilder;
import com.lanmenix.smartandroid.R;
import com.lanmenix.widget.LoadableListView;

import java.util.ArrayList;
import java.util.HashMap;

public class LZReportLost extends Activity implements
        AdapterView.OnItemClickListener, TaskCallback, PasswordCallback {

    //ListView的扩展类
    private LoadableListView reportList;
    //ListView的数据源
    private ArrayList<HashMap<String, String>> cards;
    //ListView的适配器
    private SimpleAdapter cardAdapter;
    //当前选择的卡片的账号
    private String cardAccNum;
    //服务类
    private ActivityHelper service;
    //当前选择的卡片当前的状态（只有挂失和解挂两种）
    private String cardStatus;
    //远程账户密码验证所需要的随机数
    private String randomNumber;
    //远程账户的密码
    private String password;

    /**
     * 初始化界面
     */
    private void initViews() {

        reportList = (LoadableListView) findViewById(R.id.report_lost_list);

        cards = new ArrayList<HashMap<String, String>>();

        //将cards与对应的布局ID作映射
        cardAdapter = new SimpleAdapter(this, cards, R.layout.lz_report_lost_item,
                new String[]{"PersonID", "AccDepName", "DisableDate", "CardStatus", "OptName"},
                new int[]{R.id.lz_report_lost_item_num, R.id.lz_report_lost_item_dep,
                        R.id.lz_report_lost_item_diable_time, R.id.lz_report_lost_item_card_status,
                        R.id.lz_report_lost_item_opt});


        reportList.setAdapter(cardAdapter);

        reportList.setOnItemClickListener(this);
    }

    /**
     * 筛选出可以挂失或解挂的卡片至ListView使用的集合中
     *
     * @param src
     *            源数据
     * @param des
     *            目标数据
     */
    private void filterCards(ArrayList<HashMap<String, String>> src,
                             ArrayList<HashMap<String, String>> des) {

        // Kept items are the same map objects as in src, so the keys added here also land in the
        // source maps; each item needs a CardStatusNum, or equals throws on null.
        for (HashMap<String, String> item : src) {

            String cardStatus = item.get("CardStatusNum");

            boolean styleSign = cardStatus.equals("1") || cardStatus.equals("2");

            if (styleSign) {
                // Every kept card gets the same PersonID, AccDepName and DisableDate, read from
                // the helper under GetAccInfo; loadCards runs only after task 4 (GetAccInfo)
                // succeeds.
                item.put("PersonID",
                        service.getValue("GetAccInfo", "PersonID"));
                item.put("AccDepName",
                        service.getValue("GetAccInfo", "AccDepName"));
                item.put("DisableDate",
                        service.getValue("GetAccInfo", "DisableDate"));

                des.add(item);
            }
        }
    }

    /**
     * 加载卡片信息
     */
    private void loadCards() {

        ArrayList<HashMap<String, String>> src = new ArrayList<HashMap<String, String>>();

        // No request is made here; src is filled from what the helper holds under GetAccCardInfo,
        // the request that task 1 sent.
        service.getList("GetAccCardInfo", src);

        // cards is appended to, not replaced; onResume clears it before task 1 so a reload does
        // not duplicate rows.
        filterCards(src, cards);

        if (cards.size() > 0) {
            for (HashMap<String, String> item : cards) {
                // OptName is the action the row offers: status "1" shows 挂失, and anything else
                // (only "2" passes the filter) shows 解挂.
                if (item.get("CardStatusNum").equals("1")) {
                    item.put("OptName", "挂失");
                } else {
                    item.put("OptName", "解挂");
                }
            }

            cardAdapter.notifyDataSetChanged();
            reportList.loadComplete();

        } else {
            // With no status-1 or status-2 card, the list shows a message instead of rows.
            reportList.loadFailed("没有可以挂失或解挂的卡片");
        }
    }

    @Override
    public void onPasswordInput(final String password) {
        this.password = password;
        // The password is kept for the ReportLost request; task 3 only fetches the random number
        // that this request also needs.
        service.startBackgroundTask(this, 3);
    }

    @Override
    public boolean runTask(int taskType) {
        String url = "";
        String xmlParams = "";
        switch (taskType) {
            case 1:
                xmlParams = RequestBuilder.getAccCardInfo(service.getAccNum(), "1");
                url = "GetAccCardInfo";
                break;
            case 3:
                xmlParams = RequestBuilder.getRandomNumber();
                url = "GetRandomNumber";
                break;
            case 4:
                xmlParams = RequestBuilder.getAccInfo(service.getAccNum());
                url = "GetAccInfo";
                break;
            case 5:
                xmlParams = RequestBuilder.getEnterpriseRule();
                url = "GetEnterpriceRule";
                break;
            default:
                // Task 2, like any unlisted type, builds the ReportLost request from the card
                // picked in onItemClick, the password and the random number from task 3, so all
                // three must be set first.
                xmlParams = RequestBuilder.reportLost(cardAccNum, cardStatus,
                        password, randomNumber);
                url = "ReportLost";
                break;
        }
        return service.request(url, xmlParams);
    }

    @Override
    public void onTaskSuccess(int taskType) {
        switch (taskType) {
            case 1:
                service.startBackgroundTask(this, 4);
                break;
            case 3:
                // The random number is stored before task 2 starts, because runTask reads it.
                randomNumber = service.getRandomNumber();
                service.startBackgroundTask(this, 2);
                break;
            case 4:
                loadCards();
                break;
            case 5:
                // Unlocking needs the enterprise rule AllowSelfUnLoss to be "1"; otherwise only a
                // toast is shown and no password is asked for.
                String allowSelfUnLoss = service.getValue("GetEnterpriceRule", "AllowSelfUnLoss");
                if (allowSelfUnLoss.equals("1")) {
                    service.showPasswordDialog(this);
                } else {
                    service.showToast("您没有自助解挂的权限");
                }
                break;
            default:
                // cardStatus still holds the clicked card's status, so "1" means the card was just
                // reported lost and "2" means it was unlocked.
                if (cardStatus.equals("1")) {
                    service.showResultDialog("挂失结果", "挂失成功");
                } else {
                    service.showResultDialog("解挂结果", "解挂成功");
                }
                service.dismissProgressDialog();
                break;
        }
    }

    @Override
    public void onTaskFailure(int errNum) {
        service.dismissProgressDialog();
        // errNum 1 and 4 show their message inside the list; any other value shows the helper's
        // error message.
        if (errNum == 1) {
            reportList.loadFailed("没有可以挂失或解挂的卡片");
        } else if (errNum == 4){
            reportList.loadFailed(service.getErrorMessage());
        } else {
            service.showErrorMessage();
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);
        setContentView(R.layout.report_lost);

        service = new ActivityHelper(this);
        service.setTitleText("挂失解挂");

        initViews();
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position,
                            long id) {

        HashMap<String, String> item = cards.get(position);

        cardAccNum = item.get("CardAccNum");
        cardStatus = item.get("CardStatusNum");

        // Reporting lost ("1") asks for the password at once; unlocking ("2") first checks the
        // enterprise rule through task 5.
        if (cardStatus.equals("1")) {
            service.showPasswordDialog(this);
        } else {
            service.startTask(this, 5);
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Clearing and refreshing the adapter before task 1 removes stale rows, because loadCards
        // only appends.
        cards.clear();
        cardAdapter.notifyDataSetChanged();
        service.startBackgroundTask(this, 1);
    }

}
