/*
 * Wraps a fixed thread pool behind Executor, so extra tasks wait in a queue until one of the
 * threads is free.
 */
package common;

import java.util.concurrent.Executor;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/** Runs tasks on at most the given number of threads. */
public final class LimitedExecutor implements Executor {
    private final ExecutorService executor;

    public LimitedExecutor(int threads) {
        // The pool throws IllegalArgumentException when threads is zero or less.
        executor = Executors.newFixedThreadPool(threads);
    }

    @Override
    public void execute(Runnable task) {
        executor.execute(task);
    }
}
