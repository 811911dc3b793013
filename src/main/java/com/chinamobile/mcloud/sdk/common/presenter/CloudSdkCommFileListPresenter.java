/*
 * Loads one page of a folder's listing from the PDS file/list endpoint and turns each returned
 * entry into a CloudSdkFileInfoModel that holds catalog info for a folder or content info for a
 * file. The sort order comes from a stored preference. Paging works by cursor: the sortValues of a
 * successful response are kept in mSortValues, and the caller passes them back as sortValues to
 * fetch the next page. Results reach the LoadResultListener as a refresh or a load-more, chosen by
 * the isRefresh flag given with the request.
 */
package com.chinamobile.mcloud.sdk.common.presenter;

import com.chinamobile.mcloud.sdk.base.account.UserInfo;
import com.chinamobile.mcloud.sdk.base.base.BasePDSResponse;
import com.chinamobile.mcloud.sdk.base.config.CloudSdkBaseUrlConfig;
import com.chinamobile.mcloud.sdk.base.data.McsCatalogInfo;
import com.chinamobile.mcloud.sdk.base.data.McsContentInfo;
import com.chinamobile.mcloud.sdk.base.data.McsExif;
import com.chinamobile.mcloud.sdk.base.manager.CloudSdkAccountManager;
import com.chinamobile.mcloud.sdk.base.network.CloudSdkBaseNetWork;
import com.chinamobile.mcloud.sdk.base.presenter.BasePresenter;
import com.chinamobile.mcloud.sdk.base.util.JsonUtil;
import com.chinamobile.mcloud.sdk.base.util.NetworkUtil;
import com.chinamobile.mcloud.sdk.base.util.SharePreferencesUtil;
import com.chinamobile.mcloud.sdk.common.data.CloudSdkFileInfoModel;
import com.chinamobile.mcloud.sdk.common.data.McsOwnCloudStdFileRspsBean;
import com.chinamobile.mcloud.sdk.common.data.McsStdFileReq;
import com.chinamobile.mcloud.sdk.common.data.McsStdFileResp;
import com.google.gson.JsonArray;
import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.Response;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class CloudSdkCommFileListPresenter extends BasePresenter {
    /**
     * Entries whose cls equals this value are mapped as folders; every other cls is mapped as a
     * file.
     */
    private int FILE_FOLDER_TYPE = 4;
    /**
     * Cursor from the latest successful response that carried sortValues. It stays unchanged when
     * a response has none and is null until the first such response.
     */
    public List<String> mSortValues;


    public interface LoadResultListener {
        public void refreshSuccess(List<CloudSdkFileInfoModel> data);

        public void loadMoreSuccess(List<CloudSdkFileInfoModel> data);

        public void loadMoreEnd();

        public void onError(String error);
    }

    public LoadResultListener mListener;

    public CloudSdkCommFileListPresenter(LoadResultListener mListener) {
        this.mListener = mListener;
    }

    /**
     * parentCatalogId goes into the request path; a null or empty sortValues sends no cursor.
     */
    public void pdsRequestDiskList(String parentCatalogId, final boolean isRefresh, List<String> sortValues) {
        McsStdFileReq baseReq = new McsStdFileReq();
        UserInfo userInfo = CloudSdkAccountManager.getUserInfo();
        baseReq.account = userInfo.getAccount();
        baseReq.path = parentCatalogId;
        // Defaults to sorting by name when the preference was never written.
        boolean isSortByFileName = SharePreferencesUtil.getBoolean("is_sort_by_file_name", true);
        if (isSortByFileName) {
            List<McsStdFileReq.SortsInfo> sorts = new ArrayList<>();
            // Name sort uses a single key, so every cursor value is added as a string.
            sorts.add(new  McsStdFileReq.SortsInfo("contName.keyword", 0));
            baseReq.sorts = sorts;
            if (sortValues != null && !sortValues.isEmpty()) {
                JsonArray array = new JsonArray();
                for (String value : sortValues) {
                    array.add(value);
                }
                baseReq.sortValues = array;
            }
        }else{
            List<McsStdFileReq.SortsInfo> sorts = new ArrayList<>();
            // Time sort uses two keys, update time and then name, so the cursor must hold a
            // numeric time first and a name second.
            sorts.add(new McsStdFileReq.SortsInfo ("updTm", 1));
            sorts.add(new McsStdFileReq.SortsInfo ("contName.keyword", 1));
            baseReq.sorts = sorts;
            if (sortValues != null && !sortValues.isEmpty()) {
                // Needs at least two entries and a first entry that parses as a long; otherwise
                // this throws before the request is sent.
                Long updTm = Long.valueOf(sortValues.get(0));
                JsonArray array = new JsonArray();
                array.add (updTm);
                array.add(sortValues.get(1));
                baseReq.sortValues = array;
            }
        }
        // 每页的数据条数
            baseReq.pageSize = 20;

        String url = CloudSdkBaseUrlConfig.BASE_URL_PDS + "/file/list";
        Map<String, String> header = NetworkUtil.constructPDSJsonHeader(userInfo.getAuthorization());
        String jsonStr = JsonUtil.object2JsonString(baseReq);
        // Both callbacks report only through mListener and do not check it for null.
        CloudSdkBaseNetWork.getInstance().requestJson("", url, jsonStr, header, new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                mListener.onError(e.getMessage());
            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {
                // A null body produces no callback at all.
                if (response.body() != null) {
                    // With OkHttp the body can be read only once, so it is kept in result for
                    // parsing.
                    String result = response.body().string();
                    BasePDSResponse<McsStdFileResp> pdsResponse = JsonUtil.parseJsonObject(result, McsStdFileResp.class);
                    // Unparseable JSON gives null here; it is reported as an error and skips the
                    // end-of-list check below.
                    if (pdsResponse == null) {
                        mListener.onError("请求错误");
                        return;
                    }
                    if (pdsResponse.success) {
                        List<CloudSdkFileInfoModel> models = new ArrayList<>();
                        if (pdsResponse.data != null && pdsResponse.data.ownCloudStdFileRsps != null) {
                            for (McsOwnCloudStdFileRspsBean baseResp : pdsResponse.data.ownCloudStdFileRsps) {
                                CloudSdkFileInfoModel fileModel = new CloudSdkFileInfoModel();
                                // A folder keeps only its id, name and update time.
                                if (baseResp.cls == FILE_FOLDER_TYPE) {
                                    McsCatalogInfo catalogInfo = new McsCatalogInfo();
                                    catalogInfo.catalogID = baseResp.contID;
                                    catalogInfo.catalogName = baseResp.contName;
                                    catalogInfo.updateTime = baseResp.updTm;
                                    fileModel.setCatalogInfo(catalogInfo);
                                    models.add(fileModel);
                                } else {
                                    McsContentInfo contentInfo = new McsContentInfo();
                                    contentInfo.contentID = baseResp.contID;
                                    contentInfo.contentName = baseResp.contName;
                                    contentInfo.contentSuffix = baseResp.contSuffix;
                                    contentInfo.contentSize = baseResp.contSize;
                                    contentInfo.contentDesc = baseResp.contDesc;
                                    contentInfo.contentType = baseResp.contType;
                                    contentInfo.updateTime = baseResp.updTm;
                                    contentInfo.thumbnailURL = baseResp.thumbnailURL;
                                    contentInfo.bigthumbnailURL = baseResp.bigthumbnailURL;
                                    contentInfo.presentURL = baseResp.presentURL;
                                    contentInfo.presentLURL = baseResp.presentLURL;
                                    contentInfo.presentHURL = baseResp.presentHURL;
                                    // The upload time is filled from the same update time, and the
                                    // creation time is carried in a new McsExif.
                                    contentInfo.uploadTime = baseResp.updTm;
                                    contentInfo.parentCatalogId = baseResp.parentCatalogID;
                                    contentInfo.midthumbnailURL = baseResp.midthumbnailURL;
                                    McsExif exif = new McsExif();
                                    exif.createTime = baseResp.crtTm;
                                    contentInfo.exif = exif;
                                    fileModel.setContentInfo(contentInfo);
                                    models.add(fileModel);
                                }
                            }
                        }
                        if (pdsResponse.data != null && pdsResponse.data.sortValues != null) {
                            mSortValues = new ArrayList<>();
                            mSortValues.addAll(pdsResponse.data.sortValues);
                        }
                        // An empty page is still delivered to refreshSuccess or loadMoreSuccess
                        // before the end check below.
                        if (isRefresh) {
                            mListener.refreshSuccess(models);
                        } else {
                            mListener.loadMoreSuccess(models);
                        }
                    } else {
                        mListener.onError(pdsResponse.message);
                    }
                    // Runs after both success and a failure message: any parsed response with no
                    // data or no entries also signals loadMoreEnd. A failed request with null data
                    // therefore gives onError followed by loadMoreEnd.
                    if (pdsResponse.data == null || pdsResponse.data.ownCloudStdFileRsps == null
                            || pdsResponse.data.ownCloudStdFileRsps.size() == 0) {
                        mListener.loadMoreEnd();
                    }

                }
            }
        });

    }


}
