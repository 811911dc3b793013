/*
 * Adds a transaction ID, a random number and a token to the identity fields of BJCAAuthModel, so
 * one Serializable object carries both kinds of data.
 */
package cn.org.bjca.identifycore.params;

/**
 * 身份信息与认证交易信息
 */
public class BJCAAuthModelImpl extends BJCAAuthModel {

    private String transId;
    private String randomNumber;
    private String token;

    public String getTransId() {
        return transId;
    }

    public void setTransId(String transId) {
        this.transId = transId;
    }

    public String getRandomNumber() {
        return randomNumber;
    }

    public void setRandomNumber(String randomNumber) {
        this.randomNumber = randomNumber;
    }

    public String getToken() {
        return token;
    }

    public void setToken(String token) {
        this.token = token;
    }
}
