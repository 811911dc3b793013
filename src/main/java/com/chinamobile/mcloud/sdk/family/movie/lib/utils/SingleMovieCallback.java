/*
 * Holds one shared AlbumMovieCallback, created lazily, whose methods all do nothing. It serves as
 * a default receiver; for example, unzipFile reports completion to it.
 */
package com.chinamobile.mcloud.sdk.family.movie.lib.utils;

public class SingleMovieCallback {

    public interface onCreateListener {
        void onCreateSuccess();
        void onCreateFail(String message);
        void onCreateProcess(String message);
    }

    public static AlbumMovieCallback albumMovieCallback;

    /**
     * The field is public and static, so a caller can assign its own implementation, and
     * getInstance then returns that one instead of the no-op one.
     */
    public static AlbumMovieCallback getInstance() {
        if (albumMovieCallback == null) {
            synchronized (AlbumMovieCallback.class) {
                if (albumMovieCallback == null) {
                    albumMovieCallback = new AlbumMovieCallback() {
                        @Override
                        public void onCreateSuccess(String outPath) {
                        }

                        @Override
                        public void onCreateFail(String message) {

                        }

                        @Override
                        public void onCreateProcess(String message) {

                        }
                    };
                }
            }
        }
        return albumMovieCallback;
    }
}
