/*
 * Builds and sends the PDS file-create request for an upload and hands the server's part list back
 * to the listener. Before sending, it splits the file into part descriptions with hashes via
 * Sha1CtxUtil; a non-empty list turns on parallel upload and stores the hash on the Progress for
 * the later complete call. On success the response parts are given the sizes and hash contexts
 * computed for the request, matched by part number.
 */
package com.chinamobile.mcloud.sdk.trans.presenter;

import com.chinamobile.mcloud.sdk.base.account.UserInfo;
import com.chinamobile.mcloud.sdk.base.config.CloudSdkBaseUrlConfig;
import com.chinamobile.mcloud.sdk.base.manager.CloudSdkAccountManager;
import com.chinamobile.mcloud.sdk.base.network.CloudSdkBaseNetWork;
import com.chinamobile.mcloud.sdk.base.presenter.BasePresenter;
import com.chinamobile.mcloud.sdk.base.util.JsonUtil;
import com.chinamobile.mcloud.sdk.base.util.Logger;
import com.chinamobile.mcloud.sdk.base.util.NetworkUtil;
import com.chinamobile.mcloud.sdk.common.data.McsPDSCreateFileReq;
import com.chinamobile.mcloud.sdk.common.data.McsPDSCreateFileRsp;
import com.chinamobile.mcloud.sdk.common.data.McsPDSPartInfo;
import com.chinamobile.mcloud.sdk.trans.okgo.model.Progress;
import com.chinamobile.mcloud.sdk.trans.util.Sha1CtxUtil;
import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.Response;

import java.io.IOException;
import java.util.Map;

public class CloudSdkPDSCreateFilePresenter extends BasePresenter {
    public LoadResultListener mListener;

    public CloudSdkPDSCreateFilePresenter(LoadResultListener listener){
        this.mListener = listener;
    }

    public void pdsCreateFile(final Progress progress){
        UserInfo userInfo = CloudSdkAccountManager.getUserInfo();

        McsPDSCreateFileReq req = new McsPDSCreateFileReq();
        req.name = progress.fileName;
        req.parentFileId = progress.parentCatalogID;
        // A hashing failure is only logged and the request is still sent, falling to the
        // non-parallel branch when partInfos stays null or empty.
        try {
            req.partInfos = Sha1CtxUtil.getPDSPartInfoList(progress);
        }catch (Exception e){
            Logger.e("CloudSdkPDSCreateFilePresenter",e.getMessage());
        }
        if(null != req.partInfos && req.partInfos.size() > 0){
            // The first part's algorithm and hash stand for the whole file; progress.contentHash
            // is what the complete request later sends.
            req.contentHashAlgorithm = req.partInfos.get(0).contentHashAlgorithm;
            req.contentHash = req.partInfos.get(0).contentHash;
            req.parallelUpload = true;
            progress.contentHash = req.contentHash;
        }else {
            req.parallelUpload = false;
        }
        req.size = progress.totalSize;

        String url = CloudSdkBaseUrlConfig.BASE_URL_PDS + "/file/create";
        Map<String, String> headMap = NetworkUtil.constructPDSJsonHeader(userInfo.getAuthorization());
        CloudSdkBaseNetWork.getInstance().requestJson("", url, JsonUtil.object2JsonString(req), headMap, new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                mListener.onError("创建失败");
            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {
                // A response with no body produces no callback at all.
                if(response.body() != null) {
                    McsPDSCreateFileRsp rsp = JsonUtil.parseJsonObject(response.body().string(), McsPDSCreateFileRsp.class);
                    if (rsp != null) {
                        if (rsp.success) {
                            // 回调成功
                            if(rsp.data.partInfos != null) {
                                // 给PDS返回partInfos添加partSize,该数值与request中对应的partNumber一样
                                if (req.partInfos != null) {
                                // Each request part is matched to the response part with the same
                                // partNumber, and its partSize and parallelHashCtx are copied
                                // over; break stops at the first match. For example, request parts
                                // 1 to 3 against response parts 2 and 3 fill only parts 2 and 3,
                                // and part 1's values go unused.
                                for (McsPDSPartInfo partInfoReq : req.partInfos) {
                                    for (McsPDSPartInfo partInfoRes : rsp.data.partInfos) {
                                        if (partInfoReq.partNumber == partInfoRes.partNumber) {
                                            partInfoRes.partSize = partInfoReq.partSize;
                                            partInfoRes.parallelHashCtx = partInfoReq.parallelHashCtx;
                                            break;
                                        }
                                    }
                                }
                                }
                                // 只有一个分块时，partSize取文件总大小
                                if(rsp.data.partInfos.size() == 1){
                                    // This runs after the copy, so a single part always ends up
                                    // with the full file size, e.g. 3,000,000 for a 3,000,000-byte
                                    // file, whatever the request part said.
                                    rsp.data.partInfos.get(0).partSize = progress.totalSize;
                                }
                            }
                            mListener.onSuccess(rsp.data);
                        } else {
                            // 回调错误码
                            String code = rsp.code;
                            // Both branches report the message; only a non-null code overwrites
                            // progress.resultCode, so an earlier code survives a code-less error.
                            if(code != null){
                                progress.resultCode = code;
                                mListener.onError(rsp.message);
                            } else {
                                mListener.onError(rsp.message);
                            }
                        }
                    } else {
                        mListener.onError("请求错误");
                    }
                }
            }
        });
    }
    public interface LoadResultListener{
        void onError(String errorMsg);
        void onSuccess(McsPDSCreateFileRsp rsp);
    }
}
