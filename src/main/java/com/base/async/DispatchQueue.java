/*
 * Hands each Runnable to a single-thread executor, so tasks never overlap and each one starts only
 * after the previous one ends.
 */
package com.base.async;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.ThreadFactory;

/**
 * 串行任务队列：任务按提交顺序在同一个命名线程上执行
 */
public class DispatchQueue {
	private final ExecutorService mExecutor;

	public DispatchQueue(final String threadName) {
		mExecutor = Executors.newSingleThreadExecutor(new ThreadFactory() {
			@Override
			public Thread newThread(Runnable r) {
				// Every thread this factory makes gets the same name; the single-thread executor
				// makes another only if its worker dies.
				return new Thread(r, threadName);
			}
		});
	}

	public void postRunnable(Runnable runnable) {
		mExecutor.execute(runnable);
	}
}
