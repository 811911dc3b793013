package cn.org.bjca.gaia.assemb.exception;

/**
 * Stand-in for the exception type of the signing SDK's PKI library (not served by any registry):
 * thrown by the co-signing helpers when a key or signature operation fails.
 */
public class PkiException extends Exception {

    public PkiException(String message) {
        super(message);
    }

    public PkiException(String message, Throwable cause) {
        super(message, cause);
    }
}
