/*
 * Creates one shared ThreadPoolExecutor on the first getExecutor call; the method is synchronized,
 * so first calls made at the same time still build only one.
 */
package com.lorlanex.android.platform.utils;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.ThreadFactory;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicInteger;

/**
 * 系统的中如果本身需要随时 准备后台线程，所以就创建一个公用的静态线程池
 */
public final class ThreadPoolUtils {

    /**
     * 可以用来执行轻量级的异步任务
     */
    private static ExecutorService executor;

    public static synchronized ExecutorService getExecutor() {
        if (executor == null) {
            final int coreNumber = Runtime.getRuntime().availableProcessors();
            final int max = coreNumber<<1;
            // With an unbounded LinkedBlockingQueue, threads beyond coreNumber start only when the
            // queue refuses a task, so the pool runs coreNumber threads, e.g. 4 on a 4-core
            // device, and the 10-second keep-alive applies only above that.
            executor = new ThreadPoolExecutor(coreNumber, max,
                    10L, TimeUnit.SECONDS,
                    new LinkedBlockingQueue<Runnable>(), new ThreadFactory() {
                private final AtomicInteger threadNumber = new AtomicInteger(1);

                @Override
                public Thread newThread(Runnable r) {
                    return new Thread(r, "App ThreadFactory thread #" + threadNumber.getAndIncrement());
                }
            });
        }
        return executor;
    }
}
