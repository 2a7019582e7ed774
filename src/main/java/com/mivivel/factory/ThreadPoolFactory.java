/*
 * One process-wide cached thread pool: it starts threads as work arrives and reuses idle ones,
 * with no upper bound on their number.
 */
package com.mivivel.factory;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public class ThreadPoolFactory {

    private static final ExecutorService threadPool = Executors.newCachedThreadPool();

    public static ExecutorService getThreadPool() {
        return threadPool;
    }
}
