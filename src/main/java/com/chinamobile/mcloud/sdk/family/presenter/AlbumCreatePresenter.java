/*
 * Creates a family album and reports the outcome to an IAlbumCreateView. createFamilyAlbum fills a
 * request with the current account info, cloud id and album name. It posts the request as JSON to
 * the PSBO create path with the family post headers. A parsed reply whose result code is "0" goes
 * to the success callback. Everything else goes to the failure callback, including a transport
 * error, an unparsed body or a missing result.
 */
package com.chinamobile.mcloud.sdk.family.presenter;

import android.content.Context;

import com.chinamobile.mcloud.sdk.base.config.CloudSdkBaseUrlConfig;
import com.chinamobile.mcloud.sdk.base.config.PSBOUrlConfig;
import com.chinamobile.mcloud.sdk.base.data.fmaliy.createcloudphoto.CreateCloudPhotoReq;
import com.chinamobile.mcloud.sdk.base.data.fmaliy.createcloudphoto.CreateCloudPhotoRsp;
import com.chinamobile.mcloud.sdk.base.network.CloudSdkBaseNetWork;
import com.chinamobile.mcloud.sdk.base.util.JsonUtil;
import com.chinamobile.mcloud.sdk.base.util.SystemUtil;
import com.chinamobile.mcloud.sdk.family.util.FamilyCommonUtil;
import com.chinamobile.mcloud.sdk.family.view.IAlbumCreateView;

import java.io.IOException;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.Response;

/**
 * 新建家庭相册（PSBO createCloudPhoto）
 */
public class AlbumCreatePresenter {
    protected Context mContext;
    protected IAlbumCreateView mView;

    public AlbumCreatePresenter(Context context, IAlbumCreateView view) {
        mContext = context;
        mView = view;
    }

    public void createFamilyAlbum(String cloudId, String photoName) {
        // When a request cannot be made the method just returns, and no view callback runs, so the
        // caller hears nothing back.
        if (!SystemUtil.isCanRequest(mContext)) {
            return;
        }
        CreateCloudPhotoReq req = new CreateCloudPhotoReq();
        req.commonAccountInfo = FamilyCommonUtil.getCommonAccountInfo();
        req.cloudID = cloudId;
        req.photoName = photoName;
        String url = CloudSdkBaseUrlConfig.BASE_URL_PSBO + PSBOUrlConfig.CREATE_CLOUD_PHOTO;
        CloudSdkBaseNetWork.getInstance().requestJson("", url, JsonUtil.object2JsonString(req),
                FamilyCommonUtil.getPostHeaders(), new Callback() {
                    @Override
                    public void onFailure(Call call, IOException e) {
                        // A transport failure passes null, so the view's failure handler must
                        // accept a null response.
                        mView.createFamilyAlbumFailed(null);
                    }

                    @Override
                    public void onResponse(Call call, Response response) {
                        CreateCloudPhotoRsp rsp = JsonUtil.parseObject(response, CreateCloudPhotoRsp.class);
                        if (rsp != null && rsp.result != null && "0".equals(rsp.result.getResultCode())) {
                            mView.createFamilyAlbumSuccess(rsp);
                        } else {
                            // rsp here is null when the body did not parse; otherwise it has no
                            // result or a result code other than "0".
                            mView.createFamilyAlbumFailed(rsp);
                        }
                    }
                });
    }
}
