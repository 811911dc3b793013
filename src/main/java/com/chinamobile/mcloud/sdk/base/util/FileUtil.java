/*
 * Static helpers for local files on Android. They check and create paths, delete recursively,
 * total sizes and print them in readable form, search by extension or wildcard, read free space on
 * external storage, look up MediaStore entries and copy a stream to a file. Many methods take
 * plain path strings and return a fixed result for a null or empty path, as TextUtils.isEmpty
 * treats both alike. Directory walks use listFiles and skip a branch when the listing is null.
 * formatSize sends every size through one formatter, which reuses DecimalFormat objects cached per
 * pattern in the shared FORMAT_CACHES map. scanFiles and wildcardMatch are instance methods; all
 * the others are static.
 */
package com.chinamobile.mcloud.sdk.base.util;

import android.content.ContentResolver;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.os.Environment;
import android.os.StatFs;
import android.provider.MediaStore;
import android.text.TextUtils;

import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.FilenameFilter;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.text.DecimalFormat;
import java.util.HashMap;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;

public final class FileUtil {
    /**
     * 1KB=1024
     */
    public static final int KB = 1024;
    /**
     * 1M = 1024 * KB
     */
    public static final int MB = 1024 * KB;
    /**
     * 1G = 1024 * MB
     */
    public static final long GB = 1024 * (long) MB;
    /**
     * 1T = 1024 * GB
     */
    public static final long TB = 1024 * GB;

    /**
     * Read-buffer size for stream copies: writeFile2SDWithInputStream reads 8 KB at a time into a
     * 16 KB buffered output stream.
     */
    public static final int DEFAULT_FILE_BUFFER = 8 * 1024;

    private static final String TAG = "FileUtil";

    /**
     * 检查指定路径目录是否存在
     *
     * @param filePath string
     * @return boolean
     */
    public static boolean isDirExist(String filePath) {
        if (TextUtils.isEmpty(filePath)) {
            return false;
        }
        File file = new File(filePath);
        return file.exists() && file.isDirectory();
    }

    /**
     * 检查指定路径目录文件夹是否存在，不存在自动创建
     *
     * @param dir 指定目录
     * @return boolean
     */
    public static boolean createDir(String dir) {
        if (TextUtils.isEmpty(dir)) {
            return false;
        }
        File destDir = new File(dir);
        // A directory that already exists returns true even when external storage isn't mounted.
        if (destDir.isDirectory()) {
            return true;
        }
        boolean success = false;
        // mkdirs runs only while external storage is mounted, whatever volume dir is on; otherwise
        // false is returned and nothing is created.
        if (isSDCardExist()) {
            success = destDir.mkdirs();
        }
        return success;
    }


    /**
     * 删除文件
     *
     * @param context Context
     * @param path    path
     * @return 是否删除成功
     */
    public static boolean deleteFile(Context context, String path) {
        // 若传入的路径有问题，直接返回true
        if (TextUtils.isEmpty(path)) {
            return true;
        }
        deleteF(context, path);
        // 判断文件是否删除成功
        File file = new File(path);
        // Success is judged only by whether path still exists. deleteF removes files but keeps
        // directories, so a directory path that existed before yields false.
        return !file.exists();
    }

    /**
     * 递归清空指定路径下的所有文件
     *
     * @param context Context
     * @param path    path
     */
    public static void deleteF(Context context, String path) {
        // 若传入的路径有问题
        if (TextUtils.isEmpty(path)) {
            return;
        }
        File file = new File(path);
        // 指定路径的文件不存在
        if (!file.exists()) {
            return;
        }
        if (file.isFile()) {
            if (file.delete()) {
                // 通知媒体库更新
                Uri fileUri = Uri.parse("file://" + path);
                Logger.d(TAG, "发送通知媒体库更新," + path);
                context.sendBroadcast(new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, fileUri));
            }

        } else {
            File[] files = file.listFiles();
            // listFiles returns null on an I/O error, and this branch then ends silently.
            if (files == null) {
                return;
            }
            for (File f : files) {
                // Each child goes back through deleteFile, which calls deleteF again. Files at
                // every depth are removed and each sends its own broadcast, while the
                // subdirectories themselves stay in place.
                deleteFile(context, f.toString());
            }
        }
    }

    /**
     * 检查路径下的文件是否存在
     *
     * @param path 路径
     * @return 是否存在
     */
    public static boolean isFileExist(String path) {
        boolean hasExist = false;
        if (!TextUtils.isEmpty(path)) {
            hasExist = new File(path).exists();
        }
        return hasExist;
    }

    /**
     * uri对应文件存在不存在
     *
     * @param context Context
     * @param uriPath 该uri文件路径
     * @return 是否存在
     */
    public static boolean isUriFileExist(Context context, String uriPath) {
        boolean hasExist = false;
        try {
            Uri uri = Uri.parse(uriPath);
            if (!TextUtils.isEmpty(uriPath) && ContentResolver.SCHEME_CONTENT.equals(uri.getScheme())) {
                Cursor cursor = context.getContentResolver().query(uri, null, null, null, null);
                if (cursor != null) {
                    hasExist = true;
                    cursor.close();
                }
            }
        } catch (Exception e) {
            // Any exception from parsing or querying leaves hasExist false.
            e.printStackTrace();
        }
        return hasExist;
    }

    /**
     * 检查路径下的文件是否存在
     *
     * @param path 路径
     * @return 是否存在
     */
    public static boolean isRelFileExist(String path) {
        boolean hasExist = false;
        if (!TextUtils.isEmpty(path)) {
            File file = new File(path);
            // isFile is false for directories and missing paths. Unlike isFileExist, this counts
            // only regular files.
            hasExist = file.isFile();
            hasExist = hasExist && file.exists();
        }
        return hasExist;
    }


    /**
     * 计算文件或文件夹大小
     *
     * @param path path
     * @return fileSize
     */
    public static long calDirSize(String path) {
        long fileSize;
        if (TextUtils.isEmpty(path)) {
            return 0;
        }
        File file = new File(path);
        // 计算文件大小时必须是存在
        if (file.exists() && file.isFile()) {
            fileSize = file.length();
        } else if (file.exists() && file.isDirectory()) {
            File[] files = file.listFiles();
            if (files == null) {
                return 0;
            }
            fileSize = 0;
            // 循环计算子目录文件大小
            for (File value : files) {
                // Sizes add up recursively. A directory holding a 100-byte file and a subdirectory
                // with a 200-byte file gives 300.
                fileSize += calDirSize(value.getPath());
            }
        } else {
            fileSize = 0;
        }
        return fileSize;
    }

    /**
     * 格式化显示文件大小
     *
     * @param size size
     * @return String
     */
    public static String formatSize(long size) {
        return formatSizeWithDouble(size);
    }

    /**
     * 格式化显示文件大小
     *
     * @param size double
     * @return String
     */
    private static String formatSizeWithDouble(double size) {
        //当前文件的大小
        String fileSizeString = "";
        try {
            if (size <= 0) {
                fileSizeString = "0K";
            } else if (size < KB) {
                // Any size from 1 to 1023 bytes gives "1K": integer division by KB yields 0 there,
                // which takes the value <= 1 branch.
                int value = (int) size / KB;
                if (value <= 1) {
                    fileSizeString = "1K";
                } else {
                    fileSizeString = (int) size / KB + "K";
                }
            } else if (size < MB) {
                // Each branch is reached only when size is below the next unit. For example, 1536
                // bytes gives 1536 / 1024 = 1.5, printed as "1.5K".
                fileSizeString = getDecimalFormat(size / KB, "#0.0") + "K";
            } else if (size < GB) {
                // Example: 5,242,880 bytes / MB = 5.0, giving "5.0M".
                fileSizeString = getDecimalFormat(size / MB, "#0.0") + "M";
            } else if (size < TB) {
                fileSizeString = getDecimalFormat(size / GB, "#0.0") + "G";
            } else {
                // Only terabytes get two decimals, so 1.5 TB prints as "1.50T".
                fileSizeString = getDecimalFormat(size / TB, "#0.00") + "T";
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return fileSizeString;
    }

    /**
     * 格式化浮点大小
     */
    private static Map<String, DecimalFormat> FORMAT_CACHES = new HashMap<>();

    /**
     * Creates one DecimalFormat per pattern string and reuses it from FORMAT_CACHES on later calls
     * with the same pattern.
     */
    public static String getDecimalFormat(double fileSize, String format) {
        DecimalFormat df = FORMAT_CACHES.get(format);
        if (df == null) {
            df = new DecimalFormat(format);
            FORMAT_CACHES.put(format, df);
        }
        return df.format(fileSize);
    }

    /**
     * 判断文件是否隐藏
     */
    public static boolean isHideFile(File fileS) {
        return fileS.isHidden();
    }


    /**
     * 得到外部存储路径
     */
    private static String getExternalStoragePath() {
        // Returns null when external storage is not mounted or its root is not writable;
        // getAvailableExternalMemorySize relies on this.
        if (Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState())
                && Environment.getExternalStorageDirectory().canWrite()) {
            return Environment.getExternalStorageDirectory().getPath();
        }
        // mount sd card failed
        Logger.i(TAG, "SD can not be used");
        return null;
    }

    /**
     * 获取到文件总大小
     *
     * @param files File
     * @return String
     */
    public static String getFilesSize(String... files) {
        long fileSize = 0;
        for (String f : files) {
            if (!TextUtils.isEmpty(f)) {
                // 转换路径为file对象
                File file = new File(f);
                // 计算文件大小时必须是存在
                if (!file.isDirectory() && file.exists()) {
                    fileSize += file.length();
                }
            }
        }
        return formatSize(fileSize);
    }

    /**
     * 获取到文件大小
     *
     * @param path path
     * @return long
     */
    public static long getFileSize(String path) {
        // -1 marks an empty path, a directory or a missing file, which is distinct from 0 for an
        // existing empty file.
        long fileSize = -1;
        if (!TextUtils.isEmpty(path)) {
            // 转换路径为file对象
            File file = new File(path);
            // 计算文件大小时必须是存在
            if (!file.isDirectory() && file.exists()) {
                fileSize = file.length();
            }
        }
        return fileSize;
    }

    /**
     * 获取到文件大小
     *
     * @param file File
     * @return long
     */
    public static long getFileSize(File file) {
        // Same rules as the path overload; file must be non-null.
        long fileSize = -1;
        // 计算文件大小时必须是存在
        if (!file.isDirectory() && file.exists()) {
            fileSize = file.length();
        }
        return fileSize;
    }

    /**
     * 获取指定后缀名的文件列表
     */
    public static void getFiles(File directory, String extensionName, List<File> fileNameList) {
        // Both the suffix and each file name are lowercased, so matching ignores case: ".jpg"
        // matches "A.JPG". The test is a plain suffix, so "jpg" without a dot also matches
        // "notajpg".
        extensionName = extensionName.toLowerCase();
        File[] files = directory.listFiles();
        if (files != null) {
            for (File file : files) {
                if (file.isDirectory()) {
                    // Recurses into every subdirectory and appends matches to the same list in
                    // listing order.
                    getFiles(file, extensionName, fileNameList);
                } else if (file.isFile() && file.getName().toLowerCase().endsWith(extensionName)) {
                    fileNameList.add(file);
                }
            }
        }
    }

    /**
     * 遍历文件目录，获取所有指定格式的文件
     *
     * @param directory 根目录
     * @param exNames   格式集合
     * @param fileList  文件返回列表
     */
    public static void getFiles(File directory, String[] exNames, List<File> fileList) {

        // Builds a lowercased copy of the suffix list. The recursive calls receive that copy.
        int fileCount = exNames.length;
        String[] lowerCases = new String[fileCount];
        for (int i = 0; i < exNames.length; i++) {
            lowerCases[i] = exNames[i].toLowerCase();
        }

        File[] files = directory.listFiles();
        if (files != null) {
            for (File file : files) {
                if (file.isDirectory()) {
                    getFiles(file, lowerCases, fileList);
                } else if (file.isFile()) {
                    try {
                        for (int x = 0; x < fileCount; x++) {
                            String exName = lowerCases[x];
                            if (file.getName().toLowerCase().endsWith(exName)) {
                                fileList.add(file);
                                // Stops at the first matching suffix, so a file is added once even
                                // if several suffixes fit, such as ".gz" and ".tar.gz".
                                break;
                            }
                        }
                    } catch (Exception e) {
                        Logger.e(TAG, e.toString(), e);
                    }
                }
            }
        }
    }

    /**
     * 扫描文件目录，搜索出符合wildCard的所有文件
     *
     * @param pathName   查找路径
     * @param wildCard   文件名格式(包含通配符)
     * @param result     查找到的结果
     * @param searchSize 搜索数量
     */
    public void scanFiles(File pathName, String wildCard, List<File> result, int searchSize) {
        // The list works as a queue: add appends and poll takes the head. Directories are
        // therefore visited breadth-first without recursion.
        LinkedList stack = new LinkedList();
        stack.add(pathName);
        while (!stack.isEmpty()) {
            File path = (File) stack.poll();
            // Skips queue entries that are null, missing or not directories, including a start
            // path that is a plain file.
            if (path == null || !path.exists() || !path.isDirectory()) {
                continue;
            }
            String[] fnames = path.list();
            if (fnames != null) {
                for (String fname : fnames) {
                    File file = new File(path, fname);
                    if (file.isDirectory()) {
                        stack.add(file);
                    } else {
                        String name = file.getAbsolutePath();
                        // Only the name after the last separator is matched against wildCard,
                        // never the directory part.
                        if (wildcardMatch(wildCard, name.substring(name.lastIndexOf(File.separatorChar) + 1))) {
                            // searchSize 0 means no limit. The count includes entries already in
                            // result. Once the limit is reached, the scan ends at the next
                            // matching file: with a limit of 2, two files are added and the third
                            // match stops the walk.
                            if (searchSize == 0 || result.size() < searchSize) {
                                result.add(file.getAbsoluteFile());
                            } else {
                                return;
                            }
                        }
                    }
                }
            }
        }
    }

    /**
     * 通配符匹配
     *
     * @param pattern 匹配的表达式 例如 a*a
     * @param str     需要匹配的字符串 例如 aba
     * @return str是否符合pattern的格式
     */
    public boolean wildcardMatch(String pattern, String str) {
        // Walks the pattern one character at a time while strIndex tracks the position in str.
        // Literal characters must match exactly, '?' consumes one character and '*' tries
        // recursive matches on the rest. Success requires str to be used up exactly.
        int patternLength = pattern.length();
        int strLength = str.length();
        int strIndex = 0;
        for (int patternIndex = 0; patternIndex < patternLength; patternIndex++) {
            char ch = pattern.charAt(patternIndex);
            if (ch == '*') {
                // 模糊匹配
                // a*b
                // ab ab
                // aab   aab
                // aabdfs aabdfs
                // 匹配所有字符
                while (strIndex < strLength) {
                    // Tries the rest of the pattern against every suffix of str. Example: pattern
                    // "a*b" on "aab": 'a' moves strIndex to 1, "b" fails against "ab", strIndex
                    // becomes 2, and "b" against "b" returns true.
                    if (wildcardMatch(pattern.substring(patternIndex + 1), str.substring(strIndex))) {
                        return true;
                    }
                    strIndex++;
                }
            } else if (ch == '?') {
                // 匹配一个字符
                // a?b
                // aab aab
                // abb abb
                strIndex++;
                // '?' needs one character to consume: for "a?" on "a", strIndex reaches 2, which
                // is past the length 1, so the result is false.
                if (strIndex > strLength) {
                    // 表达式规定需要处理多与输入需求的字符,则当前字符串不匹配
                    return false;
                }
            } else {
                // A literal fails when str has run out or the characters differ. Comparison is
                // case-sensitive.
                if ((strIndex >= strLength) || (ch != str.charAt(strIndex))) {
                    return false;
                }
                strIndex++;
            }
        }
        // A trailing '*' whose suffix attempts all fail leaves strIndex at strLength. This is why
        // "a*" matches both "a" and "ab".
        return strIndex == strLength;
    }

    /**
     * 判定sd卡容量不足
     *
     * @return boolean
     */
    public static boolean isSDCardFull() {
        // 1024是自定义的临界点
        return getAvailableExternalMemorySize() <= 1024;
    }

    /**
     * SD卡是否插入
     *
     * @return boolean
     */
    public static boolean isSDCardExist() {
        // Only MEDIA_MOUNTED counts; a read-only mount returns false.
        return Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED);
    }

    /**
     * Check if there is any external storage and if it is writable.
     *
     * @return boolean
     */
    public static boolean isExistSDcard() {
        // Same mounted-state test as isSDCardExist.
        if (Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)) {
            // We can read and write the media
            return true;
        } else {
            return false;
        }
    }

    /**
     * 获取手机外部SD卡可用空间
     *
     * @return long
     */
    public static long getAvailableExternalMemorySize() {
        // Returns -1 when getExternalStoragePath is null, meaning unmounted or not writable.
        // isSDCardFull compares against 1024, so it then reports full.
        if (getExternalStoragePath() != null) {
            File path = Environment.getExternalStorageDirectory();
            StatFs stat = new StatFs(path.getPath());
            long blockSize = stat.getBlockSize();
            long availableBlocks = stat.getAvailableBlocks();
            // Free bytes are block size times available blocks. For example, 4096-byte blocks ×
            // 250,000 blocks gives 1,024,000,000 bytes.
            return blockSize * availableBlocks;
        }
        return -1;
    }

    /**
     * 获取指定路径可用空间
     *
     * @return long
     */
    public static long getAvailableExternalMemorySize(String path) {
        // Returns -1 for an empty path or one that is not an existing directory, so StatFs is only
        // built for existing directories.
        if (!TextUtils.isEmpty(path)) {
            if (isDirExist(path)) {
                StatFs stat = new StatFs(path);
                long blockSize = stat.getBlockSize();
                long availableBlocks = stat.getAvailableBlocks();
                return blockSize * availableBlocks;
            }
        }
        return -1;
    }


    /**
     * 检查指定文件是否存在并且大小不小于指定大小
     *
     * @return boolean
     */
    public static boolean isFileExist(String path, long size) {
        if (TextUtils.isEmpty(path)) {
            return false;
        }
        File destFile = new File(path);
        // With size 0 this is a plain existence check. A file of exactly size bytes passes.
        return destFile.exists() && destFile.length() >= size;
    }


    /**
     * 删除指定文件不删除文件夹
     */
    public static boolean deleteFile(String filePath, String ignoreFile) {
        // 若传入的路径有问题，直接返回true
        if (TextUtils.isEmpty(filePath)) {
            return true;
        }
        deleteF(filePath, ignoreFile);
        // 判断文件是否删除成功
        File file = new File(filePath);
        // As in the context overload, the result only tells whether filePath still exists.
        // Directories are kept, so a directory path gives false.
        return !file.exists();
    }

    /**
     * 删除指定文件不删除文件夹
     */
    public static void deleteF(String filePath, String ignoreFile) {
        // 若传入的路径有问题
        if (TextUtils.isEmpty(filePath)) {
            return;
        }
        File file = new File(filePath);
        // 指定路径的文件不存在
        if (!file.exists()) {
            return;
        }
        if (file.isFile()) {
            String name = file.getName();
            // An empty ignoreFile deletes every file. Otherwise, every file whose name exactly and
            // case-sensitively equals ignoreFile is spared at any depth. No media broadcast is
            // sent here.
            if (TextUtils.isEmpty(ignoreFile)) {
                file.delete();
            } else if (!TextUtils.isEmpty(name) && !ignoreFile.equals(name)) {
                file.delete();
            }
        } else {
            File[] files = file.listFiles();
            if (files == null) {
                return;
            }
            for (File f : files) {
                // Recursion runs through deleteFile and back into deleteF. Subdirectories are
                // walked but never removed.
                deleteFile(f.toString(), ignoreFile);
            }
        }
    }

    /**
     * 删除指定文件夹及其内容
     */
    public static void rmDir(File file) {
        // Anything that isn't a directory is left alone, including plain files passed in.
        if (!file.isDirectory()) {
            return;
        }
        File[] files = file.listFiles();
        if (files != null) {
            for (File f : files) {
                if (f.isDirectory()) {
                    // Children are removed depth-first so the directory is empty before its own
                    // delete. A directory delete succeeds only when empty, and every result here
                    // is ignored.
                    rmDir(f);
                } else {
                    f.delete();
                }
            }
        }
        file.delete();
    }

    /**
     * 删除指定文件
     */
    public static boolean deleteInternalFile(String fileName) {
        File file = new File(fileName);
        boolean deleteSuc = false;
        // Returns false both when the file is missing and when delete fails.
        if (file.exists()) {
            deleteSuc = file.delete();
        }
        return deleteSuc;
    }

    /**
     * 根据路径获取uri
     */
    public static Uri getFileUri(String path, Context context) {
        Uri uri = MediaStore.Files.getContentUri("external");
        // Searches only the external Images table, sorted by bucket name, and compares the DATA
        // column to path exactly, one row at a time.
        Cursor cursor = context.getContentResolver().query(
                MediaStore.Images.Media.EXTERNAL_CONTENT_URI, null, null, null,
                MediaStore.Images.Media.BUCKET_DISPLAY_NAME);
        cursor.moveToFirst();
        try {
            while (!cursor.isAfterLast()) {
                String data = cursor
                        .getString(cursor.getColumnIndexOrThrow(MediaStore.Images.Media.DATA));
                if (path.equals(data)) {
                    int imageId = cursor.getInt(cursor
                            .getColumnIndexOrThrow(MediaStore.Images.Media._ID));
                    // The matching image id is appended to the external Files content URI built
                    // above.
                    return Uri.withAppendedPath(uri, imageId + "");
                }
                cursor.moveToNext();
            }
            return null;
        } catch (Exception e) {
            Logger.e("CloudSdkUploadManager", e.getMessage());
            return null;
        } finally {
            // Runs on every return path, so the cursor is closed after a match, no match or an
            // exception.
            cursor.close();
        }
    }

    /**
     * 获取不区分大小写的真实路径名
     */
    public static String getRealPath(String path) {
        // Strips one leading slash so that splitting doesn't start with an empty segment. Each
        // segment is then looked up under the directory found so far.
        if (path.startsWith("/")) {
            path = path.substring(1);
        }
        String[] pathNames = path.split("/");
        File parant = new File("/");
        for (final String name : pathNames) {
            try {
                File[] paths = parant.listFiles(new FilenameFilter() {
                    @Override
                    public boolean accept(File dir, String filename) {
                        // The listed name is lowercased but the segment is compared as given.
                        // "dcim" finds a "DCIM" directory, while "DCIM" finds nothing.
                        return filename.toLowerCase().equals(name);
                    }
                });
                // Zero matches, or several, for example both "Foo" and "foo", make the whole
                // result null.
                if (paths == null || paths.length != 1) {
                    return null;
                }
                File f = paths[0];
                parant = f;
            } catch (Exception e) {
                // An exception leaves parant unchanged and moves on to the next segment.
                e.printStackTrace();
            }
        }
        return parant.getAbsolutePath();
    }

    /**
     * 获取相机默认存储路径
     *
     * @return
     */
    public static String getSdcardforStorePath() {
        // Returns an empty string when SDCardUtils.getSdcardforStore returns null; otherwise
        // appends DCIM/Camera to that root.
        String sdPath = "";
        String sdcardforStore = SDCardUtils.getSdcardforStore();
        if (sdcardforStore != null) {
            sdPath = sdcardforStore + java.io.File.separator + "DCIM" + java.io.File.separator + "Camera";
        }
        return sdPath;
    }

    /**
     * Case-insensitive exact match on the MIME type "image/gif"; null returns false.
     */
    public static boolean isImageGif(String type) {
        if (type != null) {
            type = type.toLowerCase();
            switch (type) {
                case "image/gif":
                    return true;
            }
        }
        return false;
    }

    public static boolean isGif(String path) {
        boolean rst = false;
        if (!TextUtils.isEmpty(path)) {
            path = path.toLowerCase();
            int dotIndex = path.lastIndexOf(".");
            if (dotIndex >= 0) {
                String extensionName = path.substring(dotIndex);
                // Uses the text from the last dot on, lowercased. "a.GIF" is true, and so is
                // ".gifv" because only the prefix is checked. A path with no dot is false.
                if (extensionName.startsWith(".gif")) {
                    rst = true;
                }
            }
        }
        return rst;
    }

    /**
     * 写入文件
     *
     * @param filepath filepath
     * @param filename filename
     * @param fis      fis
     */
    public static File writeFile2SDWithInputStream(String filepath, String filename,
                                                   InputStream fis) {
        File tempFile = null;
        OutputStream output = null;
        try {
            // The result of createDir is ignored; if the directory is missing, opening the stream
            // throws and null is returned.
            createDir(filepath);
            // tempFile is set before any data is written and cleared again if the copy fails, so
            // only a finished copy is returned.
            tempFile = new File(filepath, filename);
            // Output is buffered in 16 KB while input is read in DEFAULT_FILE_BUFFER chunks. An
            // existing file of the same name is overwritten.
            output = new BufferedOutputStream(new FileOutputStream(tempFile), 1024 * 16);
            byte[] buffer = new byte[DEFAULT_FILE_BUFFER];
            int count;
            // Reads fis until -1; this method never closes fis, so the caller must.
            while ((count = fis.read(buffer)) != -1) {
                output.write(buffer, 0, count);
            }
            output.flush();
        } catch (IOException e) {
            Logger.e(TAG, "writeFile2SDWithInputStream failed", e);
            tempFile = null;
        } finally {
            // Closes output on both success and failure. A failed close is only logged and does
            // not change the returned file.
            if (output != null) {
                try {
                    output.close();
                } catch (IOException e) {
                    Logger.e(TAG, "writeFile2SDWithInputStream finally close stream failed.", e);
                }
            }
        }

        return tempFile;
    }

    /**
     * 获取文件下载速率
     * 单位B/s
     * @param fileSize
     * @param timeCost
     * @return
     */
    public static float getSizePerSecond(long fileSize, long timeCost) {
        // timeCost is in milliseconds. For example, 2,000,000 bytes in 4000 ms is 4 s, giving
        // 500,000 B/s. Non-positive inputs give 0.
        if (fileSize > 0 && timeCost > 0) {
            float second = timeCost / 1000f;
            return fileSize / second;
        }
        return 0f;
    }

}
