/*
 * Viewing URL reply that adds the resolved cloud content to the fields of McsNetRespone.
 */
package com.chinamobile.mcloud.sdk.base.data.getfilewatchurl;

import com.chinamobile.mcloud.sdk.base.data.McsNetRespone;
import com.chinamobile.mcloud.sdk.base.data.fmaliy.CloudContent;

/**
 * McsGetFileWatchURLRsp
 */
public class McsGetFileWatchURLRsp extends McsNetRespone {
    public CloudContent cloudContent;
}
