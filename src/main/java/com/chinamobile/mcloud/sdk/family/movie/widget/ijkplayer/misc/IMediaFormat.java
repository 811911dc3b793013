/*
 * Key lookup interface for media format values, with width, height and mime key names.
 */
package com.chinamobile.mcloud.sdk.family.movie.widget.ijkplayer.misc;

public interface IMediaFormat {
    String KEY_WIDTH = "width";
    String KEY_HEIGHT = "height";
    String KEY_MIME = "mime";

    int getInteger(String name);

    String getString(String name);
}
