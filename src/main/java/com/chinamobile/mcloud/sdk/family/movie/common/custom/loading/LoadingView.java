/*
 * Wraps a cancelable dialog around an inflated ring-loading layout that starts in white style. The
 * builder-style setters pass their values to the ring layout and return this so calls can be
 * chained. Showing only happens when the dialog is not already visible. Hiding checks visibility
 * and swallows errors.
 */
package com.chinamobile.mcloud.sdk.family.movie.common.custom.loading;

import android.app.Dialog;
import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import com.d.lib.aster.R;

public class LoadingView {
	private Context mContext;
	private Dialog mDialog;
	private View mView;
	private LoadingRingLayout mLoadingLayout;
	private TextView mMsgTv;

	/**
	 * initView must run before initData, because the dialog's content view is mView.
	 */
	public LoadingView( Context context) {
		this . mContext = context;
		initView();
		initData();
	}

	private void initData(){
		mDialog = new Dialog( mContext , R.style.FasdkLoadingDialog);
		mDialog . setContentView( mView );
		// Cancelable by default, so back dismisses it unless setCancelable(false) is called.
		mDialog . setCancelable( true );
	}

	private void initView(){
		mView = LayoutInflater . from( mContext ). inflate(R.layout.fasdk_loading_view, null);
		mLoadingLayout = (LoadingRingLayout) mView . findViewById(R.id.loading_layout);
		// White style is the default. setBlueType switches it.
		mLoadingLayout.setWhiteType();
		mMsgTv = (TextView) mView . findViewById(R.id.tv_loading_ring);
	}

	public void hideLoading(){
		try {
			// Dismisses only if visible. Any exception is printed and dropped.
			if(mDialog != null && mDialog.isShowing()) {
				mDialog . dismiss();
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	
	
	public boolean isShowing(){
		return mDialog != null && mDialog.isShowing();
	}
	
	public LoadingView loadingBackgroudColor(int loadingBackgroudColor){
		mLoadingLayout . setLoadingBackgroudColor(loadingBackgroudColor);
		return this ;
	}
	
	public LoadingView loadingDrawable(int loadingDrawable){
		mLoadingLayout . setLoadingDrawable(loadingDrawable);
		return this ;
	}
	
	public LoadingView loadingForegroudColor(int loadingForegroudColor){
		mLoadingLayout . setLoadingForegroudColor(loadingForegroudColor);
		return this ;
	}

	public void setBlueType(){
		mLoadingLayout . setBlueType();
	}
	
	
	public void setCancelable(boolean cancel){
		mDialog . setCancelable( cancel );
	}


	public void showLoading(String msg){
		try {
			// A call while already showing does nothing, so its message is not applied. Use
			// showLoadingProgress to change the text then.
			if(mDialog != null && !mDialog.isShowing()){
				// A null or empty message hides the text view instead of showing a blank line.
				if(TextUtils. isEmpty( msg )) {
					mMsgTv . setVisibility( View. GONE);
				}else{
					mMsgTv . setVisibility( View. VISIBLE);
					mMsgTv . setText( msg );
				}
				mDialog . show();
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Changes the text even while showing, but leaves its visibility as is, so text hidden by an
	 * empty showLoading stays hidden.
	 */
	public void showLoadingProgress(String msg){
		mMsgTv.setText(msg);
	}

	public LoadingView tips(CharSequence tips){
		mLoadingLayout . setTips( tips );
		return this ;
	}
	
	public LoadingView tipsColor(int tipsColor){
		mLoadingLayout . setTipsColor( tipsColor );
		return this ;
	}
	
	public LoadingView tipsTextSize(float tipsTextSize){
		mLoadingLayout . setTipsTextSize( tipsTextSize );
		return this ;
	}
}
