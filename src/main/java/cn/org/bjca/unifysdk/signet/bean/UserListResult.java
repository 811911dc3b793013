/*
 * Wraps a local user list on top of the base result fields; the list is kept by reference, and
 * toString prints it together with the base text.
 */
package cn.org.bjca.unifysdk.signet.bean;

import cn.org.bjca.signet.component.core.bean.results.SignetBaseResult;
import cn.org.bjca.unifysdk.bean.UserBean;

/**
 * 本地用户列表
 */
public class UserListResult extends SignetBaseResult {

    private java.util.List<UserBean> userList;

    public java.util.List<UserBean> getUserList() {
        return userList;
    }

    public void setUserList(java.util.List<UserBean> userList) {
        this.userList = userList;
    }

    @Override
    public String toString() {
        return "UserListResult{userList=" + userList + ", " + super.toString() + "}";
    }
}
