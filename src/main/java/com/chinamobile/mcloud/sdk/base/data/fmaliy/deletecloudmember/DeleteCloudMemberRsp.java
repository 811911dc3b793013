package com.chinamobile.mcloud.sdk.base.data.fmaliy.deletecloudmember;

import com.chinamobile.mcloud.sdk.base.data.fmaliy.BaseRsp;

/**
 * 移除家庭云成员的响应
 */
public class DeleteCloudMemberRsp extends BaseRsp {
}
