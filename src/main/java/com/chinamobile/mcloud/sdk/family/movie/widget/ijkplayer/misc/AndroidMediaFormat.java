/*
 * Adapts an Android MediaFormat, which may be null, to the IMediaFormat interface by forwarding
 * each key lookup to it. With no wrapped format, getInteger returns 0, getString returns null and
 * toString prints null inside the braces.
 */
package com.chinamobile.mcloud.sdk.family.movie.widget.ijkplayer.misc;

import android.annotation.TargetApi;
import android.media.MediaFormat;
import android.os.Build;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

public class  AndroidMediaFormat implements IMediaFormat {
    private final MediaFormat mMediaFormat;

    public AndroidMediaFormat(@Nullable MediaFormat mediaFormat) {
        mMediaFormat = mediaFormat;
    }

    @TargetApi(Build.VERSION_CODES.JELLY_BEAN)
    @Override
    public int getInteger(@NonNull String name) {
        if (mMediaFormat == null)
            return 0;

        // Delegates to MediaFormat.getInteger, which throws when the key is missing or does not
        // hold an integer.
        return mMediaFormat.getInteger(name);
    }

    @TargetApi(Build.VERSION_CODES.JELLY_BEAN)
    @Override
    public String getString(@NonNull String name) {
        if (mMediaFormat == null)
            return null;

        return mMediaFormat.getString(name);
    }

    @TargetApi(Build.VERSION_CODES.JELLY_BEAN)
    @Override
    public String toString() {
        // Builds the class name followed by the wrapped format in braces, such as the class name
        // then {null} when nothing is wrapped.
        StringBuilder out = new StringBuilder(128);
        out.append(getClass().getName());
        out.append('{');

        if (mMediaFormat != null)
            out.append(mMediaFormat.toString());
        else
            out.append("null");

        out.append('}');
        return out.toString();
    }

}
