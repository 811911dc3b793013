/*
 * Serializable holder of the same three transaction strings as BJCAAuthModelImpl, without any
 * identity data. Each stays null until set.
 */
package cn.org.bjca.identifycore.params;

/**
 * 认证交易信息（申请后保存）
 */
public class CtidFinalInfo implements java.io.Serializable {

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
