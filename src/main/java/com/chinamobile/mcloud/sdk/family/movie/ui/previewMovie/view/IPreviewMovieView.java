/*
 * Callbacks the preview presenter drives: a no-network notice, showing and hiding a titled loading
 * view, and the success or failure of a delete.
 */
package com.chinamobile.mcloud.sdk.family.movie.ui.previewMovie.view;

import com.chinamobile.mcloud.sdk.base.data.fmaliy.deletecontents.DeleteContentsRsp;

public interface IPreviewMovieView {
	/**
	 * 无网络
	 */
	public void showNotNetView();
	/**
	 * Loading
	 */
	public void showLoadView(String title);

	/*
	 *  hide loading
	 */
	public void hideLoadingView();
	
	/**
	 * 相册删除爱云相片成功
	 */
	public void deletePictureSuccess(DeleteContentsRsp rsp);
	
	/**
	 * 相册删除爱云相片失败
	 */
	public void deletePictureFailure();
		
}
