/*
 * Key generation result: a data string and the assigned keyId, both plain strings with no checks.
 */
package cn.org.bjca.signet.coss.impl.bean.protocol;

/**
 * 生成密钥返回
 */
public class GenKeyData {

    private String data;
    private String keyId;

    public String getData() {
        return data;
    }

    public void setData(String data) {
        this.data = data;
    }

    public String getKeyId() {
        return keyId;
    }

    public void setKeyId(String keyId) {
        this.keyId = keyId;
    }
}
