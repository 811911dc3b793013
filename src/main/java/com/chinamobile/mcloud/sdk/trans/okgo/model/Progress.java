/*
 * Holds the state of one upload or download task: its identity and cloud metadata, byte counters,
 * status and a smoothed speed. Two column-mapping pairs move it to and from SQLite rows:
 * parseCursorToBean with buildContentValues, and parseBackupCursorToBean with
 * buildBackupContentValues. The two buildUpdate methods write only the columns that change during
 * a transfer. Transfer code calls changeProgress on each write, which adds up bytes, limits
 * refreshes to one per OkGo.REFRESH_TIME and hands the updated object to an Action; fromPDS and
 * from copy counters from another Progress into this one. Speed samples pass through a moving
 * average of up to ten entries kept per instance.
 */
package com.chinamobile.mcloud.sdk.trans.okgo.model;

import android.content.ContentValues;
import android.database.Cursor;
import android.os.SystemClock;

import com.chinamobile.mcloud.sdk.common.data.McsPDSPartInfo;
import com.chinamobile.mcloud.sdk.trans.okgo.OkGo;
import com.chinamobile.mcloud.sdk.trans.okgo.request.PutRequest;
import com.chinamobile.mcloud.sdk.trans.okgo.request.base.Request;
import com.chinamobile.mcloud.sdk.trans.okgo.utils.IOUtils;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

/**
 * Serializable so that a task, including its request, can be turned into bytes. Transient fields
 * such as speed, the part lists and the refresh state are left out of that form and hold Java
 * defaults in a copy read back from it.
 */
public class Progress implements Serializable {

    /**
     * Kept fixed so that stored serialized forms stay readable after compatible field changes;
     * changing it makes them unreadable.
     */
    private static final long serialVersionUID = 6353658567594109891L;

    // 任务状态：未开始、等待、下载中、暂停、错误、完成
    public static final int NONE = 0;
    public static final int WAITING = 1;
    public static final int LOADING = 2;
    public static final int PAUSE = 3;
    public static final int ERROR = 4;
    public static final int FINISH = 5;

    /**
     * ALLFINISH stands apart from the per-task values 0 to 5. This class only copies status to and
     * from rows and never moves a task between these values itself.
     */
    public static final int ALLFINISH = 7;

    /**
     * Column names of the task table. The parse and build methods use these same strings for
     * cursor lookups and ContentValues keys, so renaming one changes both the read and the write
     * side.
     */
    public static final String TAG = "tag";
    public static final String URL = "url";
    public static final String FOLDER = "folder";
    public static final String FILE_PATH = "filePath";
    public static final String FILE_NAME = "fileName";
    public static final String FRACTION = "fraction";
    public static final String TOTAL_SIZE = "totalSize";
    public static final String CURRENT_SIZE = "currentSize";
    public static final String STATUS = "status";
    public static final String PRIORITY = "priority";
    public static final String DATE = "date";
    public static final String REQUEST = "request";
    public static final String URI = "uri";

    public static final String PHOTO_TYPE = "photoType";
    public static final String CONTENT_DESC = "contentDesc";


    public static final String CONTENT_ID = "contentId";

    public static final String TASK_ID = "taskId";

    public static final String CLOUD_ID = "cloudID";

    public static final String CLOUD_TYPE = "cloudType";

    public static final String CATALOG_TYPE = "catalogType";

    public static final String PATH = "path";

    public static final String TARGET_NAME = "targetName";

    public static final String IS_NEED_UPLOAD = "isNeedUpload";

    public static final String ACCOUNT_ID = "accountId";

    public static final String IS_AUTO = "isAuto";

    /**
     * Unlike most keys here, this column name uses an underscore, and it must match the column
     * name the table actually uses.
     */
    public static final String CLOUD_NAME = "cloud_name";

    public static final String THUMB_URL = "thumb_url";

    public static final String MEDIA_ID = "mediaId";

    public static final String GROUP_ID = "groupId";

    public static final String DYNAMIC = "dynamic";

    public static final String LATITUDE = "latitude";

    public static final String LONGITUDE = "longitude";

    public static final String SHOTTIME = "shottime";

    public static final String LOCALSAVETIME = "localSaveTime";

    /**
     * Maps to the field resultCodeGetURl; resultCode has no column constant and is never written
     * to or read from rows here.
     */
    public static final String RESULTCODEGETURL = "resultCodeGetURL";


    public static final String CONTENT_HASH = "contentHash";

    public static final String EXTEND1 = "extend1";
    public static final String EXTEND2 = "extend2";
    public static final String EXTEND3 = "extend3";
    public static final String EXTEND4 = "extend4";
    public static final String PARENT_CATALOG_ID = "parentCatalogID";
    public static final String CATALOG_ID = "catalogId";

    public static final String UPLOAD_TYPE = "uploadType";
    public static final String DOWNLOAD_TYPE = "downloadType";

    /**
     * Sole identity used by equals and hashCode, so two tasks with the same tag count as the same
     * task.
     */
    public String tag;              //纯粹作为标识用
    public String resultCode;        //上传的结果
    public String url;                   //下载的url
    public String folder;            //文件保存在本地的文件夹路径
    public String filePath;    //文件保存的全路径表示
    public String fileName;    //文件名字
    public String targetName;   // 转换后想要使用的名字

    public float fraction;           //下载的进度，上传的进度
    /**
     * -1 until a size is known; changeProgress overwrites it with the total it is given on every
     * call.
     */
    public long totalSize = -1;      //文件的总大小
    public long currentSize;         //当前已经上传和下载的大小
    /**
     * Appears in no ContentValues, so it exists only in memory; set from the moving average in
     * changeProgress and fromPDS.
     */
    public transient long speed;               //当前的上传和下载速度
    /**
     * Holds one of the status constants above and is copied to and from STATUS by every build and
     * parse method.
     */
    public int status;               //当前的状态
    public int priority = 0;              //任务的优先级
    public long date;
    public String resultCodeGetURl; //获取url动态信息保存
    public int netWorkException;     //网络请求错误码
    /**
     * Stored only by buildBackupContentValues, as bytes from IOUtils.toByteArray; neither parse
     * method reads it back, so a parsed task has a null request.
     */
    public Request<?, ? extends Request> request;
    public Throwable exception;

    /**
     * Both counters appear in no ContentValues, so they are 0 on a new or parsed object.
     */
    public transient int successCount = 0;  //文件的多文件上传成功数量
    public transient int errorCount = 0;  //文件的多文件上传失败数量
    public boolean flag;


    public String contentId;

    public String taskId;

    public String cloudID;  //云盘ID


    /**
     * Boxed so that it can hold null, but defaults to 1; both parse methods fill it from getInt,
     * so after parsing it is never null.
     */
    public Integer cloudType = 1;

    /**
     * Null on a new object, in which case the full-row builders put a null value for CATALOG_TYPE;
     * after parsing it holds an int boxed from the cursor.
     */
    public Integer catalogType;

    public String path;

    public String contentDesc;

    public String photoType;

    public String isNeedUpload;

    public String accountID;

    /**
     * 1：自动任务； 0：非自动任务
     */
    public int isAuto;

    public String cloudName;

    /**
     * 相册预览图
     */
    public String thumbUrl;

    public String mediaId;
    public String groupId;

    public int dynamic;

    public String latitude;

    public String longitude;

    public String shottime; //拍摄时间

    public String localSaveTime;
    public String contentHash; /*内容哈希*/

    public String extend1; //扩展字段1
    public String extend2; //扩展字段2
    public String extend3; //扩展字段3
    public String extend4; //扩展字段4

    public String parentCatalogID; //父目录ID
    public String catalogId;  //目录ID

    public int uploadType;   // 上传方式
    public int downloadType; // 下载方式

    /**
     * Mark of the last refresh, from which changeProgress and fromPDS measure their interval.
     * SystemClock.elapsedRealtime counts from boot and does not move with the wall clock.
     */
    private transient long lastRefreshTime;
    /**
     * Bytes counted since the last refresh in changeProgress; reset to 0 each time a refresh
     * fires, so each speed sample covers one interval.
     */
    private transient long tempSize;
    /**
     * Neither the parts nor the part requests survive Java serialization, and no row method stores
     * them.
     */
    public transient List<McsPDSPartInfo> partInfos;
    public transient List<PutRequest> requests;//分片请求
    /**
     * Starts the refresh interval at construction, so the first changeProgress call measures from
     * when the object was made, and a parsed row gets a fresh mark rather than a stored one.
     */
    public Progress() {
        lastRefreshTime = SystemClock.elapsedRealtime();
    }

    /**
     * 根据Cursor得到一个bean对象
     */
    public static Progress parseBackupCursorToBean(Cursor cursor) {
        // Reads the columns that buildBackupContentValues writes, including MEDIA_ID, but not
        // THUMB_URL, URI or REQUEST, so thumbUrl, uri and request stay null. Each column is looked
        // up by name in the cursor's current row, so the query must include every one of them; the
        // cursor is neither moved nor closed here.
        Progress progress = new Progress();
        progress.tag = cursor.getString(cursor.getColumnIndex(TAG));
        progress.url = cursor.getString(cursor.getColumnIndex(URL));
        progress.folder = cursor.getString(cursor.getColumnIndex(FOLDER));
        progress.filePath = cursor.getString(cursor.getColumnIndex(FILE_PATH));
        progress.contentHash = cursor.getString(cursor.getColumnIndex(CONTENT_HASH));
        progress.fileName = cursor.getString(cursor.getColumnIndex(FILE_NAME));
        progress.fraction = cursor.getFloat(cursor.getColumnIndex(FRACTION));
        progress.totalSize = cursor.getLong(cursor.getColumnIndex(TOTAL_SIZE));
        progress.currentSize = cursor.getLong(cursor.getColumnIndex(CURRENT_SIZE));
        progress.status = cursor.getInt(cursor.getColumnIndex(STATUS));
        progress.priority = cursor.getInt(cursor.getColumnIndex(PRIORITY));
        progress.date = cursor.getLong(cursor.getColumnIndex(DATE));
        progress.contentId = cursor.getString(cursor.getColumnIndex(CONTENT_ID));
        progress.taskId = cursor.getString(cursor.getColumnIndex(TASK_ID));
        progress.cloudID = cursor.getString(cursor.getColumnIndex(CLOUD_ID));
        progress.cloudType = cursor.getInt(cursor.getColumnIndex(CLOUD_TYPE));
        progress.catalogType = cursor.getInt(cursor.getColumnIndex(CATALOG_TYPE));
        progress.path = cursor.getString(cursor.getColumnIndex(PATH));
        progress.contentDesc = cursor.getString(cursor.getColumnIndex(CONTENT_DESC));
        progress.targetName = cursor.getString(cursor.getColumnIndex(TARGET_NAME));
        progress.photoType = cursor.getString(cursor.getColumnIndex(PHOTO_TYPE));
        progress.isNeedUpload = cursor.getString(cursor.getColumnIndex(IS_NEED_UPLOAD));
        progress.accountID = cursor.getString(cursor.getColumnIndex(ACCOUNT_ID));
        progress.isAuto = cursor.getInt(cursor.getColumnIndex(IS_AUTO));
        progress.cloudName = cursor.getString(cursor.getColumnIndex(CLOUD_NAME));
        progress.mediaId = cursor.getString(cursor.getColumnIndex(MEDIA_ID));
        progress.groupId = cursor.getString(cursor.getColumnIndex(GROUP_ID));
        progress.dynamic = cursor.getInt(cursor.getColumnIndex(DYNAMIC));
        progress.resultCodeGetURl = cursor.getString(cursor.getColumnIndex(RESULTCODEGETURL));
        progress.shottime = cursor.getString(cursor.getColumnIndex(SHOTTIME));
        progress.localSaveTime = cursor.getString(cursor.getColumnIndex(LOCALSAVETIME));
        progress.latitude = cursor.getString(cursor.getColumnIndex(LATITUDE));
        progress.longitude = cursor.getString(cursor.getColumnIndex(LONGITUDE));
        progress.extend1 = cursor.getString(cursor.getColumnIndex(EXTEND1));
        progress.extend2 = cursor.getString(cursor.getColumnIndex(EXTEND2));
        progress.extend3 = cursor.getString(cursor.getColumnIndex(EXTEND3));
        progress.extend4 = cursor.getString(cursor.getColumnIndex(EXTEND4));
        progress.parentCatalogID = cursor.getString(cursor.getColumnIndex(PARENT_CATALOG_ID));
        progress.catalogId = cursor.getString(cursor.getColumnIndex(CATALOG_ID));
        progress.uploadType = cursor.getInt(cursor.getColumnIndex(UPLOAD_TYPE));
        progress.downloadType = cursor.getInt(cursor.getColumnIndex(DOWNLOAD_TYPE));
        return progress;
    }
    /**
     * 根据Cursor得到一个bean对象
     */
    public static Progress parseCursorToBean(Cursor cursor) {
        // Counterpart of buildContentValues: reads THUMB_URL and URI but not MEDIA_ID or REQUEST,
        // so mediaId and request stay null. Like the backup variant, it reads only the current row
        // and leaves the cursor where it is.
        Progress progress = new Progress();
        progress.tag = cursor.getString(cursor.getColumnIndex(TAG));
        progress.url = cursor.getString(cursor.getColumnIndex(URL));
        progress.folder = cursor.getString(cursor.getColumnIndex(FOLDER));
        progress.filePath = cursor.getString(cursor.getColumnIndex(FILE_PATH));
        progress.contentHash = cursor.getString(cursor.getColumnIndex(CONTENT_HASH));
        progress.fileName = cursor.getString(cursor.getColumnIndex(FILE_NAME));
        progress.fraction = cursor.getFloat(cursor.getColumnIndex(FRACTION));
        progress.totalSize = cursor.getLong(cursor.getColumnIndex(TOTAL_SIZE));
        progress.currentSize = cursor.getLong(cursor.getColumnIndex(CURRENT_SIZE));
        progress.status = cursor.getInt(cursor.getColumnIndex(STATUS));
        progress.priority = cursor.getInt(cursor.getColumnIndex(PRIORITY));
        progress.date = cursor.getLong(cursor.getColumnIndex(DATE));
        progress.contentId = cursor.getString(cursor.getColumnIndex(CONTENT_ID));
        progress.taskId = cursor.getString(cursor.getColumnIndex(TASK_ID));
        progress.cloudID = cursor.getString(cursor.getColumnIndex(CLOUD_ID));
        progress.cloudType = cursor.getInt(cursor.getColumnIndex(CLOUD_TYPE));
        progress.catalogType = cursor.getInt(cursor.getColumnIndex(CATALOG_TYPE));
        progress.path = cursor.getString(cursor.getColumnIndex(PATH));
        progress.contentDesc = cursor.getString(cursor.getColumnIndex(CONTENT_DESC));
        progress.targetName = cursor.getString(cursor.getColumnIndex(TARGET_NAME));
        progress.photoType = cursor.getString(cursor.getColumnIndex(PHOTO_TYPE));
        progress.isNeedUpload = cursor.getString(cursor.getColumnIndex(IS_NEED_UPLOAD));
        progress.accountID = cursor.getString(cursor.getColumnIndex(ACCOUNT_ID));
        progress.isAuto = cursor.getInt(cursor.getColumnIndex(IS_AUTO));
        progress.cloudName = cursor.getString(cursor.getColumnIndex(CLOUD_NAME));
        progress.thumbUrl = cursor.getString(cursor.getColumnIndex(THUMB_URL));
        progress.groupId = cursor.getString(cursor.getColumnIndex(GROUP_ID));
        progress.dynamic = cursor.getInt(cursor.getColumnIndex(DYNAMIC));
        progress.resultCodeGetURl = cursor.getString(cursor.getColumnIndex(RESULTCODEGETURL));
        progress.shottime = cursor.getString(cursor.getColumnIndex(SHOTTIME));
        progress.localSaveTime = cursor.getString(cursor.getColumnIndex(LOCALSAVETIME));
        progress.latitude = cursor.getString(cursor.getColumnIndex(LATITUDE));
        progress.longitude = cursor.getString(cursor.getColumnIndex(LONGITUDE));
        progress.extend1 = cursor.getString(cursor.getColumnIndex(EXTEND1));
        progress.extend2 = cursor.getString(cursor.getColumnIndex(EXTEND2));
        progress.extend3 = cursor.getString(cursor.getColumnIndex(EXTEND3));
        progress.extend4 = cursor.getString(cursor.getColumnIndex(EXTEND4));
        progress.parentCatalogID = cursor.getString(cursor.getColumnIndex(PARENT_CATALOG_ID));
        progress.catalogId = cursor.getString(cursor.getColumnIndex(CATALOG_ID));
        progress.uploadType = cursor.getInt(cursor.getColumnIndex(UPLOAD_TYPE));
        progress.downloadType = cursor.getInt(cursor.getColumnIndex(DOWNLOAD_TYPE));
        progress.uri = cursor.getString(cursor.getColumnIndex(URI));
        return progress;
    }
    /**将 bean对象里面的数据 打包到 ContentValues
     * 不包含filePath字段*/
    public static ContentValues buildUpdateContentValuesForUpload(Progress progress) {
        // Holds the fields that change while a transfer runs, plus the result, catalog and hash
        // fields. Tag, folder, the identity and media columns and filePath are left out, so an
        // update with these values leaves those stored columns as they are. It differs from
        // buildUpdateContentValues only in omitting FILE_PATH.
        ContentValues contentValues = new ContentValues();
        contentValues.put(FRACTION, progress.fraction);
        contentValues.put(TOTAL_SIZE, progress.totalSize);
        contentValues.put(CURRENT_SIZE, progress.currentSize);
        contentValues.put(STATUS, progress.status);
        contentValues.put(PRIORITY, progress.priority);
        contentValues.put(DATE, progress.date);
        contentValues.put(RESULTCODEGETURL, progress.resultCodeGetURl);
        contentValues.put(URL, progress.url);
        contentValues.put(FILE_NAME, progress.fileName);
        contentValues.put(IS_AUTO, progress.isAuto);
        contentValues.put(PARENT_CATALOG_ID, progress.parentCatalogID);
        contentValues.put(CATALOG_ID, progress.catalogId);
        contentValues.put(UPLOAD_TYPE, progress.uploadType);
        contentValues.put(DOWNLOAD_TYPE, progress.downloadType);
        contentValues.put(URI, progress.uri);
        contentValues.put(CONTENT_HASH, progress.contentHash);
        return contentValues;
    }


    /**将 bean对象里面的数据 打包到 ContentValues*/
    public static ContentValues buildUpdateContentValues(Progress progress) {
        // Same set as the upload variant plus FILE_PATH, so an update with it also overwrites the
        // stored local path.
        ContentValues contentValues = new ContentValues();
        contentValues.put(FRACTION, progress.fraction);
        contentValues.put(TOTAL_SIZE, progress.totalSize);
        contentValues.put(CURRENT_SIZE, progress.currentSize);
        contentValues.put(STATUS, progress.status);
        contentValues.put(PRIORITY, progress.priority);
        contentValues.put(DATE, progress.date);
        contentValues.put(FILE_PATH, progress.filePath);
        contentValues.put(CONTENT_HASH, progress.contentHash);
        contentValues.put(RESULTCODEGETURL, progress.resultCodeGetURl);
        contentValues.put(URL, progress.url);
        contentValues.put(FILE_NAME, progress.fileName);
        contentValues.put(IS_AUTO, progress.isAuto);
        contentValues.put(PARENT_CATALOG_ID, progress.parentCatalogID);
        contentValues.put(CATALOG_ID, progress.catalogId);
        contentValues.put(UPLOAD_TYPE, progress.uploadType);
        contentValues.put(DOWNLOAD_TYPE, progress.downloadType);
        contentValues.put(URI, progress.uri);
        return contentValues;
    }

    /**将 bean对象里面的数据 打包到 ContentValues*/
    public static ContentValues buildBackupContentValues(Progress progress) {
        // Full row for the backup layout: every column buildContentValues writes except THUMB_URL
        // and URI, plus MEDIA_ID and the REQUEST blob.
        ContentValues contentValues = new ContentValues();
        contentValues.put(TAG, progress.tag);
        contentValues.put(URL, progress.url);
        contentValues.put(FOLDER, progress.folder);
        contentValues.put(FILE_PATH, progress.filePath);
        contentValues.put(CONTENT_HASH, progress.contentHash);
        contentValues.put(FILE_NAME, progress.fileName);
        contentValues.put(FRACTION, progress.fraction);
        contentValues.put(TOTAL_SIZE, progress.totalSize);
        contentValues.put(CURRENT_SIZE, progress.currentSize);
        contentValues.put(STATUS, progress.status);
        contentValues.put(PRIORITY, progress.priority);
        contentValues.put(DATE, progress.date);
        // The request goes in as the byte array IOUtils.toByteArray returns for it;
        // parseBackupCursorToBean does not read this column back.
        contentValues.put(REQUEST, IOUtils.toByteArray(progress.request));
        contentValues.put(CONTENT_ID, progress.contentId);
        contentValues.put(TASK_ID, progress.taskId);
        contentValues.put(CLOUD_ID, progress.cloudID);
        contentValues.put(CLOUD_TYPE, progress.cloudType);
        contentValues.put(CATALOG_TYPE, progress.catalogType);
        contentValues.put(PATH, progress.path);
        contentValues.put(CONTENT_DESC, progress.contentDesc);
        contentValues.put(TARGET_NAME, progress.targetName);
        contentValues.put(PHOTO_TYPE, progress.photoType);
        contentValues.put(IS_NEED_UPLOAD, progress.isNeedUpload);
        contentValues.put(ACCOUNT_ID, progress.accountID);
        contentValues.put(IS_AUTO, progress.isAuto);
        contentValues.put(CLOUD_NAME, progress.cloudName);
        contentValues.put(MEDIA_ID, progress.mediaId);
        contentValues.put(GROUP_ID, progress.groupId);
        contentValues.put(DYNAMIC, progress.dynamic);
        contentValues.put(RESULTCODEGETURL, progress.resultCodeGetURl);
        contentValues.put(SHOTTIME, progress.shottime);
        contentValues.put(LOCALSAVETIME, progress.localSaveTime);
        contentValues.put(LATITUDE, progress.latitude);
        contentValues.put(LONGITUDE, progress.longitude);
        contentValues.put(EXTEND1, progress.extend1);
        contentValues.put(EXTEND2, progress.extend2);
        contentValues.put(EXTEND3, progress.extend3);
        contentValues.put(EXTEND4, progress.extend4);
        contentValues.put(PARENT_CATALOG_ID, progress.parentCatalogID);
        contentValues.put(CATALOG_ID, progress.catalogId);
        contentValues.put(UPLOAD_TYPE, progress.uploadType);
        contentValues.put(DOWNLOAD_TYPE, progress.downloadType);
        return contentValues;
    }

    /**将 bean对象里面的数据 打包到 ContentValues*/
    public static ContentValues buildContentValues(Progress progress) {
        // Full row for the main layout and the counterpart of parseCursorToBean; resultCode, flag,
        // netWorkException, exception and every transient field are not stored.
        ContentValues contentValues = new ContentValues();
        contentValues.put(TAG, progress.tag);
        contentValues.put(URL, progress.url);
        contentValues.put(FOLDER, progress.folder);
        contentValues.put(FILE_PATH, progress.filePath);
        contentValues.put(CONTENT_HASH, progress.contentHash);
        contentValues.put(FILE_NAME, progress.fileName);
        contentValues.put(FRACTION, progress.fraction);
        contentValues.put(TOTAL_SIZE, progress.totalSize);
        contentValues.put(CURRENT_SIZE, progress.currentSize);
        contentValues.put(STATUS, progress.status);
        contentValues.put(PRIORITY, progress.priority);
        contentValues.put(DATE, progress.date);
        contentValues.put(CONTENT_ID, progress.contentId);
        contentValues.put(TASK_ID, progress.taskId);
        contentValues.put(CLOUD_ID, progress.cloudID);
        contentValues.put(CLOUD_TYPE, progress.cloudType);
        contentValues.put(CATALOG_TYPE, progress.catalogType);
        contentValues.put(PATH, progress.path);
        contentValues.put(CONTENT_DESC, progress.contentDesc);
        contentValues.put(TARGET_NAME, progress.targetName);
        contentValues.put(PHOTO_TYPE, progress.photoType);
        contentValues.put(IS_NEED_UPLOAD, progress.isNeedUpload);
        contentValues.put(ACCOUNT_ID, progress.accountID);
        contentValues.put(IS_AUTO, progress.isAuto);
        contentValues.put(CLOUD_NAME, progress.cloudName);
        contentValues.put(THUMB_URL, progress.thumbUrl);
        contentValues.put(GROUP_ID, progress.groupId);
        contentValues.put(DYNAMIC, progress.dynamic);
        contentValues.put(RESULTCODEGETURL, progress.resultCodeGetURl);
        contentValues.put(SHOTTIME, progress.shottime);
        contentValues.put(LOCALSAVETIME, progress.localSaveTime);
        contentValues.put(LATITUDE, progress.latitude);
        contentValues.put(LONGITUDE, progress.longitude);
        contentValues.put(EXTEND1, progress.extend1);
        contentValues.put(EXTEND2, progress.extend2);
        contentValues.put(EXTEND3, progress.extend3);
        contentValues.put(EXTEND4, progress.extend4);
        contentValues.put(PARENT_CATALOG_ID, progress.parentCatalogID);
        contentValues.put(CATALOG_ID, progress.catalogId);
        contentValues.put(UPLOAD_TYPE, progress.uploadType);
        contentValues.put(DOWNLOAD_TYPE, progress.downloadType);
        contentValues.put(URI, progress.uri);
        return contentValues;
    }

    public static Progress changeProgress(Progress progress, long writeSize, Action action) {
        // Passes progress.totalSize back in, so the total stays as it was.
        return changeProgress(progress, writeSize, progress.totalSize, action);  //回调进度
    }

    public static Progress changeProgress(Progress progress, long writeSize, long totalSize, Action action) {
        // Adds writeSize to both the running total and the per-interval count, and replaces
        // totalSize on every call. It then refreshes fraction and speed and calls action only when
        // at least OkGo.REFRESH_TIME ms have passed, or the transfer has just reached totalSize.
        // The object passed in is changed in place and also returned.
        progress.totalSize = totalSize;
        progress.currentSize += writeSize;
        progress.tempSize += writeSize;
        long currentTime = SystemClock.elapsedRealtime();
        boolean isNotify = (currentTime - progress.lastRefreshTime) >= OkGo.REFRESH_TIME;
        // The equality check forces a final callback at completion even inside the wait window,
        // but only when currentSize lands exactly on totalSize.
        if (isNotify || progress.currentSize == totalSize) {
            long diffTime = (currentTime - progress.lastRefreshTime);
            // Guards the division below when two refreshes fall in the same millisecond; a 0 ms
            // gap is treated as 1 ms.
            if (diffTime == 0) diffTime = 1;
            // Example: 3,000,000 of 12,000,000 bytes gives 0.25. With totalSize 0 the float
            // division gives NaN when currentSize is also 0 and Infinity otherwise; with the
            // default -1 and some bytes counted it is negative.
            progress.fraction = progress.currentSize * 1.0f / totalSize;
            // Both branches give the sample in bytes per second. Example: 500,000 bytes in 250 ms
            // gives 2,000,000.
            if (progress.totalSize < 1024*1000) {
                progress.speed = progress.bufferSpeed(progress.tempSize*1000/diffTime);
            } else {
                progress.speed = progress.bufferSpeed(progress.tempSize*1000/diffTime);
            }
            // Resetting the mark and tempSize together starts the next interval, so the next
            // sample counts only bytes written after this refresh.
            progress.lastRefreshTime = currentTime;
            progress.tempSize = 0;
            // Runs on the thread that called changeProgress, and only on a refresh; with a null
            // action the fields are still updated.
            if (action != null) action.call(progress);  //回调进度
        }

        return progress;
    }


    /**
     * Last speed samples for this instance, oldest first; though declared here, it is initialised
     * with the other fields before the constructor body runs.
     */
    private transient List<Long> speedBuffer = new ArrayList<>();

    /**
     * Appends a sample and returns the integer mean of the newest ten at most. Example: samples
     * 100, 200 and 300 give 200; an eleventh sample pushes out the first.
     */
    private long bufferSpeed(long speed) {
        speedBuffer.add(speed);

        // One sample is added per call, so removing a single oldest entry keeps the list at no
        // more than ten.
        if (speedBuffer.size() > 10) {
            speedBuffer.remove(0);
        }

        long allSpeed = 0;

        for (Long speedTmp : speedBuffer) {
            // The sum is taken in float at each step, and the compound assignment narrows it back
            // to long.
            allSpeed += (float) speedTmp;
        }
        // Integer division truncates; the list cannot be empty here because a sample was just
        // added.
        return allSpeed / speedBuffer.size();
    }

    /**
     * Receives the refreshed Progress from changeProgress; it gets the same object, not a copy.
     */
    public interface Action {
        public void call(Progress progress);
    }

    /** 用来处理加速后的进度信息 */
    public synchronized void fromPDS(Progress progress) {
        // Merges another Progress's counters into this one under this object's lock, at most once
        // per 300 ms measured from this.lastRefreshTime. The speed sample is the growth of the
        // argument's currentSize over this.currentSize. That sample goes into the argument's own
        // speed buffer, and the result is copied here.
        long diffTime = SystemClock.elapsedRealtime() - lastRefreshTime;
        if (diffTime == 0) diffTime = 1;

        // The early return leaves this object untouched, so growth within the window is folded
        // into the next accepted call's sample.
        if (diffTime < 300){
            return;//刷新time过小，返回去
        }

        if (totalSize < 1024*1000) {
            progress.speed = progress.bufferSpeed((progress.currentSize - currentSize) * 1000 / diffTime);
        } else {
            // This uses this.totalSize to choose the branch, not the argument's. Example: a growth
            // of 3,000,000 bytes over 1,500 ms on a large file gives a sample of 2,000,000 bytes
            // per second.
            progress.speed = progress.bufferSpeed((progress.currentSize - currentSize) * 1000 / diffTime);
        }
        currentSize = progress.currentSize;
        // Computed in double and narrowed to float, using this object's totalSize, not the
        // argument's. Example: 4,000,000 of 8,000,000 bytes gives 0.5.
        fraction = (float)((double) progress.currentSize / totalSize);
        speed = progress.speed;

        // The refresh mark comes from the argument rather than the clock, so the next 300 ms
        // window is measured from the argument's last refresh time.
        lastRefreshTime = progress.lastRefreshTime;
    }

    /** 用来处理加速后的进度信息 */
    public void from(Progress progress) {
        // Copies counters and refresh state with no wait window and no lock; totalSize, status and
        // the speed buffer are left as they were.
        currentSize = progress.currentSize;
        fraction = progress.fraction;
        speed = progress.speed;
        lastRefreshTime = progress.lastRefreshTime;
        tempSize = progress.tempSize;
    }

    /**
     * Written to and read from the URI column only by parseCursorToBean, buildContentValues and
     * the two update builders.
     */
    public String uri;   // 图片或者视频的uri


    @Override
    public boolean equals(Object o) {
        // Identity rests on tag alone, so two tasks with the same tag are equal whatever their
        // other fields; two null tags are equal too.
        if (this == o) return true;
        if (o == null || getClass() != o.getClass()) return false;

        Progress progress = (Progress) o;

        return tag != null ? tag.equals(progress.tag) : progress.tag == null;

    }

    @Override
    public int hashCode() {
        // Matches equals: the tag's hash, or 0 for a null tag, so hash-based collections hold one
        // entry per tag.
        return tag != null ? tag.hashCode() : 0;
    }

    @Override
    public String toString() {
        // Includes transient and runtime state that no row stores, such as speed, tempSize,
        // lastRefreshTime, speedBuffer, request and exception, so its text differs from a stored
        // row.
        return "Progress{" +
                "uri='" + uri + '\'' +
                ",tag='" + tag + '\'' +
                ", url='" + url + '\'' +
                ", folder='" + folder + '\'' +
                ", filePath='" + filePath + '\'' +
                ", fileName='" + fileName + '\'' +
                ", fraction=" + fraction +
                ", totalSize=" + totalSize +
                ", currentSize=" + currentSize +
                ", speed=" + speed +
                ", status=" + status +
                ", priority=" + priority +
                ", date=" + date +
                ", request=" + request +
                ", exception=" + exception +
                ", tempSize=" + tempSize +
                ", lastRefreshTime=" + lastRefreshTime +
                ", speedBuffer=" + speedBuffer +
                ", contentId='" + contentId + '\'' +
                ", taskId='" + taskId + '\'' +
                ", cloudID='" + cloudID + '\'' +
                ", cloudType=" + cloudType +
                ", catalogType=" + catalogType +
                ", path='" + path + '\'' +
                ", contentDesc='" + contentDesc + '\'' +
                ", targetName='" + targetName + '\'' +
                ", photoType='" + photoType + '\'' +
                ", isNeedUpload='" + isNeedUpload + '\'' +
                ", accountID='" + accountID + '\'' +
                ", isAuto=" + isAuto +
                ", cloudName='" + cloudName + '\'' +
                ", thumbUrl='" + thumbUrl + '\'' +
                ", resultCode='" + resultCode + '\'' +
                ", mediaId=" + mediaId +
                ", netWorkException=" + netWorkException +

                ", groupId='" + groupId + '\'' +
                ", dynamic=" + dynamic +
                ", extend1='" + extend1 + '\'' +
                ", extend2='" + extend2 + '\'' +
                ", extend3='" + extend3 + '\'' +
                ", extend4='" + extend4 + '\'' +
                ", parentCatalogID='" + parentCatalogID + '\'' +
                ", catalogId='" + catalogId + '\'' +
                ", uploadType='" + uploadType + '\'' +
                ", downloadType='" + downloadType + '\'' +
                '}';
    }
}
