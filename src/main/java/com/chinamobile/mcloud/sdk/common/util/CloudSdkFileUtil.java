/*
 * Classifies files by lower-case extension using lookup tables built once in a static initializer,
 * maps extensions to list icons and MIME types, and opens a local file in another app.
 * Classification goes through getFileExtends, so a name with no extension, or with a dot only in a
 * directory part, matches nothing. Icon lookup checks the music table before the icon table, and
 * unknown extensions fall back to a generic icon. Opening a file builds a content URI through the
 * app's FileProvider and shows a toast when no app can handle it.
 */
package com.chinamobile.mcloud.sdk.common.util;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.text.TextUtils;
import android.webkit.MimeTypeMap;

import androidx.core.content.FileProvider;

import com.chinamobile.mcloud.sdk.base.util.ToastUtil;
import com.chinamobile.mcloud.sdk.common.R;

import java.io.File;
import java.util.HashMap;
import java.util.Map;

/**
 * 文件工具：按后缀判断类型、取图标和MIME，并用系统应用打开本地文件
 */
public class CloudSdkFileUtil {

    /**
     * 图片和视频后缀
     */
    public static final Map<String, String> FILE_PHOTO_VIDEO_EXTEND_TYPE = new HashMap<>();
    /**
     * 音乐后缀
     */
    public static final Map<String, String> FILE_MUSIC_EXTEND_TYPE = new HashMap<>();

    /**
     * Source lists for the tables; DOCUMENT is also scanned directly by isDocumentType.
     */
    private static final String[] IMAGE = {"jpg", "jpeg", "png", "gif", "bmp", "webp", "heic"};
    private static final String[] VIDEO = {"mp4", "3gp", "avi", "mov", "mkv", "wmv", "flv", "rmvb", "m4v"};
    private static final String[] MUSIC = {"mp3", "wav", "aac", "amr", "flac", "m4a", "ogg", "wma"};
    private static final String[] DOCUMENT = {"doc", "docx", "wps", "xls", "xlsx", "csv", "ppt", "pptx", "pdf", "txt"};

    /**
     * Maps an extension to the icon id for types with a dedicated list icon; it is filled only in
     * the static block.
     */
    private static final Map<String, Integer> SUPPORT_FILE_MAPPING = new HashMap<>();

    static {
        // Images and videos share one map and are told apart by its value, music has its own map,
        // and every document extension gets the same document icon.
        for (String s : IMAGE) {
            FILE_PHOTO_VIDEO_EXTEND_TYPE.put(s, "image");
        }
        for (String s : VIDEO) {
            FILE_PHOTO_VIDEO_EXTEND_TYPE.put(s, "video");
        }
        for (String s : MUSIC) {
            FILE_MUSIC_EXTEND_TYPE.put(s, "audio");
        }
        for (String s : DOCUMENT) {
            SUPPORT_FILE_MAPPING.put(s, R.mipmap.file_list_type_docfiletype);
        }
        // Archives and apk are added after the document loop, each with a separate icon.
        SUPPORT_FILE_MAPPING.put("zip", R.mipmap.file_list_type_zip_filetype);
        SUPPORT_FILE_MAPPING.put("rar", R.mipmap.file_list_type_zip_filetype);
        SUPPORT_FILE_MAPPING.put("apk", R.mipmap.file_list_type_apkfiletype);
    }

    public static boolean isEmpty(String text) {
        return TextUtils.isEmpty(text);
    }

    /**
     * 文件名或路径的后缀，小写、不带点；没有后缀时返回空串
     */
    public static String getFileExtends(String fileName) {
        if (fileName == null) {
            return "";
        }
        int dot = fileName.lastIndexOf('.');
        // A dot before the last separator belongs to a directory. For example, "/a.b/readme" has
        // its dot at 2 and its last separator at 4, so it has no extension.
        if (dot < 0 || dot < fileName.lastIndexOf(File.separatorChar)) {
            return "";
        }
        // Takes everything after the last dot, lower-cased: "Photo.JPG" gives "jpg", "a.tar.gz"
        // gives "gz", and "name." gives an empty extension.
        return fileName.substring(dot + 1).toLowerCase();
    }

    public static boolean isImageType(String fileName) {
        // An unknown or missing extension looks up null, and equals then returns false.
        return "image".equals(FILE_PHOTO_VIDEO_EXTEND_TYPE.get(getFileExtends(fileName)));
    }

    public static boolean isVideoType(String fileName) {
        return "video".equals(FILE_PHOTO_VIDEO_EXTEND_TYPE.get(getFileExtends(fileName)));
    }

    public static boolean isDocumentType(String fileName) {
        String suffix = getFileExtends(fileName);
        for (String s : DOCUMENT) {
            if (s.equals(suffix)) {
                return true;
            }
        }
        return false;
    }

    /**
     * 有专用图标的后缀（小写、不带点）到图标id
     */
    public static Map<String, Integer> getSupportFileMapping() {
        // Returns the static map itself, so a caller that changes it changes icon lookups for the
        // whole process.
        return SUPPORT_FILE_MAPPING;
    }

    /**
     * 后缀对应的图标，未知后缀用通用图标
     */
    public static int getIconBySuffix(String suffix) {
        if (suffix == null) {
            return R.mipmap.file_list_type_otherfiletype;
        }
        // Unlike getFileExtends, this takes a bare suffix with or without a leading dot: ".MP3"
        // becomes "mp3" and gets the music icon.
        suffix = suffix.toLowerCase();
        if (suffix.startsWith(".")) {
            suffix = suffix.substring(1);
        }
        if (FILE_MUSIC_EXTEND_TYPE.containsKey(suffix)) {
            return R.mipmap.icon_music;
        }
        // Extensions in neither table, such as "mp4" or "jpg", get the generic icon, because image
        // and video extensions have no entries here.
        Integer resId = SUPPORT_FILE_MAPPING.get(suffix);
        return resId != null ? resId : R.mipmap.file_list_type_otherfiletype;
    }

    /**
     * 按后缀取MIME类型，未知时返回null
     */
    public static String getFileMIME(String fileName) {
        String suffix = getFileExtends(fileName);
        // apk is handled first with the package-archive type; every other extension depends on the
        // platform MimeTypeMap.
        if ("apk".equals(suffix)) {
            return "application/vnd.android.package-archive";
        }
        return MimeTypeMap.getSingleton().getMimeTypeFromExtension(suffix);
    }

    /**
     * 用能处理该MIME类型的应用打开本地文件
     */
    public static void checkPermissionAndJumpToPage(String filePath, String mimeType, Activity activity) {
        if (activity == null || TextUtils.isEmpty(filePath)) {
            return;
        }
        Intent intent = new Intent(Intent.ACTION_VIEW);
        // Read permission lets the receiving app open the content URI, and NEW_TASK lets the
        // activity start in a task of its own.
        intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION | Intent.FLAG_ACTIVITY_NEW_TASK);
        intent.setDataAndType(FileProvider.getUriForFile(activity, activity.getPackageName() + ".provider", new File(filePath)), TextUtils.isEmpty(mimeType) ? "*/*" : mimeType);
        try {
            activity.startActivity(intent);
        } catch (ActivityNotFoundException e) {
            ToastUtil.showDefaultToast(activity, R.string.cloud_sdk_no_app_open_file);
        }
    }
}
