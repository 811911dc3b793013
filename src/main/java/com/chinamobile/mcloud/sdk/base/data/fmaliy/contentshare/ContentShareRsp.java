/*
 * Adds a share link string to the shared BaseRsp response fields.
 */
package com.chinamobile.mcloud.sdk.base.data.fmaliy.contentshare;

import com.chinamobile.mcloud.sdk.base.data.fmaliy.BaseRsp;

/**
 * ContentShareRsp
 */
public class ContentShareRsp extends BaseRsp {
    public String shareUrl;
}
