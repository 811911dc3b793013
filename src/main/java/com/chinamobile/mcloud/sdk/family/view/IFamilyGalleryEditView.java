/*
 * Callbacks for album rename and delete; only a rename failure carries a code, and that code may
 * be an empty string.
 */
package com.chinamobile.mcloud.sdk.family.view;

/**
 * 相册编辑视图
 */
public interface IFamilyGalleryEditView {
    void showLoading(String msg);

    void hideLoading();

    void showNetError();

    void deleteCloudPhotoSuccess();

    void deleteCloudPhotoFailed();

    void modifyCloudPhotoSuccess();

    void modifyCloudPhotoFailed(String errorCode);
}
