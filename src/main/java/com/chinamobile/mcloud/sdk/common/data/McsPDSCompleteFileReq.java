/*
 * Serializable request body holding an upload id, a file id, a content hash and the name of the
 * hash algorithm used.
 */
package com.chinamobile.mcloud.sdk.common.data;

import com.chinamobile.mcloud.sdk.base.util.UserUtil;

import java.io.Serializable;

public class McsPDSCompleteFileReq implements Serializable {

    /**
     * The algorithm is chosen once per instance when it is created: "sha256" when UserUtil's space
     * check returns true, otherwise "sha1". The contentHash set on this object has to be computed
     * with that same algorithm.
     */
    public String contentHashAlgorithm= UserUtil.isHUAWEISpace() ? "sha256" : "sha1";
    public String uploadId;
    public String fileId;
    public String contentHash;

}
