/*
 * Process-wide Observable that delivers one notification, then runs a stored completion callback
 * and drops every observer. Each set method marks the state as changed, stores the callback and
 * notifies. After the observers have run, the callback fires once and is cleared. Observers must
 * therefore register again before each notification.
 */
package com.lanmenix.utility;

import app.callback.CompletionListener;

import java.util.Observable;

public class OptObservable extends Observable {
    private CompletionListener task;

    private static class SingletonHolder {
        static final OptObservable INSTANCE = new OptObservable();
    }

    public static OptObservable getInstance() {
        return SingletonHolder.INSTANCE;
    }

    public void setTask(final CompletionListener task) {
        // Without setChanged, the base Observable skips notifying.
        setChanged();
        this.task = task;
        notifyObservers();
    }

    public void setTaskWithArg(final CompletionListener task, Object obj) {
        setChanged();
        this.task = task;
        notifyObservers(obj);
    }

    @Override
    public void notifyObservers() {
        super.notifyObservers();
        releaseTask();
    }

    @Override
    public void notifyObservers(Object data) {
        super.notifyObservers(data);
        releaseTask();
    }

    private OptObservable() {}

    private void releaseTask(){
        if (task != null){
            task.onComplete();
            // Nulling the task means a repeated release does not run onComplete a second time.
            task = null;
        }
        deleteObservers();
    }

}
