/*
 * Builds and sends the request that deletes content from a family cloud album. deletePicture fills
 * a DeleteContentsReq with account info from MovieCommonUtil, picks the path and catalog type from
 * the first path, turns the request into JSON and posts it with family headers. The reply goes to
 * the caller's okhttp Callback.
 */
package com.chinamobile.mcloud.sdk.family.movie.ui.previewMovie.model;

import com.chinamobile.mcloud.sdk.base.config.CloudSdkBaseUrlConfig;
import com.chinamobile.mcloud.sdk.base.data.fmaliy.deletecontents.DeleteContentsReq;
import com.chinamobile.mcloud.sdk.base.network.CloudSdkBaseNetWork;
import com.chinamobile.mcloud.sdk.base.util.JsonUtil;
import com.chinamobile.mcloud.sdk.base.util.Logger;
import com.chinamobile.mcloud.sdk.family.movie.util.MovieCommonUtil;
import okhttp3.Callback;

import java.util.List;
import java.util.Map;

public class PreviewMovieModel {
	private static final String TAG = "PreviewMovieModel";
	public PreviewMovieModel(){
		
	}
	
	public void deletePicture(String cloudID,List<String> paths, List<String> contentIDs,List<String> eTagOprTypesList,Callback callback) {
		DeleteContentsReq req = new DeleteContentsReq();
		req.commonAccountInfo = MovieCommonUtil.getCommonAccountInfo();
		req.cloudID = cloudID;
		req.cloudType = 1;
		req.contentIDList = contentIDs;
		// Only the first path is read, so paths needs at least one entry. If it equals the saved
		// movie path, it is sent unchanged with catalog type 5. Otherwise it is prefixed with
		// FAMILY_ALBUM_PATH and sent with catalog type 1.
		if(paths.get(0).equals(MovieCommonUtil.getCloudMoviePath())){
			req.path = paths.get(0);
			req.catalogType = 5;
		}else{
			req.path = CloudSdkBaseUrlConfig.FAMILY_ALBUM_PATH + paths.get(0);
			req.catalogType = 1;
		}
		
		Map<String, String> headers = MovieCommonUtil.getPostHeaders();

		String url = CloudSdkBaseUrlConfig.BASE_URL_PSBO + "/andAlbum/openApi/deleteContents";
        String jonStr = JsonUtil.object2JsonString(req);
		Logger.d(TAG, "jonStr = "+jonStr);
		CloudSdkBaseNetWork.getInstance().requestJson("", url, jonStr, headers, callback);
	}
}
