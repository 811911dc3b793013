package com.chinamobile.mcloud.sdk.base.data.thirdlogin;

import org.simpleframework.xml.Element;
import org.simpleframework.xml.Root;

@Root(name = "root",strict = false)
public class McsGetPuzzleVerifyCodeReq {
    /**
     * The only required element. Writing this request with account null fails.
     */
    @Element(name = "account")
    public String account;
    @Element(name = "type",required = false)
    public String type;
    // 0: 验证码登录, 1: 忘记密码
    // 2: 修改密码, 3: 绑定手机,
    // 4: 解绑手机, 5：新用户认证
    // 6：关闭云盘, 7-挂失进展中查询（短信消息点击）
    // 8-挂失宽带（短信消息点击）
    // 9-员工挂失中免费宽带用户找回云空间使用（用户输入手机号）
}
