/*
 * Response holding a task id and a single FileResult whose four fields are all strings.
 */
package com.chinamobile.mcloud.sdk.common.data;

import com.chinamobile.mcloud.sdk.base.base.BasePDSResponse;

import java.io.Serializable;

public class McsPDSMoveFileRsp extends BasePDSResponse<McsPDSMoveFileRsp> implements Serializable {

    public String taskId;
    /**
     * A single object here, not a list as in McsPDSGetTaskRsp's batchFileResults.
     */
    public FileResult batchFileResults;

    public static class FileResult {
        public String errCode;
        public String message;
        public String rstFile;
        public String srcFile;
    }
}
