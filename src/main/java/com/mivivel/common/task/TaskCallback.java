/*
 * Result handler for async work: onSuccess with the result or onFailed with the exception; NetWork
 * and TaskStatus deliver both on the main thread.
 */
package com.mivivel.common.task;

public interface TaskCallback<T> {
    void onSuccess(T result);

    void onFailed(Exception e);
}
