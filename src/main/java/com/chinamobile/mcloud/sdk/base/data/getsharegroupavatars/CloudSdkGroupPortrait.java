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
}
