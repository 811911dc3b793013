/*
 * Local user record with msspID and userName. SignetApi.getUserList fills only msspID, so userName
 * stays null, and toString prints it as null.
 */
package cn.org.bjca.unifysdk.bean;

/**
 * 本地用户
 */
public class UserBean {

    private String msspID;
    private String userName;

    public String getMsspID() {
        return msspID;
    }

    public void setMsspID(String msspID) {
        this.msspID = msspID;
    }

    public String getUserName() {
        return userName;
    }

    public void setUserName(String userName) {
        this.userName = userName;
    }

    @Override
    public String toString() {
        return "UserBean{msspID=" + msspID + ", userName=" + userName + "}";
    }
}
