/*
 * Declares a native method that base64-encodes a byte array into a String.
 */
package com.chinamobile.mcloud.sdk.family.movie.widget.ijkplayer.ffmpeg;

public class FFmpegApi {
    public static native String av_base64_encode(byte[] buf);
}
