/*
 * Plays a 150 ms beep on the notification stream after a scan, but only while the ringer mode is
 * normal.
 */
package com.lanmenix.qr;

import android.app.Activity;
import android.media.AudioManager;
import android.media.ToneGenerator;

/**
 * 扫码成功的提示音: a short beep, unless the ringer is silent.
 */
public final class BeepManager {
    private final Activity activity;
    private ToneGenerator toneGenerator;
    private boolean playBeep;

    public BeepManager(Activity activity) {
        this.activity = activity;
        updatePrefs();
    }

    public synchronized void updatePrefs() {
        AudioManager audio = (AudioManager) activity.getSystemService(Activity.AUDIO_SERVICE);
        // A missing AudioManager counts as normal mode. The tone generator is created lazily and
        // kept if the ringer later goes silent; only playBeep then stops playback.
        playBeep = audio == null || audio.getRingerMode() == AudioManager.RINGER_MODE_NORMAL;
        if (playBeep && toneGenerator == null) {
            toneGenerator = new ToneGenerator(AudioManager.STREAM_NOTIFICATION, 80);
        }
    }

    public synchronized void playBeepSoundAndVibrate() {
        if (playBeep && toneGenerator != null) {
            toneGenerator.startTone(ToneGenerator.TONE_PROP_BEEP, 150);
        }
    }

    public synchronized void close() {
        if (toneGenerator != null) {
            // Set to null after release so that a second close does nothing.
            toneGenerator.release();
            toneGenerator = null;
        }
    }
}
