package com.chinamobile.mcloud.sdk.base.util;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.ThreadFactory;

/**
 * create ExecutorService for Running code in new Thread
 * use a fixed thread pool
 */
public class CloudSdkThreadRunner {
    private static final String TAG = "CloudSdkThreadRunner";
    /**
     * At most 16 tasks run at once; extra tasks wait in the fixed pool's unbounded queue.
     */
    private static final int THREAD_NEW_COUNT = 16;
    private static ExecutorService sCacheThreadPoll;
    private static final String THREAD_NEW_NAME = "NewThread #1"; //new threads use the name

    /**
     * Once called,
     * create (several (THREAD_NEW_COUNT) )new threads to run input Runnable
     * 如果调用，就会创建多个线程去执行后台任务
     */
    public synchronized static ExecutorService runInNewThread(Runnable runnable){

        // A caller can shut down the returned pool, so it is rebuilt here. synchronized keeps
        // concurrent callers from building two pools.
        if (sCacheThreadPoll == null || sCacheThreadPoll.isShutdown()){
            Logger.i(TAG, "runInNewThread prepare()");
            sCacheThreadPoll = null;
            sCacheThreadPoll = Executors.newFixedThreadPool(THREAD_NEW_COUNT,
                    new ThreadFactory() {
                        @Override
                        public Thread newThread(Runnable r) {
                            // Every thread in the pool gets this same name.
                            return new Thread(r, THREAD_NEW_NAME);
                        }
                    });
        }

        sCacheThreadPoll.execute(runnable);

        return sCacheThreadPoll;
    }
}
