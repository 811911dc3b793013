/*
 * Builds zip archives from files and folders, and extracts one named entry from an archive.
 * zipFiles walks its input paths breadth-first with a queue. Files are written as entries by
 * writeFileToZip; folders either get an empty directory entry or have their children appended to
 * the queue by handleDir. Entry names are paths relative to the parent folder of the first input
 * path. Errors on single entries are logged and the walk continues, while an exception that ends
 * the whole run deletes the partial archive and returns false.
 */
package com.chinamobile.mcloud.sdk.base.util;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.LinkedList;
import java.util.Queue;
import java.util.zip.ZipEntry;
import java.util.zip.ZipInputStream;
import java.util.zip.ZipOutputStream;

/**
 * DESCRIPTION: ZipTools <br/>
 */
public final class ZipUtils {

    private static final String TAG = "ZipUtils:";

    /**
     * Number of bytes read and written per step when copying entry data.
     */
    private static final int BUFFER_SIZE = 4096;

    private ZipUtils() {
        // Do not allow instances of the class to be created
    }

    /**
     * Get the path relative to the parent folder<br/>
     * 获取相对于根节点文件的相对路径
     */
    private static String getRelativePath(String parentPath, String childPath) {
        // Removes every occurrence of parentPath, not only a leading one; for example, parent
        // /data/a/ and child /data/a/x.txt give x.txt.
        return childPath.replace(parentPath, "");
    }

    /**
     * Handle a directory: write an empty directory entry or queue its children<br/>
     * 对文件夹进行处理，空文件夹写入目录项，否则将子文件加入队列
     */
    private static void handleDir(String parentPath, File dirFile,
                                  Queue<String> fileQueue, ZipOutputStream out) {
        File[] files = dirFile.listFiles();
        // A folder with no children still gets an entry, its relative path plus a trailing
        // separator, so it appears in the archive. A non-empty folder gets no entry of its own;
        // its contents are handled later by the caller's loop.
        if (files.length <= 0) {
            try {
                String dirPath = getRelativePath(parentPath,
                        dirFile.getAbsolutePath()) + File.separator;
                out.putNextEntry(new ZipEntry(dirPath));
                out.closeEntry();
            } catch (IOException e) {
                Logger.e(TAG,  "Write dir to zip failed: " + e);
            }
        }

        for (File f : files) {
            fileQueue.add(f.getAbsolutePath());
        }
    }

    /**
     * Write file to zip File<br/>
     * 将压缩文件写入zip中
     */
    private static void writeFileToZip(String parentPath, File file,
                                       ZipOutputStream out) {

        // The entry name is relative to the first input's parent; for example, parent
        // /sdcard/logs/ and file /sdcard/logs/day/a.log give day/a.log.
        ZipEntry zipEntry = new ZipEntry(getRelativePath(parentPath,
                file.getAbsolutePath()));
        FileInputStream inputStream = null;
        try {
            // putNextEntry must come before the writes and closeEntry after them, so each file's
            // bytes land in its own entry.
            out.putNextEntry(zipEntry);
            byte[] buffer = new byte[BUFFER_SIZE];
            inputStream = new FileInputStream(file);
            int len = -1;
            while ((len = inputStream.read(buffer)) != -1) {
                out.write(buffer, 0, len);
            }
            out.closeEntry();
        } catch (IOException e) {
            Logger.e(TAG,  "Write file to zip failed: " + e);
        } finally {
            try {
                if (inputStream != null) {
                    inputStream.close();
                }
            } catch (IOException e) {
                Logger.i(TAG,  e.toString());
            }
        }
    }

    /**
     * add some files to a zip File<br/>
     * 添加指定文件到压缩文件
     *
     * @param paths         File paths waiting for zip
     * @param destZipPath   dest zip file path
     */
    public static boolean zipFiles(Queue<String> paths, String destZipPath) {
        if (paths == null || paths.size() == 0) {
            Logger.e(TAG,  "No files to zip!");
            return false;
        }

        // Relative names for every input are computed against this first path's parent folder.
        File firstFile = new File(paths.peek());
        if (!firstFile.exists()) {
            Logger.e(TAG,  "Can't get parent folder path!");
            return false;
        }

        File desZipFile = new File(destZipPath);

        // 获取文件压缩目标文件夹目录
        File parentFolder = desZipFile.getParentFile();
        // Creates the destination's folder when it is missing; if that fails, returns before any
        // stream is opened.
        if (!parentFolder.exists() || !parentFolder.isDirectory()) {
            if (!parentFolder.mkdirs()) {
                Logger.e(TAG,  "Can't make dir: " + parentFolder);
                return false;
            }
        }

        String parentFolderPath = firstFile.getParent() + File.separator;
        Logger.d(TAG,  "Parent folder path is : " + parentFolderPath);

        ZipOutputStream out = null;
        // The inputs are copied so that folders expanded during the walk do not add entries to the
        // caller's queue.
        Queue<String> fileQueue = new LinkedList<String>(paths);
        try {
            out = new ZipOutputStream(
                    new FileOutputStream(destZipPath));
            // Children queued by handleDir are processed after the inputs already waiting. Paths
            // that are neither a file nor a folder, such as ones that do not exist, are skipped.
            while (!fileQueue.isEmpty()) {
                File file = new File(fileQueue.poll());
                if (file.isFile()) {
                    writeFileToZip(parentFolderPath, file, out);
                    Logger.d(TAG,  "Write file: " + file.getName());
                } else if (file.isDirectory()) {
                    // 将文件夹中的内容加入队列继续处理
                    handleDir(parentFolderPath, file, fileQueue, out);
                    Logger.d(TAG, "Handle dir: " + file.getName());
                }
            }

            // 完成写操作
            out.finish();
            // finish writes the archive's closing data before this single success return.
            return true;
        } catch (IOException e) {
            Logger.e(TAG,  "zip files failed: " + e);
        } catch (Exception e) {
            Logger.e(TAG,  "zip files failed: " + e);
        } finally {
            try {
                if (out != null) {
                    out.close();
                }
            } catch (IOException e) {
                Logger.e(TAG,  e.toString(), e);
            }
        }
        // Reached only after an exception; deletes the partial archive.
        if (!desZipFile.delete()) { // error
            Logger.e(TAG,  "Delete zip files failed: ");
        }
        return false;
    }

    /**
     * just unzip single file<br/>
     * 解压缩zip文件中的一个指定的文件
     * @param zipPath zip file path
     * @param singleFileName single file Name
     * @param indexFilePath index file path
     */
    public static boolean unzipSingleFile(String zipPath,
                                          String singleFileName, String indexFilePath) {
        // Output file for the extracted entry; FileOutputStream overwrites it if it exists.
        File indexFile = new File(indexFilePath);
        BufferedOutputStream dest = null;
        ZipInputStream zipIn = null;
        try {
            zipIn = new ZipInputStream(new BufferedInputStream(new
                    FileInputStream(zipPath)));
            ZipEntry entry; // current entry in zip file
            // Entries are scanned in archive order until the first whose name exactly equals
            // singleFileName.
            while ((entry = zipIn.getNextEntry()) != null) {
                FileOutputStream fos = null;
                try {
                    // 以下判断为安全措施
                    if (entry.getName().contains("../")) {
                        // An entry name containing ../ ends the scan with false, even if it comes
                        // before the wanted entry, because the catch below returns false.
                        throw new Exception("\u53d1\u73b0\u4e0d\u5b89\u5168\u7684zip\u6587\u4ef6\u89e3\u538b\u8def\u5f84\uff01");
                    }
                    // continue moves to the next entry; the finally block still runs but has
                    // nothing open to close yet.
                    if (!singleFileName.equals(entry.getName())) {
                        continue;
                    }
                    // extract
                    byte data[] = new byte[BUFFER_SIZE];
                    fos = new FileOutputStream(indexFile);
                    dest = new BufferedOutputStream(fos, BUFFER_SIZE);
                    int byteCount;
                    // read returns -1 at the end of the current entry, not of the whole archive,
                    // so only this entry's bytes are copied.
                    while ((byteCount = zipIn.read(data, 0, BUFFER_SIZE)) != -1) {
                        dest.write(data, 0, byteCount);
                    }
                } catch (Exception e) {
                    Logger.e(TAG,  "unzipSingleFile failed");
                    return false;
                } finally {
                    // close
                    if (dest != null) {
                        dest.flush();
                        dest.close();
                    }
                    if (fos != null) {
                        fos.close();
                    }
                }
                // Returns right after the first matching entry is written, so later entries with
                // the same name are never read.
                return true;
            }
            // Also reached when no entry matched, so a true result alone does not show that
            // indexFile was written.
            return true;

        } catch (IOException e) {
            // Errors opening or reading the archive give false.
            return false;
        } finally {
            try {
                if (null != zipIn) {
                    zipIn.close(); // 关闭
                }
            } catch (IOException e) {
                Logger.e(TAG,  e.toString(), e);
            }
        }
    }
}
