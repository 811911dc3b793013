/*
 * Plain holder of ids, a name, three path strings, size text and a content type. Seven getters
 * expose the string fields, while contentType is read only through its public field, and no value
 * is checked or derived.
 */
package com.chinamobile.mcloud.sdk.base.data;

import java.io.Serializable;

/**
 * 家庭云/共享群图片数据
 */
public class McsImageData implements Serializable {
    public String cloudId;
    public String contendId;
    public String name;
    public String path;
    public String smallPath;
    public String bigPah;
    public String bigSizeText;
    public int contentType;

    public String getCloudId() { return cloudId; }
    public String getContendId() { return contendId; }
    public String getName() { return name; }
    public String getPath() { return path; }
    public String getSmallPath() { return smallPath; }
    public String getBigPah() { return bigPah; }
    public String getBigSizeText() { return bigSizeText; }
}
