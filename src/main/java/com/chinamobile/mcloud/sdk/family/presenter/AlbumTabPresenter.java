/*
 * Presenter that checks connectivity, asks AlbumTabModel for one page of a family cloud's photo
 * albums or movie contents, parses the JSON reply and reports the outcome to IAlbumTabView. Both
 * queries stop before any request with the network-error view when no active connection exists.
 * For album queries, two specific result codes make the view show a notice and then move to
 * another family cloud: the current cloud is removed from the list obtained from FamilyCloudCache,
 * and the first remaining entry becomes the next cloud. A successful movie query stores the
 * reply's base path in MovieCommonUtil before handing over the list.
 */
package com.chinamobile.mcloud.sdk.family.presenter;

import android.content.Context;

import com.chinamobile.mcloud.sdk.base.data.fmaliy.CloudContent;
import com.chinamobile.mcloud.sdk.base.data.fmaliy.CloudPhoto;
import com.chinamobile.mcloud.sdk.base.data.fmaliy.FamilyCloud;
import com.chinamobile.mcloud.sdk.base.data.fmaliy.querycloudphoto.QueryCloudPhotoRsp;
import com.chinamobile.mcloud.sdk.base.data.fmaliy.querycontentlist.QueryContentListRsp;
import com.chinamobile.mcloud.sdk.base.util.JsonUtil;
import com.chinamobile.mcloud.sdk.base.util.Logger;
import com.chinamobile.mcloud.sdk.base.util.NetworkUtil;
import com.chinamobile.mcloud.sdk.base.util.StringUtil;
import com.chinamobile.mcloud.sdk.family.cache.FamilyCloudCache;
import com.chinamobile.mcloud.sdk.family.model.AlbumTabModel;
import com.chinamobile.mcloud.sdk.family.movie.util.MovieCommonUtil;
import com.chinamobile.mcloud.sdk.family.view.IAlbumTabView;
import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.Response;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

public class AlbumTabPresenter
{
    private Context mContext;
    private IAlbumTabView mAlbumTabView;
    private AlbumTabModel mAlbumTabModel;
    private String TAG = "AlbumTabPresenter";
    
    public AlbumTabPresenter(Context pContext, IAlbumTabView pAlbumTabView)
    {
        mContext = pContext;
        mAlbumTabView = pAlbumTabView;
        mAlbumTabModel = new AlbumTabModel();
    }
    
    /**
     * 获取下个家庭云ID（会从列表中移除当前家庭云）
     */
    private String getNextFamilyCloud(String familyCloudId, List<FamilyCloud> familyCloudList)
    {
        if (familyCloudList != null && familyCloudList.size() > 0)
        {
            for (int i=0;i<familyCloudList.size();i++)
            {
                FamilyCloud familyCloud = familyCloudList.get(i);
                // familyCloudId is the receiver of equals, so it must not be null; a null cloudID
                // on an entry simply fails to match.
                if (familyCloudId.equals(familyCloud.cloudID))
                {
                    familyCloudList.remove(i);
                    // Only the first match is removed, so a duplicate ID further down the list
                    // stays and could be returned as the next cloud.
                    break;
                }
            }
            
            if (familyCloudList.size() > 0)
            {
                // 取下一个
                return familyCloudList.get(0).cloudID;
            }
            else
            {
                return "";
            }
        }
        else
        {
            return "";
        }
    }

    /**
     *
     * 查询云相册
     * */
    public void queryCloudPhoto(final String familyCloudId, final int pageIndex){
        // When offline, the model is never called and the view gets only the network-error
        // callback.
        if(!NetworkUtil.isActiveNetworkConnected(mContext)){
            mAlbumTabView.showNetErrorView();
            return ;
        }
        mAlbumTabModel.queryCloudPhoto(familyCloudId, pageIndex, new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                // A transport failure has no server result code, so the view receives an empty
                // string in its place.
                mAlbumTabView.getAlbumFailure("");
            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {
                // The body can be read only once, so the text is kept in a local and used for both
                // the log and the parse.
                String queryCloudPhotoRsp = response.body().string();
                Logger.d(TAG, "QueryCloudPhotoRsp = " + queryCloudPhotoRsp);
                QueryCloudPhotoRsp rsp = JsonUtil.parseJsonObject(queryCloudPhotoRsp, QueryCloudPhotoRsp.class);
                if (rsp!=null&&rsp.result!=null){
                    String resultCode = rsp.result.getResultCode();
                    if ("0".equals(resultCode)){
                        List<CloudPhoto> photoList = rsp.getCloudPhotoList();
                        // A non-empty page goes to the view whether it is the first page or a
                        // later one.
                        if (photoList!=null&&!photoList.isEmpty()){
                            mAlbumTabView.hasAlbumsView(photoList);
                        }else{
                            // An empty first page means the cloud has no albums and shows the
                            // empty view; an empty later page just means the end of the data and
                            // leaves the view unchanged.
                            if(pageIndex == 1){
                                mAlbumTabView.familyEmptyView();
                            }
                        }
                    } else{
                        // This result code makes the view show the not-exist notice and then try
                        // another cloud.
                        if ("1809012303".equals(resultCode))
                        {
                            mAlbumTabView.showFamilyCloudNotExist();
                            handleGetNextFamilyCloud();
                        }
                        else if ("1809011501".equals(resultCode))
                        {
                            // This result code makes the view show the kicked-out notice and then
                            // also move on to another cloud.
                            mAlbumTabView.showKickedOut();
                            handleGetNextFamilyCloud();
                        }
                        else
                        {
                            // Every other non-zero code is passed to the view unchanged so it can
                            // decide how to present it.
                            mAlbumTabView.getAlbumFailure(resultCode);
                        }
                    }
                }
            }

            // Runs after the notice, so the view either switches to the next cloud or, once none
            // are left, shows that no family cloud was found.
            private void handleGetNextFamilyCloud()
            {
                // Uses the captured familyCloudId of this query, not whichever cloud the view is
                // showing now.
                String nextFamilyCloudId = getNextFamilyCloud(familyCloudId, FamilyCloudCache.getFamilyCloudList());
                if (!StringUtil.isEmpty(nextFamilyCloudId))
                {
                    // 取下一个
                    mAlbumTabView.changeFamilyCloud(nextFamilyCloudId);
                }
                else
                {
                    mAlbumTabView.showFamilyCloudNotFound();
                }
            }
        });
    }

    /**
     * Loads one page of movie content for a cloud; a reply that cannot be parsed counts as a
     * failure.
     */
    public void queryMovieContentList(String cloudId, int pageNum){
        if(!NetworkUtil.isActiveNetworkConnected(mContext)){
            mAlbumTabView.showNetErrorView();
            return ;
        }
        mAlbumTabModel.queryContentList(cloudId, pageNum, new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                mAlbumTabView.getMovieListFail();
            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {
                String queryContentListRsp = response.body().string();
                Logger.d(TAG, "QueryCloudPhotoRsp = " + queryContentListRsp);
                QueryContentListRsp rsp = JsonUtil.parseJsonObject(queryContentListRsp, QueryContentListRsp.class);
                if (rsp == null || rsp.result == null) {
                    mAlbumTabView.getMovieListFail();
                    return;
                }
                if ("0".equals(rsp.result.getResultCode())){
                    // 基础路径
                    MovieCommonUtil.setCloudMoviePath(rsp.path);
                    List<CloudContent> cloudContentList = rsp.cloudContentList;
                    if (cloudContentList != null) {
                        mAlbumTabView.getMovieListSuccess(cloudContentList);
                    } else {
                        // A successful reply without a content list becomes an empty list, so the
                        // success callback never receives null.
                        mAlbumTabView.getMovieListSuccess(new ArrayList<>());
                    }
                }else {
                    mAlbumTabView.getMovieListFail();
                }
            }
        });
    }
}
