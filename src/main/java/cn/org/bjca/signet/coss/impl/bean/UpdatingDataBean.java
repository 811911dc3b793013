/*
 * Holds a key id together with a map from string keys to raw byte arrays, for data that has to
 * wait until a certificate is ready.
 */
package cn.org.bjca.signet.coss.impl.bean;

/**
 * 证书未就绪时待更新的数据
 */
public class UpdatingDataBean {

    private String keyId;
    private java.util.HashMap<String, byte[]> randomMap;

    public String getKeyId() {
        return keyId;
    }

    public void setKeyId(String keyId) {
        this.keyId = keyId;
    }

    public java.util.HashMap<String, byte[]> getRandomMap() {
        return randomMap;
    }

    public void setRandomMap(java.util.HashMap<String, byte[]> randomMap) {
        this.randomMap = randomMap;
    }
}
