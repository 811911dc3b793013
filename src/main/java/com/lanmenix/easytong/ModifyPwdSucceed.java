package com.lanmenix.easytong;

import android.os.Bundle;
import android.view.View;

import com.lanmenix.smartandroid.R;
import com.lanmenix.utility.LoginHelper;
import com.lanmenix.utility.OptObservable;

/**
 * Tells that the change was saved (密码修改成功); any click closes the screen.
 */
public class ModifyPwdSucceed extends BaseActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.modify_pwd_succeed);

        LoginHelper helper = new LoginHelper(ModifyPwdSucceed.this);
        helper.setTitle("修改登录密码");
    }

    public void onClick(View v) {
        finish();
    }

    /**
     * Clears the OptObservable task when this screen is destroyed.
     */
    @Override
    protected void onDestroy() {
        super.onDestroy();
        OptObservable.getInstance().setTask(null);
    }
}
