/*
 * Keeps a synchronized list of in-flight connections. notifyConnChange calls connChange on each
 * one so they can disconnect when a sync is cancelled.
 */
package com.chinamobile.icloud.im.sync.util;

import java.util.ArrayList;
import java.util.List;

/**
 * 正在进行的请求连接的集合，取消同步时通知它们断开
 */
public class ConnObservable {

    private final List<ConnObserver> observers = new ArrayList<ConnObserver>();

    public synchronized void attach(ConnObserver observer) {
        observers.add(observer);
    }

    public synchronized void detach(ConnObserver observer) {
        observers.remove(observer);
    }

    public synchronized void notifyConnChange() {
        // Iterating a snapshot lets an observer detach itself inside connChange without a
        // ConcurrentModificationException. The lock is reentrant, so that detach does not block.
        for (ConnObserver observer : new ArrayList<ConnObserver>(observers)) {
            observer.connChange();
        }
    }
}
