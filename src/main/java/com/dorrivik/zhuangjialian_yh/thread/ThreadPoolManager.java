/*
 * Holds one shared fixed pool of four threads, created when the class loads; getInstance returns
 * the single instance and getNetThreadPool its pool, so every caller shares the same four workers.
 */
package com.dorrivik.zhuangjialian_yh.thread;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * 功能：网络请求线程池
 */
public class ThreadPoolManager {

    private static final ThreadPoolManager instance = new ThreadPoolManager();

    private final ExecutorService netThreadPool = Executors.newFixedThreadPool(4);

    public static ThreadPoolManager getInstance() {
        return instance;
    }

    public ExecutorService getNetThreadPool() {
        return netThreadPool;
    }
}
