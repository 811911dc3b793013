/*
 * Plays a short cue sound. start creates the MediaPlayer if none exists, playSuccess rewinds and
 * plays it, and stop releases it so start can build a fresh one. The methods are synchronized so
 * threads cannot race on player, and the constructor makes the volume keys control the music
 * stream.
 */
package com.evrozo.android.activity;

import android.app.Activity;
import android.media.AudioManager;
import android.media.MediaPlayer;

import com.evrozo.android.cameraview.RawIds;

/**
 * 识别成功提示音
 */
public class BeepManager2 {

    private final Activity activity;
    private MediaPlayer player;

    public BeepManager2(Activity activity) {
        this.activity = activity;
        activity.setVolumeControlStream(AudioManager.STREAM_MUSIC);
    }

    public synchronized void start() {
        if (player == null) {
            player = MediaPlayer.create(activity, RawIds.trBeep);
        }
    }

    public synchronized void playSuccess() {
        if (player != null) {
            player.seekTo(0);
            player.start();
        }
    }

    public synchronized void stop() {
        if (player != null) {
            player.release();
            player = null;
        }
    }
}
