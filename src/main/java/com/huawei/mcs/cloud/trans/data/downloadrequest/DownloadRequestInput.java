/*
 * Request body that asks for a download URL for one content ID; the optional fields have defaults,
 * so pack always emits every element.
 */
package com.huawei.mcs.cloud.trans.data.downloadrequest;

import com.huawei.mcs.base.constant.McsError;
import com.huawei.mcs.base.constant.McsException;
import com.huawei.mcs.base.request.McsInput;
import com.huawei.tep.utils.StringUtil;

/**
 * 获取下载地址的请求体
 */
public class DownloadRequestInput extends McsInput {
    public String msisdn;
    public String contentID;
    /**
     * The empty defaults produce empty <OwnerMSISDN> and <entryShareCatalogID> elements; GetFile
     * sets the latter only when a share parent ID is set.
     */
    public String ownerMSISDN = "";
    public String entryShareCatalogID = "";
    /**
     * When left unset, operation and downloadType pack as 0 and fileVersion as "0".
     */
    public int operation;
    public String fileVersion = "0";
    public int downloadType;

    @Override
    public String pack() throws McsException {
        if (StringUtil.isNullOrEmpty(msisdn) || StringUtil.isNullOrEmpty(contentID)) {
            throw new McsException(McsError.IllegalInputParam, "downloadRequest msisdn or contentID is null", 0);
        }
        // <appName> is always sent empty.
        return "<downloadRequest><appName></appName><MSISDN>" + msisdn + "</MSISDN><contentID>" + contentID
                + "</contentID><OwnerMSISDN>" + ownerMSISDN + "</OwnerMSISDN><entryShareCatalogID>" + entryShareCatalogID
                + "</entryShareCatalogID><operation>" + operation + "</operation><fileVersion>" + fileVersion
                + "</fileVersion><downloadType>" + downloadType + "</downloadType></downloadRequest>";
    }
}
