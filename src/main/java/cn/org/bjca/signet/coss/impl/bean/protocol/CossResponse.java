/*
 * Base of the service replies, holding a numeric status and a message that the subclasses inherit.
 */
package cn.org.bjca.signet.coss.impl.bean.protocol;

/**
 * 协同服务响应基类
 */
public class CossResponse {

    /**
     * This is a primitive int, so a reply without a status field reads as 0 rather than null.
     */
    private int status;
    private String message;

    public int getStatus() {
        return status;
    }

    public void setStatus(int status) {
        this.status = status;
    }

    public String getMessage() {
        return message;
    }

    public void setMessage(String message) {
        this.message = message;
    }
}
