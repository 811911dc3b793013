/*
 * Computes upper-case hex MD5 digests of files on one shared background thread and keeps them in a
 * process-wide map keyed by path. computeMd5 queues a whole batch of paths, and removeMd5 drops
 * one entry. Reads and writes meet in a ConcurrentHashMap, so the calling threads and the worker
 * thread can touch the map at the same time.
 */
package com.huawei.mcs.cloud.trans.operation;

import com.chinamobile.mcloud.sdk.base.util.Logger;

import java.io.FileInputStream;
import java.io.InputStream;
import java.security.MessageDigest;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * 待上传文件的MD5缓存：一批备份开始时在后台算好，上传完成后删除
 */
public class Md5Cache {

    private static final String TAG = "Md5Cache";
    private static final Md5Cache INSTANCE = new Md5Cache();

    private final Map<String, String> md5s = new ConcurrentHashMap<String, String>();
    /**
     * A single worker runs the batches one at a time, in the order they were submitted.
     */
    private final ExecutorService executor = Executors.newSingleThreadExecutor();

    public static Md5Cache getINSTANCE() {
        return INSTANCE;
    }

    public void computeMd5(final String[] paths) {
        executor.execute(new Runnable() {
            @Override
            public void run() {
                for (String path : paths) {
                    // Null paths and paths that already have a digest are skipped. A repeated
                    // batch therefore does not re-read files.
                    if (path == null || md5s.containsKey(path)) {
                        continue;
                    }
                    try (InputStream in = new FileInputStream(path)) {
                        MessageDigest md = MessageDigest.getInstance("MD5");
                        byte[] buf = new byte[8192];
                        int n;
                        while ((n = in.read(buf)) > 0) {
                            md.update(buf, 0, n);
                        }
                        StringBuilder sb = new StringBuilder();
                        for (byte b : md.digest()) {
                            // Each byte becomes two upper-case hex digits, so 0x0a gives "0A" and
                            // a full digest is 32 characters.
                            sb.append(String.format("%02X", b & 0xff));
                        }
                        md5s.put(path, sb.toString());
                    } catch (Exception e) {
                        Logger.e(TAG, "computeMd5 " + path + ": " + e.getMessage());
                    }
                }
            }
        });
    }

    public void removeMd5(String path) {
        if (path != null) {
            md5s.remove(path);
        }
    }
}
