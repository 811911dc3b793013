/*
 * Receives the create-album result; the failure callback may get null when no parsed response
 * exists.
 */
package com.chinamobile.mcloud.sdk.family.view;

import com.chinamobile.mcloud.sdk.base.data.fmaliy.createcloudphoto.CreateCloudPhotoRsp;

/**
 * 新建相册视图
 */
public interface IAlbumCreateView {
    void createFamilyAlbumSuccess(CreateCloudPhotoRsp rsp);

    void createFamilyAlbumFailed(CreateCloudPhotoRsp rsp);
}
