package com.chinamobile.mcloud.sdk.base.data.fmaliy.modifycloudmember;

import com.chinamobile.mcloud.sdk.base.data.fmaliy.BaseRsp;

/**
 * ModifyCloudMemberRsp
 */
public class ModifyCloudMemberRsp extends BaseRsp {
}
