/*
 * File helpers for the movie feature: byte copy, recursive file counting, size and deletion,
 * existence checks, reading a text file, and unzipping a downloaded template. unzipFile flattens
 * the archive into one folder and records the resulting paths in Preferences under the target
 * folder path. It then notifies the download listener and the shared SingleMovieCallback. The
 * constructor creates an albumMovie folder under external storage, and createFile builds files
 * inside it; all other members are static.
 */
package com.chinamobile.mcloud.sdk.family.movie.lib.utils;

import android.os.Environment;

import com.chinamobile.mcloud.sdk.base.util.Logger;
import com.chinamobile.mcloud.sdk.family.movie.lib.FaMovieKit;
import com.chinamobile.mcloud.sdk.family.movie.lib.utils.preference.Preferences;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;
import java.util.zip.ZipEntry;
import java.util.zip.ZipInputStream;

public class FileUtils {
    /**
     * Running total shared by nested countFile calls; countFile resets it to 0 before returning.
     */
    static long fileCount;

    //复制文件
    public static void copy(String fromFile, String toFile) throws IOException {

        // Copies in 1 KB chunks. Both streams are closed in finally even if a read or write
        // throws, and FileOutputStream truncates any existing target.
        InputStream fosfrom = null;
        OutputStream fosto = null;
        try {
            fosfrom = new FileInputStream(fromFile);
            fosto = new FileOutputStream(toFile);
            byte[] bt = new byte[1024];
            int c;
            while ((c = fosfrom.read(bt)) > 0) {
                fosto.write(bt, 0, c); //将内容写到新文件当中
            }
        } finally {
            if (fosfrom != null)
                fosfrom.close();
            if (fosto != null)
                fosto.close();
        }
    }

    /**
     * Counts regular files under a directory, descending into subdirectories. For example, a
     * directory with files a and b and a subdirectory s holding c counts 2, then countFile(s)
     * raises the total to 3 and returns it, and the outer loop stores 3. A plain file gives 0.
     */
    public static long countFile(File file) {
        File[] files = file.listFiles();
        if (files != null) {
            for (int i = 0; i < files.length; i++) {
                if (files[i].isDirectory()) {
                    // the nested call adds onto the running count and returns the total
                    fileCount = countFile(files[i]);
                } else {
                    fileCount++;
                }
            }
        }
        long count = fileCount;
        fileCount = 0;
        return count;
    }

    /**
     * Deletes depth first: files through deleteFile, subdirectories recursively, then the
     * directory itself. The first failure stops the loop and returns false, and whatever has not
     * been deleted yet stays in place.
     */
    public static boolean deleteDirectory(String dir) {
        //如果dir不以文件分隔符结尾，自动添加文件分隔符
        if (!dir.endsWith(File.separator))
            dir = dir + File.separator;
        File dirFile = new File(dir);
        //如果dir对应的文件不存在，或者不是一个目录，则退出
        if ((!dirFile.exists()) || (!dirFile.isDirectory())) {
            return false;
        }
        boolean flag = true;
        //删除文件夹下的所有文件(包括子目录)
        File[] files = dirFile.listFiles();
        if (files != null && files.length != 0) {
            for (int i = 0; i < files.length; i++) {
                //删除子文件
                if (files[i].isFile()) {
                    flag = deleteFile(files[i].getAbsolutePath());
                    if (!flag)
                        break;
                }
                //删除子目录
                else {
                    flag = deleteDirectory(files[i].getAbsolutePath());
                    if (!flag)
                        break;
                }
            }
        }
        if (!flag)
            return false;
        //删除当前目录
        if (dirFile.delete()) {
            return true;
        } else {
            return false;
        }

    }

    private String path;

    /**
     * Deletes a single file or a whole directory tree, and returns false when the path does not
     * exist.
     */
    public boolean DeleteFolder(String sPath) {
        boolean flag = false;
        File file = new File(sPath);
        // 判断目录或文件是否存在
        if (!file.exists()) { // 不存在返回 false
            return flag;
        } else {
            // 判断是否为文件
            if (file.isFile()) { // 为文件时调用删除文件方法
                return deleteFile(sPath);
            } else { // 为目录时调用删除目录方法
                return deleteDirectory(sPath);
            }
        }
    }

    /**
     * Deletes only regular files; a directory or a missing path returns false and nothing is
     * touched.
     */
    public static boolean deleteFile(String fileName) {
        File file = new File(fileName);
        if (file.isFile() && file.exists()) {
            return file.delete();
        }
        return false;
    }

    public FileUtils() {

        // Makes sure the albumMovie folder exists under external storage; the result of mkdirs is
        // not checked.
        path = Environment.getExternalStorageDirectory().toString() + "/albumMovie";

        File file = new File(path);

        if (!file.exists()) {

            file.mkdirs();

        }

    }

    /**
     * Lists the absolute paths of the direct children of path. It returns null, not an empty list,
     * when listFiles fails because the path is missing or is not a directory.
     */
    public static List<String> getFilesAllName(String path) {

        File file = new File(path);

        File[] files = file.listFiles();

        if (files == null) {

            Logger.e("error", "空目录");

            return null;

        }
        List<String> s = new ArrayList<>();
        for (int i = 0; i < files.length; i++) {

            s.add(files[i].getAbsolutePath());

        }

        return s;

    }

    /**
     * Returns false instead of throwing when the path cannot be checked.
     */
    public static boolean exists(String flePath) {
        boolean result = false;
        try {
            File dataPath = new File(flePath);
            result = exists(dataPath);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return result;
    }

    /**
     * Sums file lengths recursively; called on a plain file, it returns that file's own length.
     */
    private static long getTotalSizeOfFilesInDir(final File file) {
        if (file.isFile())
            return file.length();
        final File[] children = file.listFiles();
        long total = 0;
        if (children != null)
            for (final File child : children)
                total += getTotalSizeOfFilesInDir(child);
        return total;
    }

    public static boolean exists(File file) {
        boolean result = false;
        try {
            result = file.exists();
        } catch (Exception e) {
            e.printStackTrace();
        }
        return result;
    }

    /**
     * True only when every path exists; an empty list gives true.
     */
    public static boolean isAllFileExist(List<String> filePath) {
        for (String path : filePath) {
            if (!exists(path)) {
                return false;
            }
        }
        return true;
    }

    public File createFile(String FileName) {
        return new File(path, FileName);
    }

    /**
     * Reads the file as UTF-8 and joins its lines with no separator, so line breaks are dropped.
     * On an I/O error, whatever was read before the error is returned.
     */
    public static String readFileToString(String filePath) {
        String content = "";

        BufferedReader reader = null;
        try {
            reader = new BufferedReader(
                    new InputStreamReader(new FileInputStream(new File(filePath)), "UTF-8"));

            String line = "";
            while ((line = reader.readLine()) != null) {
                content += line;
            }
            reader.close();
        } catch (IOException e) {
            e.printStackTrace();
        } finally {
            if (reader != null) {
                try {
                    reader.close();
                } catch (IOException e1) {
                }
            }
        }
        return content;
    }

    /**
     * Entries are flattened to their last name segment, so two entries with the same name in
     * different folders overwrite each other in toPath, and directory entries are skipped. An
     * IOException propagates before any listener is notified.
     */
    public static void unzipFile(String path, String toPath, AlbumDownloadUtil.OnDownloadListener listener) throws IOException {
        Logger.i("albumMovie", "开始解压的文件： " + path + "\n解压的目标路径：" + toPath);
        InputStream is;
        ZipInputStream zis;
        String filename;
        File upZipFileFolder = new File(toPath);
        if (!upZipFileFolder.exists()) {
            upZipFileFolder.mkdirs();
        }
        is = new FileInputStream(path);
        zis = new ZipInputStream(is);
        ZipEntry ze;
        // One 1 MB buffer is reused for every entry.
        byte[] buffer = new byte[1024 * 1024];
        int count;

        FileOutputStream fout = null;
        try {
        //循环得到压缩包的入口列表
        ze = zis.getNextEntry();
        while (ze != null) {
            Logger.i("albumMovie", "解压文件 入口 1： " + ze);
            if (!ze.isDirectory()) {
                filename = ze.getName();
                Logger.i("albumMovie", "解压文件 原来 文件的位置： " + filename);
                // Keeps only the text after the last slash, so "a/b/c.png" becomes "c.png".
                filename = filename.substring(filename.lastIndexOf("/") + 1);
                Logger.i("albumMovie", "解压文件 的名字： " + filename);
                File toFile = new File(toPath + File.separator + filename);
                toFile.createNewFile();
                // Each entry gets its own stream, which is closed before the next entry; the
                // finally block only has to close a stream that an exception left open.
                fout = new FileOutputStream(toFile);
                while ((count = zis.read(buffer)) > 0) {
                    fout.write(buffer, 0, count);
                }
                fout.close();
            }
            ze = zis.getNextEntry();
            Logger.i("albumMovie", "解压文件 入口 2： " + ze);
        }
        } finally {
            try {
                if (fout != null)
                    fout.close();
            } finally {
                zis.close();
            }
        }
        Logger.i("albumMovie", "解压完成");
        // The stored set lists every file now in toPath, including files that were there before
        // extraction.
        Set<String> saveSet = new HashSet<>(getFilesAllName(toPath));
        Preferences.getIns(FaMovieKit.mContext).putStringSet(toPath, saveSet);

        listener.onDownloadSuccess();
        SingleMovieCallback.getInstance().onCreateSuccess("解压完成");
    }
}
