/*
 * Collects every file under a root directory, including subdirectories, as FileNode objects. It
 * can skip entries whose names start with a given prefix.
 */
package com.chinamobile.mcloud.sdk.backup.util;

import android.content.Context;

import com.huawei.mcs.cloud.file.node.FileNode;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

/**
 * 备份模块的本地文件扫描
 */
public class FileUtil {

    /**
     * 列出root目录下（含子目录）的全部文件；needFilter为true时跳过以filterPrefix开头的文件和目录（如隐藏文件）
     */
    public static List<FileNode> createWeChatFileList(Context context, FileNode root, boolean needFilter, String filterPrefix) {
        List<FileNode> result = new ArrayList<FileNode>();
        // Scanning starts at the root's localPath. A root that is not a readable directory gives
        // an empty list.
        collect(new File(root.localPath), needFilter, filterPrefix, result);
        return result;
    }

    /**
     * Android Q只能扫描公共目录，扫描方式相同
     */
    public static List<FileNode> createWeChatFileListAndroidQ(Context context, FileNode root, boolean needFilter, String filterPrefix) {
        // Scans the same way as createWeChatFileList.
        return createWeChatFileList(context, root, needFilter, filterPrefix);
    }

    private static void collect(File dir, boolean needFilter, String filterPrefix, List<FileNode> result) {
        // listFiles returns null for a non-directory or an unreadable one, and that branch is
        // skipped.
        File[] files = dir.listFiles();
        if (files == null) {
            return;
        }
        for (File file : files) {
            // The prefix check runs before the directory check, so a matching directory is skipped
            // with all its contents. For example, prefix "." skips ".cache" and everything inside
            // it.
            if (needFilter && file.getName().startsWith(filterPrefix)) {
                continue;
            }
            if (file.isDirectory()) {
                // Recurses once per nested directory, so call depth grows with the depth of the
                // tree.
                collect(file, needFilter, filterPrefix, result);
            } else {
                result.add(new FileNode(file));
            }
        }
    }
}
