/*
 * Response reporting on a task: its TaskInfoBean, an extra data string and a list of per-file
 * results. The status helpers on TaskInfoBean compare the status string case-sensitively against
 * fixed words.
 */
package com.chinamobile.mcloud.sdk.common.data;

import com.chinamobile.mcloud.sdk.base.base.BasePDSResponse;
import com.google.gson.annotations.SerializedName;

import java.io.Serializable;
import java.util.List;

public class McsPDSGetTaskRsp extends BasePDSResponse<McsPDSGetTaskRsp> implements Serializable {
    public TaskInfoBean taskInfo;
    public String extraData;
    public List<BatchFileResultsBean> batchFileResults;

    public static class TaskInfoBean {
        public String taskId;
        public Integer progress;
        public String status;

        /**
         * True only when status is exactly "Succeed" and progress unboxes to 100, so "Succeed"
         * with 99 gives false. A null status throws NullPointerException. A null progress throws
         * only when status matches, because && skips the second test otherwise.
         */
        public boolean isSuccessAndFinish() {
            return status.equals("Succeed") && progress == 100;
        }

        /**
         * Case-sensitive, and a null status throws. A status other than the three words tested
         * here makes all three helpers return false.
         */
        public boolean isFailed() {
            return status.equals("Failed");
        }

        public boolean isRunning() {
            return status.equals("Running");
        }
    }


    public static class BatchFileResultsBean {
        public String errCode;
        public @SerializedName("message")
        String messageX;
        public Object rstFile;
        public SrcFileBean srcFile;

        /**
         * All fields are Object except fileId and driveId, so most values need a type check before
         * use.
         */
        public static class SrcFileBean {
            public Object trashedAt;
            public String fileId;
            public Object updatedAt;
            public Object localCreatedAt;
            public Object localUpdatedAt;
            public Object starred;
            public Object category;
            public Object revisionId;
            public Object hidden;
            public Object punishStatus;
            public Object size;
            public Object parentFileId;
            public Object name;
            public String driveId;
            public Object type;
            public Object extension;
            public Object hashName;
            public Object crc64;
            public Object description;
            public Object hashValue;
            public Object mediaMetaInfo;
            public Object tagList;
            public Object thumbnailList;
            public Object geoInfo;
            public Object createdAt;
            public Object createdBy;
        }
    }
}
