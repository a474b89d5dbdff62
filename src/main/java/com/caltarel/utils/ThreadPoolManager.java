/*
 * Keeps one eagerly created manager. Each call to createThreadPool returns a new ThreadPool with 5
 * core and 5 maximum threads, and the manager remembers only the latest one. A ThreadPool builds
 * its ThreadPoolExecutor on the first execute call and then reuses it for later tasks.
 */
package com.caltarel.utils;

import android.os.Build;

import java.util.concurrent.LinkedBlockingDeque;
import java.util.concurrent.PriorityBlockingQueue;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

/**
 * 线程池管理器，单例模式
 */
public class ThreadPoolManager {

	private static ThreadPoolManager instance = new ThreadPoolManager();

	private ThreadPool threadPool;

	private ThreadPoolManager(){

	}

	/**
	 * 获取实例
	 *	不需要考虑线程并发的问题 因为线程在初始化的时候jvm 会创建好实例
	 * @return 实例
	 */
	public static ThreadPoolManager getInstance(){

		return instance;
	}

	/**
	 * 创建线程池
	 * @return ThreadPool
	 */
	public ThreadPool createThreadPool(){

		// The keep-alive of 5 * 1000 is later passed with TimeUnit.MICROSECONDS, so it means 5000
		// microseconds.
		threadPool = new ThreadPool(5, 5, 5 * 1000);

		return threadPool;
	}

	/**
	 * 线程池 类
	 */
	public class ThreadPool {

		ThreadPoolExecutor executor = null;

		int corePoolSize;

		int maximumPoolSize;

		long keepAliveTime;

		public ThreadPool(int corePoolSize, int maximumPoolSize, long keepAliveTime) {

			this.corePoolSize = corePoolSize;
			this.maximumPoolSize = maximumPoolSize;
			this.keepAliveTime = keepAliveTime;
		}

		ThreadPoolExecutor createExecutor() {

			/**
			 * 创建线程池对象
			 */

			if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.GINGERBREAD) {

				// Both branches use a queue with no capacity bound, so once five threads are busy,
				// new tasks wait in the queue instead of starting more threads.
				executor = new ThreadPoolExecutor(corePoolSize, maximumPoolSize,keepAliveTime,TimeUnit.MICROSECONDS,
						new LinkedBlockingDeque());
			} else {

				executor = new ThreadPoolExecutor(corePoolSize, maximumPoolSize,keepAliveTime,TimeUnit.MICROSECONDS,
						new PriorityBlockingQueue());
			}
			return executor;
		}

		/**
		 * 执行方法
		 * @param runnable
		 */
		public void execute(Runnable runnable){

			if (executor == null) {

				//创建线程池
				executor = createExecutor();
			}

			//执行传入的线程
			executor.execute(runnable);

		}

	}

}
