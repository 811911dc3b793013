/*
 * Read-only screen for one subsidy record passed in by the caller: onCreate sets the layout and
 * title, then fillDetails copies seven string extras from the launching intent into their text
 * views.
 */
package com.lanmenix.account;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.widget.TextView;

import com.lanmenix.util.ActivityHelper;
import com.lanmenix.smartandroid.R;

public class SubsidyDetail extends Activity {

    /**
     * Must run after setContentView, since it looks the views up in that layout; a missing extra
     * yields null, which a TextView shows as empty.
     */
    private void fillDetails() {
        Intent intent = getIntent();
        TextView moneyView = (TextView) findViewById(R.id.subsidy_detail_money);
        TextView walletNameView = (TextView) findViewById(R.id.subsidy_detail_wallet_name);
        TextView typeView = (TextView) findViewById(R.id.subsidy_detail_type);
        TextView timeView = (TextView) findViewById(R.id.subsidy_detail_time);
        TextView balanceView = (TextView) findViewById(R.id.subsidy_detail_balance);
        TextView statusView = (TextView) findViewById(R.id.subsidy_detail_status);
        TextView batchView = (TextView) findViewById(R.id.subsidy_detail_batch);

        // Extras are read as strings, so the caller must put String values; extras of other types
        // read back as null.
        moneyView.setText(intent.getStringExtra("Money"));
        walletNameView.setText(intent.getStringExtra("WalletName"));
        typeView.setText(intent.getStringExtra("TypeName"));
        statusView.setText(intent.getStringExtra("Status"));
        balanceView.setText(intent.getStringExtra("WalletMoney"));
        timeView.setText(intent.getStringExtra("Time"));
        batchView.setText(intent.getStringExtra("BatchNum"));
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.subsidy_detail);
        new ActivityHelper(this).setTitleText("补助详情");
        fillDetails();
    }
}
