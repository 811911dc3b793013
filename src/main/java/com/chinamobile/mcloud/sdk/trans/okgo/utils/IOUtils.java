/*
 * Static helpers for closing quietly, Java serialization to and from byte arrays, and making or
 * deleting folders. Failures are logged or returned as null or false, never thrown.
 */
package com.chinamobile.mcloud.sdk.trans.okgo.utils;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.Closeable;
import java.io.File;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;

/**
 * 传输用的IO工具：关闭流、对象与字节数组互转、创建与删除文件
 */
public class IOUtils {

    /**
     * Null is ignored and close errors are only logged, so it can sit in finally blocks without
     * hiding the main exception.
     */
    public static void closeQuietly(Closeable closeable) {
        if (closeable == null) return;
        try {
            closeable.close();
        } catch (Exception e) {
            OkLogger.printStackTrace(e);
        }
    }

    /** 对象序列化为字节数组，失败返回null */
    public static byte[] toByteArray(Object input) {
        // The input must be Serializable; otherwise writeObject throws, and null is returned after
        // logging.
        if (input == null) return null;
        ByteArrayOutputStream baos = null;
        ObjectOutputStream oos = null;
        try {
            baos = new ByteArrayOutputStream();
            oos = new ObjectOutputStream(baos);
            oos.writeObject(input);
            // Flushing before toByteArray moves buffered object data into baos.
            oos.flush();
            return baos.toByteArray();
        } catch (Exception e) {
            OkLogger.printStackTrace(e);
        } finally {
            closeQuietly(oos);
            closeQuietly(baos);
        }
        return null;
    }

    /** 字节数组反序列化为对象，失败返回null */
    public static Object toObject(byte[] input) {
        if (input == null) return null;
        ObjectInputStream ois = null;
        try {
            ois = new ObjectInputStream(new ByteArrayInputStream(input));
            return ois.readObject();
        } catch (Exception e) {
            OkLogger.printStackTrace(e);
        } finally {
            closeQuietly(ois);
        }
        return null;
    }

    public static boolean createFolder(String folderPath) {
        if (folderPath == null) return false;
        File folder = new File(folderPath);
        // True if the folder already exists or was created. Returns false when the path names a
        // plain file, since isDirectory is false and mkdirs fails.
        return folder.isDirectory() || folder.mkdirs();
    }

    public static boolean delFileOrFolder(String path) {
        if (path == null) return false;
        return delFileOrFolder(new File(path));
    }

    public static boolean delFileOrFolder(File file) {
        // A missing file counts as deleted.
        if (file == null || !file.exists()) return true;
        if (file.isDirectory()) {
            File[] files = file.listFiles();
            if (files != null) {
                // Children's results are ignored. If one child stays behind, the final delete of
                // the non-empty folder returns false.
                for (File sonFile : files) {
                    delFileOrFolder(sonFile);
                }
            }
        }
        return file.delete();
    }
}
