/*
 * Key generation or certificate request that pairs a data string with an access token.
 * RegWithAuthCodeData has a field with the same name.
 */
package cn.org.bjca.signet.coss.impl.bean.protocol;

/**
 * 生成密钥 / 申请证书请求，data 为 GenKeyParams 列表的 JSON
 */
public class CossGenKeyRequest {

    /**
     * Can be produced with JsonUtils.toJson on a List<GenKeyParams> and read back with
     * JsonUtils.toList(data, GenKeyParams.class).
     */
    private String data;
    private String accessToken;

    public String getData() {
        return data;
    }

    public void setData(String data) {
        this.data = data;
    }

    public String getAccessToken() {
        return accessToken;
    }

    public void setAccessToken(String accessToken) {
        this.accessToken = accessToken;
    }
}
