/*
 * Serializable holder of public fields with no logic; PicDetailUploadActivityParamEvent carries
 * one as mUploadFileParam next to a ChooseFilePathEvent, whose catalogName and catalogPathList
 * mirror fields here.
 */
package com.chinamobile.mcloud.sdk.common.data;

import com.chinamobile.mcloud.sdk.base.data.McsCatalogInfo;

import java.io.Serializable;
import java.util.ArrayList;

/**
 * 上传页的目标目录（旧版文件服务）
 */
public class UploadFileParam implements Serializable {
    public String catalogId;
    public String catalogName;
    public ArrayList<McsCatalogInfo> catalogPathList;
    /** 0 个人云 1 共享群 2 家庭云 */
    public int cloudType;
    public String cloudId;
    public String groupId;
    public String groupName;
    public String nickName;
    /** 从根目录到当前层的完整id路径 */
    public String fullCatalogIdPath;
    public String photoId;
}
