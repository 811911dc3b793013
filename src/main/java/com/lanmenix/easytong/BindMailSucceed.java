/*
 * Shows the bound mail address passed in the "mail" extra; any click handled by onClick closes the
 * screen, and destroying it clears the task held by OptObservable.
 */
package com.lanmenix.easytong;

import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.lanmenix.smartandroid.R;
import com.lanmenix.utility.LoginHelper;
import com.lanmenix.utility.OptObservable;

public class BindMailSucceed extends BaseActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.bind_mail_succeed);

        LoginHelper helper = new LoginHelper(BindMailSucceed.this);
        helper.setTitle("绑定邮箱");

        String mail = getIntent().getStringExtra("mail");
        ((TextView) findViewById(R.id.bind_mail_succeed_num)).setText(mail);
    }

    public void onClick(View v) {
        finish();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Clears the OptObservable task through setTask(null) when this last step of the
        // mail-binding flow ends.
        OptObservable.getInstance().setTask(null);
    }
}
