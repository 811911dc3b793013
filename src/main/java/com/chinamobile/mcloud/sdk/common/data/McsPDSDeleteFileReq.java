/*
 * Serializable request body listing file ids.
 */
package com.chinamobile.mcloud.sdk.common.data;

import java.io.Serializable;
import java.util.List;

public class McsPDSDeleteFileReq implements Serializable {
    public List<String> fileIds;

}
