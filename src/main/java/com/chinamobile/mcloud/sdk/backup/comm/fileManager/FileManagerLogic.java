/*
 * Creates a cloud folder by posting an XML createCatalogExt request to the ICatalog endpoint, with
 * the account and token in the headers. The request carries the parent catalog ID, the new name
 * and the phone number as owner. The call runs asynchronously through OkHttp, and its result comes
 * back only as a MessageCenter message, so callers wait for one of the two codes rather than a
 * return value. On success the message carries a CloudFileInfoModel with the new folder's name and
 * ID.
 */
package com.chinamobile.mcloud.sdk.backup.comm.fileManager;

import android.content.Context;
import android.os.Message;

import com.chinamobile.mcloud.sdk.backup.bean.CloudFileInfoModel;
import com.chinamobile.mcloud.sdk.backup.logic.BaseLogic;
import com.chinamobile.mcloud.sdk.backup.util.MessageCenter;
import com.chinamobile.mcloud.sdk.base.config.CloudSdkBaseUrlConfig;
import com.chinamobile.mcloud.sdk.base.data.createcatalogext.McsCreateCatalogExt;
import com.chinamobile.mcloud.sdk.base.data.createcatalogext.McsCreateCatalogExtReq;
import com.chinamobile.mcloud.sdk.base.data.createcatalogext.McsCreateCatalogExtRsp;
import com.chinamobile.mcloud.sdk.base.manager.CloudSdkAccountManager;
import com.chinamobile.mcloud.sdk.base.network.CloudSdkBaseNetWork;
import com.chinamobile.mcloud.sdk.base.util.NetworkUtil;
import com.chinamobile.mcloud.sdk.base.util.XmlUtil;

import java.io.IOException;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.Response;

/**
 * 旧平台的云端文件管理：经ICatalog的createCatalogExt建文件夹，成功发318767107（msg.obj为CloudFileInfoModel），失败发318767108
 */
public class FileManagerLogic extends BaseLogic implements IFileManagerLogic {

    public static final int CREATE_CATALOG_SUCCESS = 318767107;
    public static final int CREATE_CATALOG_FAIL = 318767108;

    @Override
    public void mkdirNDCatalog(Context context, String parentCatalogId, String catalogName, int renameMode, int catalogType,
                               String phoneNumber, String path, String tag) {
        McsCreateCatalogExtReq req = new McsCreateCatalogExtReq();
        req.parentcatalogID = parentCatalogId;
        req.newcatalogName = catalogName;
        req.ownerMSISDN = phoneNumber;
        McsCreateCatalogExt data = new McsCreateCatalogExt();
        // The request object is nested inside McsCreateCatalogExt, which XmlUtil serializes into
        // the XML body.
        data.createCatalogExtReq = req;
        String url = CloudSdkBaseUrlConfig.BASE_URL_OSE + "/richlifeApp/devapp/ICatalog";
        // The account and token are read from CloudSdkAccountManager when the call is made.
        CloudSdkBaseNetWork.getInstance().requestXml("", url, XmlUtil.Object2XmlString(data),
                NetworkUtil.constructXMLHeaderWithID(CloudSdkAccountManager.getUserInfo().getAccount(), CloudSdkAccountManager.getUserInfo().getToken()),
                new Callback() {
                    @Override
                    public void onFailure(Call call, IOException e) {
                        // A network failure sends the same fail code as a server rejection, with
                        // no details attached.
                        MessageCenter.getInstance().sendEmptyMessage(CREATE_CATALOG_FAIL);
                    }

                    @Override
                    public void onResponse(Call call, Response response) throws IOException {
                        McsCreateCatalogExtRsp result = XmlUtil.xml2Object(response.body().string(), McsCreateCatalogExtRsp.class);
                        // Success needs resultCode 0 and a catalogInfo. A null parse result, any
                        // nonzero code or a missing catalogInfo counts as failure.
                        if (result != null && result.resultCode == 0 && result.catalogInfo != null) {
                            CloudFileInfoModel folder = new CloudFileInfoModel();
                            folder.setName(result.catalogInfo.catalogName);
                            folder.setFileID(result.catalogInfo.catalogID);
                            MessageCenter.getInstance().sendMessage(Message.obtain(null, CREATE_CATALOG_SUCCESS, folder));
                        } else {
                            MessageCenter.getInstance().sendEmptyMessage(CREATE_CATALOG_FAIL);
                        }
                    }
                });
    }
}
