package com.mivivel.common.task;

import android.os.Handler;
import android.os.Looper;

/**
 * A piece of work for a thread pool. What execute() throws reaches the callback's onFailed, on
 * the main thread, as the callers touch their views there.
 */
public abstract class TaskStatus implements Runnable {

    protected static final Handler MAIN_HANDLER = new Handler(Looper.getMainLooper());

    protected TaskCallback callback;

    public abstract void execute() throws Exception;

    public void setCallback(TaskCallback callback) {
        this.callback = callback;
    }

    @Override
    public void run() {
        try {
            execute();
        } catch (Exception e) {
            if (callback != null) {
                MAIN_HANDLER.post(() -> callback.onFailed(e));
            }
        }
    }
}
