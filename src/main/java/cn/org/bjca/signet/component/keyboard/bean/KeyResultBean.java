/*
 * Result handed from KeyBoardDialog to KeyBoardBaseCallBack. A cancelled result leaves value null,
 * and encrypted tells the reader whether value is a digest rather than the typed text.
 */
package cn.org.bjca.signet.component.keyboard.bean;

/**
 * 安全键盘输入结果；encrypted 时 value 为输入的 SM3 摘要（Base64）
 */
public class KeyResultBean implements java.io.Serializable {

    private String value;
    private boolean cancel;
    private boolean encrypted;

    public String getValue() {
        return value;
    }

    public void setValue(String value) {
        this.value = value;
    }

    public boolean isCancel() {
        return cancel;
    }

    public void setCancel(boolean cancel) {
        this.cancel = cancel;
    }

    public boolean isEncrypted() {
        return encrypted;
    }

    public void setEncrypted(boolean encrypted) {
        this.encrypted = encrypted;
    }
}
