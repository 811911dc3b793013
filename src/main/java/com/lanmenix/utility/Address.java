package com.lanmenix.utility;

import cn.org.bjca.identifycore.enums.CtidModelEnum;

import java.util.HashMap;

/**
 * Endpoint addresses and request names. Static final fields with constant initializers are
 * compile-time constants, so other classes copy their values when compiled and must be rebuilt
 * after a change here; the base URLs read their system properties when the class is loaded.
 */
public class Address {
    /**
     * Chooses between every *_RELEASE and *_TEST pair below. Because it is a constant, the choice
     * is fixed at compile time. The base URLs can be pointed elsewhere at run time by the system
     * properties campus.gateway, campus.card, campus.feedback and campus.running.
     */
    public static final boolean isRelease = true;
    /**
     * These four private pairs reach callers only through the public fields that pick one of each
     * pair: HTTP_FEEDBACK, SERVER_GATEWAY, HTTP_EASY_TONG and SERVER_STEPS. With isRelease true,
     * each of those takes the *_RELEASE value unless a system property is set for it.
     */
    private static final String HTTP_FEEDBACK_RELEASE = "http://feedback.example/tcxt_web_app/";
    private static final String HTTP_FEEDBACK_TEST = "http://192.168.70.206:8080/tcxt_web_app/";
    private static final String SERVER_GATEWAY_RELEASE = "https://appservice.example/api";
    private static final String SERVER_GATEWAY_TEST = "https://mytest.example/api";
    private static final String HTTP_EASY_TONG_RELEASE = "https://gateway.example:9000/easytong-app/easytong_app";
    private static final String HTTP_EASY_TONG_TEST = "https://appservice.example/eusp-test-api";
    private static final String SERVER_STEPS_RELEASE = "https://appservice.example/api";
    private static final String SERVER_STEPS_TEST = "https://appservice.example/eusp-test-api";

    /**
     * AppUtil.setGrayScale passes this as the resource key to LoginHelper.getDataField, together
     * with the field name tbsfzh_id.
     */
    public static final String MAIN_RESOURCE = "/eusp-unify-terminal/static-resourcre/indexStatic";
    /**
     * Calling System.getProperty makes this a run-time value rather than a compile-time constant,
     * so callers read the field instead of inlining it. Its value is fixed when Address is first
     * initialized, and setting campus.feedback after that has no effect.
     */
    public static final String HTTP_FEEDBACK = System.getProperty("campus.feedback", isRelease ? HTTP_FEEDBACK_RELEASE : HTTP_FEEDBACK_TEST);
    public static final String PRIVACY = "https://appservice.example/appsy/yszc/yszc.html";
    public static final String ALLOC = "http://203.0.113.10:9999";
    /**
     * Neither final nor constant, so any class may reassign it at run time, and every reader sees
     * the latest assignment.
     */
    public static String RTF = "";
    /**
     * Resolved once at class initialization. With campus.gateway unset it equals
     * SERVER_GATEWAY_RELEASE while isRelease is true; with the property set, the property string
     * is used as it is, with no check.
     */
    public static final String SERVER_GATEWAY = System.getProperty("campus.gateway", isRelease ? SERVER_GATEWAY_RELEASE : SERVER_GATEWAY_TEST);
    /**
     * Same rule as SERVER_GATEWAY, with campus.card choosing over the HTTP_EASY_TONG pair.
     */
    public static final String HTTP_EASY_TONG = System.getProperty("campus.card", isRelease ? HTTP_EASY_TONG_RELEASE : HTTP_EASY_TONG_TEST);

    /**
     * From here on, values that begin with a slash are path strings, bare values such as PathJump
     * or GetBusOrder carry no slash, and values such as PRIVACY or MY_EMAIL are complete addresses
     * with their own scheme and host.
     */
    public static final String PATH_JUMP = "PathJump";//页面跳转
    public static final String GET_VERSION_LIST = "/eusp-terminal-common-management/ent-tterminal-version/getLastTerminalVersion";//最新版本版本更新
    public static final String GET_VERSION_INFO = "eusp-terminal-common-management/api/getTerminalVersion";//版本更新
    public static final String GET_NEW_UPDATE = "/eusp-terminal-common-management/zdgxtx/getNewZdgxtx";//检查更新

    public static final String GET_BUS_ORDER = "GetBusOrder";//获取班车车次
    public static final String GET_QR_CODE = "GetQRCode";//获取二维码
    public static final String GET_GATEWAY_TOKEN = "/eusp-unify-terminal/app-user/getGatewayToken";//获取网关 TOKEN
    public static final String GET_REFUNDMENT_AUTH = "GetRefundmentAuth";//退补款授权
    public static final String GET_WEIXIN_PAY_INFO = "GetWeixinPayInfo";//获取微信支付签名信息
    public static final String QR_PAY = "QRPay";//二维码支付
    public static final String QR_TRANSFER = "QRTransfer";//二维码转账
    public static final String URL_H5_REQUEST = "com.lzu.h5call";//h5交互
    /**
     * isRelease and both branches are constants, so the whole conditional is a compile-time
     * constant that callers inline as it stood when they were compiled.
     */
    public static final String URL_MY_EMAIL_UN_READ = isRelease ? "http://203.0.113.20:8090/results/mail" : "http://203.0.113.20:8090/results/mail";//未读邮件数量链接
    public static final String MY_OFFICES = "";
    public static final String CAS_SERVER_URL = "lzu-cas/serviceValidate";
    public static final String SERVER_VERIFY = "http://203.0.113.20:8066/portal-apply-verify/";
    public static final String GET_H5_VERIFICATION = "getClassification";
    public static final String MY_EMAIL = "http://apps.example/results/mail/mailJumpMenu";//邮箱登录
    public static final String MY_LESSONS = "http://apps.example/results/courseLogin";//课表
    public static final String SETTING = "http://account-test.example/set";//设置
    public static final String FIND_PWD = "http://account-test.example:8080/resetPassWordFirstPage";//找回密码
    public static final String LESSONS_INFO = "http://self.example/results/checkclass/academic_build";//课表查询
    public static final String ACTIVITY_CHECK_IN = "http://checkin.example/app/hddk/hddk.html";//活动签到
    public static final String NIGHT_CHECK_IN = "http://checkin.example/app/gywq/dkqd.html";//夜间打卡

    public static final String MESSAGE_PERSONAL = "/eusp-terminal-message/message-collect/pageFront";
    public static final String GET_MESSAGE_TYPE = "GetSpitMessageCategory";//投诉建议种类
    public static final String SUBMIT_MESSAGE = "InsertSpitMessage";//提交投诉建议
    public static final String GET_ADVICE_DETAIL = "QueryPublishedSpitMessage";//根据投诉建议号获取详细信息
    public static final String GET_ADVICE_LIST = "GetSpitMessages";//根据用户帐号获取投诉建议列表
    public static final String EVALUATE_SPIT_MESSAGE = "EvaluateSpitMessage";//投诉建议满意度评价
    public static final String GET_HANDLE_LIST = "GetPendingSpitMessages";//获取指定时间范围内待处理投诉建议列表
    public static final String GET_HANDLE_DETAIL = "QueryReceivedSpitMessage";//根据投诉建议号获取详细信息
    public static final String HANDLE_MESSAGE = "DealSpitMessage";//处理投诉建议
    public static final String GET_IS_DEAL_PERSON = "IsDealPerson";//判断用户是否为投诉建议处理人
    //查询后确认所辖的投诉建议
    public static final String QUERY_SPIT_MESSAGE_BY_CONDITION = "querySpitMessageByCondition";
    public static final String GET_ACC_INFO = "GetAccInfoByPercode";//获取账户信息
    public static final String GET_HOME_PICTURE = "GetHomePicture";//获取首页图片
    public static final String GET_ENTERPRICE_RULE = "GetEnterpriceRule";//获取单位和规则
    public static final String GET_RECOMMEND_SERVICE = "/eusp-terminal-management/api/getRecommendService";//推荐服务
    public static final String CHECK_PASSWORD = "CheckPassword";//检查密码
    public static final String CHECK_PWD = "/eusp-terminal-user-center/grxxpz/checkNowPwd";//检查密码
    public static final String UPLOAD_ACC_PHOTO = "UploadAccPhoto";//上传头像
    public static final String GET_ACC_PHOTO = "GetAccPhoto";//获取头像
    public static final String ADD_USER_INFO = "/eusp-terminal-common-management/api/addUserInfo";//更新用户信息
    public static final String ADD_TERMINAL_RECORD = "/eusp-terminal-common-management/api/addTerminalRecord";//增加终端记录表
    public static final String RESET_LOGIN_PWD = "/eusp-unify-terminal/app-user/resetPwd";//重置登录密码
    public static final String MODIFY_LOGIN_PWD = "/eusp-terminal-user-center/grxxpz/setPassWord";//修改登录密码
    public static final String GET_USER_INFO = "/eusp-unify-terminal/app-user/userInfo";
    public static final String GET_USER_IMG = "/eusp-unify-terminal/app-user/userImg";
    public static final String GET_QUESTION_LIST = "/eusp-terminal-user-center/grxxpz/questionList";
    public static final String GET_WALLET_MONEY = "GetWalletMoney";//获取钱包金额
    public static final String GET_ORDER_BY_CODE = "GetOrderByCode";//支付完成检查是否成功
    public static final String GET_ORDER_BY_NUM = "GetOrderByNum";//支付完成检查是否成功
    public static final String GET_LATELY_LOGIN_RECORD = "/eusp-terminal-user-center/grdljl/latelyLogRecord";//登录记录
    public static final String GET_RESOURCE = "/eusp-terminal-resource/resources-config/getByResourcesId";//获取资源
    public static final String LOGIN = "/eusp-unify-terminal/app-user/login";
    public static final String LOGOUT = "/eusp-unify-terminal/app-user/logout";
    public static final String ADD_SERVICE_RECORD = "/eusp-terminal-management/api/v2/addServiceRecord";
    public static final String ACCESS_TOKEN_BY_ST = "/auth/token/accessTokenBySt";
    public static final String GET_NEWS = "/eusp-terminal-message/news/get";
    public static final String GET_NEWS_PIC = "getNewsPic";
    public static final String GET_NEWS_JSON = "api/json.js";//获取新闻json
    public static final String GET_RANDOM_NUMBER = "GetRandomNumber";//获取随机数

    public static final String MESSAGE_QUERY = "/eusp-terminal-message/message-collect/messageType";//检索消息
    public static final String MESSAGE_READ = "/eusp-terminal-message/message-collect/hadRead";//消息已读
    public static final String DELETE_MSG = "/eusp-terminal-message/message-collect/delMessageCollect";//删除消息
    public static final String BIND_PUSH_RID = "/eusp-terminal-message/message-terminal-campusno/bindTerminalCampusNo";//绑定推送ID
    public static final String UNBIND_HW_TOKEN = "/eusp-terminal-message/message-terminal-campusno/unbindTerminalCampusNo";//解绑推送ID
    public static final String GET_PERSONAL_SETTING = "/eusp-terminal-user-center/grxxpz/getGrxxpz";
    public static final String GET_MESSAGE_STATUS = "/eusp-terminal-message/message-collect/messageStatus";

    public static final String GET_MY_SERVICE = "/eusp-terminal-management/syyysz/v2/getGrszsyyy";
    public static final String GET_SERVICE_INFO = "GetServiceInfo";
    public static final String GET_SERVICE_INFO_MORE = "/eusp-terminal-management/api/v2/getServiceInfoDetailByTerminalRole";
    public static final String UPDATE_MY_SERVICE = "/eusp-terminal-management/syyysz/v2/addgrsyyy";//添加个人使用应用
    public static final String GET_QR_TRANSFER_WALLET = "GetQRTransferWallet";//获取二维码钱包地址
    public static final String QR_EVENT = "QREvent";//二维码事件
    public static final String EVALUATE_BUS_ORDER = "EvaluateBusOrder";//评价乘车记录
    public static final String COMPLETE_BUS_ORDER = "CompleteBusOrder";//确认已经乘车
    public static final String GET_ACC_CARD_INFO = "GetAccCardInfo";//获取卡片信息
    public static final String GET_TRACE = "Trsearch";//行程码

    public static final String GET_TGT = "/eusp-unify-terminal/app-user/getTgt";//获取 TGT
    public static final String GET_ST = "/eusp-unify-terminal/app-user/getSt";//获取 ST

    public static final String SCAN_LOGIN_SCAN = "/eusp-unify-terminal/app-user/casQrcodeLoginScan";//扫码登录
    public static final String SCAN_LOGIN_SURE = "/eusp-unify-terminal/app-user/casQrcodeLoginSure";//确认扫码登录

    public static final String SET_QUESTION_ANSWER = "/eusp-terminal-user-center/grxxpz/setSecurityAnswer";
    public static final String GET_MINE_SERVICE = "/eusp-terminal-management/wdfwsz/v2/serviceByXykh";//我的服务
    public static final String GET_PHONE_VER_CODE = "/eusp-terminal-user-center/grxxpz/sendPhoneCaptcha";//获取手机验证码
    public static final String BIND_PHONE = "/eusp-terminal-user-center/grxxpz/bindPhone";
    public static final String GET_MAIL_VER_CODE = "/eusp-terminal-user-center/grxxpz/sendMailCaptcha";//获取邮箱验证码
    public static final String BIND_MAIL = "/eusp-terminal-user-center/grxxpz/bindMail";
    public static final String RUNNING_ADD_TRACE = "initiation";//行程码接口
    public static final String RUNNING_POINT_UPLOAD = "add";//行程码接口

    public static final String GET_SERVICE_INFO_USED = "/eusp-terminal-management/fwjl/v2/grjqfwfwjl";
    public static final String ADDRESS_MY_EMAIL_UN_READ = "mailUnread";
    public static final String MAIN_VP_1 = "http://news.example/c/sanzoujin/";
    public static final String MAIN_VP_2 = "http://news.example/c/201906/57590.html";
    public static final String MAIN_VP_3 = "http://news.example/c/201905/56842.html";
    public static final String MAIN_VP_4 = "http://news.example/c/201903/54594.html";
    public static final String MAIN_VP_5 = "http://apps.example/Orientation/html/index.html";
    /**
     * campus.running can override this value, but its default is a single literal, and isRelease
     * does not switch it.
     */
    public static final String SERVER_TRACE = System.getProperty("campus.running", "http://203.0.113.30/app_running/api/");
    /**
     * No system property applies here, unlike the base URLs above. Because isRelease and both
     * operands are constants, this field is itself a compile-time constant, and its value stays
     * fixed in callers until they are rebuilt.
     */
    public static final String SERVER_STEPS = isRelease ? SERVER_STEPS_RELEASE : SERVER_STEPS_TEST;
    public static final String RUNNING_RECORD = "/eusp-running/api/record";
    public static final String RUNNING_ADD_STEPS = "/eusp-running/api/add";
    public static final String SAVE_FACE_PIC = "/eusp-terminal-user-center/cshmmczjl/savingLiveCertificationResult";
    public static final String REQUEST_SIGN_DATA = "/eusp-terminal-user-center/signature-user/getSignGroupId4SignData";
    public static final String SAVE_SIGN_PIC = "/eusp-terminal-user-center/signature-user/mySginImgSave";
    public static final String SIGNATURE_LOGIN_CHECK = "/eusp-terminal-user-center/signature-user/mySignatureUserInfo";
    /**
     * These identity paths are plain static fields, not final, so they can be reassigned at run
     * time. identity_0x10 through identity_0x42 and addressMap keep the values captured at class
     * initialization.
     */
    public static String identifyAuth = "/idsctid/v4/sdk/identities/mode0x42";
    public static String identityApply = "/idsctid/v4/sdk/identities/apply";
    public static String identifyBaseAddressV3 = "/idspDemo/v2/sdk/identities/";
    public static String identifyBaseAddressV4 = "/idspDemo/v2/sdk/live/";
    /**
     * The static block below fills this map once with exactly four entries, so looking up any
     * other CtidModelEnum constant returns null. The field is public and non-final.
     */
    public static HashMap<CtidModelEnum, String> addressMap;
    public static final String SEARCH_SERVICES = "/eusp-terminal-management/api/v2/selectFroAppSearch";
    /**
     * Holds only a scheme and host, with no path, and is reassignable like the identity paths.
     */
    public static String identifyServer = "https://api.isignet.cn";
    /**
     * Concatenated once during class initialization, after identifyBaseAddressV3 is set in textual
     * order, which yields /idspDemo/v2/sdk/identities/mode0x10. Reassigning identifyBaseAddressV3
     * later leaves this value unchanged.
     */
    public static String identity_0x10 = identifyBaseAddressV3 + "mode0x10";
    /**
     * Built from identifyBaseAddressV4 rather than V3, which gives /idspDemo/v2/sdk/live/mode0x12.
     * identity_0x42 below uses the same base.
     */
    public static String identity_0x12 = identifyBaseAddressV4 + "mode0x12";
    public static String identity_0x40 = identifyBaseAddressV3 + "mode0x40";
    public static String identity_0x42 = identifyBaseAddressV4 + "mode0x42";

    public static final String ACCOUNT_LOGIN = "AccountLogin";//账号登录

    // 各认证模式对应的接口地址
    static {
        // Static initializers run top to bottom, so this block must stay below the identity_*
        // declarations in order to see their built values.
        addressMap = new HashMap<>();
        // Each entry keeps the string as it was at this moment. Reassigning identity_0x10 or
        // another identity field afterwards does not update the map.
        addressMap.put(CtidModelEnum.MODEL_0X10, identity_0x10);
        addressMap.put(CtidModelEnum.MODEL_0X12, identity_0x12);
        addressMap.put(CtidModelEnum.MODEL_0X40, identity_0x40);
        addressMap.put(CtidModelEnum.MODEL_0X42, identity_0x42);
    }
}
