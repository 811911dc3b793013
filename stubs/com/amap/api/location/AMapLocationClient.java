/* Stand-in for the map SDK (not the SDK's code): only the members the app calls, working on the positions and places it is given. */
package com.amap.api.location;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import java.util.ArrayList;
import java.util.List;

/**
 * The location client. There is no positioning device here: fixes are handed in with
 * {@link #deliver(AMapLocation)} (by whatever plays the device, e.g. a test) and reach every started
 * client's listener on the main thread; a client set to one fix stops after it.
 */
public class AMapLocationClient {
    private static final List<AMapLocationClient> started = new ArrayList<>();
    private static final Handler main = new Handler(Looper.getMainLooper());

    private AMapLocationListener listener;
    private AMapLocationClientOption option = new AMapLocationClientOption();

    public AMapLocationClient(Context context) {
    }

    public void setLocationOption(AMapLocationClientOption option) {
        this.option = option;
    }

    public void setLocationListener(AMapLocationListener listener) {
        this.listener = listener;
    }

    public void startLocation() {
        synchronized (started) {
            if (!started.contains(this)) {
                started.add(this);
            }
        }
    }

    public void stopLocation() {
        synchronized (started) {
            started.remove(this);
        }
    }

    public boolean isStarted() {
        synchronized (started) {
            return started.contains(this);
        }
    }

    public void onDestroy() {
        stopLocation();
        listener = null;
    }

    /** The device reports a fix: every started client gets it. */
    public static void deliver(final AMapLocation location) {
        final List<AMapLocationClient> clients;
        synchronized (started) {
            clients = new ArrayList<>(started);
        }
        main.post(new Runnable() {
            @Override
            public void run() {
                for (AMapLocationClient c : clients) {
                    if (c.option.isOnceLocation()) {
                        c.stopLocation();
                    }
                    if (c.listener != null) {
                        c.listener.onLocationChanged(location);
                    }
                }
            }
        });
    }
}
