/*
 * Writes files to storage. saveImage stores a bitmap as a full-quality JPEG with a timestamped
 * name in the Download folder of external storage and reports the outcome with a toast. The
 * instance methods create directories and files and copy an InputStream into a new file.
 * writeStreamToFile builds on createDir and createFile, returning the written File or null when an
 * IOException occurs.
 */
package com.lanmenix.utility;

import android.content.Context;
import android.graphics.Bitmap;
import android.os.Environment;
import android.widget.Toast;

import app.log.AppLog;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

public class FileUtil2 {
    public static void saveImage(Context context, Bitmap bmp) {
        String folder = Environment.getExternalStorageDirectory() + "/Download";
        File appDir = new File(folder);
        //判断文件夹是否存在,不存在时候创建
        if (!appDir.exists()) {
            // mkdir creates only the last path component and its result is not checked; if the
            // folder is still missing, FileOutputStream throws below and the failure toast is
            // shown.
            appDir.mkdir();
        }
        //文件名为 acme_ + 当前时间戳 .jpg
        String fileName = "acme_" + System.currentTimeMillis() + ".jpg";
        File file = new File(appDir, fileName);
        FileOutputStream fos = null;
        try {
            fos = new FileOutputStream(file);
            bmp.compress(Bitmap.CompressFormat.JPEG, 100, fos);
            fos.flush();
            // If compress, flush or close throws, the catch closes the stream again, ignoring a
            // second failure, and the return skips the success toast.
            fos.close();
        } catch (Exception e) {
            if (fos != null) {
                try {
                    fos.close();
                } catch (IOException ignored) {
                }
            }
            AppLog.logError(e.getMessage());
            e.printStackTrace();
            ToastUtil2.showToast("保存失败：" + e.toString(), Toast.LENGTH_LONG);
            return;
        }

        ToastUtil2.showToast("保存成功", Toast.LENGTH_LONG);
    }

    /**
     * 创建目录
     *
     * @param filePath 目录名称
     * @return File 返回File对象
     */
    public File createDir(String filePath) {
        File file = new File(filePath);
        // mkdir's result is ignored, so an already existing directory is simply returned as a
        // File.
        file.mkdir();
        return file;
    }

    /**
     * 创建文件
     *
     * @param filePath String
     * @return File
     * @throws IOException
     */
    public File createFile(String filePath) throws IOException {
        File file = new File(filePath);
        // createNewFile returns false without error when the file already exists, so an existing
        // file is reused and then overwritten by the caller's output stream.
        file.createNewFile();
        return file;
    }

    /**
     * 判断文件是否存在
     *
     * @param filePath String
     * @return boolean
     */
    public boolean exists2(String filePath) {
        File file = new File(filePath);
        return file.exists();
    }

    /**
     * 写文件
     *
     * @param path       String
     * @param filename   String
     * @param fileStream InputStream
     */
    public File writeStreamToFile(String path, String filename, InputStream fileStream) {
        OutputStream outputStream = null;
        File file = null;
        try {
            createDir(path);
            // path and filename are joined with no separator, so path must end in one: "dir/" with
            // "b.jpg" gives "dir/b.jpg", but "dir" gives "dirb.jpg".
            file = createFile(path + filename);
            outputStream = new FileOutputStream(file);
            byte buffer[] = new byte[1024];
            int len;
            // Copies in 1 KB chunks until read returns -1 at end of stream; a read of 0 bytes also
            // ends the loop.
            while ((len = fileStream.read(buffer)) > 0) {
                outputStream.write(buffer, 0, len);
            }
        } catch (IOException e) {

            e.printStackTrace();
            // The partial file is deleted only when the output stream had been opened; either way
            // null is returned.
            if (outputStream != null) {
                file.delete();
            }
            file = null;

        } finally {
            // Runs on success and on failure. Only the output stream is flushed and closed;
            // fileStream stays with the caller.
            if (outputStream != null) {
                try {
                    outputStream.flush();
                    outputStream.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
        return file;
    }
}
