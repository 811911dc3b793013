package cn.org.bjca.signet.component.core.bean.protocols;

/**
 * 查询密钥状态
 */
public class GetKeyStateRequest extends RequestBase {

}
