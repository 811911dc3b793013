/*
 * Checked exception for certificate flow failures, carrying only a message and no cause.
 */
package cn.org.bjca.signet.coss.impl.exception;

/**
 * 证书流程异常
 */
public class FlowException extends Exception {

    public FlowException(String message) {
        super(message);
    }
}
