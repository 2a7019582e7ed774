/*
 * Checks that an exception thrown from a TaskStatus's execute reaches the callback's onFailed with
 * its message, and that onSuccess is not called. The task runs on its own thread and is joined.
 * The main looper is then idled so any callback the task posted there runs before the checks.
 */
package com.mivivel.common.download;

import com.mivivel.common.task.TaskCallback;
import com.mivivel.common.task.TaskStatus;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
public class DownloadTaskTest {

    /**
     * A one-element array lets the anonymous callback store a value in a final field.
     */
    private final String[] result = new String[1];
    private Exception failure;

    private final TaskCallback<String> callback = new TaskCallback<String>() {
        @Override
        public void onSuccess(String path) {
            result[0] = path;
        }

        @Override
        public void onFailed(Exception e) {
            failure = e;
        }
    };

    @Test
    public void aThrowingTaskReachesOnFailed() throws Exception {
        TaskStatus task = new TaskStatus() {
            @Override
            public void execute() throws Exception {
                throw new IllegalStateException("401");
            }
        };
        task.setCallback(callback);
        Thread worker = new Thread(task);
        worker.start();
        worker.join();
        // Runs anything the worker posted to the main looper.
        ShadowLooper.idleMainLooper();
        assertEquals("401", failure.getMessage());
        assertTrue(result[0] == null);
    }
}
