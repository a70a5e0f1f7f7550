package com.lorretec;

import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * Shared thread pools: a positive type is a fixed pool of that size, any other a cached pool.
 */
public final class TaskRunner {
    private static final Map<Integer, ExecutorService> executors = new HashMap<>();

    public static synchronized ExecutorService getExecutor(int type) {
        ExecutorService executor = executors.get(type);
        if (executor == null) {
            executor = type > 0
                    ? Executors.newFixedThreadPool(type, TaskRunner::daemon)
                    : Executors.newCachedThreadPool(TaskRunner::daemon);
            executors.put(type, executor);
        }
        return executor;
    }

    private static Thread daemon(Runnable runnable) {
        Thread thread = new Thread(runnable, "task-runner");
        thread.setDaemon(true);
        return thread;
    }
}
