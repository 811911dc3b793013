/*
 * Request body that deletes whole conversation catalogs. It validates the MSISDN and the ID list,
 * then writes each ID as its own <catalogID> element inside a counted list.
 */
package com.huawei.mcs.cloud.msg.data.delcatalogmsg;

import com.huawei.mcs.base.constant.McsError;
import com.huawei.mcs.base.constant.McsException;
import com.huawei.mcs.base.request.McsInput;
import com.huawei.mcs.cloud.msg.data.MsgXml;
import com.huawei.tep.utils.StringUtil;

/**
 * 删除云端会话目录（连同其中消息）的请求体
 */
public class DelCatalogMsgInput extends McsInput {
    public String msisdn;
    public String[] catalogIDs;

    @Override
    public String pack() throws McsException {
        // At least one ID is required; an empty array is refused before any XML is built.
        if (StringUtil.isNullOrEmpty(msisdn) || catalogIDs == null || catalogIDs.length == 0) {
            throw new McsException(McsError.IllegalInputParam, "delCatalogMsg msisdn or catalogIDs is empty", 0);
        }
        StringBuilder xml = new StringBuilder("<delCatalogMsg><MSISDN>").append(MsgXml.escape(msisdn)).append("</MSISDN>");
        xml.append("<catalogIDs length=\"").append(catalogIDs.length).append("\">");
        for (String id : catalogIDs) {
            // A null ID in the array becomes an empty <catalogID></catalogID> element, because
            // escape maps null to an empty string.
            xml.append("<catalogID>").append(MsgXml.escape(id)).append("</catalogID>");
        }
        return xml.append("</catalogIDs></delCatalogMsg>").toString();
    }
}
