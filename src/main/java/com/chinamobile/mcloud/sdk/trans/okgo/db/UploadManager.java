/*
 * Stores upload tasks as Progress rows in the "upload" table through a single shared instance
 * built on BaseDao. Simple lookups and deletes pass where-clauses to the inherited query, delete
 * and update helpers, which map rows with parseCursorToBean. The account-scoped raw-SQL reads
 * instead take the inherited lock, open a transaction, run select * and map each row by column
 * position with parseCursorToBeanByIndex. Those reads therefore depend on the index constants
 * matching the table's column order. updateAll also holds the lock and a transaction so that a
 * batch of tag-keyed updates is applied together or not at all.
 */
package com.chinamobile.mcloud.sdk.trans.okgo.db;

import android.content.ContentValues;
import android.database.Cursor;

import com.chinamobile.mcloud.sdk.trans.okgo.model.Progress;
import com.chinamobile.mcloud.sdk.trans.okgo.utils.LogUtilsFile;
import com.chinamobile.mcloud.sdk.trans.okgo.utils.OkLogger;

import java.util.ArrayList;
import java.util.List;

/**
 * 功能：继承BaseDao中的增删改查  自定义的数据库存取管理类
 *
 */

public class UploadManager extends BaseDao<Progress> {

    /**
     * Private so that getInstance is the only way to obtain the object; it passes a new DBHelper
     * to the BaseDao constructor.
     */
    private UploadManager() {
        super(new DBHelper());
    }

    /**
     * The holder class is initialised only on the first getInstance call, and JVM class
     * initialisation makes that single construction thread-safe without explicit locking.
     */
    private static class UploadManagerHolder {
        private static final UploadManager instance = new UploadManager();
    }

    /**
     * 单例模式  创建实例
     *
     * @return单例模式的对象
     */
    public static UploadManager getInstance() {
        return UploadManagerHolder.instance;
    }

    /**
     * 获得表名
     *
     * @return表名
     */
    @Override
    public String getTableName() {
        // Used by the inherited helpers and also concatenated into the raw SQL strings below, so
        // renaming the table changes both paths.
        return "upload";
    }

    /**
     * 将游标装换为实例对象
     *
     * @参数  cursor游标
     * @return 实例对象
     */
    @Override
    public Progress parseCursorToBean(Cursor cursor) {
        return Progress.parseCursorToBean(cursor);
    }

    /**
     * 将实例对象写入contentValues
     *
     * @参数  实例对象
     * @return contentValues
     */
    @Override
    public ContentValues getContentValues(Progress progress) {
        return Progress.buildContentValues(progress);
    }

    @Override
    public void unInit() {

    }

    /**
     * 修改progress
     *
     * @参数 修改后的progress
     */
    public boolean update(Progress progress) {
        // The tag column serves as the row key here; every column produced by getContentValues is
        // written to rows whose tag equals progress.tag.
        return update(progress,"tag=?",new String[]{progress.tag}) ;
    }

    /**
     * 按tag修改指定的字段
     */
    public boolean update(ContentValues contentValues, String tag) {
        // Writes only the columns present in contentValues, leaving the row's other columns
        // unchanged.
        return update(contentValues,"tag=?",new String[]{tag}) ;
    }

    /**批量更新数据.
     * @param progress  要参与匹配的  id 字段 和  ContentValues
     */
    @Override
    public boolean updateAll(List<Progress> progress) {
        // The start time is taken before waiting for the lock, so the logged duration includes any
        // time spent waiting.
        long start = System.currentTimeMillis();
        lock.lock(); //保证事务操作原子性,事务期间不允许其它线程操作数据库.
        try {
            database.beginTransaction(); //开启事务，保证事务原子操作.
            for (Progress p : progress) {
                // Builds values with Progress.buildUpdateContentValuesForUpload rather than
                // getContentValues, and matches each row by its tag; a tag with no row updates
                // nothing and raises no error.
                ContentValues contentValues = Progress.buildUpdateContentValuesForUpload(p);
                database.update(getTableName(), contentValues, "tag= ?" , new String[]{p.tag});
            }
            database.setTransactionSuccessful();
        }catch (Exception ex){
            OkLogger.printStackTrace(ex);
            // The finally block still runs after this return, and because setTransactionSuccessful
            // was never reached, endTransaction rolls back the updates from earlier loop
            // iterations. For example, with three items where the second throws, the first update
            // is also undone.
            return false;
        }finally {
            // Checking inTransaction avoids calling endTransaction when beginTransaction itself
            // failed and no transaction is open.
            if (database != null && database.inTransaction()) {
                database.endTransaction(); //关闭事务 ,自动提交或者回滚事务.
            }
            if (lock != null)
                lock.unlock();
            // Logged on both the success and the failure path, since it sits in finally.
            OkLogger.v(TAG, (System.currentTimeMillis() - start) + " updateContentValues");
        }
        return true;
    }

    /**
     * 获得所有未完成的上传
     *
     * @return 未完成的progress组成的列表
     */
    public List<Progress> getUploading() {
        // Returns every row whose status is not 5, across all accounts, in the order the helper
        // returns them.
        return query(null, "status not in(?)", new String[]{"5"}, null, null, null,null);
    }

    /**
     * 获得指定accountId所有未完成的上传
     *
     * @return 未完成的progress组成的列表
     */
    public List<Progress> getAllUploading(String accountId) {
        lock.lock(); //保证事务操作原子性,事务期间不允许其它线程操作数据库.
        long start = System.currentTimeMillis(); //保存起始时间.
        List<Progress> beans = new ArrayList<Progress>(); //结果集
        Cursor cursor = null;
        try {
            // The read runs inside a transaction under the lock, so writers using the same lock
            // cannot change the table while the cursor is being read.
            database.beginTransaction();
            Progress bean;
            // Only accountId is bound as a parameter; the status filter is literal SQL.
            String sqlStr = "select * from " + getTableName() + " where status not in( 5 ) and accountId = ?";
            LogUtilsFile.i(TAG,"getAllUploading:sqlStr:"+sqlStr);
            cursor = database.rawQuery(sqlStr, new String[]{accountId});
            // The isClosed check stops the loop instead of reading from a cursor that has already
            // been closed.
            while (!cursor.isClosed() && cursor.moveToNext()) {
                bean = parseCursorToBeanByIndex(cursor);
                beans.add(bean);
            }
            database.setTransactionSuccessful(); //设置事务标志为成功,当结束事务时就会提交事务.
        } catch (Exception ex) {
            // The exception is logged and swallowed, so the caller gets whatever rows were
            // collected before the failure; an empty list means either no rows or an early
            // failure, and the result is never null.
            OkLogger.printStackTrace(ex);
        } finally {
            // The cursor is released before the transaction ends and the lock is freed, so no
            // cursor stays open once another thread can acquire the lock.
            closeDatabase(null, cursor);
            database.endTransaction(); //关闭事务 ,自动提交或者回滚事务.
            lock.unlock();
            long end = System.currentTimeMillis();
            LogUtilsFile.v(TAG, (end - start) + " query");
        }
        return beans;
    }

    /**
     * 获得所有已完成的上传
     *
     * @return 已完成的progress组成的列表
     */
    public List<Progress> getFinished() {
        // Sorted by date, highest value first.
        return query(null, "status=?", new String[]{"5"}, null, null, "date DESC",null);
    }

    /**
     * 获得同一组ID的任务
     *
     * @return 同组的progress组成的列表
     */
    public List<Progress> getGroupIDTask(Progress progress) {
        // Matches on the given progress's groupId, so the result includes that task's own row if
        // it is stored.
        return query(null, "groupId=?", new String[]{ progress.groupId}, null, null, "date DESC",null);
    }


    /**
     * 获得指定accountId所有未完成的非自动上传
     *
     * @return 未完成的progress组成的列表
     */
    public List<Progress> getUploadingExceptionPause(String accountId) {
        // Binds "5", accountId and "1" in that order. A row with status 3 and isAuto 0 for the
        // account is returned, while a row with isAuto 1 is skipped whatever its status.
        return query(null, "status not in(?) and accountId=?and isAuto!=?", new String[]{"5", accountId,"1"}, null, null, null,null);
    }

    /**
     * 获得所有的上传
     *
     * @return 所有的Progress组成的列表
     */
    public List<Progress> getAll() {
        // A null selection and null arguments select every row, with no ordering.
        return query(null, null, null, null, null, null,null);
    }

    /**
     * 删除指定的Progress
     *
     * @参数  tag标识
     */
    public void delete(String tag) {
        delete("tag=?", new String[]{tag});
    }

    /**
     * 根据任务状态值 删除指定的Progress
     *
     * @param progressStatus 任务状态值
     */
    public void delete(int progressStatus) {
        // The status is bound as text; for example, delete(5) runs the delete with the argument
        // "5".
        delete("status=?", new String[]{String.valueOf(progressStatus)});
    }

    /**
     * 根据指定的accountId 删除Progress
     *
     * @参数  accountId
     */
    public boolean deleteAllException(String accountId) {
        // Removes every row for the account, whatever its status.
        return delete("accountId=?", new String[]{accountId});
    }

    /**
     * 删除指定accountId下状态不是5和2的Progress
     *
     */
    public boolean deleteAllExceptionFinishAndLoading(String accountId) {
        // Keeps the account's rows with status 5 or 2 and removes the rest; other accounts are
        // untouched.
        return delete("accountId=?and status not in(?,?)",
                new String[]{accountId,"5","2"});
    }
    /**
     * 删除指定accountId下未完成的Progress
     *
     */
    public boolean deleteAllExceptionNotFinish(String accountId) {
        // Keeps only the account's rows with status 5.
        return delete("accountId=?and status not in(?)",
                new String[]{accountId,"5"});
    }

    /**
     * 删除所有任务
     */
    public boolean clear() {
        return deleteAll();
    }

    /**
     * 根据tag 获得Progress
     *
     * @参数 tag标识
     * @return 获取的Progress
     */
    public Progress get(String tag) {
        // Looks up by tag, the same key used by update(Progress) and delete(String).
        return queryOne("tag=?", new String[]{tag});
    }

    /**
     * 获得指定accountId下网络错误或未完成的非自动上传
     *
     * @return progress组成的列表
     */
    public List<Progress> getUploadingExceptionWithNetError(String accountId) {
        lock.lock(); //保证事务操作原子性,事务期间不允许其它线程操作数据库.
        long start = System.currentTimeMillis(); //保存起始时间.
        List<Progress> beans = new ArrayList<Progress>(); //结果集
        Cursor cursor = null;
        try {
            database.beginTransaction();
            Progress bean;
            // Selects the account's rows where isAuto is not '1' and where either resultCodeGetURl
            // equals the quoted code or status is neither 5 nor 4. So a status 5 row carrying that
            // code is included, while a status 4 row with any other code is not. The parentheses
            // keep the OR inside the account filter; without them, rows from other accounts could
            // match.
            String sqlStr = "select * from " + getTableName() + " where (resultCodeGetURl ="+"  '00009999' or status not in( 5 , 4 )) " + " and isAuto != '1'" + " and accountId = ?";
            LogUtilsFile.i(TAG,"getUploadingExceptionPauseAndError:sqlStr:"+sqlStr);
            cursor = database.rawQuery(sqlStr, new String[]{accountId});
            while (!cursor.isClosed() && cursor.moveToNext()) {
                bean = parseCursorToBeanByIndex(cursor);
                beans.add(bean);
            }
            database.setTransactionSuccessful(); //设置事务标志为成功,当结束事务时就会提交事务.
        } catch (Exception ex) {
            OkLogger.printStackTrace(ex);
        } finally {
            closeDatabase(null, cursor);
            database.endTransaction(); //关闭事务 ,自动提交或者回滚事务.
            lock.unlock();
            long end = System.currentTimeMillis();
            LogUtilsFile.v(TAG, (end - start) + " query");
        }
        return beans;
    }
    /**
     * 获得指定accountId所有已完成的上传
     *
     * @return 已完成的progress组成的列表
     */
    public List<Progress> getFinished(String accountId) {
        // Same filter and ordering as getFinishedBySql, but it goes through the inherited query
        // and parseCursorToBean instead of the locked raw-SQL path.
        return query(null, "status = ? and accountId=?", new String[]{"5", accountId}, null, null, "date DESC",null);
    }
    /**
     * 获得指定accountId所有已完成的上传
     *
     * @return 已完成的progress组成的列表
     */
    public List<Progress> getFinishedBySql(String accountId) {
        lock.lock(); //保证事务操作原子性,事务期间不允许其它线程操作数据库.
        long start = System.currentTimeMillis(); //保存起始时间.
        List<Progress> beans = new ArrayList<Progress>(); //结果集
        Cursor cursor = null;
        try {
            database.beginTransaction();
            Progress bean;
            String sqlStr =  "select * from " +
                    getTableName() + " where status = 5  and accountId = " +"?"+ " order by date desc";
            LogUtilsFile.i(TAG,"getFinishedBySql:sqlStr:"+sqlStr);
            cursor = database.rawQuery(sqlStr, new String[]{accountId});
            while (!cursor.isClosed() && cursor.moveToNext()) {
                bean = parseCursorToBeanByIndex(cursor);
                beans.add(bean);
            }
            database.setTransactionSuccessful(); //设置事务标志为成功,当结束事务时就会提交事务.
        } catch (Exception ex) {
            OkLogger.printStackTrace(ex);
        } finally {
            closeDatabase(null, cursor);
            database.endTransaction(); //关闭事务 ,自动提交或者回滚事务.
            lock.unlock();
            long end = System.currentTimeMillis();
            LogUtilsFile.v(TAG, (end - start) + " query");
        }
        return beans;
    }

    /**
     * 获得指定accountId所有未完成的上传
     *
     * @return 未完成的progress组成的列表
     */
    public List<Progress> getUploading(String accountId) {
        lock.lock(); //保证事务操作原子性,事务期间不允许其它线程操作数据库.
        long start = System.currentTimeMillis(); //保存起始时间.
        List<Progress> beans = new ArrayList<Progress>(); //结果集
        Cursor cursor = null;
        try {
            database.beginTransaction();
            Progress bean;
            // Same SQL and log label as getAllUploading, so both methods return the same rows for
            // a given account.
            String sqlStr = "select * from " + getTableName() + " where status not in( 5 ) and accountId = ?";
            LogUtilsFile.i(TAG,"getAllUploading:sqlStr:"+sqlStr);
            cursor = database.rawQuery(sqlStr, new String[]{accountId});
            while (!cursor.isClosed() && cursor.moveToNext()) {
                bean = parseCursorToBeanByIndex(cursor);
                beans.add(bean);
            }
            database.setTransactionSuccessful(); //设置事务标志为成功,当结束事务时就会提交事务.
        } catch (Exception ex) {
            OkLogger.printStackTrace(ex);
        } finally {
            closeDatabase(null, cursor);
            database.endTransaction(); //关闭事务 ,自动提交或者回滚事务.
            lock.unlock();
            long end = System.currentTimeMillis();
            LogUtilsFile.v(TAG, (end - start) + " query");
        }
        return beans;
    }

    // 以下为upload表中各列的下标
    public static final int tag_index = 0;
    /**
     * These are zero-based positions in the select * result and must match the upload table's
     * column order. They are not in declaration order: is_need_upload is 20, is_auto 22 and
     * account_id 23. No constant here refers to position 11.
     */
    public static final int url_index = 1;
    public static final int folder_index = 2;
    public static final int filePath_index = 3;
    public static final int fileName_index = 4;
    public static final int fraction_index = 5;
    public static final int totalSize_index = 6;
    public static final int currentSize_index = 7;
    public static final int status_index = 8;
    public static final int priority_index = 9;
    public static final int date_index = 10;
    //自动任务是否重复上传字段
    public static final int is_need_upload_index = 20;
    public static final int content_id_index = 12;
    public static final int task_id_index = 13;
    //云盘ID
    public static final int cloud_id_index = 14;
    //云盘类型
    public static final int cloud_type_index = 15;
    public static final int catalog_type_index = 16;
    //云盘内路径
    public static final int path_index = 17;
    //内容描述
    public static final int content_desc_index = 18;
    public static final int target_name_index = 19;
    //照片的类型
    public static final int photo_type_index = 21;
    public static final int account_id_index = 23;
    //自动任务
    public static final int is_auto_index = 22;
    public static final int cloud_name_index = 24;
    //组ID
    public static final int group_id_index = 25;
    public static final int dynamic_index = 26;
    //请求上传URl的code
    public static final int result_code_get_url_index = 27;
    //shottime
    public static final int shot_time_index = 28;
    //local_save_time
    public static final int local_save_time_index = 29;
    //latitude
    public static final int latitude_index = 30;
    //longitude
    public static final int longitude_index = 31;
    //扩展信息1
    public static final int extend1_index = 32;
    //扩展信息2
    public static final int extend2_index = 33;
    //扩展信息3
    public static final int extend3_index = 34;
    //扩展信息4
    public static final int extend4_index = 35;
    //缩略图url
    public static final int thumb_url_index = 36;
    //parent_catalog_id
    public static final int parent_catalog_id_index = 37;
    //目录id
    public static final int catalog_id_index = 38;
    //上传方式
    public static final int upload_type_index = 39;
    //下载方式
    public static final int download_type_index = 40;
    //文件URI地址
    public static final int uri_index = 41;
    //文件hash值
    public static final int content_hash_index = 42;

    /**
     * 按列下标将游标转换为Progress
     */
    public Progress parseCursorToBeanByIndex(Cursor cursor) {
        // Each field is read by fixed position rather than by column name. For example, column 8
        // is read as an int into status, and column 10 as a long into date.
        Progress TargetProgress = new Progress();
        TargetProgress.tag = cursor.getString(tag_index);
        TargetProgress.url = cursor.getString(url_index);
        TargetProgress.folder = cursor.getString(folder_index);
        TargetProgress.filePath = cursor.getString(filePath_index);
        TargetProgress.fileName = cursor.getString(fileName_index);
        TargetProgress.fraction = cursor.getFloat(fraction_index);
        TargetProgress.totalSize = cursor.getLong(totalSize_index);
        TargetProgress.currentSize = cursor.getLong(currentSize_index);
        TargetProgress.status = cursor.getInt(status_index);
        TargetProgress.priority= cursor.getInt(priority_index);
        TargetProgress.date= cursor.getLong(date_index);
        TargetProgress.contentId= cursor.getString(content_id_index);
        TargetProgress.taskId= cursor.getString(task_id_index);
        //云盘ID
        TargetProgress.cloudID= cursor.getString(cloud_id_index);
        //云盘类型
        TargetProgress.cloudType= cursor.getInt(cloud_type_index);
        TargetProgress.catalogType= cursor.getInt(catalog_type_index);
        //云盘内路径
        TargetProgress.path= cursor.getString(path_index);
        //内容描述
        TargetProgress.contentDesc= cursor.getString(content_desc_index);
        TargetProgress.targetName= cursor.getString(target_name_index);
        //照片的类型
        TargetProgress.photoType = cursor.getString(photo_type_index);
        // isNeedUpload is read as a string, while the numeric flag isAuto at position 22 is read
        // with getInt.
        TargetProgress.isNeedUpload = cursor.getString(is_need_upload_index);
        TargetProgress.accountID = cursor.getString(account_id_index);
        TargetProgress.isAuto = cursor.getInt(is_auto_index);
        TargetProgress.cloudName = cursor.getString(cloud_name_index);
        TargetProgress.thumbUrl = cursor.getString(thumb_url_index);
        TargetProgress.groupId = cursor.getString(group_id_index);
        TargetProgress.dynamic= cursor.getInt(dynamic_index);
        TargetProgress.resultCodeGetURl= cursor.getString(result_code_get_url_index);
        TargetProgress.shottime = cursor.getString(shot_time_index);
        TargetProgress.localSaveTime = cursor.getString(local_save_time_index);
        TargetProgress.latitude = cursor.getString(latitude_index);
        TargetProgress.longitude = cursor.getString(longitude_index);
        TargetProgress.extend1 = cursor.getString(extend1_index);
        TargetProgress.extend2 = cursor.getString(extend2_index);
        TargetProgress.extend3 = cursor.getString(extend3_index);
        TargetProgress.extend4 = cursor.getString(extend4_index);
        //父目录id
        TargetProgress.parentCatalogID = cursor.getString(parent_catalog_id_index);
        TargetProgress.catalogId = cursor.getString(catalog_id_index);
        TargetProgress.uploadType = cursor.getInt(upload_type_index);
        TargetProgress.downloadType = cursor.getInt(download_type_index);
        TargetProgress.uri = cursor.getString(uri_index);
        TargetProgress.contentHash = cursor.getString(content_hash_index);
        // resultCode is not read from its own column; it is copied from resultCodeGetURl, so both
        // fields hold the same value after a positional read.
        TargetProgress.resultCode = TargetProgress.resultCodeGetURl;
        return TargetProgress;
    }

}
