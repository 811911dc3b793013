package com.chinamobile.mcloud.sdk.base.data.fmaliy;

import java.io.Serializable;

/**
 * A file to upload to the family cloud.
 */
public class UploadContent implements Serializable {
    public String contentName;
    public long contentSize;
    public String contentDesc;
    public String digest;
}
