package com.chinamobile.mcloud.sdk.base.data.fmaliy.deleteclouddoc;

import com.chinamobile.mcloud.sdk.base.data.McsNetRespone;

/**
 * DeleteCloudDocRsp
 */
public class DeleteCloudDocRsp extends McsNetRespone {
}
