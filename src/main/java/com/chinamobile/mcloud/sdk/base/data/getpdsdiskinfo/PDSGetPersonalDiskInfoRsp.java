/*
 * Holds a disk-information reply: success flag, code, message and a DataBean of free and total
 * sizes plus an isInfinitePicStorage value. The size strings become long values in the getters
 * through NumberUtil.parseLong with 0 as the second argument. isInfinitePicStorage is handed back
 * as the string it was set to, with no conversion.
 */
package com.chinamobile.mcloud.sdk.base.data.getpdsdiskinfo;

import com.chinamobile.mcloud.sdk.base.util.NumberUtil;

public class PDSGetPersonalDiskInfoRsp {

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
        // Prints the raw fields; data is rendered through DataBean.toString, which shows the
        // stored strings rather than parsed numbers.
        return "PDSGetPersonalDiskInfoRsp{" +
                "success=" + success +
                ", code='" + code + '\'' +
                ", message='" + message + '\'' +
                ", data=" + data +
                '}';
    }

    /**
     * Stores free size, total size and the isInfinitePicStorage value as strings. Only the two
     * sizes have numeric getters; setters and toString keep every value as text.
     */
    public static class DataBean {
        private String freeDiskSize;
        private String diskSize;
        private String isInfinitePicStorage;

        /**
         * Parses on each call, so a later setDiskSize changes the result without any cached copy.
         */
        public long getDiskSize() {
            return NumberUtil.parseLong(diskSize,0);
        }

        /**
         * Uses the same conversion as getDiskSize, with 0 passed as the second argument.
         */
        public long getFreeDiskSize() {
            return NumberUtil.parseLong(freeDiskSize,0);
        }

        /**
         * Returned exactly as set, with no parsing into a boolean.
         */
        public String getIsInfinitePicStorage() {
            return isInfinitePicStorage;
        }

        public void setDiskSize(String diskSize) {
            this.diskSize = diskSize;
        }

        public void setFreeDiskSize(String freeDiskSize) {
            this.freeDiskSize = freeDiskSize;
        }

        public void setIsInfinitePicStorage(String isInfinitePicStorage) {
            this.isInfinitePicStorage = isInfinitePicStorage;
        }

        @Override
        public String toString() {
            return "DataBean{" +
                    "freeDiskSize='" + freeDiskSize + '\'' +
                    ", diskSize='" + diskSize + '\'' +
                    ", isInfinitePicStorage='" + isInfinitePicStorage + '\'' +
                    '}';
        }
    }
}
