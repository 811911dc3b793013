/*
 * Holds a status string and an address; getUrl returns the address only when the status equals
 * STATUS_FINISHED.
 */
package com.chinamobile.mcloud.sdk.common.data;

public class McsPDSMediaPreviewInfo {

    /**
     * 转码完成时的状态值
     */
    public static final String STATUS_FINISHED = "Finished";

    /**
     * 转码状态
     */
    private String status;

    /**
     * 转码媒体地址
     */
    private String url;

    public String getStatus() {
        return status;
    }

    /**
     * 转码完成时返回媒体地址，否则返回空串
     */
    public String getUrl() {
        // Calling equals on the constant makes a null status simply fail the test instead of
        // throwing. "Finished" returns url, and any other value, null included, returns "".
        if (STATUS_FINISHED.equals(status)) {
            return url;
        }
        return "";
    }

    public void setStatus(String status)
    {
        this.status = status;
    }

    public void setUrl(String url)
    {
        this.url = url;
    }


    @Override
    public String toString()
    {
        // Prints the raw url field, whatever the status is, unlike getUrl.
        return "McsPDSMediaPreviewInfo{" +
                "status='" + status + '\'' +
                ", url='" + url + '\'' +
                '}';
    }
}
