/*
 * Shows either an error page, with image, message and retry button, or an empty page, with image
 * and message, picked by setType or showByType. Most setters store the value and repaint at once:
 * empty setters draw the empty content, and the error-text and button setters draw the error
 * content, whichever type is current. A retry tap and the overridden setVisibility work as a pair:
 * the tap blanks the view, and a later VISIBLE call brings the children back.
 */
package com.chinamobile.mcloud.sdk.common.widget;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.chinamobile.mcloud.sdk.base.base.NoDoubleClickListener;
import com.chinamobile.mcloud.sdk.common.R;

public class CloudSdkEmptyView extends LinearLayout {
    /**
     * setType treats any value other than TYPE_FAILED, such as TYPE_EMPTY or the initial 0, as the
     * empty page.
     */
    public static final int TYPE_FAILED = 800;
    public static final int TYPE_EMPTY = 801;
    private ImageView mImg;
    private TextView mTvMsg, mTvButton;


    private OnRetryListener mOnRetryListener;//重试


    //内容类型 错误、空页面
    private int mCurrentType;

    //空页面图片
    private int mEmptyImageResources = R.mipmap.icon_empty;

    //错误页面
    private int mErrorImageResources = R.mipmap.icon_failed;

    //错误文字
    private String mErrorText = "网络异常，请重新加载";

    //空白文字
    private String mEmptyText = "暂无数据";

    //重试按钮
    private String mButtonText = "重新加载";

    public CloudSdkEmptyView(Context context) {
        this(context, null);
    }

    //初始化
    private void init() {
        LayoutInflater.from(getContext()).inflate(R.layout.widget_empty_view, this);
        mImg = findViewById(R.id.empty_img);
        mTvMsg = findViewById(R.id.empty_tv_msg);
        mTvButton = findViewById(R.id.empty_tv_button);
        mTvButton.setOnClickListener(new NoDoubleClickListener() {
            @Override
            public void onNoDoubleClick(View view) {
                // Blanks the view while the retry runs; the children stay hidden until
                // setVisibility(VISIBLE) is called.
                mImg.setVisibility(View.GONE);
                mTvMsg.setVisibility(View.GONE);
                mTvButton.setVisibility(View.GONE);
                if (mOnRetryListener != null) {
                    mOnRetryListener.onRetry(view);
                }
            }
        });
    }

    public CloudSdkEmptyView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public CloudSdkEmptyView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }

    //刷新空白页
    private void reInitEmpty() {
        mImg.setImageResource(mEmptyImageResources);
        mTvMsg.setText(mEmptyText);
    }

    //刷新错误页
    private void reInitError() {
        mImg.setImageResource(mErrorImageResources);
        mTvMsg.setText(mErrorText);
        mTvButton.setText(mButtonText);
    }

    //获取信息textview
    public TextView getMsgTextView() {
        return mTvMsg;
    }

    //设置按钮文字
    public void setButtonText(String str) {
        // Null or empty text is ignored; otherwise the error image, message and button label are
        // redrawn even if the empty page is showing.
        if (!TextUtils.isEmpty(str)) {
            mButtonText = str;
            reInitError();
        }
    }

    public void setEmptyImageResources(int mEmptyImageResources) {
        // -1 is ignored; a new image also rewrites the message with the empty text, replacing
        // error content if it is shown.
        if (mEmptyImageResources != -1) {
            this.mEmptyImageResources = mEmptyImageResources;
            reInitEmpty();
        }
    }

    public void setEmptyText(String s) {
        if (!TextUtils.isEmpty(s)) {
            this.mEmptyText = s;
            reInitEmpty();
        }
    }


    public void setErrorImageResources(int mErrorImageResources) {
        // Only stored; the new image appears at the next reInitError, from setType(TYPE_FAILED),
        // setButtonText or setErrorText.
        if (mErrorImageResources != -1) {
            this.mErrorImageResources = mErrorImageResources;
        }
    }

    public void setErrorText(String mErrorText) {
        if (!TextUtils.isEmpty(mErrorText)) {
            this.mErrorText = mErrorText;
            reInitError();
        }
    }

    public void setType(int type) {
        // A clickable view consumes taps on its blank area, so they do not reach views behind it.
        this.setClickable(true);
        this.mCurrentType = type;
        // Example: TYPE_FAILED shows the error image, error text and retry button; TYPE_EMPTY
        // hides the button and shows the empty image and text.
        if (type == TYPE_FAILED) {
            reInitError();
            mTvButton.setVisibility(View.VISIBLE);
        } else {
            mTvButton.setVisibility(View.GONE);
            reInitEmpty();
        }

    }

    @Override
    public void setVisibility(int visibility) {
        super.setVisibility(visibility);
        // Restores children hidden by a retry tap. The button is shown only for TYPE_FAILED, so
        // any other value, including the initial 0, hides it.
        if (visibility == View.VISIBLE && getVisibility() == View.VISIBLE) {
            mImg.setVisibility(View.VISIBLE);
            mTvMsg.setVisibility(View.VISIBLE);
            mTvButton.setVisibility(mCurrentType == TYPE_FAILED ? View.VISIBLE : View.GONE);
        }
    }

    public void showByType(int type, OnRetryListener retryListener) {
        // The listener is replaced on each call, so passing null makes a retry tap only hide the
        // children.
        this.mOnRetryListener = retryListener;
        setType(type);
        // Needed after a retry tap, because only setVisibility(VISIBLE) restores the hidden image
        // and message.
        setVisibility(VISIBLE);
    }


    public interface OnRetryListener {
        void onRetry(View v);
    }
}
