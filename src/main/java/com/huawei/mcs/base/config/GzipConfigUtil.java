/*
 * Decides from the file extension alone, compared without regard to case, whether a file is
 * text-like and worth compressing.
 */
package com.huawei.mcs.base.config;

import java.util.Locale;

/**
 * 传输时是否值得压缩：只有文本类文件
 */
public class GzipConfigUtil {

    private static final String[] COMPRESS_TYPES = {"txt", "xml", "log", "html", "htm", "json", "csv", "vcf"};

    public static boolean checkCompress(String filePath) {
        // A path with no dot returns false. notes.TXT passes; archive.tar.gz and dir.v2/readme do
        // not.
        if (filePath == null || filePath.lastIndexOf('.') < 0) {
            return false;
        }
        String type = filePath.substring(filePath.lastIndexOf('.') + 1).toLowerCase(Locale.US);
        for (String t : COMPRESS_TYPES) {
            if (t.equals(type)) {
                return true;
            }
        }
        return false;
    }
}
