package cn.org.bjca.signet.component.core.bean.protocols;

/**
 * 批量签名完成响应
 */
public class BatchSignDataFinishResponse extends ResponseBase {

}
