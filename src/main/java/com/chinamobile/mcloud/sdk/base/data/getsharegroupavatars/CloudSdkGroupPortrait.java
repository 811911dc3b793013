package com.chinamobile.mcloud.sdk.base.data.getsharegroupavatars;

import java.io.Serializable;

/**
 * A portrait a share group can take: a url (or a local resource) and its type.
 */
public class CloudSdkGroupPortrait implements Serializable {
    public int portraitType;
    public int resource;
    public String url;
    public boolean selected;

    /**
     * 本地默认头像：资源、类型、对应的url
     */
    public static CloudSdkGroupPortrait create(int resource, int portraitType, String url) {
        CloudSdkGroupPortrait portrait = new CloudSdkGroupPortrait();
        portrait.resource = resource;
        portrait.portraitType = portraitType;
        portrait.url = url;
        return portrait;
    }
}
