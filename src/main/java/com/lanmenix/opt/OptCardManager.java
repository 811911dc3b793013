/*
 * Lets the operator report lost, unreport, lock or unlock the cards of one account picked from a
 * search. onCreate reads the operation code from the "Type" extra and sets the title and action
 * word. It then shows the account header and its cards from the SearchAccountCard data netHelper
 * already holds. Tapping a card records its number and opens a confirmation dialog; the request
 * built in runTask carries that number and the operation code, and on success the card is dropped
 * from the list.
 */
package com.lanmenix.opt;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.SimpleAdapter;
import android.widget.TextView;

import com.lanmenix.callback.ConfirmListener;
import com.lanmenix.callback.TaskCallback;
import com.lanmenix.dialog.ConfirmDialog;
import com.lanmenix.smartandroid.R;
import com.lanmenix.util.ActivityHelper;
import com.lanmenix.util.RequestBuilder;

import java.util.ArrayList;
import java.util.HashMap;

public class OptCardManager extends Activity implements AdapterView.OnItemClickListener,
        ConfirmListener, TaskCallback {

    private ActivityHelper netHelper;
    private String actionName;//卡片挂失/解挂/锁定/解锁操作的名称
    private int operation;//当前操作

    private ArrayList<HashMap<String, String>> cardList;
    private SimpleAdapter adapter;
    private String cardAccNum;//当前卡号

    private void loadCardInfo() {
        // The "position" extra is the account's index in the search results; without it there is
        // nothing to show, so the activity closes.
        int accPos = getIntent().getIntExtra("position", -1);
        if (accPos == -1) {
            finish();
            return;
        }

        ArrayList<HashMap<String, String>> allRecords = new ArrayList<HashMap<String, String>>();
        ArrayList<ArrayList<HashMap<String, String>>> allLists = new ArrayList<ArrayList<HashMap<String, String>>>();
        cardList = new ArrayList<HashMap<String, String>>();
        // Both lists come from the same SearchAccountCard data: allRecords holds one record per
        // account and allLists holds each account's cards, so one index selects both, e.g.
        // position 2 gives the third account's header and its cards.
        netHelper.loadList("SearchAccountCard", allRecords);
        netHelper.loadNestedList("SearchAccountCard", allLists);
        cardList = allLists.get(accPos);
        HashMap<String, String> recordInfo = allRecords.get(accPos);

        TextView accNameTv = (TextView) findViewById(R.id.opt_acc_info_name);
        TextView accIdTv = (TextView) findViewById(R.id.opt_acc_info_num);
        TextView accDepItemTv = (TextView) findViewById(R.id.opt_acc_info_dep);
        TextView accTypeTv = (TextView) findViewById(R.id.opt_acc_info_type);
        ListView cardListView = (ListView) findViewById(R.id.opt_card_manager_list);

        accNameTv.setText(recordInfo.get("AccName"));
        accIdTv.setText(recordInfo.get("PersonID"));
        accDepItemTv.setText(recordInfo.get("AccDepName"));
        accTypeTv.setText(recordInfo.get("AccType"));
        // cardList is the adapter's backing list, so the removal in onTaskSuccess shows up once
        // notifyDataSetChanged is called.
        adapter = new SimpleAdapter(this, cardList,
                R.layout.opt_card_manager_item,
                new String[]{"MainOrVice", "CardName"},
                new int[]{R.id.opt_card_manager_item_main, R.id.opt_card_manager_item_name});
        cardListView.setAdapter(adapter);
        cardListView.setOnItemClickListener(this);
    }

    private void setOperationTitle() {
        String activityTitle;
        // Codes 1 to 3 are loss report, unreport and lock; any other value, 4 included, falls
        // through to unlock. actionName is reused in the dialog text and the success toast.
        if (operation == 1) {
            activityTitle = "卡片挂失";
            actionName = "挂失";
        } else if (operation == 2) {
            activityTitle = "卡片解挂";
            actionName = "解挂";
        } else if (operation == 3) {
            activityTitle = "卡片锁定";
            actionName = "锁定";
        } else {
            activityTitle = "卡片解锁";
            actionName = "解锁";
        }
        netHelper.setTitle(activityTitle);
    }

    @Override
    public void onConfirm(boolean confirmed) {
        netHelper.finishOperation(this);
    }

    @Override
    public boolean runTask(int type) {
        String requestName = "ModifyCardStatus";
        // The operation code is sent as its decimal string, e.g. 3 becomes "3", together with the
        // operator id and the card number stored in onItemClick.
        String reqBody = RequestBuilder.buildModifyCardRequest(netHelper.getOperatorId(), cardAccNum, operation + "");
        return netHelper.sendRequest(requestName, reqBody);
    }

    @Override
    public void onTaskSuccess(int type) {
        for (HashMap<String, String> cardInfo : cardList) {
            // Removing inside a for-each loop works here only because the loop breaks right after;
            // continuing would make the iterator fail. Only the first matching card is removed.
            if (cardInfo.get("CardAccNum").equals(cardAccNum)) {
                cardList.remove(cardInfo);
                break;
            }
        }

        adapter.notifyDataSetChanged();
        netHelper.showToast(actionName + "成功");
    }

    @Override
    public void onTaskFailure(int type) {
        netHelper.dismissDialog();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        operation = getIntent().getIntExtra("Type", -1);
        if (operation == -1) {
            return;
        }

        setContentView(R.layout.opt_card_manager);
        netHelper = new ActivityHelper(this);
        setOperationTitle();
        loadCardInfo();
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // The card number must be stored before the dialog opens, since the request sent later
        // reads cardAccNum rather than the tapped row.
        cardAccNum = cardList.get(position).get("CardAccNum");
        new ConfirmDialog(this, "卡片" + actionName, "您确定" + actionName + "该卡吗？", this);
    }
}
