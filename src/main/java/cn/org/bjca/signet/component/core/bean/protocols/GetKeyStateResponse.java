/*
 * Key state reply; lockTime is a primitive long, so it reads as 0 when the reply omits it, while
 * state is then null.
 */
package cn.org.bjca.signet.component.core.bean.protocols;

/**
 * 密钥状态：NORMAL / PIN_LOCKED（lockTime 为解锁时刻，毫秒）
 */
public class GetKeyStateResponse extends ResponseBase {

    private String state;
    private long lockTime;

    public String getState() {
        return state;
    }

    public void setState(String state) {
        this.state = state;
    }

    public long getLockTime() {
        return lockTime;
    }

    public void setLockTime(long lockTime) {
        this.lockTime = lockTime;
    }
}
