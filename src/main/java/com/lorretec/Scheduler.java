/*
 * Submits tasks to TaskRunner's shared pools and lets them be canceled before they start or before
 * their result is delivered. execute stores the pool's Future in the task, so cancel can also
 * interrupt a running job. The default pool uses key -2, which is not positive, so TaskRunner
 * gives a cached pool.
 */
package com.lorretec;

import android.os.Handler;
import android.os.Looper;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Future;

public final class Scheduler {
    public abstract static class Task<T> implements Runnable {
        private volatile boolean canceled;
        /**
         * Assigned by execute after submission and volatile so a cancel on another thread sees it;
         * while still null, cancel only sets the flag.
         */
        private volatile Future<?> future;

        public boolean isCanceled() {
            return canceled;
        }

        public void cancel() {
            canceled = true;
            Future<?> f = future;
            if (f != null) {
                f.cancel(true);
            }
        }
    }

    /** Runs doInBackground on a pool and hands its result to onPostResult on the main thread. */
    public abstract static class TaskCallback<T> extends Task<T> {
        public abstract T doInBackground() throws Throwable;

        public abstract void onPostResult(T result);

        @Override
        public void run() {
            if (isCanceled()) {
                return;
            }
            try {
                T result = doInBackground();
                new Handler(Looper.getMainLooper()).post(() -> {
                    // Checked again on the main thread, so a cancel made after the background work
                    // finished still drops the result.
                    if (!isCanceled()) {
                        onPostResult(result);
                    }
                });
            } catch (Throwable e) {
                e.printStackTrace();
            }
        }
    }

    public static void execute(Task<?> task) {
        execute(TaskRunner.getExecutor(-2), task);
    }

    public static void execute(ExecutorService pool, Task<?> task) {
        task.future = pool.submit(task);
    }

    public static ExecutorService getFixedPool(int size) {
        return TaskRunner.getExecutor(size);
    }

    public static void cancel(Task<?> task) {
        if (task != null) {
            task.cancel();
        }
    }
}
