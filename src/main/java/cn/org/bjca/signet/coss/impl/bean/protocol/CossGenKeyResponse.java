/*
 * Key generation reply: status and message from CossResponse plus a GenKeyData payload.
 */
package cn.org.bjca.signet.coss.impl.bean.protocol;

/**
 * 生成密钥 / 申请证书响应
 */
public class CossGenKeyResponse extends CossResponse {

    private GenKeyData data;

    public GenKeyData getData() {
        return data;
    }

    public void setData(GenKeyData data) {
        this.data = data;
    }
}
