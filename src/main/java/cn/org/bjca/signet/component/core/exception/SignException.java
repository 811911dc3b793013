/*
 * Checked exception carrying only a message, thrown by the local signing path.
 */
package cn.org.bjca.signet.component.core.exception;

/**
 * 本地签名异常
 */
public class SignException extends Exception {

    public SignException(String message) {
        super(message);
    }
}
