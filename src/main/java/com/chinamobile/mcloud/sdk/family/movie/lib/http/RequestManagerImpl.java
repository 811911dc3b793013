/*
 * Maps a caller-chosen tag to the Observer of a running request, so that the request can later be
 * stopped or forgotten by tag. Every public method is synchronized on the one instance, and
 * canceled calls cancel while it holds the same lock. cancel and cancelAll drop entries and stop
 * their observers, while remove and removeAll only drop entries.
 */
package com.chinamobile.mcloud.sdk.family.movie.lib.http;

import com.chinamobile.mcloud.sdk.family.movie.lib.aster.base.IRequestManager;
import com.chinamobile.mcloud.sdk.family.movie.lib.aster.scheduler.callback.DisposableObserver;
import com.chinamobile.mcloud.sdk.family.movie.lib.aster.scheduler.callback.Observer;
import com.chinamobile.mcloud.sdk.family.movie.lib.okhttp3.observer.DownloadObserver;
import com.chinamobile.mcloud.sdk.family.movie.lib.okhttp3.observer.UploadObserver;

import java.util.HashMap;

public class RequestManagerImpl implements IRequestManager<Observer> {
    /**
     * Keys compare by equals/hashCode; adding a tag that is already present replaces the old
     * observer without stopping it.
     */
    private HashMap<Object, Observer> mHashMap = new HashMap<>();

    public static RequestManagerImpl getIns() {
        return Singleton.INSTANCE;
    }

    private RequestManagerImpl() {
    }

    private static class Singleton {
        private static final RequestManagerImpl INSTANCE = new RequestManagerImpl();
    }

    @Override
    public synchronized void add(Object what, Observer callback) {
        // A null tag or observer is ignored, so nothing is registered.
        if (what == null || callback == null) {
            return;
        }
        mHashMap.put(what, callback);
    }

    private void cancelImpl(Observer callback) {
        if (callback == null) {
            return;
        }
        // Observers that cannot be disposed, or are already disposed, are left untouched once
        // removed.
        if (!(callback instanceof DisposableObserver)) {
            return;
        }
        DisposableObserver disposableObserver = (DisposableObserver) callback;
        if (disposableObserver.isDisposed()) {
            return;
        }
        // 下载订阅：中断观察
        if (disposableObserver instanceof DownloadObserver) {
            DownloadObserver downloadObserver = (DownloadObserver) disposableObserver;
            downloadObserver.cancel();
            return;
        }
        // 上传订阅：中断观察
        if (disposableObserver instanceof UploadObserver) {
            UploadObserver uploadObserver = (UploadObserver) disposableObserver;
            uploadObserver.cancel();
            return;
        }
        // Download and upload observers returned above with their own cancel, so only other
        // disposable observers reach dispose.
        disposableObserver.dispose();
    }

    @Override
    public synchronized void cancel(Object what) {
        if (what == null) {
            return;
        }
        Observer callback = mHashMap.remove(what);
        cancelImpl(callback);
    }

    @Override
    public synchronized void cancelAll() {
        if (mHashMap.isEmpty()) {
            return;
        }

        // The map is copied and cleared first, so it is already empty while each observer is being
        // stopped.
        HashMap<Object, Observer> tempMap = new HashMap<>(mHashMap);
        mHashMap.clear();
        for (Object what : tempMap.keySet()) {
            Observer serviceCallback = tempMap.get(what);
            cancelImpl(serviceCallback);
        }
    }

    @Override
    public synchronized boolean canceled(Object what) {
        if (what == null) {
            return false;
        }
        // Membership is read before cancel removes the entry: the first call for a registered tag
        // returns true and a second call returns false.
        boolean contains = mHashMap.containsKey(what);
        cancel(what);
        return contains;
    }

    @Override
    public synchronized void remove(Object what) {
        // Only forgets the tag; the observer keeps running and can no longer be cancelled by tag.
        if (mHashMap.isEmpty()) {
            return;
        }

        if (what == null) {
            return;
        }
        mHashMap.remove(what);
    }

    @Override
    public synchronized void removeAll() {
        if (mHashMap.isEmpty()) {
            return;
        }
        mHashMap.clear();
    }
}
