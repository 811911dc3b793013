package io.microshow.rxffmpeg;

/**
 * Plain stand-in for the RxFFmpeg library's command subscriber (the native FFmpeg library can't be had).
 */
public abstract class RxFFmpegSubscriber {
    public abstract void onFinish();

    public abstract void onProgress(int progress, long progressTime);

    public abstract void onCancel();

    public abstract void onError(String message);
}
