/*
 * Builds the extended-info query body by string concatenation; a null account is written as the
 * text null.
 */
package com.chinamobile.mcloud.sdk.base.data.qryUserExternInfoReq;

/**
 * 查询用户扩展信息 (saes_user.IUser qryUserExternInfo)
 */
public class McsQryUserExternInfoReq {
    public String account;

    public String getBody() {
        return "<qryUserExternInfo><qryUserExternInfoReq><account>" + account
                + "</account></qryUserExternInfoReq></qryUserExternInfo>";
    }
}
