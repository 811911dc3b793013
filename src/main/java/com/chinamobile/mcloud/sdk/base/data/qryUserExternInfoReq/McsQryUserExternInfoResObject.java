/*
 * Maps a user-extension XML element to two optional strings; under strict=false unknown children
 * are skipped, and a missing child leaves its field null.
 */
package com.chinamobile.mcloud.sdk.base.data.qryUserExternInfoReq;

import org.simpleframework.xml.Element;
import org.simpleframework.xml.Root;

import java.io.Serializable;

/**
 * 用户扩展信息（头像）
 */
@Root(name = "userExtInfo", strict = false)
public class McsQryUserExternInfoResObject implements Serializable {
    @Element(name = "portraitUrl", required = false)
    public String portraitUrl;

    @Element(name = "nickName", required = false)
    public String nickName;
}
