/*
 * Maps image URLs to files in a cache directory chosen at construction: a subfolder of the
 * external cache when external storage is mounted, otherwise the internal cache directory, created
 * if absent.
 */
package com.lanmenix.utility;

import android.content.Context;
import android.os.Environment;

import java.io.File;

public class PicCache {
    private File cacheDir;

    /**
     * 图片缓存类, 使用url的最后一段作为缓存文件名
     */
    public PicCache(Context context) {
        if (Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)) {
            cacheDir = new File(context.getExternalCacheDir(), "acme_pic_cache");
        } else {
            cacheDir = context.getCacheDir();
        }
        if (!cacheDir.exists()) {
            cacheDir.mkdirs();
        }
    }

    /**
     * 获取图片缓存文件
     *
     * @param url 图片url
     * @return File 缓存文件
     */
    public File getCacheFile(String url) {
        // Only the text after the last '/' names the file, so "a/b/c.png" maps to "c.png".
        // Distinct URLs ending in the same segment share one cache file, and a URL with no '/' is
        // used whole.
        String filename = url.substring(url.lastIndexOf("/") + 1);
        return new File(cacheDir.getPath() + "/" + filename);
    }
}
