/*
 * Downloads template material archives and single photos into an albumMovie folder on external
 * storage and reports to an OnDownloadListener. Both paths go through fetch, which streams the url
 * into a file on a new thread, reports percentage progress from that thread, then posts either the
 * caller's completion step or onDownloadFailed to the main looper. For material, the completion
 * step records the unpack directory and version in Preferences and unzips on another thread. For
 * photos, it records the work directory and reports success. mCall holds the latest call so
 * cancleHttp can stop it.
 */
package com.chinamobile.mcloud.sdk.family.movie.lib.utils;

import android.content.Context;
import android.os.Environment;
import android.os.Handler;
import android.os.Looper;

import com.chinamobile.mcloud.sdk.base.util.Logger;
import com.chinamobile.mcloud.sdk.family.movie.lib.utils.preference.Preferences;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

import okhttp3.Call;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;
import okhttp3.ResponseBody;

/**
 * 影集下载：模板素材zip（下载后解压到 albumMovie/{模板id}/material，并记下目录与版本）
 * 和制作影集用的照片（albumMovie/{dir}，记为工作目录）。下载在工作线程，成功与失败在主线程回调。
 */
public class AlbumDownloadUtil {
    private static final String TAG = "albumMovie";
    private static final AlbumDownloadUtil INSTANCE = new AlbumDownloadUtil();
    /**
     * One client shared by every fetch.
     */
    private final OkHttpClient mClient = new OkHttpClient();
    private final Handler mMainHandler = new Handler(Looper.getMainLooper());
    /**
     * The latest call started by any fetch. It is volatile so cancleHttp on another thread sees
     * it; with overlapping downloads only the newest one is reachable.
     */
    private volatile Call mCall;

    public interface OnDownloadListener {
        void onDownloadSuccess();

        /**
         * Called on the download thread, not the main thread, with 0 to 100, and only when the
         * content length is known.
         */
        void onDownloading(int progress);

        void onDownloadFailed();
    }

    public static AlbumDownloadUtil get() {
        return INSTANCE;
    }

    private static String root() {
        return Environment.getExternalStorageDirectory().toString() + "/albumMovie";
    }

    /**
     * 下载模板素材并解压
     */
    public void download(final Context context, String url, final String id, String fileName, final String version,
                         final OnDownloadListener listener) {
        final File zip = new File(root() + "/" + id, fileName);
        final String toPath = root() + "/" + id + "/material";
        fetch(url, zip, listener, new Runnable() {
            @Override
            public void run() {
                // Wrapped so that unzipFile, running off the main thread, still delivers success
                // and failure on the main looper.
                final OnDownloadListener mainListener = onMain(listener);
                // This runnable is already on the main thread after fetch posts it, so unzipping
                // gets its own thread.
                new Thread(new Runnable() {
                    @Override
                    public void run() {
                        try {
                            // The directory and version are saved before unzipping; on IOException
                            // only the version is reset to empty, and the directory entry stays.
                            Preferences.getIns(context).putValue(id, toPath);
                            Preferences.getIns(context).putValue(id + "_version", version);
                            FileUtils.unzipFile(zip.getPath(), toPath, mainListener);
                        } catch (IOException e) {
                            Logger.e(TAG, "unzip failed " + e.getMessage());
                            Preferences.getIns(context).putValue(id + "_version", "");
                            mainListener.onDownloadFailed();
                        }
                    }
                }).start();
            }
        });
    }

    /**
     * Success and failure are posted to the main looper; onDownloading is forwarded on whatever
     * thread calls it.
     */
    private OnDownloadListener onMain(final OnDownloadListener listener) {
        return new OnDownloadListener() {
            @Override
            public void onDownloadSuccess() {
                mMainHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        listener.onDownloadSuccess();
                    }
                });
            }

            @Override
            public void onDownloading(int progress) {
                listener.onDownloading(progress);
            }

            @Override
            public void onDownloadFailed() {
                mMainHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        listener.onDownloadFailed();
                    }
                });
            }
        };
    }

    /**
     * 下载一张照片到 albumMovie/{dir}/{fileName}
     */
    public void downloadPic(final Context context, String url, String dir, String fileName, final OnDownloadListener listener) {
        // workSpace is saved only after the photo is written; fetch posts this runnable, so
        // success arrives on the main thread.
        final String workSpace = root() + "/" + dir;
        fetch(url, new File(workSpace, fileName), listener, new Runnable() {
            @Override
            public void run() {
                Preferences.getIns(context).putValue("workSpace", workSpace);
                listener.onDownloadSuccess();
            }
        });
    }

    public void cancleHttp() {
        // Reads the volatile field once, so the call checked and the call cancelled are the same.
        // A cancelled call makes execute throw, and fetch then reports onDownloadFailed.
        Call call = mCall;
        if (call != null) {
            call.cancel();
        }
    }

    private void fetch(final String url, final File to, final OnDownloadListener listener, final Runnable onDone) {
        // A null url fails at once on the calling thread, without a post to the main looper.
        if (url == null) {
            listener.onDownloadFailed();
            return;
        }
        new Thread(new Runnable() {
            @Override
            public void run() {
                boolean ok = false;
                try {
                    // Stored before execute so cancleHttp can reach this call while it blocks.
                    mCall = mClient.newCall(new Request.Builder().url(url).build());
                    try (Response response = mCall.execute()) {
                        ResponseBody body = response.body();
                        // A non-2xx status or a missing body leaves ok false and is reported as a
                        // failure; the parent directory is created only for a usable response.
                        if (response.isSuccessful() && body != null) {
                            to.getParentFile().mkdirs();
                            // contentLength is -1 when the length is unknown, and then no progress
                            // is reported.
                            long total = body.contentLength();
                            long done = 0;
                            byte[] buffer = new byte[8192];
                            try (InputStream in = body.byteStream(); OutputStream out = new FileOutputStream(to)) {
                                int n;
                                // read returns -1 at the end of the stream; both streams are
                                // closed before ok is set.
                                while ((n = in.read(buffer)) > 0) {
                                    out.write(buffer, 0, n);
                                    done += n;
                                    if (total > 0) {
                                        // Long arithmetic keeps done * 100 from overflowing for
                                        // large files. Example: 4096 of 16384 bytes gives 25.
                                        listener.onDownloading((int) (done * 100 / total));
                                    }
                                }
                            }
                            ok = true;
                        }
                    }
                } catch (IOException e) {
                    // Cancellation through cancleHttp also lands here as an IOException and is
                    // reported as a failure below.
                    Logger.e(TAG, "download failed " + e.getMessage());
                }
                // Copied into a final local so the posted runnable can read it.
                final boolean success = ok;
                mMainHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        if (success) {
                            onDone.run();
                        } else {
                            listener.onDownloadFailed();
                        }
                    }
                });
            }
        }).start();
    }
}
