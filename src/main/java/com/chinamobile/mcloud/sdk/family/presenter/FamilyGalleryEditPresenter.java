/*
 * Renames or deletes a family album through the PSBO service and reports to an
 * IFamilyGalleryEditView. Each action checks that a request can be sent and builds its request
 * with the current account info. It then shows the loading indicator and posts the JSON through
 * the shared post helper. Both callbacks hide the indicator before reporting. A reply counts as
 * successful only when it parses and its result code is "0".
 */
package com.chinamobile.mcloud.sdk.family.presenter;

import android.content.Context;

import com.chinamobile.mcloud.sdk.base.config.CloudSdkBaseUrlConfig;
import com.chinamobile.mcloud.sdk.base.config.PSBOUrlConfig;
import com.chinamobile.mcloud.sdk.base.data.fmaliy.BaseRsp;
import com.chinamobile.mcloud.sdk.base.data.fmaliy.deletecloudphoto.DeleteCloudPhotoReq;
import com.chinamobile.mcloud.sdk.base.data.fmaliy.modifycloudphoto.ModifyCloudPhotoReq;
import com.chinamobile.mcloud.sdk.base.network.CloudSdkBaseNetWork;
import com.chinamobile.mcloud.sdk.base.util.JsonUtil;
import com.chinamobile.mcloud.sdk.base.util.SystemUtil;
import com.chinamobile.mcloud.sdk.family.util.FamilyCommonUtil;
import com.chinamobile.mcloud.sdk.family.view.IFamilyGalleryEditView;

import java.io.IOException;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.Response;

/**
 * 相册编辑：重命名（modifyCloudPhoto）与删除（deleteCloudPhoto）
 */
public class FamilyGalleryEditPresenter {
    private Context mContext;
    private IFamilyGalleryEditView mView;

    public FamilyGalleryEditPresenter(Context context, IFamilyGalleryEditView view) {
        mContext = context;
        mView = view;
    }

    public void modifyCloudPhoto(String cloudId, String photoId, String photoName) {
        if (!SystemUtil.isCanRequest(mContext)) {
            mView.showNetError();
            return;
        }
        ModifyCloudPhotoReq req = new ModifyCloudPhotoReq();
        req.commonAccountInfo = FamilyCommonUtil.getCommonAccountInfo();
        req.cloudID = cloudId;
        req.photoID = photoId;
        req.photoName = photoName;
        // The indicator is shown only after the network check, so the early return never leaves it
        // on screen.
        mView.showLoading("");
        post(PSBOUrlConfig.MODIFY_CLOUD_PHOTO, JsonUtil.object2JsonString(req), new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                mView.hideLoading();
                mView.modifyCloudPhotoFailed("");
            }

            @Override
            public void onResponse(Call call, Response response) {
                mView.hideLoading();
                BaseRsp rsp = JsonUtil.parseObject(response, BaseRsp.class);
                if (rsp != null && rsp.result != null && "0".equals(rsp.result.getResultCode())) {
                    mView.modifyCloudPhotoSuccess();
                } else {
                    // A non-empty code means the server answered and rejected the rename. An empty
                    // string means a transport error or a body without a parsed result.
                    mView.modifyCloudPhotoFailed(rsp == null || rsp.result == null ? "" : rsp.result.getResultCode());
                }
            }
        });
    }

    public void deleteCloudPhoto(String cloudId, String photoId) {
        if (!SystemUtil.isCanRequest(mContext)) {
            mView.showNetError();
            return;
        }
        DeleteCloudPhotoReq req = new DeleteCloudPhotoReq();
        req.commonAccountInfo = FamilyCommonUtil.getCommonAccountInfo();
        req.cloudID = cloudId;
        req.photoID = photoId;
        mView.showLoading("");
        post(PSBOUrlConfig.DELETE_CLOUD_PHOTO, JsonUtil.object2JsonString(req), new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                mView.hideLoading();
                mView.deleteCloudPhotoFailed();
            }

            @Override
            public void onResponse(Call call, Response response) {
                mView.hideLoading();
                BaseRsp rsp = JsonUtil.parseObject(response, BaseRsp.class);
                if (rsp != null && rsp.result != null && "0".equals(rsp.result.getResultCode())) {
                    mView.deleteCloudPhotoSuccess();
                } else {
                    // Deletion failures carry no detail, so every failure path ends in the same
                    // callback.
                    mView.deleteCloudPhotoFailed();
                }
            }
        });
    }

    /**
     * Joins the PSBO base address with the given path and sends the JSON with the family post
     * headers. Both actions use it, so a change to the base address or headers affects both.
     */
    private void post(String path, String json, Callback callback) {
        String url = CloudSdkBaseUrlConfig.BASE_URL_PSBO + path;
        CloudSdkBaseNetWork.getInstance().requestJson("", url, json, FamilyCommonUtil.getPostHeaders(), callback);
    }
}
