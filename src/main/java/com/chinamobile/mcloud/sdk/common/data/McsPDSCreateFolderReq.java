/*
 * Request body for creating a folder under a parent id. Type defaults to "folder" and
 * fileRenameMode to "refuse".
 */
package com.chinamobile.mcloud.sdk.common.data;

import java.io.Serializable;

public class McsPDSCreateFolderReq implements Serializable {

    public String parentFileId;
    public String type = "folder";
    public String name;
    public String fileRenameMode = "refuse";

}
