/*
 * Read-only screen for one transfer record: onCreate sets the layout and title, then fillDetails
 * fills six text views from string extras of the launching intent, with AccName going to the
 * wallet_other view.
 */
package com.lanmenix.account;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.widget.TextView;

import com.lanmenix.util.ActivityHelper;
import com.lanmenix.smartandroid.R;

public class TransferDetail extends Activity {

    /**
     * Needs the layout from setContentView already in place; absent extras come back null and
     * leave their views empty.
     */
    private void fillDetails() {
        Intent intent = getIntent();
        TextView moneyView = (TextView) findViewById(R.id.transfer_detail_money);
        TextView walletNameView = (TextView) findViewById(R.id.transfer_detail_wallet_name);
        TextView timeView = (TextView) findViewById(R.id.transfer_detail_time);
        TextView typeView = (TextView) findViewById(R.id.transfer_detail_type);
        TextView balanceView = (TextView) findViewById(R.id.transfer_detail_balance);
        TextView accNameView = (TextView) findViewById(R.id.transfer_detail_wallet_other);

        // Every value is shown as the caller formatted it; no amounts or times are converted here.
        moneyView.setText(intent.getStringExtra("Money"));
        walletNameView.setText(intent.getStringExtra("WalletName"));
        typeView.setText(intent.getStringExtra("TypeName"));
        balanceView.setText(intent.getStringExtra("WalletMoney"));
        timeView.setText(intent.getStringExtra("Time"));
        accNameView.setText(intent.getStringExtra("AccName"));
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.transfer_detail);
        new ActivityHelper(this).setTitleText("转账明细");
        fillDetails();
    }
}
