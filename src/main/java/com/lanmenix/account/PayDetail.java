/*
 * Shows one payment record passed in as intent extras. The extra keys are the record fields that
 * PayHistory.onItemClick copies, and Status arrives as the label PayHistory already substituted.
 */
package com.lanmenix.account;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.widget.TextView;

import com.lanmenix.util.ActivityHelper;
import com.lanmenix.smartandroid.R;

public class PayDetail extends Activity {
    /**
     * The launching intent is kept in a field so fillDetails can read its extras.
     */
    private Intent i;
    
    private void fillDetails(){
        TextView status = (TextView)findViewById(R.id.pay_detail_status);
        TextView money = (TextView)findViewById(R.id.pay_detail_money);
        TextView merchant = (TextView)findViewById(R.id.pay_detail_merchant);
        TextView itemName = (TextView)findViewById(R.id.pay_detail_name);
        TextView opt_Time = (TextView)findViewById(R.id.pay_detail_opt_time);
        TextView End_promt = (TextView)findViewById(R.id.pay_detail_End_promt);
        TextView walletName = (TextView)findViewById(R.id.pay_detail_wallet);
        String flag = i.getStringExtra("Status");
        status.setText(flag);
        // This label drops the first character of the status text and appends a time suffix to the
        // rest.
        End_promt.setText(flag.substring(1)+"时间");
        walletName.setText(i.getStringExtra("WalletName"));
        money.setText(i.getStringExtra("ItemMoney"));
        merchant.setText(i.getStringExtra("BusinessName"));
        itemName.setText(i.getStringExtra("ItemName"));
        opt_Time.setText(i.getStringExtra("Time"));
    }
    
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.pay_detail);
        i = getIntent();
        // fillDetails must follow setContentView, since it looks up views in the inflated layout.
        fillDetails();
        new ActivityHelper(this).setTitle("缴费明细");
    }
}
