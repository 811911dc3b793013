package com.chinamobile.mcloud.sdk.base.data.fmaliy.modifyclouddoc;

import com.chinamobile.mcloud.sdk.base.data.McsNetRespone;

/**
 * ModifyCloudDocRsp
 */
public class ModifyCloudDocRsp extends McsNetRespone {
}
