/*
 * Computes the MD5 of a file or content URI as upper-case hex, in a way meant for long-running
 * background hashing. While it reads, it lowers the calling thread's priority, pauses briefly
 * after every 5 MiB, and asks an optional Interceptor before each 4 KiB chunk whether to stop. The
 * original priority is restored in a finally block on every exit path, including an interception.
 */
package com.huawei.mcs.util;

import android.net.Uri;
import android.text.TextUtils;

import com.chinamobile.mcloud.sdk.base.util.Logger;
import com.huawei.mcs.base.McsRuntime;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.security.MessageDigest;

public class MessageDigestUtil {

    /**
     * The interceptor is used to judge the specific operation to be blocked or stopped.
     * the user will implements it and then define the judgement logic.
     */
    public interface Interceptor {
        // Returns true if the operation should be intercepted
        public boolean needInterception();
    }

    private static final String TAG = "MessageDigestUtil";

    /**
     * 5 * 1024 * 1024 = 5,242,880 bytes hashed between pauses.
     */
    private static final int THREAD_SWITCHING_CHANCE_BYTE_COUNT = 1024 * 1024 * 5;

    public static String MD5(String file, MessageDigestUtil.Interceptor interceptor, String isCloudAlbumPath) {
        // The local path must exist even when the stream is later opened from a content URI
        // instead.
        if (!(new File(file).exists()))
            return null;

        String value = null;
        byte[] buffer = new byte[4096];
        InputStream in = null;
        // Saved so the finally block can restore the caller's priority, which is lowered for the
        // duration of hashing.
        int threadPriorityBack = Thread.currentThread().getPriority();
        Thread.currentThread().setPriority(Thread.MIN_PRIORITY);
        try {
            if (!TextUtils.isEmpty(isCloudAlbumPath) && "content".equals(Uri.parse(isCloudAlbumPath).getScheme())) {
                in = McsRuntime.getContext().getContentResolver().openInputStream(Uri.parse(isCloudAlbumPath));
            } else {
                in = new FileInputStream(file);
            }
            int dataWritedChunk = 0;
            MessageDigest m = MessageDigest.getInstance("MD5");
            int size;
            while ((size = in.read(buffer)) > 0) {
                // Interception returns null at once; the finally blocks still close the stream and
                // restore the priority.
                if (interceptor != null && interceptor.needInterception()) {
                    Logger.i(TAG, "MD5 intercepted");
                    return null;
                }
                m.update(buffer, 0, size);
                dataWritedChunk += size;
                // After each 5 MiB or more of data the thread sleeps 100 ms and the counter
                // resets. A 12 MiB file therefore pauses twice.
                if (dataWritedChunk >= THREAD_SWITCHING_CHANCE_BYTE_COUNT) {
                    dataWritedChunk = 0;
                    Thread.sleep(100L);
                }
            }
            if (m != null)
                value = CommonUtil.toHexString(m.digest());
        } catch (Exception e) {
            Logger.e(TAG, "MD5", e);
        } finally {
            try {
                if (in != null)
                    in.close();
            } catch (IOException e) {
                Logger.e(TAG, "MD5 finally", e);
            } finally {
                Thread.currentThread().setPriority(threadPriorityBack);
            }
        }
        return value;
    }

}
