/*
 * Shared base for message-service requests; it adds no state and passes invoker and callback
 * straight to OseRequest.
 */
package com.huawei.mcs.cloud.msg;

import com.huawei.mcs.base.request.McsCallback;
import com.huawei.mcs.cloud.OseRequest;

/**
 * 云端消息接口（IMessage、ICatalog）的请求
 */
public abstract class MsgRequest extends OseRequest {

    public MsgRequest(Object invoker, McsCallback callback) {
        super(invoker, callback);
    }
}
