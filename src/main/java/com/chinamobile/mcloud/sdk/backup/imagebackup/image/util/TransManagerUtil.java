/*
 * Keeps, for each cloud catalog, a set of local paths that auto backup found but has not yet
 * backed up. The set lives in the CCLOUND preferences under a key built from the catalog ID. All
 * public methods are synchronized on the class, so add, load and clear do not interleave within
 * the process.
 */
package com.chinamobile.mcloud.sdk.backup.imagebackup.image.util;

import android.content.Context;

import com.chinamobile.mcloud.sdk.backup.imagebackup.image.logic.backup.auto.BackupTask;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

/**
 * 自动备份中新发现、尚未备份的文件路径，按云端目录记下（下次扫描时一并备份）
 */
public class TransManagerUtil {

    private static String key(String rootCatalogId) {
        return "auto_backup_task_paths_" + rootCatalogId;
    }

    public static synchronized void addAutoTask(Context context, String path, String rootCatalogId) {
        // The stored set is copied before adding, because a set returned by getStringSet must not
        // be modified. Adding a path that is already present changes nothing.
        Set<String> paths = new HashSet<String>(paths(context, rootCatalogId));
        paths.add(path);
        put(context, key(rootCatalogId), paths);
    }

    public static synchronized List<BackupTask> load(Context context, String rootCatalogId) {
        List<BackupTask> tasks = new ArrayList<BackupTask>();
        // Each path becomes an auto BackupTask; the order follows the stored set and is not
        // guaranteed.
        for (String path : paths(context, rootCatalogId)) {
            BackupTask task = new BackupTask();
            task.setLocatPath(path);
            task.setAuto(true);
            tasks.add(task);
        }
        return tasks;
    }

    public static synchronized void clearAutoTask(Context context, String rootCatalogId) {
        // Writes an empty set instead of removing the key.
        put(context, key(rootCatalogId), new HashSet<String>());
    }

    private static Set<String> paths(Context context, String rootCatalogId) {
        return context.getSharedPreferences("CCLOUND", Context.MODE_PRIVATE).getStringSet(key(rootCatalogId), new HashSet<String>());
    }

    private static void put(Context context, String key, Set<String> paths) {
        context.getSharedPreferences("CCLOUND", Context.MODE_PRIVATE).edit().putStringSet(key, paths).apply();
    }
}
