/*
 * Reply to activation or signature confirmation: CossResponse status and message plus a
 * RegWithAuthCodeData payload.
 */
package cn.org.bjca.signet.coss.impl.bean.protocol;

/**
 * 激活 / 签名确认响应
 */
public class RegWithAuthCodeResponse extends CossResponse {

    private RegWithAuthCodeData data;

    public RegWithAuthCodeData getData() {
        return data;
    }

    public void setData(RegWithAuthCodeData data) {
        this.data = data;
    }
}
