/*
 * Static entry point for the album movie feature, built around one shared Context that init must
 * set before any other call. Material download compares the version, directory path and file set
 * stored in Preferences to decide whether to fetch again or report success at once. The template
 * list comes from an Aster GET request, and each failure is reported both to the caller and to the
 * SingleMovieCallback singleton. Pictures download one at a time through a queue and are then
 * checked by decoding. Movie synthesis and its cancellation go to the FFmpegCmd singleton.
 */
package com.chinamobile.mcloud.sdk.family.movie.lib;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Environment;

import com.chinamobile.mcloud.sdk.base.util.Logger;
import com.chinamobile.mcloud.sdk.family.movie.lib.aster.base.Params;
import com.chinamobile.mcloud.sdk.family.movie.lib.aster.callback.SimpleCallback;
import com.chinamobile.mcloud.sdk.family.movie.lib.bean.MovieBean;
import com.chinamobile.mcloud.sdk.family.movie.lib.net.AppAsterModule;
import com.chinamobile.mcloud.sdk.family.movie.lib.net.Aster;
import com.chinamobile.mcloud.sdk.family.movie.lib.utils.AlbumDownloadUtil;
import com.chinamobile.mcloud.sdk.family.movie.lib.utils.AlbumErrorCode;
import com.chinamobile.mcloud.sdk.family.movie.lib.utils.ConvertVideoCallback;
import com.chinamobile.mcloud.sdk.family.movie.lib.utils.DownloadPicListener;
import com.chinamobile.mcloud.sdk.family.movie.lib.utils.FFmpegCmd;
import com.chinamobile.mcloud.sdk.family.movie.lib.utils.FileUtils;
import com.chinamobile.mcloud.sdk.family.movie.lib.utils.MaterialCallback;
import com.chinamobile.mcloud.sdk.family.movie.lib.utils.SingleMovieCallback;
import com.chinamobile.mcloud.sdk.family.movie.lib.utils.preference.Preferences;

import io.microshow.rxffmpeg.RxFFmpegInvoke;

import java.io.File;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.ConcurrentLinkedQueue;

public class FaMovieKit {

    /**
     * Null until init runs; every other method passes it on, so calls made before init receive
     * null.
     */
    public static Context mContext;

    public static void init(Context context) {
        mContext = context;
        // Aster is set up here with AppAsterModule, and getMovieMaterial sets it up again with the
        // context alone before each request.
        Aster.init(mContext, new AppAsterModule());
        RxFFmpegInvoke.getInstance().setDebug(true);
    }

    /**
     * 下载素材
     */
    public static void downloadMaterial(MovieBean.TemplateModel model, AlbumDownloadUtil.OnDownloadListener listener) {
        // The checks run in order: no stored version, a different stored version, a missing stored
        // directory, then missing listed files. The first match downloads again. For example,
        // stored "2" and model "3" hit the second branch, which deletes the old directory first.
        if (Preferences.getIns(mContext).getValue(model.id + "_version").equals("")) {
            Logger.i("albumMovie", "没下载过素材，第一次下载");
            // On a first download the fixed default material path is cleared, since no stored path
            // exists yet.
            FileUtils.deleteDirectory(Environment.getExternalStorageDirectory().toString() + "/albumMovie/" + model.id + "/material");
            AlbumDownloadUtil.get().download(mContext, model.materialUrl, model.id, "album_movie_1.zip", model.version, listener);
        } else if (!Preferences.getIns(mContext).getValue(model.id + "_version").equals(model.version)) {
            Logger.i("albumMovie", "有新的版本，删除原来的重新下载");
            // The key model.id holds the material directory saved by an earlier download, so that
            // directory is the one removed.
            FileUtils.deleteDirectory(Preferences.getIns(mContext).getValue(model.id));
            AlbumDownloadUtil.get().download(mContext, model.materialUrl, model.id, "album_movie_1.zip", model.version, listener);
        } else if (!FileUtils.exists(Preferences.getIns(mContext).getValue(model.id))) {
            Logger.i("albumMovie", "下载过，路径下不存在，重新下载");
            AlbumDownloadUtil.get().download(mContext, model.materialUrl, model.id, "album_movie_1.zip", model.version, listener);
        } else if (!FileUtils.isAllFileExist(new ArrayList<>(Preferences.getIns(mContext).getStringSet(Preferences.getIns(mContext).getValue(model.id))))){
            Logger.i("albumMovie", "下载过，路径下存在，但缺失文件，重新下载");
            AlbumDownloadUtil.get().download(mContext, model.materialUrl, model.id, "album_movie_1.zip", model.version, listener);
        } else {
            Logger.i("albumMovie", "下载过，且素材存在，无需处理");
            // Success is reported synchronously on the caller's thread, without any download.
            listener.onDownloadSuccess();
        }
    }

    /**
     * 获取模板列表
     */
    public static void getMovieMaterial(MaterialCallback callback) {
        Aster.init(mContext);
        // The host can be overridden through the mcloud.movie.host system property.
        Params params = new Params(System.getProperty("mcloud.movie.host", "https://api.example") + "/albumApi/album/sdk/template/queryList");
        Aster.get(params.rtp)
                .headers(AppAsterModule.getOnHeadInterceptorMovie(params))
                .request(new SimpleCallback<MovieBean>() {
                    @Override
                    public void onError(Throwable t) {
                        callback.onFail();
                        SingleMovieCallback.getInstance().onCreateFail(AlbumErrorCode.AlbumMovieErrorCode_RequestTemplatesFail);
                    }
                    @Override
                    public void onSuccess(MovieBean mResult) {
                        // A null result or any statusCode other than 200 counts as failure.
                        if (mResult != null && mResult.statusCode == 200) {
                            callback.onSuccess(mResult);
                        } else {
                            callback.onFail();
                            SingleMovieCallback.getInstance().onCreateFail(AlbumErrorCode.AlbumMovieErrorCode_RequestTemplatesFail);
                        }
                    }
                });
    }

    /**
     * 合成配置
     */
    public static void createMovie(MovieBean.TemplateModel model, String outFileName, ConvertVideoCallback callback) {
        // The FFmpegCmd singleton is configured through chained setters, and
        // convertVideoWithVideoConfig must come last so it sees this model, output name and
        // callback.
        FFmpegCmd.getInstance().setContext(mContext).setConvertVideoCallback(callback).setOutFileName(outFileName).setTemplateModel(model).convertVideoWithVideoConfig();
    }

    /**
     * 取消合成
     */
    public static void cancelConvertTask() {
        FFmpegCmd.getInstance().exit();
    }


    /**
     * 图片下载
     */
    public static void downloadPic(List<String> urls, DownloadPicListener listener) {
        // The workspace is cleared first so the decode check at the end sees only this batch's
        // files.
        FileUtils.deleteDirectory(Environment.getExternalStorageDirectory().toString() + "/albumMovie" + "/workSpace");
        ConcurrentLinkedQueue<String> mUploadQueue = new ConcurrentLinkedQueue<>();
        for (String url : urls) {
            mUploadQueue.offer(url);
        }
        downloadQueue(mUploadQueue, listener);
    }

    /**
     * Each call polls one URL, and its success callback starts the next call, so downloads run
     * strictly one after another. With three URLs, the third success finds the queue empty and
     * runs the check.
     */
    public static void downloadQueue(ConcurrentLinkedQueue<String> mUploadQueue, DownloadPicListener downloadPicListener) {
        //有任务
        AlbumDownloadUtil.get().downloadPic(mContext, mUploadQueue.poll(),"workSpace", System.currentTimeMillis()+".jpg", new AlbumDownloadUtil.OnDownloadListener() {
            @Override
            public void onDownloadSuccess() {
                if (!mUploadQueue.isEmpty()) {
                    downloadQueue(mUploadQueue, downloadPicListener);
                } else {
                    //遍历文件，无法解码的图片视为下载失败
                    File[] files = new File(Environment.getExternalStorageDirectory().toString() + "/albumMovie/workSpace").listFiles();
                    for (File file : files) {
                        // decodeFile returns null for a file it cannot decode, so getWidth throws
                        // and that file fails the batch.
                        Bitmap bitmap = BitmapFactory.decodeFile(file.getPath());
                        try {
                            bitmap.getWidth();
                        }catch (Exception e) {
                            downloadPicListener.downloadFail();
                            // The first undecodable file ends the check, so downloadComplete is
                            // not called.
                            return;
                        }
                    }
                    Logger.i("albumMovie", "所有图片下载完成");
                    downloadPicListener.downloadComplete();
                }

            }

            @Override
            public void onDownloading(int progress) {

            }

            @Override
            public void onDownloadFailed() {
                // A failed download clears the whole workspace, and the URLs still queued are
                // dropped.
                FileUtils.deleteDirectory(Environment.getExternalStorageDirectory().toString() + "/albumMovie" + "/workSpace");
                downloadPicListener.downloadFail();
                Logger.i("albumMovie", "下载失败");
            }
        });
    }

    public static void cancleLoadMaterial() {
        // Cancels the HTTP work held by the AlbumDownloadUtil singleton.
        AlbumDownloadUtil.get().cancleHttp();
    }

}
