package cn.org.bjca.signet.component.core.bean.results;

/**
 * 批量签名结果
 */
public class BatchSignResult extends SignetBaseResult {

}
