/*
 * Result of a delete call: a task id and batch results typed Object.
 */
package com.chinamobile.mcloud.sdk.common.data;

import com.chinamobile.mcloud.sdk.base.base.BasePDSResponse;

import java.io.Serializable;

public class McsPDSDeleteFileRsp extends BasePDSResponse<McsPDSDeleteFileRsp> implements Serializable {

    public Object batchFileResults;
    public String taskId;


    /**
     * Nested holder of an error code, a message and result and source file strings.
     * batchFileResults is not typed with it, so the caller must convert it.
     */
    public static class FileResult {
        public String errCode;
        public String message;
        public String rstFile;
        public String srcFile;
    }
}
