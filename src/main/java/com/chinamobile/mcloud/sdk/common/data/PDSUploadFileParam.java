/*
 * Collects where an upload goes, namely cloud, group and catalog identifiers, the catalog path
 * from the root and a photo id, as public Serializable fields.
 */
package com.chinamobile.mcloud.sdk.common.data;

import com.chinamobile.mcloud.sdk.base.data.getdisk.McsPDSFileInfo;

import java.io.Serializable;
import java.util.ArrayList;

/**
 * Java serialization of this object also needs McsPDSFileInfo, the element type of
 * catalogPathList, to be Serializable.
 */
public class PDSUploadFileParam implements Serializable {
    public int cloudType = 0;

    public String cloudId;
    public String groupId;
    public String nickName;
    public String groupName;
    //从根目录到当前层的完整路径
    public ArrayList<McsPDSFileInfo> catalogPathList;
    public String fullCatalogIdPath;
    //目标目录id
    public String catalogId;
    //目标目录名
    public String catalogName;

    public String photoId;
}
