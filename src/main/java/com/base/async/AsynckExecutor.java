/*
 * Static entry points that route Runnables to one of three lanes: a front thread pool, a
 * background thread pool, or the named im-queue DispatchQueue. The two pools are built alike but
 * kept separate, so a backlog in one never delays tasks in the other.
 */
package com.base.async;

import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

/**
 *
 * 异步任务执行器
 */
public class AsynckExecutor
{
    /*核心线程3个，队列无界，任务超出核心线程数时排队等待
    * */
    private static volatile ThreadPoolExecutor sThreadBackgroundPoolExecutor = new ThreadPoolExecutor(3,10, 0L,
        TimeUnit.MILLISECONDS,
        new LinkedBlockingQueue<Runnable>());
    private static ThreadPoolExecutor sThreadFrontPoolExecutor = new ThreadPoolExecutor(3,10, 0L,
        TimeUnit.MILLISECONDS,
        new LinkedBlockingQueue<Runnable>());
    //存储操作队列
    private static DispatchQueue mStoreQueue = new DispatchQueue("store-queue");
    private static DispatchQueue mImQueue = new DispatchQueue("im-queue");

    public static void executeFrontTask(Runnable runnable) {
        sThreadFrontPoolExecutor.execute(runnable);
    }

    public static void executeBackgroundTask(Runnable runnable) {
        sThreadBackgroundPoolExecutor.execute(runnable);
    }

    /**
     * Posted to the im-queue DispatchQueue instead of a pool, so these tasks skip both pools.
     */
    public static void executeIMTask(Runnable runnable) {
        mImQueue.postRunnable(runnable);
    }
}
