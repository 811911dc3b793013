/*
 * Records that a local file was uploaded, with its cloud ID, catalog and modify time.
 */
package com.chinamobile.mcloud.sdk.backup.imagebackup.image.logic.store.db.uploadmark;

import com.chinamobile.mcloud.sdk.backup.imagebackup.image.UploadFile;

/**
 * 已上传文件的标记（本地路径 -> 云端ID、目录、修改时间）
 */
public interface IUploadMarkDao {

    void saveUploadMark(UploadFile uploadFile);
}
