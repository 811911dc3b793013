/*
 * Binds an activity to its shared title bar, a reusable progress dialog and short toasts, and
 * carries static helpers for dp conversion and reading asset text. setTitleParams registers this
 * object as the back button's click listener, and onClick finishes the activity when that button
 * is pressed.
 */
package com.lanmenix.utility;

import android.app.Activity;
import android.app.ProgressDialog;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import com.lanmenix.smartandroid.R;

/**
 * 页面的公共操作：标题、等待框、提示
 */
public class Utility implements View.OnClickListener {
    private Activity activity;
    private ProgressDialog progressDialog;

    public Utility(Activity activity) {
        this.activity = activity;
    }

    /**
     * 设置标题文字，返回键关闭页面
     */
    public void setTitleParams(String title) {
        TextView back = activity.findViewById(R.id.title_second_back);
        TextView content = activity.findViewById(R.id.title_second_text);
        // Both views are optional, so layouts without the second-level title bar can still call
        // this.
        if (back != null) {
            back.setOnClickListener(this);
        }
        if (content != null) {
            content.setText(title);
        }
    }

    public void showProgressDialog() {
        // The dialog is created once per Utility and reused, so repeated show and dismiss calls
        // act on one dialog.
        if (progressDialog == null) {
            progressDialog = new ProgressDialog(activity);
            progressDialog.setMessage("正在加载...");
        }
        // Nothing is shown while the activity is finishing; the dialog object is kept.
        if (!activity.isFinishing()) {
            progressDialog.show();
        }
    }

    public void dismissProgressDialog() {
        if (progressDialog != null && progressDialog.isShowing()) {
            progressDialog.dismiss();
        }
    }

    public void showToast(String message) {
        Toast.makeText(activity, message, Toast.LENGTH_SHORT).show();
    }

    /**
     * 定位或搜索失败时的提示
     */
    public void showLocationError(int errorCode) {
        showToast("定位失败，错误码：" + errorCode);
    }

    /**
     * 保存的接口返回中 data 的字段（与 LoginHelper.getDataField 相同）
     */
    public String getJsonBasicField(String key, String field) {
        return new LoginHelper(activity).getDataField(key, field);
    }

    public static int dp2px(android.content.Context context, float dp) {
        // Adding 0.5 before truncation rounds to the nearest pixel: 10.2 dp at density 3.0 is 30.6
        // + 0.5 = 31.1, giving 31.
        return (int) (dp * context.getResources().getDisplayMetrics().density + 0.5f);
    }

    /**
     * assets 中文本文件的内容，读不到时为 ""
     */
    public static String getAssetsFileString(String fileName, android.content.Context context) {
        // try-with-resources closes the asset stream on success and on failure. A missing file
        // throws from open and gives "".
        try (java.io.InputStream in = context.getAssets().open(fileName)) {
            java.io.ByteArrayOutputStream out = new java.io.ByteArrayOutputStream();
            byte[] buf = new byte[4096];
            // read returns -1 at end of stream, which ends the loop; the whole file is collected
            // in memory and decoded as UTF-8.
            for (int n; (n = in.read(buf)) > 0; ) {
                out.write(buf, 0, n);
            }
            return out.toString("UTF-8");
        } catch (java.io.IOException e) {
            e.printStackTrace();
            return "";
        }
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.title_second_back) {
            activity.finish();
        }
    }
}
