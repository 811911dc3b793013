/*
 * Callbacks for creating or editing a family. They cover the disk info query, family creation,
 * family modification and member modification, and each has a success and a failure path that both
 * receive the response.
 */
package com.chinamobile.mcloud.sdk.family.view;

import com.chinamobile.mcloud.sdk.base.data.fmaliy.createfamilycloud.CreateFamilyCloudRsp;
import com.chinamobile.mcloud.sdk.base.data.fmaliy.getuserinfo.GetUserInfoRsp;
import com.chinamobile.mcloud.sdk.base.data.fmaliy.modifycloudmember.ModifyCloudMemberRsp;
import com.chinamobile.mcloud.sdk.base.data.fmaliy.modifyfamilycloud.ModifyFamilyCloudRsp;
import com.chinamobile.mcloud.sdk.base.data.getpdsdiskinfo.PDSGetFamilyDiskInfoRsp;

/**
 * 创建/编辑家庭视图
 */
public interface IFamilyCreateEditView {
    void queryFamilyDiskInfoFailed(GetUserInfoRsp rsp);

    void queryFamilyDiskInfoSuccess(GetUserInfoRsp rsp);

    /**
     * These methods are overloaded for two response types, so calling them with a bare null
     * literal is ambiguous and needs a cast.
     */
    void queryFamilyDiskInfoFailed(PDSGetFamilyDiskInfoRsp rsp);

    void queryFamilyDiskInfoSuccess(PDSGetFamilyDiskInfoRsp rsp);

    void createFamilyFailed(CreateFamilyCloudRsp rsp);

    void createFamilySuccess(CreateFamilyCloudRsp rsp);

    void modifyFamilyFailed(ModifyFamilyCloudRsp rsp);

    void modifyFamilySuccess(ModifyFamilyCloudRsp rsp);

    void modifyMemberFailed(ModifyCloudMemberRsp rsp);

    void modifyMemberSuccess(ModifyCloudMemberRsp rsp);
}
