package com.chinamobile.mcloud.sdk.base.data.fmaliy.deletecloudmember;

import com.chinamobile.mcloud.sdk.base.data.fmaliy.BaseRsp;

/**
 * DeleteCloudMemberRsp
 */
public class DeleteCloudMemberRsp extends BaseRsp {
}
