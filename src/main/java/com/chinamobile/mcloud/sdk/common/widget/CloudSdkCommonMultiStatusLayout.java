/*
 * Inflates one layout that holds a loading panel, an empty panel and a refresh-on-failure panel,
 * and shows one of them, or none, according to a Status. setStatus does not switch panels itself;
 * it posts applyStatus to a Handler created with the view, which is bound to the Looper of the
 * constructing thread, so the change runs later on that thread. The status field is written only
 * inside applyStatus, so getStatus returns the previous value until the posted task has run, and
 * null before the first one. The other setters only relabel or restyle child views, whether or not
 * their panel is currently shown.
 */
package com.chinamobile.mcloud.sdk.common.widget;

import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.chinamobile.mcloud.sdk.base.base.NoDoubleClickListener;
import com.chinamobile.mcloud.sdk.base.util.Logger;
import com.chinamobile.mcloud.sdk.common.R;
import com.chinamobile.mcloud.sdk.common.util.CloudSdkViewUtil;

import java.lang.ref.WeakReference;

/**
 * 多状态布局。
 * 目前支持展示4种状态：loading、empty、点击刷新、无
 */
public class CloudSdkCommonMultiStatusLayout extends FrameLayout {

    private final static String TAG = CloudSdkCommonMultiStatusLayout.class.getSimpleName();

    private static final int CODE_STOP_REFRESH = 1;

    private Context context;
    //更新Ui操作Handler
    private InnerHandler mHandler = new InnerHandler(this);

    public enum Status {
        LOADING,EMPTY,REFRESH, NONE
    }

    /**
     * Null until the first posted applyStatus runs; nothing else writes it.
     */
    private Status status;

    private View loadingView;
    private View emptyView;
    private View refreshView;
    private ImageView emptyIv;
    private TextView emptyTv;
    private TextView emptyTv1;
    private Button createBtn;
    private ImageView refreshIv;
    private Button refreshBtn;
    private TextView mFailedTitleTv;
    private TextView mFailedContentTv;
    private TextView emptySecondTv;

    public CloudSdkCommonMultiStatusLayout(Context context) {
        this(context, null);
    }

    public CloudSdkCommonMultiStatusLayout(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public CloudSdkCommonMultiStatusLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        this.context = context;
        initView();
    }

    private void initView() {
        // attachToRoot is true, so the inflated children are added to this layout and the returned
        // view is this layout itself, which the lookups below search.
        View view = LayoutInflater.from(context).inflate(R.layout.widget_comm_multi_status_view, this, true);
        loadingView = CloudSdkViewUtil.$(view, R.id.loading_layout);
        emptyView = CloudSdkViewUtil.$(view, R.id.empty_layout);
        refreshView = CloudSdkViewUtil.$(view, R.id.refresh_layout);

        emptyIv = CloudSdkViewUtil.$(view, R.id.empty_iv);
        emptyTv = CloudSdkViewUtil.$(view, R.id.empty_tv);
        emptyTv1 = CloudSdkViewUtil.$(view, R.id.empty_tv_1);
        createBtn = CloudSdkViewUtil.$(view, R.id.create_btn);

        refreshIv = CloudSdkViewUtil.$(view, R.id.refresh_iv);
        mFailedTitleTv = CloudSdkViewUtil.$(view, R.id.tv_failed_title);
        mFailedContentTv = CloudSdkViewUtil.$(view, R.id.tv_failed_content);
        refreshBtn = CloudSdkViewUtil.$(view, R.id.refresh_btn);
        emptySecondTv = CloudSdkViewUtil.$(view, R.id.second_tips);
    }

    public Status getStatus() {
        return status;
    }

    /**
     * 设置三个view的背景颜色
     *
     * @param color
     */
    @Override
    public void setBackgroundColor(int color) {
        // Colors the three panels instead of this layout; super is not called, so the layout's own
        // background stays as it was, and a panel whose field is still null is skipped.
        if (emptyView != null) {
            emptyView.setBackgroundColor(color);
        }
        if (loadingView != null) {
            loadingView.setBackgroundColor(color);
        }
        if (refreshView != null) {
            refreshView.setBackgroundColor(color);
        }

    }


    public void setCreateBtnBtnVisible(boolean isShow) {
        // GONE rather than INVISIBLE, so a hidden button takes no space in the empty panel.
        if (createBtn != null) {
            createBtn.setVisibility(isShow ? VISIBLE : GONE);
        }
    }

    public void setCreateBtnClickListener(OnClickListener listener) {
        if (createBtn != null) {
            createBtn.setOnClickListener(listener);
        }
    }

    public void setCreateBtnText(String text) {
        if (createBtn != null) {
            createBtn.setText(text);
        }
    }

    public void setEmptyImageResource(int resId) {
        if (emptyIv != null) {
            emptyIv.setImageResource(resId);
        }
    }

    public void setEmptySecondText(String text) {
        if (emptySecondTv != null) {
            // Null or empty text hides the second tip line; the text is written in both branches,
            // so the view never keeps an older string.
            if (!TextUtils.isEmpty(text)) {
                emptySecondTv.setVisibility(VISIBLE);
                emptySecondTv.setText(text);
            } else {
                emptySecondTv.setVisibility(GONE);
                emptySecondTv.setText(text);
            }
        }
    }

    public void setEmptySecondTextColor(int color) {
        if (emptySecondTv != null) {
            emptySecondTv.setTextColor(color);
        }
    }

    public void setEmptySecondTextListener(OnClickListener listener) {
        if (emptySecondTv != null) {
            emptySecondTv.setOnClickListener(listener);
        }
    }

    public void setEmptySecondTextSize(float size) {
        // Uses TextView's default unit, scaled pixels, unlike setEmptyTextSize(float), which takes
        // raw pixels.
        if (emptySecondTv != null) {
            emptySecondTv.setTextSize(size);
        }
    }

    public void setEmptyText(String text) {
        if (emptyTv != null) {
            emptyTv.setText(text);
        }
    }

    public void setEmptyTextColor(int color) {
        if (emptyTv != null) {
            emptyTv.setTextColor(color);
        }
    }

    public void setEmptyTextSize(float size) {
        if (emptyTv != null) {
            // The size is read as raw pixels; use the two-argument overload for sp or dp.
            emptyTv.setTextSize(TypedValue.COMPLEX_UNIT_PX,size);
        }
    }
    public void setEmptyTextSize(int unit,float size) {
        if (emptyTv != null) {
            emptyTv.setTextSize(unit,size);
        }
    }

    public void setEmptyTextVisible(int visibility) {
        if (emptyTv != null) {
            emptyTv.setVisibility(visibility);
        }
    }

    public void setEmptyTv1Text(String text) {
        // One-way: non-empty text shows the line, but null or empty text leaves the previous text
        // and visibility untouched, so nothing here hides it again.
        if (emptyTv1 != null && !TextUtils.isEmpty(text)) {
            emptyTv1.setText(text);
            emptyTv1.setVisibility(VISIBLE);
        }
    }

    public void setFailedContentText(String text) {
        if (mFailedContentTv != null) {
            mFailedContentTv.setText(text);
        }
    }

    public void setFailedTitleText(String text) {
        if (mFailedTitleTv != null) {
            mFailedTitleTv.setText(text);
        }
    }


    public void setLayoutParams(int resId, ViewGroup.LayoutParams params) {
        // Searches this layout's whole subtree by id, so any panel or child can be resized; an id
        // that is not found is ignored.
        View view = findViewById(resId);
        if (view == null) {
            return;
        }
        view.setLayoutParams(params);
    }


    public void setRefreshBtnClickListener(final OnClickListener onClickListener) {
        if (refreshBtn != null) {
            // The caller's listener is not set on the button directly; it runs only from
            // NoDoubleClickListener's onNoDoubleClick.
            refreshBtn.setOnClickListener(new NoDoubleClickListener() {
                @Override
                public void onNoDoubleClick(View v) {
                    onClickListener.onClick(v);
                }
            });
        }
    }

    public void setRefreshBtnText(String text) {
        if (refreshBtn != null) {
            refreshBtn.setText(text);
        }
    }

    public void setRefreshBtnVisible(boolean isShow) {
        if (refreshBtn != null) {
            refreshBtn.setVisibility(isShow ? VISIBLE : GONE);
        }
    }

    public void setRefreshImageResource(int resId) {
        if (refreshIv != null) {
            refreshIv.setImageResource(resId);
        }
    }

    public void setStatus(final Status status) {
        // Posting defers the switch even when called on the handler's own thread; queued calls run
        // in order, so after several calls in a row the last status wins.
        mHandler.post(() -> applyStatus(status));
    }

    private void handleMessage(Message msg) {

    }

    /**
     * Static class holding only a weak reference, so a message waiting in the queue does not keep
     * the layout reachable.
     */
    static class InnerHandler extends Handler {

        private WeakReference<CloudSdkCommonMultiStatusLayout> mMultiStatusLayout;
        InnerHandler(CloudSdkCommonMultiStatusLayout multiStatusLayout) {
            mMultiStatusLayout = new WeakReference<>(multiStatusLayout);
        }

        @Override
        public void handleMessage(Message msg) {
            if (mMultiStatusLayout == null) {
                return;
            }
            if (mMultiStatusLayout.get() != null) {
                mMultiStatusLayout.get().handleMessage(msg);
            }
        }
    }

    private void applyStatus(Status status) {
        this.status = status;
        // LOADING, EMPTY and REFRESH each leave exactly one panel visible and turn the layout
        // VISIBLE only if it was GONE, so an INVISIBLE set by a caller is kept; NONE hides all
        // panels and hides the layout only when it was VISIBLE. Example: EMPTY on a GONE layout
        // shows the empty panel and the layout.
        switch (status) {
            case LOADING:
                loadingView.setVisibility(VISIBLE);
                emptyView.setVisibility(GONE);
                refreshView.setVisibility(GONE);
                if (getVisibility() == GONE) {
                    setVisibility(VISIBLE);
                }
                break;
            case EMPTY:
                loadingView.setVisibility(GONE);
                emptyView.setVisibility(VISIBLE);
                refreshView.setVisibility(GONE);
                if (getVisibility() == GONE) {
                    setVisibility(VISIBLE);
                }
                break;
            case REFRESH:
                loadingView.setVisibility(GONE);
                emptyView.setVisibility(GONE);
                refreshView.setVisibility(VISIBLE);
                if (getVisibility() == GONE) {
                    setVisibility(VISIBLE);
                }
                break;
            case NONE:
                loadingView.setVisibility(GONE);
                emptyView.setVisibility(GONE);
                refreshView.setVisibility(GONE);
                if (getVisibility() == VISIBLE) {
                    setVisibility(GONE);
                }
                break;
            // None of the four Status values reaches this branch; it only logs.
            default:
                Logger.d(TAG, "setStatus");
                break;
        }
    }

}
