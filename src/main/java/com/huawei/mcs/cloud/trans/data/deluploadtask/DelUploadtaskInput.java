/*
 * Request body that deletes a server-side upload task, identified by account and task ID, with an
 * optional file name.
 */
package com.huawei.mcs.cloud.trans.data.deluploadtask;

import com.huawei.mcs.base.constant.McsError;
import com.huawei.mcs.base.constant.McsException;
import com.huawei.mcs.base.request.McsInput;
import com.huawei.tep.utils.StringUtil;

/**
 * 删除服务端上传任务的请求体 delUploadTask
 */
public class DelUploadtaskInput extends McsInput {
    public String account;
    public String fileName;
    public String uploadTaskID;

    @Override
    public String pack() throws McsException {
        // fileName may be null or empty; only account and uploadTaskID are required.
        if (StringUtil.isNullOrEmpty(account) || StringUtil.isNullOrEmpty(uploadTaskID)) {
            throw new McsException(McsError.IllegalInputParam, "account or uploadTaskID is null", 0);
        }
        return "<delUploadTask><account>" + account + "</account><fileName>" + (fileName == null ? "" : escapeXml(fileName))
                + "</fileName><uploadTaskID>" + uploadTaskID + "</uploadTaskID></delUploadTask>";
    }

    /**
     * Replaces & first so the other entities are not escaped twice, and also escapes both quote
     * characters; for example a'b&c becomes a&apos;b&amp;c.
     */
    private static String escapeXml(String s) {
        return s.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;")
                .replace("\"", "&quot;").replace("'", "&apos;");
    }
}
