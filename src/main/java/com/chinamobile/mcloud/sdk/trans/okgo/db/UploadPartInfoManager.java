package com.chinamobile.mcloud.sdk.trans.okgo.db;

import android.content.ContentValues;
import android.database.Cursor;

import com.chinamobile.mcloud.sdk.base.util.Logger;
import com.chinamobile.mcloud.sdk.common.data.McsPDSPartInfo;
import com.chinamobile.mcloud.sdk.trans.okgo.model.Progress;

import java.util.List;

/**
 * 功能：UploadPartInfoManager中的增删改查  继承自BaseDao
 *      主要用于分片上传时：在我们上传失败时，可以继续上一次的失败上传
 *
 */

public class UploadPartInfoManager extends BaseDao<McsPDSPartInfo> {

    /**
     * The instance is built once through the holder below, with its own DBHelper.
     */
    private UploadPartInfoManager() {
        super(new DBHelper());
    }

    private static class UploadPartInfoManagerHolder {
        private static final UploadPartInfoManager instance = new UploadPartInfoManager();
    }

    /**
     * 单例模式  创建实例
     *
     * @return单例模式对象
     */
    public static UploadPartInfoManager getInstance() {
        return UploadPartInfoManagerHolder.instance;
    }

    /**
     * 获得表名
     *
     * @return表名
     */
    @Override
    public String getTableName() {
        return "upload_part_info";
    }

    /**
     * 将游标装换为实例对象
     *
     * @参数 游标
     * @return实例对象
     */
    @Override
    public McsPDSPartInfo parseCursorToBean(Cursor cursor) {
        return McsPDSPartInfo.parseCursorToBean(cursor);
    }

    /**
     * 将实例对象写入contentValues
     *
     * @参数  实例对象
     * @return contentValues
     */
    @Override
    public ContentValues getContentValues(McsPDSPartInfo info) {
        return McsPDSPartInfo.buildContentValues(info);
    }

    @Override
    public void unInit() {

    }

    /**
     * 按文件ID和分片序号删除分片信息
     *
     * @参数  删除依据的实例对象
     */
    public void deleteByPartNumberAndFileId(McsPDSPartInfo info) {
        // partNumber is turned into text for binding, for example 3 becomes "3". Only that one
        // part of that file is removed.
        boolean delete = delete("partNumber = ? and fileId = ?", new String[]{info.partNumber + "", info.fileId});
        Logger.e("delete------",""+delete);
    }

    /**
     * 删除指定的对象
     *
     * @参数 对象
     */
    public void deleteByProgress(Progress progress) {
        // Parts are keyed by fileId, which holds the progress's contentId, so every saved part of
        // that file is deleted.
        delete("fileId = ?", new String[]{progress.contentId});
    }

    /**
     * 将文件信息progress以文件ID查询 返回实例对象的列表  该方法用于上传中断后继续上传用
     *
     * @参数 文件信息progress
     * @return 实例对象的列表
     */
    public List<McsPDSPartInfo> queryPartList(Progress progress) {
        // Saved parts are found by the progress's contentId, which is the same key used by
        // deleteByProgress.
        return query("fileId = ?", new String[]{progress.contentId});
    }

    /**
     * 将实例对象以上传ID、文件ID和分片序号进行更新
     *
     * @参数  实例对象对象
     */
    public void update(McsPDSPartInfo info){
        // Matching on uploadId, fileId and partNumber changes only this part's row, leaving the
        // other parts and the rows of other upload sessions for the same file unchanged.
        update(info,"uploadId = ? and fileId = ? and partNumber = ?", new String[]{info.uploadId, info.fileId, info.partNumber + ""});
    }
}
