/*
 * Runs the delete flow for one previewed item, between the view and PreviewMovieModel.
 * deletePicture first checks the network and then shows a loading view. It wraps its single values
 * into one-element lists for the model. When the callback arrives, it hides the loading view and
 * then reports either success, with the response, or failure to the view.
 */
package com.chinamobile.mcloud.sdk.family.movie.ui.previewMovie.presenter;

import android.content.Context;

import com.chinamobile.mcloud.sdk.base.base.CloudSdkCallback;
import com.chinamobile.mcloud.sdk.base.data.fmaliy.deletecontents.DeleteContentsRsp;
import com.chinamobile.mcloud.sdk.base.util.NetworkUtil;
import com.chinamobile.mcloud.sdk.family.movie.ui.previewMovie.model.PreviewMovieModel;
import com.chinamobile.mcloud.sdk.family.movie.ui.previewMovie.view.IPreviewMovieView;
import okhttp3.Response;

import java.util.ArrayList;
import java.util.List;

public class PreviewMoviePresenter {
	// 上下文
	private Context mContext;
	// 界面接口
	private IPreviewMovieView mView;
	// 数据层接口
	private PreviewMovieModel mModel;
	
	public PreviewMoviePresenter(Context mContext, IPreviewMovieView mView){
		this.mContext = mContext;
		this.mView = mView;
		this.mModel = new PreviewMovieModel();
	}

	public void deletePicture(String cloudID, String path,String contentID,String eTagOprTypes) {
        // With no active connection the view shows its no-network state, and neither the loading
        // view nor the request is started.
        if(!NetworkUtil.isActiveNetworkConnected(mContext)){
        	mView.showNotNetView();
            return;
        }
        List<String> paths = new ArrayList<String>();
		paths.add(path);
		List<String> contentIDs = new ArrayList<String>();
		contentIDs.add(contentID);
		List<String> eTagOprTypesList = new ArrayList<String>();
		eTagOprTypesList.add(eTagOprTypes);
        mView.showLoadView("相片删除中...");
		mModel.deletePicture(cloudID,paths, contentIDs,eTagOprTypesList,new CloudSdkCallback<DeleteContentsRsp>(false) {
			// Both callbacks hide the loading view before passing the result on, so the view
			// leaves the loading state after either reply.
			@Override
			public void onSuccess(DeleteContentsRsp t, String msg, Response response) {
				mView.hideLoadingView();
				mView.deletePictureSuccess(t);
			}
			
			@Override
			public void onError(String code, String msg, Response response) {
				mView.hideLoadingView();
				mView.deletePictureFailure();
			}
		});
	}
}
