/*
 * Serializable request holder with a list of file ids and a target parent id.
 */
package com.chinamobile.mcloud.sdk.common.data;

import java.io.Serializable;
import java.util.List;

public class McsPDSMoveFileReq implements Serializable {
    public List<String> fileIds;
    public String toParentFileId;
}
