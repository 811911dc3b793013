/*
 * Resolves file names against a base directory prefix, either the external storage root with a
 * trailing slash or a path given by the caller. It can create files and directories there or copy
 * a stream into a new file. Paths are joined by plain concatenation, so a custom base, and the
 * path given to write2SDFromInput2, must end with a separator.
 */
package com.lanmenix.utility;

import android.os.Environment;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

public class FileUtil {
    private String SDPATH;

    public FileUtil() {
        // 得到当前外部存储设备的目录
        SDPATH = Environment.getExternalStorageDirectory() + "/";
    }

    public String getSDPATH() {
        return SDPATH;
    }

    public FileUtil(String path) {
        SDPATH = path;
    }


    /**
     * 在SD卡上创建文件
     *
     * @throws IOException
     */
    public File createSDFile(String fileName) throws IOException {
        File file = new File(SDPATH + fileName);
        // The false result for an existing file is ignored, so an existing file is returned as is;
        // IOException is thrown if the parent directory is missing.
        file.createNewFile();
        return file;
    }

    /**
     * 在SD卡上创建目录
     *
     * @param dirName
     */
    public File createDir(String dirName) {
        File dir = new File(SDPATH + dirName);
        // mkdir creates only the last level and its result is ignored, so a missing parent leaves
        // the directory uncreated.
        dir.mkdir();
        return dir;
    }

    /**
     * 判断文件是否存在
     *
     * @param fileName
     */
    public boolean isFileExist(String fileName) {
        File file = new File(SDPATH + fileName);
        return file.exists();
    }

    /**
     * 将一个InputStream里面的数据写入到SD卡中
     *
     * @param path      文件夹路径
     * @param fileName  文件名
     * @param input
     * @return 创建好的文件
     */
    public File write2SDFromInput2(String path, String fileName, InputStream input) {
        File file = null;
        OutputStream output = null;
        try {
            createDir(path);
            file = createSDFile(path + fileName);
            output = new FileOutputStream(file);
            //缓冲内存
            byte buffer[] = new byte[1024];
            int temp = 0;
            // read returns -1 at end of stream; the > 0 test also stops on a zero-length read.
            while ((temp = input.read(buffer)) > 0) {
                output.write(buffer, 0, temp);
            }
        } catch (IOException e) {
            e.printStackTrace();
            // The partly written file is removed only if it was opened, and null is returned on
            // any failure.
            if (output != null) {
                file.delete();
            }
            file = null;
        } finally {
            // Only the output stream is closed here; the caller still owns and must close input.
            if (output != null) {
                try {
                    output.flush();
                    output.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
        return file;

    }
}
