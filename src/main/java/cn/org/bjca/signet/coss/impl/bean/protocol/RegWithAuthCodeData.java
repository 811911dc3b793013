/*
 * Payload returned after activation or signature confirmation: the user id, the app policy and an
 * access token, all held as strings.
 */
package cn.org.bjca.signet.coss.impl.bean.protocol;

/**
 * 激活 / 签名确认返回：用户、应用策略（JSON）与访问令牌
 */
public class RegWithAuthCodeData {

    private String msspId;
    /**
     * Because this is kept as text, reading it as a CossAppPolicy takes a separate
     * JsonUtils.fromJson call.
     */
    private String policy;
    private String accessToken;

    public String getMsspId() {
        return msspId;
    }

    public void setMsspId(String msspId) {
        this.msspId = msspId;
    }

    public String getPolicy() {
        return policy;
    }

    public void setPolicy(String policy) {
        this.policy = policy;
    }

    public String getAccessToken() {
        return accessToken;
    }

    public void setAccessToken(String accessToken) {
        this.accessToken = accessToken;
    }
}
