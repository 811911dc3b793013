/*
 * Shows a slider captcha dialog that the user cannot cancel. A SeekBar drives a SwipeCaptchaView
 * drawn over one of six background drawables, and the view reports back through matchFailed or
 * matchSuccess. The owner calls loadCaptcha after construction to show the first background and
 * puzzle. Three failed matches, or a release more than five minutes after startTime, move to the
 * next background and reload it. On success the image is blurred, and one second later the dialog
 * dismisses and calls CaptchaListener; all delayed work runs on mHandler, which dismiss clears.
 */
package com.chinamobile.mcloud.community.captcha;

import android.app.Dialog;
import android.content.Context;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.request.RequestOptions;
import com.chinamobile.mcloud.community.R;
import com.chinamobile.mcloud.community.util.BlurTransformation;
import com.chinamobile.mcloud.community.util.ToastUtil;
import com.chinamobile.mcloud.sdk.base.util.SystemUtil;

public class CaptchaDialog extends Dialog implements SwipeCaptchaView.OnCaptchaMatchCallback, SeekBar.OnSeekBarChangeListener {
    private static final int POST_DELAY = 1000;
    private final Context mContext;
    private LinearLayout mRootView;
    private TextView mTvSubtitle;
    private SwipeCaptchaView mCaptchaView;
    private SeekBar mSeekBar;
    private ImageView mIvRight;
    private ImageView mIvClose;
    /**
     * Failed attempts on the current puzzle; reset to 0 on the third.
     */
    private int reloadTimes = 0;
    /**
     * Index into captchaBgList; it can reach 6 after an increment and is wrapped back to 0 just
     * before each use.
     */
    private int bgReloadTimes = 0;
    private final Handler mHandler;
    private final CaptchaListener mListener;
    /**
     * Start of the current puzzle's five-minute window, reset whenever a timeout or the failure
     * limit loads a new puzzle.
     */
    private long startTime;

    public CaptchaDialog(Context context, CaptchaListener listener) {
        super(context);
        mContext = context;
        // The no-argument Handler binds to the Looper of the constructing thread, so the dialog
        // must be created on a thread that has one, normally the main thread.
        mHandler = new Handler();
        mListener = listener;
        initView();
        initListener();
        setCanceledOnTouchOutside(false);
        setCancelable(false);
        setContentView(mRootView);
        startTime = System.currentTimeMillis();
    }

    private void initListener() {
        mIvClose.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });
        mCaptchaView.setOnCaptchaMatchCallback(this);
        mSeekBar.setOnSeekBarChangeListener(this);
    }

    private void initView() {
        LayoutInflater li = (LayoutInflater) mContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        mRootView = (LinearLayout) li.inflate(R.layout.layout_captcha_dialog, null);
        mCaptchaView = mRootView.findViewById(R.id.getCaptcha);
        mTvSubtitle = mRootView.findViewById(R.id.tv_subtitle);
        mIvRight = mRootView.findViewById(R.id.iv_right);
        mSeekBar = mRootView.findViewById(R.id.seekbar_sb);
        mIvClose = mRootView.findViewById(R.id.iv_close);
    }

    @Override
    public void dismiss() {
        // Dropping all pending runnables cancels a queued reload or the delayed success step.
        // Closing within the one-second success delay therefore means CaptchaListener is never
        // called.
        mHandler.removeCallbacksAndMessages(null);
        super.dismiss();
    }


    private final Integer[] captchaBgList = {
            R.drawable.captcha_bg_0,
            R.drawable.captcha_bg_1,
            R.drawable.captcha_bg_2,
            R.drawable.captcha_bg_3,
            R.drawable.captcha_bg_4,
            R.drawable.captcha_bg_5
    };

    public void loadCaptcha() {
        mHandler.post(new Runnable() {
            @Override
            public void run() {
                mSeekBar.setProgress(0);
                // When SystemUtil.isValidContext rejects mContext, the seek bar is still reset but
                // the puzzle and background stay unchanged.
                if (SystemUtil.isValidContext(mContext)){
                    if (bgReloadTimes >= 6) {
                        bgReloadTimes = 0;
                    }
                    Glide.with(mContext).load(captchaBgList[bgReloadTimes]).diskCacheStrategy(DiskCacheStrategy.RESOURCE)
                            .into(mCaptchaView);
                    // The puzzle is created 100 ms after the Glide request is issued, not when the
                    // image has arrived.
                    mHandler.postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            mCaptchaView.createCaptcha();
                        }
                    }, 100);
                }
            }
        });

    }

    @Override
    public void matchFailed(SwipeCaptchaView swipeCaptchaView) {
        ToastUtil.showShort(mContext.getString(R.string.please_align_the_slider_with_the_notch));
        mSeekBar.setProgress(0);
        reloadTimes++;
        // Example: the third failure sets reloadTimes back to 0, moves bgReloadTimes from 2 to 3
        // and loads captcha_bg_3 with a fresh five-minute window.
        if (reloadTimes >= 3) {
            startTime = System.currentTimeMillis();
            bgReloadTimes++;
            reloadTimes = 0;
            loadCaptcha();
        }
    }

    @Override
    public void matchSuccess(SwipeCaptchaView swipeCaptchaView) {
        mIvRight.setVisibility(View.VISIBLE);
        mTvSubtitle.setText(R.string.verified);
        if (bgReloadTimes >= 6) {
            bgReloadTimes = 0;
        }
        // The unblurred background doubles as placeholder, so it stays on screen until the blurred
        // copy is ready.
        Glide.with(mContext).load(captchaBgList[bgReloadTimes]).diskCacheStrategy(DiskCacheStrategy.RESOURCE).placeholder(captchaBgList[bgReloadTimes]).apply(RequestOptions.bitmapTransform(new BlurTransformation(mContext, 25, 15)))
                .into(mCaptchaView);
        mHandler.postDelayed(new Runnable() {
            @Override
            public void run() {
                // dismiss clears only pending messages, so this runnable, already running, still
                // goes on to notify the listener.
                dismiss();
                mListener.onVerifyCaptchaSuccess();
            }
        }, POST_DELAY);
    }

    @Override
    public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
        mCaptchaView.setCurrentSwipeValue(progress);
    }

    @Override
    public void onStartTrackingTouch(SeekBar seekBar) {
        // The range comes from the captcha view at the start of each drag, so SeekBar progress
        // maps one-to-one onto its swipe value.
        mSeekBar.setMax(mCaptchaView.getMaxSwipeValue());
    }

    @Override
    public void onStopTrackingTouch(SeekBar seekBar) {
        // The limit is 300000 ms. An expired puzzle is not matched; it reloads with the next
        // background after POST_DELAY, while startTime is reset at once.
        if (System.currentTimeMillis() - startTime >= 1000 * 60 * 5) {
            ToastUtil.showShort(mContext.getString(R.string.the_graphic_page_is_out_of_date_please_re_verify));
            bgReloadTimes++;
            mHandler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    loadCaptcha();
                }
            }, POST_DELAY);
            startTime = System.currentTimeMillis();
        } else {
            mCaptchaView.matchCaptcha();
        }
    }

    public interface CaptchaListener {
        void onVerifyCaptchaSuccess();
    }
}
