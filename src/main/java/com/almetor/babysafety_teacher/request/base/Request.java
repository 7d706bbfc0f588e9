/*
 * Runs a request in three steps on two kinds of thread: preRequest on the main thread, doRequest
 * on a shared worker pool, and doRequestComplete back on the main thread with doRequest's result.
 * startRequest keeps no state between calls, so overlapping starts run side by side and may
 * complete in any order.
 */
package com.almetor.babysafety_teacher.request.base;

import android.os.Handler;
import android.os.Looper;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.ThreadFactory;
import java.util.concurrent.atomic.AtomicInteger;

/**
 * 异步请求骨架：preRequest 在主线程，doRequest 在后台线程，doRequestComplete 回到主线程。
 * 每次 startRequest 都新建一个后台任务，所以同一个请求可以反复启动。
 *
 * @param <T> 后台任务的结果
 */
public abstract class Request<T> {

    /**
     * One cached pool serves all requests: idle threads are reused, and new ones are made when all
     * are busy.
     */
    private static final ExecutorService WORKERS = Executors.newCachedThreadPool(new ThreadFactory() {

        private final AtomicInteger count = new AtomicInteger();

        @Override
        public Thread newThread(Runnable r) {
            // Numbered names tell the worker threads apart in thread dumps and logs.
            Thread thread = new Thread(r, "request-" + count.incrementAndGet());
            // Workers never keep the process alive on their own.
            thread.setDaemon(true);
            return thread;
        }
    });

    /**
     * Runs preRequest at once when called on the main thread (otherwise posts it there), then
     * hands doRequest to a new background task whose result is posted back to the main thread.
     */
    public void startRequest() {
        // Bound to the main looper whatever thread calls startRequest, so completion always lands
        // on the main thread.
        final Handler mainHandler = new Handler(Looper.getMainLooper());
        Runnable start = new Runnable() {

            @Override
            public void run() {
                // preRequest runs before the task is queued, so it always comes before doRequest.
                preRequest();
                WORKERS.execute(new Runnable() {

                    @Override
                    public void run() {
                        // Held in a final local so the posted Runnable can carry it to the main
                        // thread.
                        final T result = doRequest();
                        mainHandler.post(new Runnable() {

                            @Override
                            public void run() {
                                doRequestComplete(result);
                            }
                        });
                    }
                });
            }
        };
        // On the main thread the start runs at once, so preRequest has finished by the time
        // startRequest returns; from any other thread it runs later.
        if (Looper.myLooper() == Looper.getMainLooper())
            start.run();
        else
            mainHandler.post(start);
    }

    /**
     * 请求前（主线程）
     */
    protected abstract void preRequest();

    /**
     * 执行请求（后台线程）
     */
    protected abstract T doRequest();

    /**
     * 请求完成（主线程）
     */
    protected abstract void doRequestComplete(T result);
}
