/*
 * Shows a full-screen, non-cancelable loading dialog whose content view is inflated once in the
 * constructor and reused on every show. The layout is inflated first and the dialog built around
 * it, so the view references exist before any show call. Both show methods set the message, show
 * the dialog, then resize its window to the screen size. The cancel label reports taps to a
 * registered listener only while the dialog is visible.
 */
package com.chinamobile.mcloud.sdk.family.movie.common.custom.loading;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Build;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.TextView;

import com.chinamobile.mcloud.sdk.base.util.SystemUtil;
import com.chinamobile.mcloud.sdk.family.movie.common.custom.PieProgressBar;
import com.d.lib.aster.R;

public class CaiYunLoadingView implements View.OnClickListener{
	private Context mContext;
	private Dialog mDialog;
	private View mView;
	private ImageView mLoadingView;
	private ImageView mCreatingView;

	private TextView mMsgTv;
	private TextView tvCancel;

	private PieProgressBar circularProgressView;

	public interface OnLoadCancleListener{
		void onCancleListener();
	}

	public OnLoadCancleListener onLoadCancleListener;

	/**
	 * Order matters: initView fills mView before initData hands it to the dialog, otherwise
	 * setContentView would get null.
	 */
	public CaiYunLoadingView(Context context) {
		this . mContext = context;
		initView();
		initData();
	}

	private void initData(){
		mDialog = new Dialog( mContext , R.style.loading_dialog);
		mDialog . setContentView( mView );
		// Back key and outside taps do not close it, so it goes away only through hideLoading or a
		// key listener from setListener.
		mDialog . setCancelable( false);
	}

	private void initView(){
		mView = LayoutInflater . from( mContext ). inflate(R.layout. fasdk_caiyun_album_loading_view, null);
		mMsgTv = (TextView) mView . findViewById(R.id.album_loading_msg_tv);
		mLoadingView = (ImageView) mView . findViewById(R.id.album_loading_sdv);
		mCreatingView= (ImageView) mView . findViewById(R.id.gif_creating);
		tvCancel = (TextView) mView. findViewById(R.id.tv_album_loading_cancel);
		circularProgressView= (PieProgressBar) mView . findViewById(R.id.album_loading_circle);
		// The view's own onClick receives the cancel tap, which filters by view id.
		tvCancel.setOnClickListener(this::onClick);
	}

	/**
	 * Runs after show, so the window already exists and takes the new size.
	 */
	private void resetLoadingViewWidth(){
		//测量布局后让对话框铺满整个屏幕（含状态栏高度）
		int w = View.MeasureSpec.makeMeasureSpec(0,
				View.MeasureSpec.UNSPECIFIED);
		int h = View.MeasureSpec.makeMeasureSpec(0,
				View.MeasureSpec.UNSPECIFIED);
		mView.measure(w, h);

		int statusBarHeight = SystemUtil.getSystemBarHeight( mContext );
		Window window = mDialog.getWindow();
		WindowManager.LayoutParams params = window.getAttributes();

		params.width = SystemUtil.getScreenWith(mContext);
		// On API 19 and up the status bar height is added, e.g. a screen height of 1920 plus a 72
		// bar gives 1992.
		if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT){
			params.height = SystemUtil.getScreenHeight(mContext) + statusBarHeight ;
		}else {
			params.height = SystemUtil.getScreenHeight(mContext);
		}
		window.setAttributes(params);
	}

	/**
	 * Dismisses without checking isShowing.
	 */
	public void hideLoading(){
		if(mDialog != null ) {
			mDialog.dismiss();
		}
	}

	public boolean isShowing(){
		return mDialog != null && mDialog.isShowing();
	}

	@Override
	public void onClick(View v) {
		int id = v.getId();
		if(id == R.id.tv_album_loading_cancel){
			// A tap while the dialog is hidden is ignored, and nothing happens if no listener is
			// set.
			if (mDialog != null && mDialog.isShowing()){
				if (onLoadCancleListener != null){
					onLoadCancleListener.onCancleListener();
				}
			}
		}
	}

	public void setListener(DialogInterface.OnKeyListener onKeyListener) {
		mDialog.setOnKeyListener(onKeyListener);
	}

	public void setOnLoadCancleListener(OnLoadCancleListener onLoadCancleListener) {
		this.onLoadCancleListener = onLoadCancleListener;
	}

	public void setProgress(int progress){
		circularProgressView.setProgress(progress);
	}

	/**
	 * The context must be an Activity, or the cast throws. Nothing is shown if it is finishing.
	 */
	public void showCreating(String msg){
		if (((Activity)mContext).isFinishing()){
			return;
		}

		// Swaps the loading image for the creating image. showLoading does not swap them back.
		mLoadingView.setVisibility(View.GONE);
		mCreatingView.setVisibility(View.VISIBLE);
		mMsgTv . setText( msg );
		mDialog . show();
		resetLoadingViewWidth();
	}

	/**
	 * Exceptions from show, for example with a dead window, are printed and swallowed.
	 */
	public void showLoading(String msg){
		try {
			if( mDialog != null) {
				mMsgTv . setText( msg );
				mDialog . show();
				resetLoadingViewWidth();
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
}
