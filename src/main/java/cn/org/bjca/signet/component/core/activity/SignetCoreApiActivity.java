/*
 * Builds a centered progress bar as its only view, then reads intent extras to start a batch or
 * single sign flow with this activity as its host. Flows report through returnResult or
 * returnError, which hand the result to the static resultListener and finish the page. If no
 * listener is set when a result arrives, the result is dropped but the page still finishes.
 */
package cn.org.bjca.signet.component.core.activity;

import android.app.Activity;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ProgressBar;

import java.util.ArrayList;

import cn.org.bjca.signet.component.core.bean.results.SignetBaseResult;
import cn.org.bjca.signet.component.core.sign.BatchSignController;
import cn.org.bjca.signet.component.core.sign.SignTask;

/**
 * 签名组件页面：按 bizType 运行签名任务（单组签名 / 登录 / 扫码签名）或批量签名，结果交给 resultListener 后关闭；
 * 不带 bizType 时只提供加载状态与结果出口（挑战签名 SignController 在其上运行）
 */
public class SignetCoreApiActivity extends Activity {

    public static final String EXTRA_BIZ_TYPE = "bizType";
    public static final String EXTRA_USER_ID = "userId";
    public static final String EXTRA_SIGN_JOB_ID = "signDataJobId";
    public static final String EXTRA_PIN = "pin";
    public static final String EXTRA_GROUP_IDS = "signDataGroupIds";
    /**
     * 批量签名
     */
    public static final int BIZ_BATCH_SIGN = 1208;

    public interface ResultListener {
        void onResult(SignetBaseResult result);
    }

    /**
     * Static, so it is shared by every instance of this activity; each returnResult clears it.
     */
    public static ResultListener resultListener;
    private ProgressBar loading;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        FrameLayout root = new FrameLayout(this);
        loading = new ProgressBar(this);
        root.addView(loading, new FrameLayout.LayoutParams(FrameLayout.LayoutParams.WRAP_CONTENT,
                FrameLayout.LayoutParams.WRAP_CONTENT, Gravity.CENTER));
        setContentView(root);
        // A missing bizType reads as 0, which starts no task.
        int bizType = getIntent().getIntExtra(EXTRA_BIZ_TYPE, 0);
        String userId = getIntent().getStringExtra(EXTRA_USER_ID);
        String pin = getIntent().getStringExtra(EXTRA_PIN);
        // 1208 goes to batch signing with the group id list; any other nonzero type is passed
        // unchanged to SignTask with the job id.
        if (bizType == BIZ_BATCH_SIGN) {
            ArrayList<String> groupIds = getIntent().getStringArrayListExtra(EXTRA_GROUP_IDS);
            new BatchSignController(this, userId, groupIds, pin).start();
        } else if (bizType != 0) {
            new SignTask(this, bizType, userId, getIntent().getStringExtra(EXTRA_SIGN_JOB_ID), pin).start();
        }
    }

    public void showLoading() {
        loading.setVisibility(View.VISIBLE);
    }

    public void hideLoading() {
        loading.setVisibility(View.GONE);
    }

    public void returnResult(SignetBaseResult result) {
        ResultListener listener = resultListener;
        // Cleared before the call, so a listener that triggers another result does not receive
        // that one too.
        resultListener = null;
        if (listener != null) {
            listener.onResult(result);
        }
        finish();
    }

    public void returnError(String errCode, String errMsg) {
        returnResult(new SignetBaseResult(errCode, errMsg));
    }
}
