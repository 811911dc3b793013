/*
 * Keeps upload marks in one SharedPreferences file per account, named upload_mark_ plus the
 * account.
 */
package com.chinamobile.mcloud.sdk.backup.imagebackup.image.logic.store.db.uploadmark;

import android.content.Context;

import com.chinamobile.mcloud.sdk.backup.imagebackup.image.UploadFile;

/**
 * 按账号保存已上传文件的标记，每个账号一个存储
 */
public class UploadMarkDao implements IUploadMarkDao {

    private final Context context;
    private final String account;

    private UploadMarkDao(Context context, String account) {
        this.context = context.getApplicationContext();
        this.account = account;
    }

    public static IUploadMarkDao getInstance(Context context, String account) {
        // Not cached: each call builds a new object over the same preferences file.
        return new UploadMarkDao(context, account);
    }

    @Override
    public void saveUploadMark(UploadFile uploadFile) {
        // The key is the local path, so uploading the same path again overwrites the mark. The
        // value joins ID, parent ID and time with |, for example c1|p9|42. Null parts become the
        // text null, and the write is applied asynchronously.
        context.getSharedPreferences("upload_mark_" + account, Context.MODE_PRIVATE).edit()
                .putString(uploadFile.getPath(), uploadFile.getId() + "|" + uploadFile.getParentId() + "|" + uploadFile.getModifytime())
                .apply();
    }
}
