/*
 * Names a file by id together with its new name, with the rename mode preset to "refuse" by the
 * constructor; all three fields stay public and can be overwritten.
 */
package com.chinamobile.mcloud.sdk.common.data;

import java.io.Serializable;

public class McsPDSUpdateFileReq implements Serializable {
    public String fileId;
    public String name;
    public String fileRenameMode;
    public McsPDSUpdateFileReq(){
        fileRenameMode="refuse";
    }
}
