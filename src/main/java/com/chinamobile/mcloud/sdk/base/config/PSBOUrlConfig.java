/*
 * Holds the album service request paths as string constants, every one under /andAlbum/openApi/
 * with only the final segment varying. Where a version matters it is written into the path itself,
 * as in createCloudDocV2 or getFileUploadURLV3, so switching versions means editing the string.
 * The values are compile-time constants and get inlined into the classes that read them.
 */
package com.chinamobile.mcloud.sdk.base.config;

public class PSBOUrlConfig {


    public static final String GET_CATALOG_INFOS    = "/andAlbum/openApi/getCatalogInfos";//查询家庭云相册
    public static final String MODIFY_FAMILY_CLOUD  = "/andAlbum/openApi/modifyFamilyCloud";
    public static final String CREATE_FAMILY_CLOUD  = "/andAlbum/openApi/createFamilyCloud";
    public static final String HIDE_FAMILY_CLOUD_ON_TV  = "/andAlbum/openApi/hideFamilyCloudOnTV";
    public static final String QUERY_FAMILY_CLOUD       = "/andAlbum/openApi/queryFamilyCloud";
    /**
     * Create and delete point to V2 paths while MODIFY_CLOUD_DOC has no version suffix, so the
     * three document paths do not share one version.
     */
    public static final String CREATE_CLOUD_DOC         = "/andAlbum/openApi/createCloudDocV2";
    public static final String DELETE_CLOUD_DOC         = "/andAlbum/openApi/deleteCloudDocV2";
    public static final String MODIFY_CLOUD_DOC         = "/andAlbum/openApi/modifyCloudDoc";
    public static final String QUIT_FAMILY_CLOUD        = "/andAlbum/openApi/quitFamilyCloud";
    public static final String DELETE_FAMILY_CLOUD      = "/andAlbum/openApi/deleteFamilyCloud";
    public static final String ADD_CLOUD_MEMBER         = "/andAlbum/openApi/addCloudMember";
    public static final String DELETE_CLOUD_MEMBER      = "/andAlbum/openApi/deleteCloudMember";
    public static final String MODIFY_CLOUD_MEMBER      = "/andAlbum/openApi/modifyCloudMember";
    public static final String QUERY_CLOUD_MEMBER       = "/andAlbum/openApi/queryCloudMember";
    /**
     * PUSH_MESSAGE and PUSH_MESSAGE_V2 are both kept, each naming its own path.
     */
    public static final String PUSH_MESSAGE             = "/andAlbum/openApi/pushMessage";
    public static final String PUSH_MESSAGE_V2             = "/andAlbum/openApi/pushMessageV2";
    public static final String QUERY_FAMILY_DYNAMIC     = "/andAlbum/openApi/queryDynamicInfoList";
    public static final String QUERY_CONTENT_INFO      = "/andAlbum/openApi/queryContentInfo";//查询内容详情
    public static final String CREATE_CLOUD_PHOTO       = "/andAlbum/openApi/createCloudPhoto";
    public static final String DELETE_CLOUD_PHOTO       = "/andAlbum/openApi/deleteCloudPhoto";
    public static final String MODIFY_CLOUD_PHOTO       = "/andAlbum/openApi/modifyCloudPhoto";
    public static final String QUERY_CLOUD_PHOTO       = "/andAlbum/openApi/queryCloudPhoto";
    public static final String GET_FILE_UPLOAD_URL       = "/andAlbum/openApi/getFileUploadURLV3";//获取彩云文件上传地址
    public static final String GET_INDIVIDUAL_CONTENT       = "/andAlbum/openApi/getIndividualContent";//获取家庭云boss平台相册（CCBP）的文件内容上传到PSBO家庭云相册
    public static final String COPY_CONTENTS       = "/andAlbum/openApi/copyContents";//将Boss平台相册（CCBP）的文件内容导入到PSBO家庭云相册
    /**
     * The unsuffixed QUERY_CONTENT_LIST maps to queryContentListV2 while the older path is kept
     * under QUERY_CONTENT_LIST_V1, so the constant name alone does not show the version.
     */
    public static final String QUERY_CONTENT_LIST_V1 = "/andAlbum/openApi/queryContentList";
    public static final String QUERY_CONTENT_LIST = "/andAlbum/openApi/queryContentListV2";
    public static final String QUERY_RECOMMEND = "/andAlbum/openApi/queryRecommend";
    public static final String GET_FILE_DOWNLOAD_URL = "/andAlbum/openApi/getFileDownLoadURL";//获取彩云文件下载地址
    public static final String GET_FILE_WATCH_URL = "/andAlbum/openApi/getFileWatchURL";//获取文件观看地址
    public static final String DELETE_CONTENTS = "/andAlbum/openApi/deleteContents";//删除内容
    public static final String COPY_CONTENT_MCS = "/andAlbum/openApi/copyContentsMCS";//上传文件到亲子空间
    public static final String COPY_CONTENT_CATALOG = "/andAlbum/openApi/copyContentCatalog";//相册直接的迁移
    /**
     * McsUrlConfig has a field with this exact name pointing to
     * /isbo/openApi/getSyncUploadTaskInfo; static imports of both classes would clash, so refer to
     * it through its class name.
     */
    public static final String GET_GROUP_SYNC_UPLOAD_TASK_INFO = "/andAlbum/openApi/getSyncUploadTaskInfo";//定时上传任务信息查询
    public static final String CREATE_BATCH_POR_TASKV2 = "/andAlbum/openApi/createBatchOprTaskV2";//创建批量操作任务

    /**
     * McsUrlConfig.URL_ISBO_QUERY_BATCH_OPR_TASK_DETAILV2 ends in the same segment under
     * /isbo/openApi, so the class chosen decides which service is addressed.
     */
    public static final String QUERY_BATCH_OPR_TASK_DETAILV2 = "/andAlbum/openApi/queryBatchOprTaskDetailV2";//查询批量操作任务详情

    /**亲子相册获取可用权益的接口*/
    public static final String AVAILABLE_BENEFIT = "/andAlbum/openApi/queryAvailableBenefit";

    public  static final String WECHAT_INVITATION = "/andAlbum/openApi/wechatInvitation";

    /**
     * A registration path under this album prefix, separate from the third-party login paths in
     * McsUrlConfig, which sit under /tellin and /user.
     */
    public  static final String THIRD_REGISTER = "/andAlbum/openApi/register";

    public  static final String GET_USER_INFO = "/andAlbum/openApi/getUserInfo";


}
