/*
 * Result holder with status, message and value strings, filled through setters with no parsing.
 */
package cn.org.bjca.identifycore.params;

/**
 * 认证结果：status 0x0000 为成功，value 为 Base64 加密数据
 */
public class CtidReturnParams {

    private String status;
    private String message;
    private String value;

    public String getStatus() {
        return status;
    }

    public void setStatus(String status) {
        this.status = status;
    }

    public String getMessage() {
        return message;
    }

    public void setMessage(String message) {
        this.message = message;
    }

    public String getValue() {
        return value;
    }

    public void setValue(String value) {
        this.value = value;
    }

    @Override
    public String toString() {
        // Prints all three fields including the full value. Unset fields appear as "null".
        return "CtidReturnParams{status=" + status + ", message=" + message + ", value=" + value + "}";
    }
}
