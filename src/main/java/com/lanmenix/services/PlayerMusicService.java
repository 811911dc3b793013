package com.lanmenix.services;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

/**
 * 跑步期间随页面启停的后台服务，使进程在后台时不被回收（没有要播放的声音）
 */
public class PlayerMusicService extends Service {

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        return START_STICKY;
    }

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }
}
