/*
 * Lists the account's wallets and opens a balance screen for the one tapped. onCreate binds
 * walletList to a SimpleAdapter and starts the load through the helper, which calls runTask to
 * send GetWalletMoney and then onTaskSuccess or onTaskFailure. On success refreshWallets reads the
 * result into the same list, tags each entry with an icon, and tells the adapter and the loadable
 * list view that the load is done.
 */
package com.lanmenix.account;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.SimpleAdapter;

import com.lanmenix.callback.TaskCallback;
import com.lanmenix.util.ActivityHelper;
import com.lanmenix.util.RequestBuilder;
import com.lanmenix.smartandroid.R;
import com.lanmenix.widget.LoadableListView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Set;

public class WalletList extends Activity implements AdapterView.OnItemClickListener, TaskCallback {

    private ArrayList<HashMap<String, String>> walletList;
    private LoadableListView walletListView;
    private SimpleAdapter walletAdapter;

    private ActivityHelper helper;

    private void refreshWallets() {
        // Must fill the very list the adapter was built on, or notifyDataSetChanged would not show
        // the new rows.
        helper.getResultList("GetWalletMoney", walletList);
        for (HashMap<String, String> wallet: walletList) {
            // 图标为资源ID的字符串形式
            if (wallet.get("CardAccNum").equals("0")) {
                wallet.put("Icon", "2130837807");
            } else {
                wallet.put("Icon", "2130837809");
            }
        }
        walletAdapter.notifyDataSetChanged();
        walletListView.loadComplete();
    }

    @Override
    public boolean runTask(int taskId) {
        String req = RequestBuilder.buildWalletMoneyRequest(helper.getSessionInfo());
        return helper.sendRequest("GetWalletMoney", req);
    }

    @Override
    public void onTaskSuccess(int taskId) {
        refreshWallets();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.wallet_list);

        helper = new ActivityHelper(this);
        helper.setTitleText("选择账户");

        walletListView = (LoadableListView) findViewById(R.id.wallet_list_view);
        walletList = new ArrayList<HashMap<String, String>>();
        // SimpleAdapter parses a numeric string bound to an ImageView as a drawable resource ID,
        // which is why Icon holds digits.
        walletAdapter = new SimpleAdapter(this, walletList, R.layout.wallet_list_item, new String[]{"Icon", "WalletName"}, new int[]{R.id.wallet_list_item_icon, R.id.wallet_list_item_wallet});
        walletListView.setAdapter(walletAdapter);
        helper.runLoadTask(this);
        walletListView.setOnItemClickListener(this);
    }

    @Override
    public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
        // 进入账户明细
        Intent intent = new Intent(this, AccountBalance.class);
        HashMap<String, String> walletInfo = walletList.get(i);
        Set<String> keys = walletInfo.keySet();
        Bundle data = new Bundle();
        // Every string field of the wallet is copied into the extras, so AccountBalance receives
        // it under the same keys.
        for (String key: keys) {
            data.putString(key, walletInfo.get(key));
        }
        intent.putExtras(data);
        startActivity(intent);
    }

    @Override
    public void onTaskFailure(int taskId) {
        walletListView.loadFailed(helper.getErrorMessage());
    }
}
