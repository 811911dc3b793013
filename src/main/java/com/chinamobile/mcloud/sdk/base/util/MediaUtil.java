/*
 * Reads the device's MediaStore for images, videos, audio and documents on external storage and
 * turns each result row into the SDK's local-file beans. Image and video listings are built in two
 * stages. First, rows are collapsed to one entry per parent folder or bucket. Then a per-bucket
 * query walks that folder's rows newest first and opens a new day group whenever a timestamp
 * leaves the current day window. Every query closes its cursor in a finally block, and most
 * methods catch exceptions and return whatever was gathered so far. The getSync variants run a
 * listing on a new thread and block until it finishes.
 */
package com.chinamobile.mcloud.sdk.base.util;

import android.content.ContentUris;
import android.content.Context;
import android.database.Cursor;
import android.net.Uri;
import android.provider.MediaStore;

import com.chinamobile.mcloud.sdk.base.data.localfile.FileBean;
import com.chinamobile.mcloud.sdk.base.data.localfile.MusicBean;
import com.chinamobile.mcloud.sdk.base.data.localfile.PictureBean;
import com.chinamobile.mcloud.sdk.base.data.localfile.PictureFolderBean;
import com.chinamobile.mcloud.sdk.base.data.localfile.PictureInfoBean;
import com.chinamobile.mcloud.sdk.base.data.localfile.VideoBean;
import com.chinamobile.mcloud.sdk.base.data.localfile.VideoFolderBean;
import com.chinamobile.mcloud.sdk.base.data.localfile.VideoInfoBean;
import com.chinamobile.mcloud.sdk.base.widget.CloudSdkToast;

import java.io.File;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Callable;
import java.util.concurrent.FutureTask;

/**
 * Holds only static query helpers and keeps no state, so every call rescans the MediaStore from
 * scratch.
 */
public class MediaUtil {

    /**
     * 获取本地所有相册
     */
    public static List<PictureFolderBean> getImageFolders(Context context) {
        // A null context yields null rather than an empty list, so callers must handle both
        // results.
        if (context == null) {
            return null;
        }
        // 扫描外部储存
        Cursor mCursor = context.getContentResolver().query(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, null,
                MediaStore.Images.Media.MIME_TYPE + "= ? or " + MediaStore.Images.Media.MIME_TYPE + "= ? or " +
                        MediaStore.Images.Media.MIME_TYPE + "= ? or " + MediaStore.Images.Media.MIME_TYPE + "= ?",
                new String[]{"image/jpeg", "image/png", "image/gif", "image/bmp"}, MediaStore.Images.Media.DATE_ADDED);
        // The resolver returns a null cursor when the provider cannot be queried; the user then
        // sees a toast and the method returns null.
        if (mCursor == null) {
            CloudSdkToast.makeText().setText("请装入SD卡， 或者图库没有照片").show();
            return null;
        }
        List<PictureFolderBean> folders = new ArrayList<>();
        try {
            // Holds the directories already handled. Lookups are linear, so each row costs time in
            // proportion to the number of folders seen so far.
            List<String> folderPaths = new ArrayList<>();
            while (mCursor.moveToNext()) {
                // Rows arrive in ascending DATE_ADDED order, so the image path passed for a folder
                // belongs to its earliest-added matching image.
                String path = mCursor.getString(mCursor.getColumnIndex(MediaStore.Images.Media.DATA));
                // 获取该照片的父路径名
                File parentFile = new File(path).getParentFile();
                if (parentFile == null) {
                    continue;
                }
                String dirPath = parentFile.getAbsolutePath();
                // 防止多次扫描同一个文件夹
                if (folderPaths.contains(dirPath)) {
                    continue;
                } else {
                    folderPaths.add(dirPath);
                }
                // File.list() returns null when the directory cannot be read or is not a
                // directory; no bean is built in that case.
                if (parentFile.list() == null) {
                    continue;
                }
                int bucketId = mCursor.getInt(mCursor.getColumnIndex(MediaStore.Images.Media.BUCKET_ID));
                // 过滤并统计文件夹下的图片数量
                int picSize;
                // The count comes from the file system, not from the MediaStore. Every file in the
                // directory whose lower-cased name ends with one of the five extensions counts,
                // whether indexed or not; for example "A.JPG" counts but "a.webp" does not.
                String[] list = parentFile.list((dir, filename) -> {
                    String s = filename.toLowerCase();
                    return s.endsWith(".jpeg") || s.endsWith(".jpg") || s.endsWith(".png") || s.endsWith(".gif")
                            || s.endsWith(".bmp");
                });
                picSize = list == null ? 0 : list.length;
                PictureFolderBean imageFolder = new PictureFolderBean(bucketId, dirPath, path, parentFile.getName(),
                        picSize);
                folders.add(imageFolder);
            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            mCursor.close();
        }
        return folders;
    }

    /**
     * 查看图库(按文件夹分组，并判断文件是否存在)
     *
     * @return 相册列表
     */
    public static List<PictureFolderBean> getImages(Context context) {
        // Walks all matching images newest first and keeps one row per parent directory. Each
        // folder bean is then filled by the two-argument getImages, so the result is ordered by
        // each folder's newest image.
        if (context == null) {
            return null;
        }
        // 扫描外部储存
        Cursor mCursor = context.getContentResolver().query(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, null,
                MediaStore.Images.Media.MIME_TYPE + "= ? or " + MediaStore.Images.Media.MIME_TYPE + "= ? or " +
                        MediaStore.Images.Media.MIME_TYPE + "= ? or " + MediaStore.Images.Media.MIME_TYPE + "= ?",
                new String[]{"image/jpeg", "image/png", "image/gif", "image/bmp"},
                MediaStore.Images.Media.DATE_ADDED + " desc");
        if (mCursor == null) {
            CloudSdkToast.makeText().setText("请装入SD卡， 或者图库没有照片").show();
            return null;
        }
        List<PictureFolderBean> folders = new ArrayList<>();
        List<String> folderPaths = new ArrayList<>();
        PictureFolderBean pictureFolderBean;
        try {
            while (mCursor.moveToNext()) {
                String path = mCursor.getString(mCursor.getColumnIndex(MediaStore.Images.Media.DATA));
                // 获取该照片目录
                String folderName = mCursor.getString(mCursor.getColumnIndex(MediaStore.Images.Media.BUCKET_DISPLAY_NAME));
                int folderId = mCursor.getInt(mCursor.getColumnIndex(MediaStore.Images.Media.BUCKET_ID));
                File parentFile = new File(path).getParentFile();
                if (parentFile == null) {
                    continue;
                }
                String dirPath = parentFile.getAbsolutePath();
                // 防止多次扫描同一个文件夹
                if (folderPaths.contains(dirPath)) {
                    continue;
                } else {
                    folderPaths.add(dirPath);
                }

                // These are placeholder values. The overload replaces count and list, while
                // firstImgPath stays an empty string.
                pictureFolderBean = new PictureFolderBean();
                pictureFolderBean.name = folderName;
                pictureFolderBean.id = folderId;
                pictureFolderBean.count = 0;
                pictureFolderBean.path = dirPath;
                pictureFolderBean.firstImgPath = "";
                pictureFolderBean.list = null;
                // Runs one extra MediaStore query per folder. A null result means no image in that
                // bucket still exists on disk, so the folder is left out.
                pictureFolderBean = getImages(context, pictureFolderBean);
                if (pictureFolderBean == null) {
                    continue;
                }
                folders.add(pictureFolderBean);
            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            mCursor.close();
        }
        return folders;
    }

    /**
     * 获取相册图片
     */
    public static PictureFolderBean getImages(Context context, PictureFolderBean pictureFolderBean) {
        // Returns null for a null context. pictureFolderBean must not be null, because its id is
        // read while building the query arguments, outside the try block.
        if (context == null) {
            return null;
        }
        // 扫描外部储存
        Cursor mCursor = context.getContentResolver().query(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, null,
                "(" + MediaStore.Images.Media.MIME_TYPE + "= ? or " + MediaStore.Images.Media.MIME_TYPE + "= ? or " +
                        MediaStore.Images.Media.MIME_TYPE + "= ? or " + MediaStore.Images.Media.MIME_TYPE + "= ?) and " +
                        MediaStore.Images.Media.BUCKET_ID + " = ?",
                new String[]{"image/jpeg", "image/png", "image/gif", "image/bmp", String.valueOf(pictureFolderBean.id)},
                MediaStore.Images.Media.DATE_ADDED + " desc");
        if (mCursor == null) {
            CloudSdkToast.makeText().setText("请装入SD卡， 或者图库没有照片").show();
            return null;
        }
        // The starting window is tomorrow: today's start and end, each shifted by 86400000 ms (one
        // day). Any item dated before tomorrow therefore falls outside the window and opens the
        // first group.
        long dateDay = DateUtil.getStartMillisOfDay(System.currentTimeMillis());
        long startTimes = DateUtil.getEndMillisOfDay(dateDay);
        long startTime = dateDay + 86400000L;
        long endTime = startTimes + 86400000L;
        List<PictureBean> list = new ArrayList<>();
        int imageTotalCount = 0;
        try {
            // Day grouping for rows sorted newest first. A photo at today 10:00 is before
            // tomorrow's start, so it opens a group and the window becomes today. A photo at today
            // 08:00 lies inside that window and joins the group. A photo from yesterday opens a
            // second group. Rows from one day share a group only when they arrive consecutively.
            while (mCursor.moveToNext()) {
                String path = mCursor.getString(mCursor.getColumnIndex(MediaStore.Images.Media.DATA));
                // MediaStore rows can outlive their files; a row whose path no longer exists is
                // neither grouped nor counted.
                if (!FileUtil.isFileExist(path)) {
                    continue;
                }
                PictureInfoBean picture;
                // 获取相册目录
                String folderName = mCursor.getString(mCursor.getColumnIndex(MediaStore.Images.Media.BUCKET_DISPLAY_NAME));
                int imageId = mCursor.getInt(mCursor.getColumnIndex(MediaStore.Images.Media._ID));
                int folderId = mCursor.getInt(mCursor.getColumnIndex(MediaStore.Images.Media.BUCKET_ID));
                // 获取照片名字
                String name = mCursor.getString(mCursor.getColumnIndex(MediaStore.Images.Media.DISPLAY_NAME));
                // DATE_ADDED is stored in seconds; multiplying by 1000 gives milliseconds, which
                // can be compared with the DateUtil day bounds.
                long time = mCursor.getLong(mCursor.getColumnIndex(MediaStore.Images.Media.DATE_ADDED)) * 1000;
                long size = mCursor.getLong(mCursor.getColumnIndexOrThrow(MediaStore.Images.Media.SIZE));
                Uri uri = ContentUris.withAppendedId(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, mCursor.getLong(mCursor.getColumnIndexOrThrow(MediaStore.Images.Media._ID)));

                picture = new PictureInfoBean(imageId, folderId, folderName, name, path, time, uri.toString(), size);

                if (time > endTime || time < startTime) {
                    // 不同天
                    startTime = DateUtil.getStartMillisOfDay(time);
                    endTime = DateUtil.getEndMillisOfDay(startTime);

                    List<PictureInfoBean> pictureBeanList = new ArrayList<>();
                    pictureBeanList.add(picture);
                    // The group is stamped with the time of its first, newest item, not with
                    // midnight.
                    list.add(new PictureBean(time, pictureBeanList));
                } else {
                    // 同天
                    int index = list.size() - 1;
                    // index is -1 only when no group has been opened yet; in that case the picture
                    // is not added to any group.
                    if (index >= 0) {
                        list.get(index).list.add(picture);// 后插入
                    }
                }
                imageTotalCount++;
            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            mCursor.close();
        }
        // Null, rather than an empty bean, signals that the bucket has nothing to show. Otherwise
        // the caller's bean is updated in place and returned.
        if (list.isEmpty()) {
            return null;
        }
        pictureFolderBean.count = imageTotalCount;
        pictureFolderBean.list = list;
        return pictureFolderBean;
    }

    /**
     * 查看图库(总览, 没有FolderName)
     */
    public static List<PictureFolderBean> getImageFolderList(Context context) {
        Uri mUri = MediaStore.Images.Media.EXTERNAL_CONTENT_URI;
        // Because the query groups by bucket, each row of the result stands for one bucket. The
        // plain columns such as DATA then come from a single row of that bucket.
        String[] projection = {MediaStore.Images.Media.DATA, "SUM(" + MediaStore.Images.Media.SIZE + ") AS totalSize",
                MediaStore.Images.Media.BUCKET_ID, MediaStore.Images.Media.BUCKET_DISPLAY_NAME};
        Cursor mCursor = null;
        PictureFolderBean pictureFolder;
        List<PictureFolderBean> folders = new ArrayList<>();
        try {
            // The selection closes and reopens parentheses, so that once the provider wraps it as
            // WHERE (…) the statement reads WHERE (size>0) GROUP BY (bucket_id). A null context
            // throws here inside the try, which leads to an empty list.
            mCursor = context.getApplicationContext().getContentResolver().query(mUri, projection,
                    "" + MediaStore.Images.Media.SIZE + ">0) GROUP BY  (" + MediaStore.Images.Media.BUCKET_ID,
                    null, MediaStore.Images.Media.DATE_MODIFIED + " desc");
            if (mCursor != null) {
                // Re-runs the query on the same cursor before any row is read.
                mCursor.deactivate();
                mCursor.requery();
            }
            // No cursor or no rows gives an empty list, not null.
            if (mCursor == null || !mCursor.moveToFirst()) {
                return folders;
            }
            do {
                pictureFolder = new PictureFolderBean();
                String path = mCursor.getString(mCursor.getColumnIndexOrThrow(MediaStore.Images.Media.DATA));
                // Keeps the directory part of the path, so "/sdcard/DCIM/a.jpg" gives
                // "/sdcard/DCIM". A path without a slash throws, which ends the loop and returns
                // the folders built so far.
                String dirPath = path.substring(0, path.lastIndexOf("/"));
                String name = mCursor.getString(mCursor.getColumnIndex(MediaStore.Images.Media.BUCKET_DISPLAY_NAME));
                String folderId = mCursor.getString(mCursor.getColumnIndex(MediaStore.Images.ImageColumns.BUCKET_ID));
                pictureFolder.path = dirPath;
                pictureFolder.name = name;
                // Each bucket triggers a further query. The bucket id is read as a string because
                // it is passed as a selection argument.
                List<PictureBean> list = getImagesById(context, MediaStore.Images.Media.EXTERNAL_CONTENT_URI, folderId);
                pictureFolder.list = list;
                // The folder total is the sum of the day-group sizes; for example, groups of 3 and
                // 2 give 5.
                int count = 0;
                for (PictureBean pictureBean : list) {
                    count += pictureBean.list == null ? 0 : pictureBean.list.size();
                }
                pictureFolder.count = count;
                folders.add(pictureFolder);
            } while (mCursor.moveToNext());
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            // 关闭游标
            if (mCursor != null) {
                mCursor.close();
            }
        }
        return folders;
    }

    /**
     * 通过文件ID获取响应的图片
     */
    public static List<PictureBean> getImagesById(Context context, Uri mUri, String folderId) {

        // Unlike the two-argument getImages, this method does not check files on disk and groups
        // by DATE_MODIFIED. It returns an empty list, never null, when nothing matches, and mUri
        // chooses the table that is queried.
        Cursor mCursor = null;
        List<PictureBean> pictureBeans = new ArrayList<>();
        String[] projection = new String[]{MediaStore.Images.Media.DATA, MediaStore.Images.Media.DISPLAY_NAME,
                MediaStore.Images.Media.MIME_TYPE, MediaStore.Images.Media._ID, MediaStore.Images.Media.DATE_MODIFIED,
                MediaStore.Images.Media.SIZE, MediaStore.Images.Media.BUCKET_ID,
                MediaStore.Images.Media.BUCKET_DISPLAY_NAME};
        String selection = MediaStore.Images.Media.BUCKET_ID + "=?";
        try {
            mCursor = context.getContentResolver().query(mUri, projection, selection,
                    new String[]{folderId}, MediaStore.Images.Media.DATE_MODIFIED + " desc");
            if (mCursor != null) {
                mCursor.deactivate();
                mCursor.requery();
            }
            if (mCursor == null || !mCursor.moveToFirst()) {
                return pictureBeans;
            }
            // Uses the same window scheme as getImages: the window starts as tomorrow, so a first
            // row dated before tomorrow opens a group. The variable time is then reused to hold
            // each row's timestamp.
            long time = DateUtil.getStartMillisOfDay(System.currentTimeMillis());
            long startTimes = DateUtil.getEndMillisOfDay(time);
            long startTime = time + 86400000L;
            long endTime = startTimes + 86400000L;
            do {
                PictureInfoBean pictureInfo = new PictureInfoBean();
                pictureInfo.path = mCursor.getString(mCursor.getColumnIndexOrThrow(MediaStore.Images.Media.DATA));
                pictureInfo.name = mCursor.getString(mCursor.getColumnIndexOrThrow(MediaStore.Images.Media.DISPLAY_NAME));
                pictureInfo.size = mCursor.getLong(mCursor.getColumnIndexOrThrow(MediaStore.Images.Media.SIZE));
                // DATE_MODIFIED is in seconds; multiplying by 1000L gives milliseconds for the day
                // comparison.
                time = mCursor.getLong(mCursor.getColumnIndexOrThrow(MediaStore.Images.Media.DATE_MODIFIED)) * 1000L;
                pictureInfo.date = time;
                // 按天分组
                if (time > endTime || time < startTime) {
                    // 不同天
                    startTime = DateUtil.getStartMillisOfDay(time);
                    endTime = DateUtil.getEndMillisOfDay(startTime);
                    List<PictureInfoBean> pictureBeanList = new ArrayList<>();
                    pictureBeanList.add(pictureInfo);
                    pictureBeans.add(new PictureBean(pictureInfo.date, pictureBeanList));
                } else {
                    // 同天
                    int index = pictureBeans.size() - 1;
                    if (index >= 0) {
                        pictureBeans.get(index).list.add(pictureInfo);
                    }
                }
            } while (mCursor.moveToNext());
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            // 关闭游标
            if (mCursor != null) {
                mCursor.close();
            }
        }
        return pictureBeans;
    }

    /**
     * 获得本地音频
     */
    public static List<MusicBean> getMusics(Context context) {
        // Returns audio rows oldest first in ascending DATE_ADDED order, without any grouping; a
        // null context gives null.
        if (context == null) {
            return null;
        }
        // 扫描外部储存
        Cursor mCursor = context.getContentResolver().query(MediaStore.Audio.Media.EXTERNAL_CONTENT_URI, null,
                null, null, MediaStore.Audio.Media.DATE_ADDED);
        if (mCursor == null) {
            CloudSdkToast.makeText().setText("请装入SD卡， 或者没有音频").show();
            return null;
        }
        List<MusicBean> musics = null;
        try {
            musics = new ArrayList<>();
            while (mCursor.moveToNext()) {
                String path = mCursor.getString(mCursor.getColumnIndexOrThrow(MediaStore.Audio.Media.DATA));
                // Rows whose file no longer exists are skipped.
                if (!FileUtil.isFileExist(path)) {
                    continue;
                }
                String name = mCursor.getString(mCursor.getColumnIndexOrThrow(MediaStore.Audio.Media.DISPLAY_NAME));
                String album = mCursor.getString(mCursor.getColumnIndexOrThrow(MediaStore.Audio.Media.ALBUM));
                String artist = mCursor.getString(mCursor.getColumnIndexOrThrow(MediaStore.Audio.Media.ARTIST));
                long size = mCursor.getLong(mCursor.getColumnIndexOrThrow(MediaStore.Audio.Media.SIZE));
                int duration = mCursor.getInt(mCursor.getColumnIndexOrThrow(MediaStore.Audio.Media.DURATION));
                // Here DATE_ADDED goes through DateUtil.getStandardMillis, whereas the image and
                // video methods multiply by 1000 themselves.
                long date = DateUtil.getStandardMillis(mCursor.getLong(mCursor.getColumnIndexOrThrow(MediaStore.Audio.Media.DATE_ADDED)));
                Uri uri = ContentUris.withAppendedId(MediaStore.Audio.Media.EXTERNAL_CONTENT_URI, mCursor.getLong(mCursor.getColumnIndexOrThrow(MediaStore.Audio.Media._ID)));
                musics.add(new MusicBean(name, path, album, artist, size, duration, date, uri.toString()));
            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            mCursor.close();
        }
        return musics;
    }

    /**
     * 获得图库视频
     */
    public static List<VideoFolderBean> getVideos(Context context) {
        // Walks all videos newest first by DATE_ADDED and keeps one row per parent directory. Each
        // folder bean is then filled by the two-argument getVideos.
        if (context == null) {
            return null;
        }
        Cursor mCursor = context.getContentResolver().query(MediaStore.Video.Media.EXTERNAL_CONTENT_URI, null, null,
                null, MediaStore.Video.Media.DATE_ADDED + " desc");
        if (mCursor == null) {
            CloudSdkToast.makeText().setText("请装入SD卡， 或者视频库没有视频").show();
            return null;
        }
        List<VideoFolderBean> folders = new ArrayList<>();
        try {
            List<String> folderPaths = new ArrayList<>();
            while (mCursor.moveToNext()) {
                VideoFolderBean videoFolderBean = null;
                String path = mCursor.getString(mCursor.getColumnIndexOrThrow(MediaStore.Video.Media.DATA));
                // 获取该文件夹
                File parentFile = new File(path).getParentFile();
                if (parentFile == null) {
                    continue;
                }
                String dirPath = parentFile.getAbsolutePath();
                // 防止多次扫描同一个文件夹
                if (folderPaths.contains(dirPath)) {
                    continue;
                } else {
                    folderPaths.add(dirPath);
                }
                int folderId = mCursor.getInt(mCursor.getColumnIndex(MediaStore.Video.Media.BUCKET_ID));
                int id = mCursor.getInt(mCursor.getColumnIndexOrThrow(MediaStore.Video.Media._ID));
                String displayName = mCursor.getString(mCursor.getColumnIndexOrThrow(MediaStore.Video.Media.DISPLAY_NAME));
                String resolution = mCursor.getString(mCursor.getColumnIndexOrThrow(MediaStore.Video.Media.RESOLUTION));
                long size = mCursor.getLong(mCursor.getColumnIndexOrThrow(MediaStore.Video.Media.SIZE));
                long duration = mCursor.getLong(mCursor.getColumnIndexOrThrow(MediaStore.Video.Media.DURATION));
                long date = mCursor.getLong(mCursor.getColumnIndexOrThrow(MediaStore.Video.Media.DATE_MODIFIED));

                // The bean is seeded with the bucket id, directory path and directory name, plus
                // zero and empty placeholders that the overload overwrites.
                videoFolderBean = new VideoFolderBean(folderId, dirPath, parentFile.getName(), 0,
                        "", "", "", 0, 0, 0, 0);
                // A null result means no video in the bucket still exists on disk, so the folder
                // is omitted.
                videoFolderBean = getVideos(context, videoFolderBean);
                if (videoFolderBean == null) {
                    continue;
                }
                folders.add(videoFolderBean);

            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            mCursor.close();
        }
        return folders;
    }

    /**
     * 视频(文件ID分类)
     */
    public static VideoFolderBean getVideos(Context context, VideoFolderBean videoFolderBean) {
        // Returns null for a null context or a null bean; the bean's id selects the bucket to
        // query.
        if (context == null || videoFolderBean == null) {
            return null;
        }
        int count = 0;
        Cursor mCursor = context.getContentResolver().query(MediaStore.Video.Media.EXTERNAL_CONTENT_URI, null,
                MediaStore.Video.Media.BUCKET_ID + " = ?", new String[]{String.valueOf(videoFolderBean.id)},
                MediaStore.Video.Media.DATE_ADDED + " desc");
        if (mCursor == null) {
            CloudSdkToast.makeText().setText("请装入SD卡， 或者视频库没有视频").show();
            return null;
        }
        // Uses the same tomorrow-based starting window as the image grouping; 86400000 ms is one
        // day.
        long dateDay = DateUtil.getStartMillisOfDay(System.currentTimeMillis());
        long endOfDay = DateUtil.getEndMillisOfDay(dateDay);
        long startTime = dateDay + 86400000L;
        long endTime = endOfDay + 86400000L;
        List<VideoBean> videos = new ArrayList<>();
        try {
            while (mCursor.moveToNext()) {
                String path = mCursor.getString(mCursor.getColumnIndexOrThrow(MediaStore.Video.Media.DATA));
                if (!FileUtil.isFileExist(path)) {
                    continue;
                }
                int id = mCursor.getInt(mCursor.getColumnIndexOrThrow(MediaStore.Video.Media._ID));
                String displayName = mCursor.getString(mCursor.getColumnIndexOrThrow(MediaStore.Video.Media.DISPLAY_NAME));
                String resolution = mCursor.getString(mCursor.getColumnIndexOrThrow(MediaStore.Video.Media.RESOLUTION));
                long size = mCursor.getLong(mCursor.getColumnIndexOrThrow(MediaStore.Video.Media.SIZE));
                long duration = mCursor.getLong(mCursor.getColumnIndexOrThrow(MediaStore.Video.Media.DURATION));
                // DATE_MODIFIED is converted from seconds to milliseconds. Grouping uses this
                // modified time while rows are ordered by DATE_ADDED, so a day group continues
                // only while consecutive rows share the same modified day.
                long date = mCursor.getLong(mCursor.getColumnIndexOrThrow(MediaStore.Video.Media.DATE_MODIFIED)) * 1000;
                Uri uri = ContentUris.withAppendedId(MediaStore.Video.Media.EXTERNAL_CONTENT_URI, mCursor.getLong(mCursor.getColumnIndexOrThrow(MediaStore.Video.Media._ID)));

                VideoInfoBean videoInfoBean = new VideoInfoBean(path, displayName, resolution, id, size, duration, date, uri.toString());

                if (date > endTime || date < startTime) {
                    // 不同天
                    startTime = DateUtil.getStartMillisOfDay(date);
                    endTime = DateUtil.getEndMillisOfDay(startTime);
                    List<VideoInfoBean> videoInfoBeanList = new ArrayList<>();
                    videoInfoBeanList.add(videoInfoBean);
                    VideoBean videoBean = new VideoBean(date, videoInfoBeanList);
                    videos.add(videoBean);
                } else {
                    // 同天
                    int index = videos.size() - 1;
                    if (index >= 0) {
                        VideoBean videoBean = videos.get(index);
                        videoBean.list.add(videoInfoBean);
                    }
                }
                // Counts every video whose file exists, including one that was not added to any
                // group.
                count++;
            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            mCursor.close();
        }
        if (videos.isEmpty()) {
            return null;
        }

        // The first entry of the first group is the first kept row, the most recently added video;
        // its details are copied into the folder's firstVideo fields.
        VideoBean videoBean = videos.get(0);
        if (videoBean.list != null && !videoBean.list.isEmpty()) {
            VideoInfoBean videoInfoBean = videoBean.list.get(0);
            videoFolderBean.firstVideoDate = videoInfoBean.date;
            videoFolderBean.firstVideoDuration = videoInfoBean.duration;
            videoFolderBean.firstVideoId = videoInfoBean.id;
            videoFolderBean.firstVideoName = videoInfoBean.name;
            videoFolderBean.firstVideoPath = videoInfoBean.path;
            videoFolderBean.firstVideoResolution = videoInfoBean.resolution;
            videoFolderBean.firstVideoSize = videoInfoBean.size;
        }
        videoFolderBean.videoBeanList = videos;
        videoFolderBean.count = count;
        return videoFolderBean;
    }

    /**
     * 获得文档数据库信息（Word、Excel、PPT、PDF、压缩包、APK）
     */
    public static List<FileBean> getFilesByMime(Context context) {
        if (context == null) {
            return null;
        }
        // doc, docx, xls, xlsx, ppt, pptx, pdf, zip, rar, apk
        String[] mimes = new String[]{"application/msword",
                "application/vnd.openxmlformats-officedocument.wordprocessingml.document",
                "application/vnd.ms-excel",
                "application/vnd.openxmlformats-officedocument.spreadsheetml.sheet",
                "application/vnd.ms-powerpoint",
                "application/vnd.openxmlformats-officedocument.presentationml.presentation",
                "application/pdf",
                "application/zip",
                "application/x-rar-compressed",
                "application/vnd.android.package-archive"};
        // The Files table covers all indexed files on external storage. The ten placeholders in
        // the selection match the ten MIME strings one to one.
        Uri mUri = MediaStore.Files.getContentUri("external");
        String mSelection = MediaStore.Files.FileColumns.MIME_TYPE + " = ? or "
                + MediaStore.Files.FileColumns.MIME_TYPE + " = ? or "
                + MediaStore.Files.FileColumns.MIME_TYPE + " = ? or "
                + MediaStore.Files.FileColumns.MIME_TYPE + " = ? or "
                + MediaStore.Files.FileColumns.MIME_TYPE + " = ? or "
                + MediaStore.Files.FileColumns.MIME_TYPE + " = ? or "
                + MediaStore.Files.FileColumns.MIME_TYPE + " = ? or "
                + MediaStore.Files.FileColumns.MIME_TYPE + " = ? or "
                + MediaStore.Files.FileColumns.MIME_TYPE + " = ? or "
                + MediaStore.Files.FileColumns.MIME_TYPE + " = ? ";

        Cursor mCursor = context.getContentResolver().query(mUri, null, mSelection, mimes,
                MediaStore.Files.FileColumns.DATE_MODIFIED + " DESC");
        if (mCursor == null) {
            CloudSdkToast.makeText().setText("没有发现文件").show();
            return null;
        }
        List<FileBean> fileBeanList = new ArrayList<>();
        try {
            while (mCursor.moveToNext()) {
                String path = mCursor.getString(mCursor.getColumnIndex(MediaStore.Files.FileColumns.DATA));
                long size = mCursor.getLong(mCursor.getColumnIndex(MediaStore.Files.FileColumns.SIZE));
                Uri uri = ContentUris.withAppendedId(MediaStore.Files.getContentUri("external"),
                        mCursor.getLong(mCursor.getColumnIndexOrThrow(MediaStore.Files.FileColumns._ID)));
                // A null DATA value throws here; the exception is caught, and the scan ends with
                // the files found so far.
                String file = path.toLowerCase();//转换为小写
                // A row is kept only if it passes both the MIME filter in the query and this
                // extension check on the lower-cased path, and has a positive size. For example, a
                // 2048-byte "/sdcard/Download/Report.PDF" is kept, while a zero-byte "a.zip" is
                // not.
                if (size > 0 && (file.endsWith(".doc") ||
                        file.endsWith(".docx") ||
                        file.endsWith(".xls") ||
                        file.endsWith(".xlsx") ||
                        file.endsWith(".ppt") ||
                        file.endsWith(".pptx") ||
                        file.endsWith(".pdf") ||
                        file.endsWith(".zip") ||
                        file.endsWith(".rar") ||
                        file.endsWith(".apk"))) {
                    long date = mCursor.getLong(mCursor.getColumnIndex(MediaStore.Files.FileColumns.DATE_MODIFIED));
                    date = DateUtil.getStandardMillis(date);

                    // Takes the name after the last slash; without a slash, lastIndexOf gives -1,
                    // so -1 + 1 = 0 and the whole path is used.
                    String name = path.substring(path.lastIndexOf("/") + 1);
                    FileBean fileBean = new FileBean(path, name, size, date, uri.toString());
                    fileBeanList.add(fileBean);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            mCursor.close();
        }
        return fileBeanList;
    }

    /**
     * 获取相册图片
     */
    public static List<PictureFolderBean> getSyncImages(Context context) {
        // Runs getImages on a new thread while the caller blocks in get() until it completes, so
        // the calling thread waits as long as a direct call would. An exception or interruption
        // yields an empty list, while a null from getImages is passed through unchanged.
        try {
            FutureTask<List<PictureFolderBean>> task = new FutureTask<>(new Callable<List<PictureFolderBean>>() {
                @Override
                public List<PictureFolderBean> call() throws Exception {

                    return getImages(context);
                }
            });
            new Thread(task).start();
            return task.get();
        } catch (Exception e) {
            e.printStackTrace();
        }
        return new ArrayList<PictureFolderBean>();
    }

    /**
     * 获取同步视频
     */
    public static List<VideoFolderBean> getSyncVideos(Context context) {
        // Same blocking pattern for getVideos: failures give an empty list, and a null result is
        // returned as is.
        try {
            FutureTask<List<VideoFolderBean>> task = new FutureTask<>(new Callable<List<VideoFolderBean>>() {
                @Override
                public List<VideoFolderBean> call() throws Exception {

                    return getVideos(context);
                }
            });
            new Thread(task).start();
            return task.get();
        } catch (Exception e) {
            e.printStackTrace();
        }
        return new ArrayList<VideoFolderBean>();
    }

    /**
     * 获取同步音乐
     */
    public static List<MusicBean> getSyncMusics(Context context) {
        // Same blocking pattern for getMusics: failures give an empty list, and a null result is
        // returned as is.
        try {
            FutureTask<List<MusicBean>> task = new FutureTask<>(new Callable<List<MusicBean>>() {
                @Override
                public List<MusicBean> call() throws Exception {

                    return getMusics(context);
                }
            });
            new Thread(task).start();
            return task.get();
        } catch (Exception e) {
            e.printStackTrace();
        }
        return new ArrayList<MusicBean>();
    }
}
