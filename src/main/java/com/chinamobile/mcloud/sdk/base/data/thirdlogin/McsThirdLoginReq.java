/*
 * Builds the XML root for a third-party login request with Simple XML, and every element is
 * optional. clientkey_decrypt has no Element annotation, so the plain key stays in memory and only
 * clientkey_encrypt is written.
 */
package com.chinamobile.mcloud.sdk.base.data.thirdlogin;

import com.chinamobile.mcloud.sdk.base.data.pdsthirdlogin.ExtInfo;

import org.simpleframework.xml.Element;
import org.simpleframework.xml.Root;

/**
 * The root is strict by default, so reading XML that has elements not declared here fails; writing
 * is not affected.
 */
@Root(name = "root")
public class McsThirdLoginReq {
    //用户名，手机号码
    @Element(name = "UID", required = false)
    public String UID;
    //1、手机动态密码, 3、宽带密码, 6、统登token登录,7、手机密码登录,8、sd密码登录?
    @Element(name = "loginMode", required = false)
    public String loginMode;
    //内容为AES密钥的加密串(cliekey,encryptkey) 用待加密的字符串即明文串（随机字符串，长度32个字节最大64字节）
    public String clientkey_decrypt;
    @Element(name = "clientkey_encrypt", required = false)
    public String clientkey_encrypt;
    //内容为下述参数的字符串AES字符串，AES密钥为clientkey_decrypt, 密钥长度以512字节为单位. 参考PDS接口文档->4*输入参数加密
    @Element(name = "secinfo", required = false)
    public String secinfo;
    //MAC地址 MAC地址和requestip只需二选一;都传的话，存mac地址
    @Element(name = "mac", required = false)
    public String mac;
    //默认0，上网用户传0
    @Element(name = "pintype", required = false)
    public String pintype;
    //这个值是data_reqtype的值，
    @Element(name = "clienttype", required = false)
    public String clienttype;
    /**
     * Separate from pintype above: the element names differ only in case, so each is written on
     * its own and setting one does not fill the other.
     */
    @Element(name = "pinType", required = false)
    public String pinType;

    //外网IP
    @Element(name = "requestip", required = false)
    public String requestip;
    @Element(name = "dycpwd", required = false)
    public String dycpwd;
    @Element(name = "random", required = false)
    public String random;

    @Element(name = "verfycode", required = false)
    public String verfycode;
    //登录版本号  有需要的客户加上
    @Element(name = "version", required = false)
    public String version;

    @Element(name = "msisdn", required = false)
    public String msisdn;

    @Element(name = "verType", required = false)
    public String verType;
    @Element(name = "ifOpenAccount", required = false)
    public String ifOpenAccount;
    @Element(name = "srvInfoVer", required = false)
    public String srvInfoVer;

    /**
     * Differs from secinfo only in case, so both elements are written when both fields are set.
     */
    @Element(name = "secInfo", required = false)
    public String secInfo;

    /**
     * Private, yet still serialized because Simple XML reads annotated fields directly; code
     * outside this class uses the getter and setter.
     */
    @Element(name = "extInfo", required = false)
    private ExtInfo extInfo;

    @Element(name = "cpid", required = false)
    public String cpid;

    /**
     * Differs from clienttype only in case; each field maps to its own element, so the server sees
     * whichever ones are set.
     */
    @Element(name = "clientType", required = false)
    public String clientType;

    public ExtInfo getExtInfo() {
        return extInfo;
    }

    public void setExtInfo(ExtInfo extInfo) {
        this.extInfo = extInfo;
    }
}
