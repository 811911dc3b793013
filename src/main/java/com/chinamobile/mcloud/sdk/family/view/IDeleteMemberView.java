/*
 * Reports the member list query and member deletion; success passes the parsed response, and
 * failure passes nothing.
 */
package com.chinamobile.mcloud.sdk.family.view;

import com.chinamobile.mcloud.sdk.base.data.fmaliy.deletecloudmember.DeleteCloudMemberRsp;
import com.chinamobile.mcloud.sdk.base.data.fmaliy.querycloudmember.QueryCloudMemberRsp;

/**
 * 删除家庭成员视图
 */
public interface IDeleteMemberView {
    void queryMembersSuccess(QueryCloudMemberRsp rsp);

    void queryMembersFailed();

    void deleteSuccess(DeleteCloudMemberRsp rsp);

    void deleteFailed();
}
