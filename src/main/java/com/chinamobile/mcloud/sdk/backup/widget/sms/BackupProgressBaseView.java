/*
 * A vertical, centered column of two text views built in code: a large count line over a state
 * line. Callers drive it through setters that write the count as a percent, as a string with an
 * optional unit, as zero or as blank. The same setters keep an animating flag that isIsAnimating
 * reports.
 */
package com.chinamobile.mcloud.sdk.backup.widget.sms;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.widget.LinearLayout;
import android.widget.TextView;

/**
 * 备份进度：数字（百分比或个数）和状态文字；任务进行中为动画状态
 */
public class BackupProgressBaseView extends LinearLayout {

    private final TextView mCountView;
    private final TextView mStateView;
    /**
     * Set true only by an int progress strictly between 0 and 100. It is cleared by
     * setZeroAndState, setProgressFinish, setFinishWithStatus and both setOnlyState overloads,
     * while the plain string setters and setState leave it as it was.
     */
    private boolean mIsAnimating;
    private AnimatorFinishCallback mAnimatorFinishCallback;

    /** 完成动画结束 */
    public interface AnimatorFinishCallback {
        void onFinish();
    }

    public BackupProgressBaseView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(VERTICAL);
        setGravity(Gravity.CENTER);
        mCountView = new TextView(context);
        // 32 is in scaled pixels, the unit TextView.setTextSize(float) uses.
        mCountView.setTextSize(32);
        mStateView = new TextView(context);
        addView(mCountView);
        addView(mStateView);
    }

    public boolean isIsAnimating() {
        return mIsAnimating;
    }

    /** 进行中的百分比 */
    public void setProgressAndState(int progress, String state) {
        // Example: 50 sets the flag and shows "50%". 0 or 100 clears it, and values outside the
        // range are still printed, such as "120%".
        mIsAnimating = progress > 0 && progress < 100;
        mCountView.setText(progress + "%");
        mStateView.setText(state);
    }

    public void setProgressAndState(String count, String state) {
        mCountView.setText(count);
        mStateView.setText(state);
    }

    public void setProgressAndState(String count, String state, String unit) {
        setProgressAndState(count + unit, state);
    }

    public void setZeroAndState(String state) {
        mIsAnimating = false;
        setProgressAndState("0", state);
    }

    public void setProgressFinish(String state) {
        mIsAnimating = false;
        mCountView.setText("100%");
        mStateView.setText(state);
    }

    public void setFinishWithStatus(String count, String state, String unit) {
        mIsAnimating = false;
        setProgressAndState(count, state, unit);
    }

    public void setFinishWithAnimate(String state) {
        setProgressFinish(state);
        // The callback field is read when the one-second delay ends, so a callback registered or
        // cleared within that second is the one that runs.
        postDelayed(() -> {
            if (mAnimatorFinishCallback != null) {
                mAnimatorFinishCallback.onFinish();
            }
        }, 1000);
    }

    public void setmAnimatorFinishCallback(AnimatorFinishCallback callback) {
        mAnimatorFinishCallback = callback;
    }

    /** 只改状态文字 */
    public void setState(String state) {
        mStateView.setText(state);
    }

    public void setOnlyState(String state) {
        mIsAnimating = false;
        mCountView.setText("");
        mStateView.setText(state);
    }

    /** 只显示状态文字（如上次备份时间） */
    public void setOnlyState(String state, int textSize, int colorRes) {
        mIsAnimating = false;
        mCountView.setText("");
        mStateView.setText(state);
        // Size and color stay on the state view after this call, because the other setters change
        // only text.
        mStateView.setTextSize(textSize);
        mStateView.setTextColor(getResources().getColor(colorRes));
    }
}
