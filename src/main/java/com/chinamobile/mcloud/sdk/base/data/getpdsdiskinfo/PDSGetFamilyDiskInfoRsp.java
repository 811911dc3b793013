/*
 * Holds a disk-information reply: success flag, code, message and a DataBean of used and total
 * sizes. The sizes are stored as strings, and the DataBean getters turn them into long values
 * through NumberUtil.parseLong with 0 as the second argument.
 */
package com.chinamobile.mcloud.sdk.base.data.getpdsdiskinfo;

import com.chinamobile.mcloud.sdk.base.util.NumberUtil;

public class PDSGetFamilyDiskInfoRsp {
    private String code;
    private DataBean data;
    private String message;
    private boolean success;

    public String getCode() {
        return code;
    }

    public DataBean getData() {
        return data;
    }

    public String getMessage() {
        return message;
    }

    public boolean isSuccess() {
        return success;
    }

    public void setCode(String code) {
        this.code = code;
    }

    public void setData(DataBean data) {
        this.data = data;
    }

    public void setMessage(String message) {
        this.message = message;
    }

    public void setSuccess(boolean success) {
        this.success = success;
    }

    @Override
    public String toString() {
        // Prints the raw fields; data is rendered through DataBean.toString, which shows the size
        // strings as stored rather than the parsed numbers.
        return "PDSGetPersonalDiskInfoRsp{" +
                "success=" + success +
                ", code='" + code + '\'' +
                ", message='" + message + '\'' +
                ", data=" + data +
                '}';
    }

    /**
     * Stores sizes as strings. The getters return them as long, while the setters and toString
     * keep the original text.
     */
    public static class DataBean {
        private String usedSize;
        private String diskSize;

        /**
         * Parses on each call rather than caching, so a later setDiskSize changes what this
         * returns.
         */
        public long getDiskSize() {
            return NumberUtil.parseLong(diskSize, 0);
        }

        /**
         * Uses the same conversion as getDiskSize, with 0 passed as the second argument.
         */
        public long getUsedSize() {
            return NumberUtil.parseLong(usedSize, 0);
        }

        public void setDiskSize(String diskSize) {
            this.diskSize = diskSize;
        }

        public void setUsedSize(String usedSize) {
            this.usedSize = usedSize;
        }

        @Override
        public String toString() {
            return "DataBean{" +
                    "usedSize='" + usedSize + '\'' +
                    ", diskSize='" + diskSize + '\'' +
                    '}';
        }
    }
}
