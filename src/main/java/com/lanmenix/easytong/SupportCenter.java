/*
 * Shows the help-center layout and sets its title through LoginHelper.
 */
package com.lanmenix.easytong;

import android.os.Bundle;

import com.lanmenix.smartandroid.R;
import com.lanmenix.utility.LoginHelper;

public class SupportCenter extends BaseActivity {

    private LoginHelper requestHelper;

    @Override
    protected void onCreate(Bundle bundle) {
        super.onCreate(bundle);
        setContentView(R.layout.support_center);
        requestHelper = new LoginHelper(this);
        requestHelper.setTitle("帮助中心");
    }
}
