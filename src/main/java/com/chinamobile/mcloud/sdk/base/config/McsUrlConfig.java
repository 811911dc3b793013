/*
 * Holds the request addresses used by this SDK as public static final String constants, with no
 * logic and no state. Nearly every value is a path starting with "/" that has to be joined to a
 * host before it can be requested. The host name at the top carries no scheme, and only the two
 * agreement constants are complete https addresses. Because every value is a compile-time
 * constant, Java copies it into each class that reads it, so changing one requires recompiling
 * those classes.
 */
package com.chinamobile.mcloud.sdk.base.config;

/**
 * No constructor is declared, so Java supplies a public no-argument one; the fields are read
 * statically and an instance holds nothing.
 */
public class McsUrlConfig {

    public static final String URL_OPEN_CLOUD_SERVICE = "www.cmpassport.com";

    // 第三方登录地址
    public static final String THIRD_LOGIN = "/tellin/thirdlogin.do";

    //第三方登录地址
    public static final String PDS_THIRD_LOGIN = "/user/thirdlogin";

    // 刷新AuthToken
    public static final String REFRESH_TOKEN = "/tellin/authTokenRefresh.do";

    //发送验证码
    public static final String VERIFY_CODE = "/tellin/getDyncPasswd.do";

    //图形验证码获取
    public static final String PUZZLE_VERIFY_CODE = "/tellin/verfycode.do";

    // 短信登录协议地址
    public static final String URL_SMS_LOGIN_USER_AGREEMENT = "https://yun.139.com/doc/agreement.html";
    /**
     * Like the user-agreement constant above it, this is an absolute https address, so it can be
     * used as is without a host in front.
     */
    public static final String URL_SMS_LOGIN_SECRET_AGREEMENT = "https://yun.139.com/doc/policy.html";

    /**
     * Shares the /richlifeApp/devapp/ prefix with IUSER further down but ends in a different
     * segment, so the two name separate endpoints.
     */
    public static final String URL_IUSER_SAES = "/richlifeApp/devapp/saes_user.IUser";

    /**
     * The only path here under /cloudSEE; its V1 version suffix is part of the path string itself.
     */
    public static final String URL_VSBO_QUERY_SUBSCRIBE_RELATION = "/cloudSEE/openApi/querySubscribeRelationV1";

    public static final String URL_ISBO_CREATE_BATCH_OPR_TASK = "/isbo/openApi/createBatchOprTask";

    /**
     * PSBOUrlConfig has a constant ending in the same queryBatchOprTaskDetailV2 segment under
     * /andAlbum/openApi, so the two differ only in their service prefix.
     */
    public static final String URL_ISBO_QUERY_BATCH_OPR_TASK_DETAILV2 = "/isbo/openApi/queryBatchOprTaskDetailV2";

    public static final String URL_ISBO_CREATE_USER_DYNAMICINFO = "/isbo/openApi/createUserDynamicInfo";

    public static final String URL_ISBO_UPLOAD_CONS_TOGROCATALOG = "/isbo/openApi/uploadConsToGroCatalog";//从个人空间上传到群相册

    public static final String UPDTE_MEMBER = "/isbo/openApi/updateMember";//修改成员昵称和头像

    /**
     * 日志上报接口
     */
    public static final String URL_OSE_RECORD_ILOG= "/richlifeApp/devapp/ILog";

    /**
     * 上传下载接口
     */
    public static final String IUPLOAD_AND_DOWNLOAD="/richlifeApp/devapp/IUploadAndDownload";

    /**
     * 手机彩云-新内容接口
     */
    public static final String URL_DYNAMIC_INFO_QUERY_BATCH_INFO = "/pDynamicInfo/queryBatchInfo";

    /**
     * 手机彩云-新内容接口
     */
    public static final String URL_DYNAMIC_INFO_QUERY_BATCH_LIST = "/pDynamicInfo/queryBatchList";
    /**
     * 外链接口
     */
    public static final String URL_GET_OUT_LINK = "/richlifeApp/devapp/IOutLink";

    /**
     * 分享接口
     */
    public static final String ICONTENT = "/richlifeApp/devapp/IContent";

    /**
     * ICATALOG, IUSER and the other I-named paths near here share /richlifeApp/devapp/ and differ
     * only in their last segment.
     */
    public static final String ICATALOG = "/richlifeApp/devapp/ICatalog";

    public static final String IUSER = "/richlifeApp/devapp/IUser";

    /**
     * 新建云相册和查看云相册动态
     */
    public static final String URL_IBATCH_OPR_TASK = "/richlifeApp/devapp/IBatchOprTask";

    /**
     * 修改云相册名称、上传封面签名
     */
    public static final String ICHANG = "/richlifeApp/devapp/IChange";

    /**
     * From QUERY_GROUP down to MOVE_GROUP_CONTENT_CATALOG every path sits under /isbo/openApi/
     * except the invitation QR code path (/csbo/api) and the avatar path (/gateway).
     */
    public static final String QUERY_GROUP = "/isbo/openApi/queryGroup";

    public static final String CREATE_GROUP = "/isbo/openApi/createGroup";

    public static final String URL_UPDATE_GROUP_LATEST_READ_STATUS = "/isbo/openApi/updateGroupLatestReadStatus";
    public static final String URL_QUERY_GROUP_LATEST_FLAG = "/isbo/openApi/queryGroupLatestFlag";
    //修改群信息
    public static final String UPDATE_GROUP = "/isbo/openApi/updateGroup";
    //生成邀请链接
    public static final String GENERATE_INVITATION_URL = "/isbo/openApi/generateInvitationUrl";
    //生成邀请二维码
    public static final String GENERATE_INVITATION_QRCODE_URL = "/csbo/api/wechat/getacode";
    //新版创建家庭云接口
    public static final String CREATE_GROUP_CATALOG = "/isbo/openApi/createGroupCatalog";
    //编辑相册
    public static final String MODIFY_GROUP_CATALOG = "/isbo/openApi/modifyGroupCatalog";

    /**
     * 群成员相关
     */
    public static final String INVITE_MEMBERS_BY_SMS = "/isbo/openApi/inviteMembersBySms";

    public static final String QUERY_MEMBERS = "/isbo/openApi/queryMembers";

    public static final String DELETE_MEMBERS = "/isbo/openApi/deleteMembers";

    public static final String DELETE_GROUP = "/isbo/openApi/deleteGroup";

    public static final String QUERY_GROUP_CONTENT_LIST = "/isbo/openApi/queryGroupContentList";

    public static final String MODIFY_GROUP_CONTENT = "/isbo/openApi/modifyGroupContent";

    public static final String URL_GET_SHARE_GROUP_AVATARS = "/gateway/fetch_avatars";

    /** 相册动态 */
    public static final String QUERY_USER_DYNAMIC_INFO = "/isbo/openApi/queryUserDynamicInfo";

    public static final String QUERY_DYNAMIC_CONTENT_INFO = "/isbo/openApi/queryDynamicContentInfo";

    public static final String DELETE_GROUP_CATALOG_CONTENT = "/isbo/openApi/deleteGroupCatalogContent";

    public static final String COPY_CONS_TO_PRO_CATALOG = "/isbo/openApi/copyConsToProCatalog";

    public static final String MOVE_GROUP_CONTENT_CATALOG = "/isbo/openApi/moveGroupContentCatalog";

    /**群产品群成员上传文件*/
    public static final String GET_GROUP_FILE_UPLOAD_URL = "/isbo/openApi/getGroupFileUploadURLV3";
    //查询群/亲子相册可用权益
    public static final String QUERY_ISBO_AVAILABLE_BENEFIT = "/isbo/openApi/queryAvailableBenefit";
    //群/亲子相册用户权益查询
    public static final String QUERY_ISBO_USER_BENEFITS = "/isbo/openApi/queryUserBenefits";

    /**
     * 定时上传任务信息查询接口
     */
    public static final String GET_GROUP_SYNC_UPLOAD_TASK_INFO = "/isbo/openApi/getSyncUploadTaskInfo";

    /**
     * 云相册查询下载URL
     */
    public static final String GET_GROUP_FILE_DOWNLOAD_URL = "/isbo/openApi/getGroupFileDownLoadURL";

    /**
     * 云相册查询watch
     */
    public static final String URL_GET_GROUP_FILE_WATCH = "/isbo/openApi/getGroupFileWatchURL";

    /** 易相册 */
    public static final String GET_FAMILY_DISK_INFO = "/user/disk/getFamilyDiskInfo";

    /** 易相册 */
    public static final String GET_PERSONAL_DISK_INFO = "/user/disk/getPersonalDiskInfo";

    /**
     * Sits under /tellin like the login, token refresh and verification-code paths at the top, not
     * under the /isbo group paths.
     */
    public static final String GET_TMPTICKET = "/tellin/usr/puc/ispace/sso/gettmpticket.do";

    /**
     * Two advertisement paths coexist: the unversioned getAdverts here and IAdvert on the next
     * line, whose v2 is written into the path.
     */
    public static final String GET_ADVERT = "/mcmm/api/getAdverts";// 广告
    public static final String IADVERT = "/mcmm/api/v2/IAdvert";// 广告V2版本

    /**
     * HCYSEARCH and PDS_HCY_SEARCH are two separate search paths; the PDS one uses the short
     * /file/... form shared by the URL_PDS_ constants below.
     */
    public static final String HCYSEARCH = "/ownCloud/v1.0/stdFile";
    public static final String PDS_HCY_SEARCH = "/file/search";
    /**
     * 获取群/亲子相册系统配置接口
     */
    public static final String URL_GET_SYS_CFG = "/isbo/openApi/getSysCfg";

    //PDS相关URL
    public static final String URL_PDS_FILE_LIST =          "/file/list"; //获取资源列表
    /**
     * The URL_PDS_ paths carry no service prefix such as /isbo or /richlifeApp, only a short
     * resource/action pair.
     */
    public static final String URL_PDS_FILE_DETAIL =        "/file/get"; //获取file详情
    public static final String URL_PDS_GET_UPLOAD =         "/file/getUploadUrl"; //获取文件上传请求URL
    public static final String URL_PDS_CREATE_FILE =        "/file/create";
    public static final String URL_PDS_UPLOAD_COMPLETE =    "/file/complete"; //文件上传成功后同步PDS结果
    public static final String URL_PDS_GET_DOWNLOAD =       "/file/getDownloadUrl";//获取下载链接
    public static final String URL_PDS_GET_TASK =           "/task/get"; //查询任务结果
    /**
     * Deletion maps to a /recyclebin/ path rather than a /file/ one.
     */
    public static final String URL_PDS_DEL_FILE =           "/recyclebin/batchTrash";
    public static final String URL_PDS_MOVE_FILE =          "/file/batchMove";
    public static final String URL_PDS_UPDATE_FILE =        "/file/update";
    /**
     * The only path under /videoPreview.
     */
    public static final String URL_PDS_MEDIA_INFO =         "/videoPreview/getPreviewInfo";/**视频预览接口**/

    /**
     * Both activity paths share the /activity/ prefix and, like the PDS paths, carry no service
     * prefix.
     */
    public static final String URL_PDS_ACTIVITY_LIST = "/activity/list";//家庭云相册活动
    public static final String URL_PDS_ACTIVITY_LIST_ACTIVITY_FILE = "/activity/listActivityFile";//家庭云相册个人相册
}
