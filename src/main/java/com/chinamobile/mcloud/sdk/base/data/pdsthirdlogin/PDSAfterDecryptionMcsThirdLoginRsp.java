/*
 * Holds the decrypted third-party login reply as a passive data object. With default naming, Gson
 * (which the SerializedName import points to) fills each field from the JSON key of the same name,
 * unless an annotation names another key. Nested JSON objects and arrays land in the static inner
 * classes ServerinfoBean, RouterInfoBean, UserExtInfoBean and ClientVersion, and in an ExtInfo
 * object. Callers then read values through the getters, while setters only overwrite a field and
 * nothing is checked, converted or derived. Each toString includes the nested objects' own
 * toString output, so printing the top object prints the whole tree.
 */
package com.chinamobile.mcloud.sdk.base.data.pdsthirdlogin;

import com.google.gson.annotations.SerializedName;

import java.util.List;

/**
 * No constructor is declared, so the implicit no-argument one leaves every reference field null
 * and every numeric field 0 until a parser or setter fills it. A reply that omits a key is
 * therefore read back as null or 0, never as an error. Instances are not synchronized and share
 * nothing with other instances, so an object filled on one thread and read on another needs
 * ordering supplied by the caller.
 */
public class PDSAfterDecryptionMcsThirdLoginRsp {

    /**
     * String fields keep whatever text the reply carries, including an empty string, and stay null
     * when the key is missing. Callers that format, compare or parse one must check for null
     * first.
     */
    private String account;
    private String areaCode;
    /**
     * This is a primitive int, so a missing key or a JSON null leaves it at 0, and callers cannot
     * tell an absent value from a real 0. When Gson fills it, a quoted string that parses as an
     * integer is accepted. Non-numeric text, or a number outside the int range, fails the parse of
     * the whole reply.
     */
    private int atExpiretime;
    private String authToken;
    /**
     * This int follows the same rule as atExpiretime: it reads 0 when absent, fails the parse on
     * non-numeric input, and keeps any integer the reply sends without checking a range.
     */
    private int belongsPlatform;
    private int cutoverStatus;
    private String deviceid;
    private String domain;
    /**
     * This is kept as a String, unlike the int atExpiretime, so no numeric parsing happens on it
     * here. A caller that needs a number must parse it and handle null, empty or malformed text
     * itself.
     */
    private String expiretime;
    private String usrPwd;
    private String expiryDate;
    private String funcId;
    private String heartime;
    private String htslist;
    private String extSecInfo;
    private String loginid;
    private String provCode;
    /**
     * This is null when the reply has no routerInfo key, and an empty list when the key holds an
     * empty JSON array. Each array element becomes one RouterInfoBean. The concrete list class is
     * whichever one the parser builds, so callers should rely only on the List interface.
     */
    private List<RouterInfoBean> routerInfo;
    private String sbc;
    /**
     * This holds a single nested object, not a list, and stays null if the reply omits it. Chained
     * calls such as getServerinfo().getPingurl() therefore need a null check on the first step.
     */
    private ServerinfoBean serverinfo;
    private String svnlist;
    private String svnpwd;
    private String svnuser;
    private String token;
    /**
     * This is a long rather than an int, so identifiers above 2147483647 still fit. For example,
     * 3000000000 would fail an int field but parses here. A missing key reads as 0.
     */
    private long userDomainId;
    /**
     * This follows the same null-versus-empty rule as routerInfo, and each JSON array element
     * becomes one UserExtInfoBean.
     */
    private List<UserExtInfoBean> userExtInfo;
    /**
     * This is a primitive int again: a missing value and an explicit 0 look the same to callers.
     */
    private int userType;
    /**
     * This field is public, unlike the others, so code can read or replace it directly without
     * getClientVersion or setClientVersion. Gson fills it the same way as the private fields,
     * because it works on fields by reflection rather than through accessors.
     */
    public ClientVersion clientVersion;
    private String lastloginip;
    private String userid;
    /**
     * This holds an ExtInfo object, or null when the reply has no extInfo key. The outer toString
     * prints it through that type's own toString.
     */
    private ExtInfo extInfo;
    /**
     * This is declared last, but the outer toString prints it directly after serverinfo.
     */
    private String srvInfoVer;

    /**
     * Getters hand back the stored values directly, with no defaulting or conversion, so null and
     * 0 pass straight through to callers.
     */
    public String getAccount() {
        return account;
    }

    public String getAreaCode() {
        return areaCode;
    }

    public int getAtExpiretime() {
        return atExpiretime;
    }

    public String getAuthToken() {
        return authToken;
    }

    public int getBelongsPlatform() {
        return belongsPlatform;
    }

    public int getCutoverStatus() {
        return cutoverStatus;
    }

    public String getDeviceid() {
        return deviceid;
    }

    public String getDomain() {
        return domain;
    }

    public String getExpiretime() {
        return expiretime;
    }

    public String getUsrPwd() {
        return usrPwd;
    }

    public String getExpiryDate() {
        return expiryDate;
    }

    public String getFuncId() {
        return funcId;
    }

    public String getHeartime() {
        return heartime;
    }

    public String getHtslist() {
        return htslist;
    }

    public String getExtSecInfo() {
        return extSecInfo;
    }

    public String getLoginid() {
        return loginid;
    }

    public String getProvCode() {
        return provCode;
    }

    /**
     * This returns the stored list itself, not a copy, so adding or removing elements through the
     * result changes this object's state. It returns null when the list was never filled.
     */
    public List<RouterInfoBean> getRouterInfo() {
        return routerInfo;
    }

    public String getSbc() {
        return sbc;
    }

    public ServerinfoBean getServerinfo() {
        return serverinfo;
    }

    public String getSvnlist() {
        return svnlist;
    }

    public String getSvnpwd() {
        return svnpwd;
    }

    public String getSvnuser() {
        return svnuser;
    }

    public String getToken() {
        return token;
    }

    /**
     * This returns the primitive directly, so a 0 here may simply mean the reply had no
     * userDomainId key.
     */
    public long getUserDomainId() {
        return userDomainId;
    }

    /**
     * Like getRouterInfo, this hands back the live list or null, so iterate only after a null
     * check.
     */
    public List<UserExtInfoBean> getUserExtInfo() {
        return userExtInfo;
    }

    public int getUserType() {
        return userType;
    }

    /**
     * This returns the same object the public field exposes, so a change made through either path
     * is visible through the other.
     */
    public ClientVersion getClientVersion() {
        return clientVersion;
    }

    public String getLastloginip() {
        return lastloginip;
    }

    public String getUserid() {
        return userid;
    }

    public ExtInfo getExtInfo() {
        return extInfo;
    }

    public String getSrvInfoVer() {
        return srvInfoVer;
    }

    /**
     * Setters assign without checks, and there is no validation step afterwards, so an instance
     * can hold any mix of filled and unset fields.
     */
    public void setAccount(String account) {
        this.account = account;
    }

    public void setAreaCode(String areaCode) {
        this.areaCode = areaCode;
    }

    public void setAtExpiretime(int atExpiretime) {
        this.atExpiretime = atExpiretime;
    }

    public void setAuthToken(String authToken) {
        this.authToken = authToken;
    }

    public void setBelongsPlatform(int belongsPlatform) {
        this.belongsPlatform = belongsPlatform;
    }

    public void setCutoverStatus(int cutoverStatus) {
        this.cutoverStatus = cutoverStatus;
    }

    public void setDeviceid(String deviceid) {
        this.deviceid = deviceid;
    }

    public void setDomain(String domain) {
        this.domain = domain;
    }

    public void setExpiretime(String expiretime) {
        this.expiretime = expiretime;
    }

    public void setUsrPwd(String usrPwd) {
        this.usrPwd = usrPwd;
    }

    public void setExpiryDate(String expiryDate) {
        this.expiryDate = expiryDate;
    }

    public void setFuncId(String funcId) {
        this.funcId = funcId;
    }

    public void setHeartime(String heartime) {
        this.heartime = heartime;
    }

    public void setHtslist(String htslist) {
        this.htslist = htslist;
    }

    public void setExtSecInfo(String extSecInfo) {
        this.extSecInfo = extSecInfo;
    }

    public void setLoginid(String loginid) {
        this.loginid = loginid;
    }

    public void setProvCode(String provCode) {
        this.provCode = provCode;
    }

    /**
     * This stores the caller's list reference as given, so later changes the caller makes to that
     * list show up here. Passing null clears the field.
     */
    public void setRouterInfo(List<RouterInfoBean> routerInfo) {
        this.routerInfo = routerInfo;
    }

    public void setSbc(String sbc) {
        this.sbc = sbc;
    }

    /**
     * This replaces the whole nested object; passing null makes getServerinfo return null again.
     */
    public void setServerinfo(ServerinfoBean serverinfo) {
        this.serverinfo = serverinfo;
    }

    public void setSvnlist(String svnlist) {
        this.svnlist = svnlist;
    }

    public void setSvnpwd(String svnpwd) {
        this.svnpwd = svnpwd;
    }

    public void setSvnuser(String svnuser) {
        this.svnuser = svnuser;
    }

    public void setToken(String token) {
        this.token = token;
    }

    public void setUserDomainId(long userDomainId) {
        this.userDomainId = userDomainId;
    }

    /**
     * This keeps the passed list reference without copying, as setRouterInfo does.
     */
    public void setUserExtInfo(List<UserExtInfoBean> userExtInfo) {
        this.userExtInfo = userExtInfo;
    }

    public void setUserType(int userType) {
        this.userType = userType;
    }

    /**
     * This writes the same public field that outside code can also assign directly.
     */
    public void setClientVersion(ClientVersion clientVersion) {
        this.clientVersion = clientVersion;
    }

    public void setLastloginip(String lastloginip) {
        this.lastloginip = lastloginip;
    }

    public void setUserid(String userid) {
        this.userid = userid;
    }

    public void setExtInfo(ExtInfo extInfo) {
        this.extInfo = extInfo;
    }

    public void setSrvInfoVer(String srvInfoVer) {
        this.srvInfoVer = srvInfoVer;
    }

    /**
     * Builds one line by string concatenation. Text fields are wrapped in single quotes and
     * numbers are not, and a null field prints as the word null, so a null String shows as 'null',
     * just like the four-letter text would. Lists print their elements' toString inside brackets,
     * for example routerInfo=[RouterInfoBean{httpUrl='a', httpsUrl='b', modName='c'}]. Nested
     * objects print through their own toString, so the output grows with the size of the reply.
     * The order follows this concatenation, not the declarations, with srvInfoVer right after
     * serverinfo.
     */
    @Override
    public String toString() {
        return "PDSAfterDecryptionMcsThirdLoginRsp{" +
                "account='" + account + '\'' +
                ", areaCode='" + areaCode + '\'' +
                ", atExpiretime=" + atExpiretime +
                ", authToken='" + authToken + '\'' +
                ", belongsPlatform=" + belongsPlatform +
                ", cutoverStatus=" + cutoverStatus +
                ", deviceid='" + deviceid + '\'' +
                ", domain='" + domain + '\'' +
                ", expiretime='" + expiretime + '\'' +
                ", usrPwd='" + usrPwd + '\'' +
                ", expiryDate='" + expiryDate + '\'' +
                ", funcId='" + funcId + '\'' +
                ", heartime='" + heartime + '\'' +
                ", htslist='" + htslist + '\'' +
                ", extSecInfo='" + extSecInfo + '\'' +
                ", loginid='" + loginid + '\'' +
                ", provCode='" + provCode + '\'' +
                ", routerInfo=" + routerInfo +
                ", sbc='" + sbc + '\'' +
                ", serverinfo=" + serverinfo +
                ", srvInfoVer='" + srvInfoVer + '\'' +
                ", svnlist='" + svnlist + '\'' +
                ", svnpwd='" + svnpwd + '\'' +
                ", svnuser='" + svnuser + '\'' +
                ", token='" + token + '\'' +
                ", userDomainId=" + userDomainId +
                ", userExtInfo=" + userExtInfo +
                ", userType=" + userType +
                ", clientVersion=" + clientVersion +
                ", lastloginip='" + lastloginip + '\'' +
                ", userid='" + userid + '\'' +
                ", extInfo=" + extInfo +
                '}';
    }

    /**
     * A flat set of server settings in which every field is a String, including fields whose names
     * suggest numbers, switches or expiry times. None of them is parsed or range-checked here, so
     * a caller converting one must handle null, empty or malformed text. With default naming, each
     * field maps to the JSON key of the identical name, and only the annotated fields use a
     * different key.
     */
    public static class ServerinfoBean {

        private String rifurl;
        private String mnotehttpurl;
        private String chargeUrl;
        private String esbohttpurl;
        private String vsbohttpurl;
        private String pushhttpsurl;
        private String pingurl;
        private String circlehttpurl;
        private String queryIntfInfoRedisExpireTime;
        /**
         * The JSON key starts with a capital O, while the field starts with a lower-case o. Gson
         * matches keys case-sensitively, so without this annotation a reply key
         * OutLinkUnlimitedTimesNum would find no field and the value would stay null.
         */
        @SerializedName("OutLinkUnlimitedTimesNum")
        private String outLinkUnlimitedTimesNum;
        private String pushhttpurl;
        private String mmphttpsurl;
        private String videoType;
        private String mobileNumberRule;
        private String realAuthSwitch;
        private String queryIntfInfoGrpRedisExpireTime;
        private String esbohttpsurl;
        private String psbohttpurl;

        /**
         * These accessors for mnotehttpsurl sit above its declaration. Java resolves fields
         * anywhere in the class body, so the placement affects neither behaviour nor which key
         * fills the field.
         */
        public String getMnotehttpsurl() {
            return mnotehttpsurl;
        }

        public void setMnotehttpsurl(String mnotehttpsurl) {
            this.mnotehttpsurl = mnotehttpsurl;
        }

        /**
         * Although declared after its accessors, this is an ordinary String filled from the key
         * mnotehttpsurl.
         */
        private String mnotehttpsurl;
        private String sharePageNums;
        private String aashttpsurl;
        private String smsHeaderClientVersionCheck;
        private String loginSwitch;
        private String calURL;
        private String musicType;
        private String queryAccountCacheRedisExpireTime;
        private String queryUserExtPreRedisExpireTime;
        /**
         * The key AASThreadPoolMonitorInterval begins with three capitals, but the field begins
         * with a lower-case a, so only the annotation links them. Renaming the field is harmless
         * only while the annotation keeps the key text unchanged.
         */
        @SerializedName("AASThreadPoolMonitorInterval")
        private String aASThreadPoolMonitorInterval;
        private String circlehttpsurl;
        private String editurl;
        private String smsHeaderClientVersionCheckChannel;
        private String testTermConnectURL;
        private String ifSendLoginSMS;
        private String marketurl;
        private String invitecodeurl;
        private String psbohttpsurl;
        private String xmppaddr;
        private String mbhttpurl;
        private String csbohttpurl;
        private String fxcaptchaurl;
        private String mmphttpurl;
        private String mediaurl;
        private String authTokenSwitch;
        private String vsbohttpsurl;
        private String cmpassurl;
        private String isboHttpsUrl;
        private String pictureType;
        private String isboUrl;
        private String cytxlurl;
        private String getUserActionSwitch;
        private String boshurl;
        private String queryAppidCacheRedisExpireTime;
        /**
         * This has the same case mismatch as the other annotated fields: the key starts with a
         * capital U and the field with a lower-case u.
         */
        @SerializedName("UserGroupLoginProtectSwitch")
        private String userGroupLoginProtectSwitch;
        private String csbohttpsurl;
        private String cloudCreateUser;
        /**
         * Its name uses underscores, so with default naming it maps to the JSON key
         * sms_vc_encrypt_switch exactly. Changing the field name would change the key it is read
         * from, because no annotation pins it.
         */
        private String sms_vc_encrypt_switch;
        private String aashttpurl;
        private String queryMemKeyRedisExpireTime;
        private String mbhttpsurl;
        private String isboHttpUrl;
        private String wapUrl;
        private String autoSubScribeSwitch;
        private String rifhttpsurl;
        /**
         * This is held as one String, not a List, so any splitting into entries is left to the
         * caller.
         */
        private String notSuppotDeviceList;
        private String queryUseridCacheRedisExpireTime;

        /**
         * As in the outer class, these accessors return and assign raw strings only; nothing here
         * trims, defaults or validates a value.
         */
        public String getRifurl() {
            return rifurl;
        }

        public void setRifurl(String rifurl) {
            this.rifurl = rifurl;
        }

        public String getEsbohttpurl() {
            return esbohttpurl;
        }

        public void setEsbohttpurl(String esbohttpurl) {
            this.esbohttpurl = esbohttpurl;
        }

        public String getChargeUrl() {
            return chargeUrl;
        }

        public void setChargeUrl(String chargeUrl) {
            this.chargeUrl = chargeUrl;
        }

        public String getVsbohttpurl() {
            return vsbohttpurl;
        }

        public void setVsbohttpurl(String vsbohttpurl) {
            this.vsbohttpurl = vsbohttpurl;
        }

        public String getPushhttpsurl() {
            return pushhttpsurl;
        }

        public void setPushhttpsurl(String pushhttpsurl) {
            this.pushhttpsurl = pushhttpsurl;
        }

        public String getPingurl() {
            return pingurl;
        }

        public void setPingurl(String pingurl) {
            this.pingurl = pingurl;
        }

        public String getCirclehttpurl() {
            return circlehttpurl;
        }

        public void setCirclehttpurl(String circlehttpurl) {
            this.circlehttpurl = circlehttpurl;
        }

        public String getQueryIntfInfoRedisExpireTime() {
            return queryIntfInfoRedisExpireTime;
        }

        public void setQueryIntfInfoRedisExpireTime(String queryIntfInfoRedisExpireTime) {
            this.queryIntfInfoRedisExpireTime = queryIntfInfoRedisExpireTime;
        }

        /**
         * This returns the value read from the capitalised key, or null if the reply spelled that
         * key in any other case or left it out.
         */
        public String getOutLinkUnlimitedTimesNum() {
            return outLinkUnlimitedTimesNum;
        }

        public void setOutLinkUnlimitedTimesNum(String outLinkUnlimitedTimesNum) {
            this.outLinkUnlimitedTimesNum = outLinkUnlimitedTimesNum;
        }

        public String getPushhttpurl() {
            return pushhttpurl;
        }

        public void setPushhttpurl(String pushhttpurl) {
            this.pushhttpurl = pushhttpurl;
        }

        public String getMmphttpsurl() {
            return mmphttpsurl;
        }

        public void setMmphttpsurl(String mmphttpsurl) {
            this.mmphttpsurl = mmphttpsurl;
        }

        public String getVideoType() {
            return videoType;
        }

        public void setVideoType(String videoType) {
            this.videoType = videoType;
        }

        public String getMobileNumberRule() {
            return mobileNumberRule;
        }

        public void setMobileNumberRule(String mobileNumberRule) {
            this.mobileNumberRule = mobileNumberRule;
        }

        public String getRealAuthSwitch() {
            return realAuthSwitch;
        }

        public void setRealAuthSwitch(String realAuthSwitch) {
            this.realAuthSwitch = realAuthSwitch;
        }

        public String getQueryIntfInfoGrpRedisExpireTime() {
            return queryIntfInfoGrpRedisExpireTime;
        }

        public void setQueryIntfInfoGrpRedisExpireTime(String queryIntfInfoGrpRedisExpireTime) {
            this.queryIntfInfoGrpRedisExpireTime = queryIntfInfoGrpRedisExpireTime;
        }

        public String getEsbohttpsurl() {
            return esbohttpsurl;
        }

        public void setEsbohttpsurl(String esbohttpsurl) {
            this.esbohttpsurl = esbohttpsurl;
        }

        public String getPsbohttpurl() {
            return psbohttpurl;
        }

        public void setPsbohttpurl(String psbohttpurl) {
            this.psbohttpurl = psbohttpurl;
        }

        public String getSharePageNums() {
            return sharePageNums;
        }

        public void setSharePageNums(String sharePageNums) {
            this.sharePageNums = sharePageNums;
        }

        public String getAashttpsurl() {
            return aashttpsurl;
        }

        public void setAashttpsurl(String aashttpsurl) {
            this.aashttpsurl = aashttpsurl;
        }

        public String getSmsHeaderClientVersionCheck() {
            return smsHeaderClientVersionCheck;
        }

        public void setSmsHeaderClientVersionCheck(String smsHeaderClientVersionCheck) {
            this.smsHeaderClientVersionCheck = smsHeaderClientVersionCheck;
        }

        public String getLoginSwitch() {
            return loginSwitch;
        }

        public void setLoginSwitch(String loginSwitch) {
            this.loginSwitch = loginSwitch;
        }

        public String getCalURL() {
            return calURL;
        }

        public void setCalURL(String calURL) {
            this.calURL = calURL;
        }

        public String getMusicType() {
            return musicType;
        }

        public void setMusicType(String musicType) {
            this.musicType = musicType;
        }

        public String getQueryAccountCacheRedisExpireTime() {
            return queryAccountCacheRedisExpireTime;
        }

        public void setQueryAccountCacheRedisExpireTime(String queryAccountCacheRedisExpireTime) {
            this.queryAccountCacheRedisExpireTime = queryAccountCacheRedisExpireTime;
        }

        public String getQueryUserExtPreRedisExpireTime() {
            return queryUserExtPreRedisExpireTime;
        }

        public void setQueryUserExtPreRedisExpireTime(String queryUserExtPreRedisExpireTime) {
            this.queryUserExtPreRedisExpireTime = queryUserExtPreRedisExpireTime;
        }

        /**
         * The getter name keeps the upper-case AAS of the key rather than the field's lower-case
         * a. Gson does not look at accessors, so this name has no effect on parsing.
         */
        public String getAASThreadPoolMonitorInterval() {
            return aASThreadPoolMonitorInterval;
        }

        public void setAASThreadPoolMonitorInterval(String aASThreadPoolMonitorInterval) {
            this.aASThreadPoolMonitorInterval = aASThreadPoolMonitorInterval;
        }

        public String getCirclehttpsurl() {
            return circlehttpsurl;
        }

        public void setCirclehttpsurl(String circlehttpsurl) {
            this.circlehttpsurl = circlehttpsurl;
        }

        public String getEditurl() {
            return editurl;
        }

        public void setEditurl(String editurl) {
            this.editurl = editurl;
        }

        public String getSmsHeaderClientVersionCheckChannel() {
            return smsHeaderClientVersionCheckChannel;
        }

        public void setSmsHeaderClientVersionCheckChannel(String smsHeaderClientVersionCheckChannel) {
            this.smsHeaderClientVersionCheckChannel = smsHeaderClientVersionCheckChannel;
        }

        public String getTestTermConnectURL() {
            return testTermConnectURL;
        }

        public void setTestTermConnectURL(String testTermConnectURL) {
            this.testTermConnectURL = testTermConnectURL;
        }

        public String getIfSendLoginSMS() {
            return ifSendLoginSMS;
        }

        public void setIfSendLoginSMS(String ifSendLoginSMS) {
            this.ifSendLoginSMS = ifSendLoginSMS;
        }

        public String getMarketurl() {
            return marketurl;
        }

        public void setMarketurl(String marketurl) {
            this.marketurl = marketurl;
        }

        public String getInvitecodeurl() {
            return invitecodeurl;
        }

        public void setInvitecodeurl(String invitecodeurl) {
            this.invitecodeurl = invitecodeurl;
        }

        public String getPsbohttpsurl() {
            return psbohttpsurl;
        }

        public void setPsbohttpsurl(String psbohttpsurl) {
            this.psbohttpsurl = psbohttpsurl;
        }

        public String getXmppaddr() {
            return xmppaddr;
        }

        public void setXmppaddr(String xmppaddr) {
            this.xmppaddr = xmppaddr;
        }

        public String getMbhttpurl() {
            return mbhttpurl;
        }

        public void setMbhttpurl(String mbhttpurl) {
            this.mbhttpurl = mbhttpurl;
        }

        public String getCsbohttpurl() {
            return csbohttpurl;
        }

        public void setCsbohttpurl(String csbohttpurl) {
            this.csbohttpurl = csbohttpurl;
        }

        public String getFxcaptchaurl() {
            return fxcaptchaurl;
        }

        public void setFxcaptchaurl(String fxcaptchaurl) {
            this.fxcaptchaurl = fxcaptchaurl;
        }

        public String getMmphttpurl() {
            return mmphttpurl;
        }

        public void setMmphttpurl(String mmphttpurl) {
            this.mmphttpurl = mmphttpurl;
        }

        public String getMediaurl() {
            return mediaurl;
        }

        public void setMediaurl(String mediaurl) {
            this.mediaurl = mediaurl;
        }

        public String getAuthTokenSwitch() {
            return authTokenSwitch;
        }

        public void setAuthTokenSwitch(String authTokenSwitch) {
            this.authTokenSwitch = authTokenSwitch;
        }

        public String getVsbohttpsurl() {
            return vsbohttpsurl;
        }

        public void setVsbohttpsurl(String vsbohttpsurl) {
            this.vsbohttpsurl = vsbohttpsurl;
        }

        public String getCmpassurl() {
            return cmpassurl;
        }

        public void setCmpassurl(String cmpassurl) {
            this.cmpassurl = cmpassurl;
        }

        public String getIsboHttpsUrl() {
            return isboHttpsUrl;
        }

        public void setIsboHttpsUrl(String isboHttpsUrl) {
            this.isboHttpsUrl = isboHttpsUrl;
        }

        public String getPictureType() {
            return pictureType;
        }

        public void setPictureType(String pictureType) {
            this.pictureType = pictureType;
        }

        public String getIsboUrl() {
            return isboUrl;
        }

        public void setIsboUrl(String isboUrl) {
            this.isboUrl = isboUrl;
        }

        public String getCytxlurl() {
            return cytxlurl;
        }

        public void setCytxlurl(String cytxlurl) {
            this.cytxlurl = cytxlurl;
        }

        /**
         * The field name itself begins with get, so its getter carries the prefix twice. No method
         * is named getUserActionSwitch.
         */
        public String getGetUserActionSwitch() {
            return getUserActionSwitch;
        }

        public void setGetUserActionSwitch(String getUserActionSwitch) {
            this.getUserActionSwitch = getUserActionSwitch;
        }

        public String getBoshurl() {
            return boshurl;
        }

        public void setBoshurl(String boshurl) {
            this.boshurl = boshurl;
        }

        public String getQueryAppidCacheRedisExpireTime() {
            return queryAppidCacheRedisExpireTime;
        }

        public void setQueryAppidCacheRedisExpireTime(String queryAppidCacheRedisExpireTime) {
            this.queryAppidCacheRedisExpireTime = queryAppidCacheRedisExpireTime;
        }

        public String getUserGroupLoginProtectSwitch() {
            return userGroupLoginProtectSwitch;
        }

        public void setUserGroupLoginProtectSwitch(String userGroupLoginProtectSwitch) {
            this.userGroupLoginProtectSwitch = userGroupLoginProtectSwitch;
        }

        public String getCsbohttpsurl() {
            return csbohttpsurl;
        }

        public void setCsbohttpsurl(String csbohttpsurl) {
            this.csbohttpsurl = csbohttpsurl;
        }

        public String getCloudCreateUser() {
            return cloudCreateUser;
        }

        public void setCloudCreateUser(String cloudCreateUser) {
            this.cloudCreateUser = cloudCreateUser;
        }

        /**
         * The accessors keep the underscores of the field name, so callers use
         * getSms_vc_encrypt_switch and setSms_vc_encrypt_switch.
         */
        public String getSms_vc_encrypt_switch() {
            return sms_vc_encrypt_switch;
        }

        public void setSms_vc_encrypt_switch(String sms_vc_encrypt_switch) {
            this.sms_vc_encrypt_switch = sms_vc_encrypt_switch;
        }

        public String getAashttpurl() {
            return aashttpurl;
        }

        public void setAashttpurl(String aashttpurl) {
            this.aashttpurl = aashttpurl;
        }

        public String getQueryMemKeyRedisExpireTime() {
            return queryMemKeyRedisExpireTime;
        }

        public void setQueryMemKeyRedisExpireTime(String queryMemKeyRedisExpireTime) {
            this.queryMemKeyRedisExpireTime = queryMemKeyRedisExpireTime;
        }

        public String getMbhttpsurl() {
            return mbhttpsurl;
        }

        public void setMbhttpsurl(String mbhttpsurl) {
            this.mbhttpsurl = mbhttpsurl;
        }

        public String getIsboHttpUrl() {
            return isboHttpUrl;
        }

        public void setIsboHttpUrl(String isboHttpUrl) {
            this.isboHttpUrl = isboHttpUrl;
        }

        public String getWapUrl() {
            return wapUrl;
        }

        public void setWapUrl(String wapUrl) {
            this.wapUrl = wapUrl;
        }

        public String getAutoSubScribeSwitch() {
            return autoSubScribeSwitch;
        }

        public void setAutoSubScribeSwitch(String autoSubScribeSwitch) {
            this.autoSubScribeSwitch = autoSubScribeSwitch;
        }

        public String getMnotehttpurl() {
            return mnotehttpurl;
        }

        public void setMnotehttpurl(String mnotehttpurl) {
            this.mnotehttpurl = mnotehttpurl;
        }

        public String getRifhttpsurl() {
            return rifhttpsurl;
        }

        public void setRifhttpsurl(String rifhttpsurl) {
            this.rifhttpsurl = rifhttpsurl;
        }

        public String getNotSuppotDeviceList() {
            return notSuppotDeviceList;
        }

        public void setNotSuppotDeviceList(String notSuppotDeviceList) {
            this.notSuppotDeviceList = notSuppotDeviceList;
        }

        public String getQueryUseridCacheRedisExpireTime() {
            return queryUseridCacheRedisExpireTime;
        }

        public void setQueryUseridCacheRedisExpireTime(String queryUseridCacheRedisExpireTime) {
            this.queryUseridCacheRedisExpireTime = queryUseridCacheRedisExpireTime;
        }

        /**
         * Prints the fields in an order of its own rather than in declaration order, and includes
         * fburl, which is declared at the end of the class. A field added to this class appears
         * here only if it is also added to this concatenation. Null values print as 'null' inside
         * quotes.
         */
        @Override
        public String toString() {
            return "ServerinfoBean{" +
                    "rifurl='" + rifurl + '\'' +
                    ", mnotehttpurl='" + mnotehttpurl + '\'' +
                    ", chargeUrl='" + chargeUrl + '\'' +
                    ", esbohttpurl='" + esbohttpurl + '\'' +
                    ", vsbohttpurl='" + vsbohttpurl + '\'' +
                    ", pushhttpsurl='" + pushhttpsurl + '\'' +
                    ", pingurl='" + pingurl + '\'' +
                    ", circlehttpurl='" + circlehttpurl + '\'' +
                    ", queryIntfInfoRedisExpireTime='" + queryIntfInfoRedisExpireTime + '\'' +
                    ", outLinkUnlimitedTimesNum='" + outLinkUnlimitedTimesNum + '\'' +
                    ", invitecodeurl='" + invitecodeurl + '\'' +
                    ", ifSendLoginSMS='" + ifSendLoginSMS + '\'' +
                    ", queryIntfInfoGrpRedisExpireTime='" + queryIntfInfoGrpRedisExpireTime + '\'' +
                    ", esbohttpsurl='" + esbohttpsurl + '\'' +
                    ", psbohttpurl='" + psbohttpurl + '\'' +
                    ", videoType='" + videoType + '\'' +
                    ", mobileNumberRule='" + mobileNumberRule + '\'' +
                    ", realAuthSwitch='" + realAuthSwitch + '\'' +
                    ", getUserActionSwitch='" + getUserActionSwitch + '\'' +
                    ", xmppaddr='" + xmppaddr + '\'' +
                    ", mnotehttpsurl='" + mnotehttpsurl + '\'' +
                    ", sharePageNums='" + sharePageNums + '\'' +
                    ", aashttpsurl='" + aashttpsurl + '\'' +
                    ", mbhttpsurl='" + mbhttpsurl + '\'' +
                    ", wapUrl='" + wapUrl + '\'' +
                    ", smsHeaderClientVersionCheck='" + smsHeaderClientVersionCheck + '\'' +
                    ", cmpassurl='" + cmpassurl + '\'' +
                    ", calURL='" + calURL + '\'' +
                    ", isboHttpUrl='" + isboHttpUrl + '\'' +
                    ", csbohttpsurl='" + csbohttpsurl + '\'' +
                    ", isboUrl='" + isboUrl + '\'' +
                    ", musicType='" + musicType + '\'' +
                    ", mmphttpsurl='" + mmphttpsurl + '\'' +
                    ", mediaurl='" + mediaurl + '\'' +
                    ", queryUserExtPreRedisExpireTime='" + queryUserExtPreRedisExpireTime + '\'' +
                    ", isboHttpsUrl='" + isboHttpsUrl + '\'' +
                    ", aASThreadPoolMonitorInterval='" + aASThreadPoolMonitorInterval + '\'' +
                    ", userGroupLoginProtectSwitch='" + userGroupLoginProtectSwitch + '\'' +
                    ", cloudCreateUser='" + cloudCreateUser + '\'' +
                    ", notSuppotDeviceList='" + notSuppotDeviceList + '\'' +
                    ", smsHeaderClientVersionCheckChannel='" + smsHeaderClientVersionCheckChannel + '\'' +
                    ", aashttpurl='" + aashttpurl + '\'' +
                    ", autoSubScribeSwitch='" + autoSubScribeSwitch + '\'' +
                    ", mbhttpurl='" + mbhttpurl + '\'' +
                    ", cytxlurl='" + cytxlurl + '\'' +
                    ", editurl='" + editurl + '\'' +
                    ", circlehttpsurl='" + circlehttpsurl + '\'' +
                    ", boshurl='" + boshurl + '\'' +
                    ", csbohttpurl='" + csbohttpurl + '\'' +
                    ", marketurl='" + marketurl + '\'' +
                    ", sms_vc_encrypt_switch='" + sms_vc_encrypt_switch + '\'' +
                    ", pushhttpurl='" + pushhttpurl + '\'' +
                    ", authTokenSwitch='" + authTokenSwitch + '\'' +
                    ", psbohttpsurl='" + psbohttpsurl + '\'' +
                    ", vsbohttpsurl='" + vsbohttpsurl + '\'' +
                    ", rifhttpsurl='" + rifhttpsurl + '\'' +
                    ", mmphttpurl='" + mmphttpurl + '\'' +
                    ", queryMemKeyRedisExpireTime='" + queryMemKeyRedisExpireTime + '\'' +
                    ", queryUseridCacheRedisExpireTime='" + queryUseridCacheRedisExpireTime + '\'' +
                    ", queryAccountCacheRedisExpireTime='" + queryAccountCacheRedisExpireTime + '\'' +
                    ", fburl='" + fburl + '\'' +
                    ", loginSwitch='" + loginSwitch + '\'' +
                    ", testTermConnectURL='" + testTermConnectURL + '\'' +
                    ", fxcaptchaurl='" + fxcaptchaurl + '\'' +
                    ", pictureType='" + pictureType + '\'' +
                    ", queryAppidCacheRedisExpireTime='" + queryAppidCacheRedisExpireTime + '\'' +
                    '}';
        }

        /**
         * The fburl accessors and field come last in the class. Position does not matter to Java,
         * and the key fburl fills the field like any other.
         */
        public String getFburl() {
            return fburl;
        }

        public void setFburl(String fburl) {
            this.fburl = fburl;
        }

        /**
         * The toString above already prints this field, even though it is declared below that
         * method.
         */
        private String fburl;

    }

    /**
     * One entry of the routerInfo array, holding three strings read from the keys httpUrl,
     * httpsUrl and modName. Nothing here looks entries up by modName, so a caller wanting a
     * particular entry must scan the list and handle duplicate or absent names itself.
     */
    public static class RouterInfoBean {

        private String httpUrl;
        private String httpsUrl;
        private String modName;

        /**
         * The getters return the stored strings unchanged; an entry whose JSON object lacked a key
         * returns null for it.
         */
        public String getHttpUrl() {
            return httpUrl;
        }

        public String getHttpsUrl() {
            return httpsUrl;
        }

        public String getModName() {
            return modName;
        }

        public void setHttpUrl(String httpUrl) {
            this.httpUrl = httpUrl;
        }

        public void setHttpsUrl(String httpsUrl) {
            this.httpsUrl = httpsUrl;
        }

        public void setModName(String modName) {
            this.modName = modName;
        }

        /**
         * The outer toString calls this once for each list element, so every entry renders as
         * RouterInfoBean{...} inside the printed list.
         */
        @Override
        public String toString() {
            return "RouterInfoBean{" +
                    "httpUrl='" + httpUrl + '\'' +
                    ", httpsUrl='" + httpsUrl + '\'' +
                    ", modName='" + modName + '\'' +
                    '}';
        }
    }

    /**
     * One element of userExtInfo. Every field is a String except isRegWeibo, which follows the
     * outer class's int rules and reads 0 when absent.
     */
    public static class UserExtInfoBean {

        private String accessToken;
        private String andID;
        private String isFirstReg;
        private String passID;
        /**
         * Because this is an int, a missing value and an explicit 0 look the same. A non-numeric
         * JSON value here fails the parse of the entire reply, not just this element.
         */
        private int isRegWeibo;
        private String vipType;

        public String getAccessToken() {
            return accessToken;
        }

        public String getAndID() {
            return andID;
        }

        public String getIsFirstReg() {
            return isFirstReg;
        }

        public String getPassID() {
            return passID;
        }

        /**
         * This returns the primitive directly, so callers cannot tell whether the reply actually
         * sent a value.
         */
        public int getIsRegWeibo() {
            return isRegWeibo;
        }

        public String getVipType() {
            return vipType;
        }

        public void setAccessToken(String accessToken) {
            this.accessToken = accessToken;
        }

        public void setAndID(String andID) {
            this.andID = andID;
        }

        public void setIsFirstReg(String isFirstReg) {
            this.isFirstReg = isFirstReg;
        }

        public void setPassID(String passID) {
            this.passID = passID;
        }

        public void setIsRegWeibo(int isRegWeibo) {
            this.isRegWeibo = isRegWeibo;
        }

        public void setVipType(String vipType) {
            this.vipType = vipType;
        }

        /**
         * Prints vipType first and the remaining fields in an order different from their
         * declaration. Strings appear in quotes and isRegWeibo appears as a bare number.
         */
        @Override
        public String toString() {
            return "UserExtInfoBean{" +
                    "vipType='" + vipType + '\'' +
                    ", andID='" + andID + '\'' +
                    ", passID='" + passID + '\'' +
                    ", isFirstReg='" + isFirstReg + '\'' +
                    ", accessToken='" + accessToken + '\'' +
                    ", isRegWeibo=" + isRegWeibo +
                    '}';
        }
    }

    /**
     * The nested client version record, stored in the outer public field clientVersion. All its
     * fields are Strings, so values that look numeric, such as version_no or size, are neither
     * parsed nor compared here.
     */
    public static class ClientVersion {
        private String name;
        private String version;
        /**
         * With default naming, the underscore is part of the JSON key version_no that fills this
         * field, and the accessors keep the underscore too.
         */
        private String version_no;
        private String desc;
        private String hint;
        private String url;
        private String option;
        private String digest;
        /**
         * This is stored as text, so a caller needing it as a number must parse it and deal with
         * null or empty values, since nothing here does.
         */
        private String size;
        private String updateMode;

        /**
         * These accessors return the raw strings, and no version ordering or comparison is done in
         * this class.
         */
        public String getDesc() {
            return desc;
        }

        public String getDigest() {
            return digest;
        }

        public String getHint() {
            return hint;
        }

        public String getName() {
            return name;
        }

        public String getOption() {
            return option;
        }

        public String getSize() {
            return size;
        }

        public String getUpdateMode() {
            return updateMode;
        }

        public String getUrl() {
            return url;
        }

        public String getVersion() {
            return version;
        }

        public String getVersion_no() {
            return version_no;
        }

        public void setDesc(String desc) {
            this.desc = desc;
        }

        public void setDigest(String digest) {
            this.digest = digest;
        }

        public void setHint(String hint) {
            this.hint = hint;
        }

        public void setName(String name) {
            this.name = name;
        }

        public void setOption(String option) {
            this.option = option;
        }

        public void setSize(String size) {
            this.size = size;
        }

        public void setUpdateMode(String updateMode) {
            this.updateMode = updateMode;
        }

        public void setUrl(String url) {
            this.url = url;
        }

        public void setVersion(String version) {
            this.version = version;
        }

        public void setVersion_no(String version_no) {
            this.version_no = version_no;
        }

        /**
         * Prints all ten fields in declaration order, with each value in single quotes and a null
         * showing as 'null'.
         */
        @Override
        public String toString() {
            return "ClientVersion{" +
                    "name='" + name + '\'' +
                    ", version='" + version + '\'' +
                    ", version_no='" + version_no + '\'' +
                    ", desc='" + desc + '\'' +
                    ", hint='" + hint + '\'' +
                    ", url='" + url + '\'' +
                    ", option='" + option + '\'' +
                    ", digest='" + digest + '\'' +
                    ", size='" + size + '\'' +
                    ", updateMode='" + updateMode + '\'' +
                    '}';
        }
    }
}
