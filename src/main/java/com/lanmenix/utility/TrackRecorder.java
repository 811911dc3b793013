/*
 * Calls a listener's onStart, then onTick about once a second on the main thread, then onStop,
 * using a main-looper Handler and a self-reposting Runnable.
 */
package com.lanmenix.utility;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

/**
 * 跑步记录器：开始时回调 onStart，运行中每秒回调 onTick，结束时回调 onStop
 */
public class TrackRecorder {
    public interface TrackListener {
        void onStart();

        void onStop();

        void onTick();
    }

    private final Handler handler = new Handler(Looper.getMainLooper());
    private TrackListener listener;

    private final Runnable tick = new Runnable() {
        @Override
        public void run() {
            if (listener != null) {
                listener.onTick();
                // The tick reposts itself only while a listener is set, so clearing the listener
                // in stop also ends the loop.
                handler.postDelayed(this, 1000);
            }
        }
    };

    public TrackRecorder(Context context) {
    }

    public void start(TrackListener listener) {
        this.listener = listener;
        listener.onStart();
        handler.postDelayed(tick, 1000);
    }

    public void stop() {
        // Removing the pending tick first means no onTick follows onStop; because the listener is
        // then cleared, a second stop does nothing.
        handler.removeCallbacks(tick);
        if (listener != null) {
            listener.onStop();
            listener = null;
        }
    }
}
