/*
 * Shows a spinning loading icon that settles into a success or failure look. Each setStatus call
 * first resets the icon, text and background through preAni. It then starts the spinner for Ing or
 * hands off to successOrFail. Once Success or Fail is set, later setStatus calls are ignored until
 * successOrFail puts the status back to None. That happens at once for Success and after 400 ms
 * for Fail. The attach and detach hooks keep the spinner running only while the view is in a
 * window and the status is Ing.
 */
package com.chinamobile.mcloud.sdk.family.movie.widget.irecyclerview;

import android.animation.ObjectAnimator;
import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.animation.LinearInterpolator;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import com.d.lib.aster.R;

/**
 * <pre>
 *     des  : 下拉刷新和上拉加载更多View
 * </pre>
 */
public class RefreshAndLoadingView extends FrameLayout {
    public enum Status {
        None,
        Ing,
        Success,
        Fail
    }
    private Context mContext;
    private RelativeLayout rl_loading;
    private android.widget.ImageView imgLoading;
    private TextView textTip;
    private android.animation.ObjectAnimator rotateAnimator;

    private Status mStatus;
    /**
     * Index 1 is the text shown on failure, so any array passed to setRefreshText needs at least
     * two entries.
     */
    private String[] refreshText = new String[]{"刷新成功","网络无法连接"};

    public RefreshAndLoadingView(Context context) {
        this(context, null);
    }

    public RefreshAndLoadingView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public RefreshAndLoadingView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        this.mContext = context;
        init();
    }

    private void initAnimator() {
        // A repeat count of -1 spins without end. The end() calls in preAni and on detach stop it.
        rotateAnimator = ObjectAnimator.ofFloat(imgLoading, "rotation",0,360f);
        rotateAnimator.setDuration(700);
        rotateAnimator.setRepeatCount(-1);
        rotateAnimator.setInterpolator(new LinearInterpolator());
    }

    /**
     * 动画相关view的初始化操作
     */
    private void preAni() {
        // end() jumps the rotation to its final value of 360, which looks the same as 0, so the
        // icon restarts upright.
        if(rotateAnimator.isRunning()){
            rotateAnimator.end();
        }

        imgLoading.setImageResource(R.mipmap.fasdk_icon_loading_listview);
        imgLoading.setScaleX(1);
        imgLoading.setScaleY(1);
        imgLoading.setVisibility(View.VISIBLE);

        textTip.setVisibility(View.GONE);
        rl_loading.setBackgroundColor(Color.TRANSPARENT);
    }

    private void successOrFail() {
        switch (mStatus){
            case Ing:
            case Success:
                imgLoading.setImageResource(R.mipmap.fasdk_icon_success_listview);
                // Success is cleared at once, so the next setStatus call is accepted and its
                // preAni swaps the success icon back to the loading one.
                mStatus = Status.None;
                break;
            case Fail:
                imgLoading.setImageResource(R.mipmap.fasdk_icon_fail);

                // Fail runs in two delayed steps: at 100 ms the icon gives way to the failure
                // text, and at 400 ms the fail background appears and the status drops to None.
                // Until then mStatus stays Fail, so setStatus ignores every call.
                postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        imgLoading.setVisibility(View.GONE);
                        textTip.setText(refreshText[1]);
                        textTip.setVisibility(View.VISIBLE);

                        postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                mStatus = Status.None;
                                rl_loading.setBackgroundColor(ContextCompat.getColor(mContext,
                                        R.color.fasdk_loading_fail));
                            }
                        },300);
                    }
                },100);
                break;
        }
    }

    protected void init(){
        View view  = LayoutInflater.from(mContext).inflate(
                R.layout.fasdk_refresh_and_loading_view,this,true);
        rl_loading = (RelativeLayout) view.findViewById(R.id.layout_head_loading);
        imgLoading = (ImageView) view.findViewById(R.id.img_head_loading);
        textTip = (TextView) view.findViewById(R.id.text_head_tip);

        initAnimator();
    }

    protected void setRefreshText(String[] refreshText) {
        this.refreshText = refreshText;
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        // Detach ended the endless spinner, so a view attached again while still in Ing restarts
        // it here.
        if (mStatus == Status.Ing && !rotateAnimator.isRunning()) {
            rotateAnimator.start();
        }
    }

    @Override
    protected void onDetachedFromWindow() {
        if (rotateAnimator.isRunning()) {
            rotateAnimator.end();
        }
        super.onDetachedFromWindow();
    }

    protected void setStatus(Status status){
        // A finished state blocks every change, None included, until successOrFail clears it; for
        // Fail that takes 400 ms.
        if(mStatus == Status.Success || mStatus == Status.Fail)
            return;
        // Repeating Ing would restart the spinner from zero, so equal non-None states are skipped,
        // while a repeated None passes and resets the view again.
        if(mStatus == status && status != Status.None){
            return;
        }
        preAni();
        mStatus = status;
        // None gets only preAni's reset, which leaves the loading icon visible but still.
        switch (status){
            case Ing:
                rotateAnimator.start();
                break;
            case Success:
            case Fail:
                successOrFail();
                break;
        }
    }
}
