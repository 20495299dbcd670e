// Stands in for com.google.firebase.firestore.util.AsyncQueue, the queue a client's work is
// enqueued on (enqueueAndForget), and its SynchronizedShutdownAwareExecutor. Here the executor
// runs each task at once on the calling thread (the stand-in's writes only touch memory);
// isShuttingDown refuses new tasks.
package com.google.firebase.firestore.util;

import java.util.concurrent.Executor;
import java.util.concurrent.RejectedExecutionException;

public class AsyncQueue {
    public static class SynchronizedShutdownAwareExecutor implements Executor {
        public boolean isShuttingDown;

        @Override
        public synchronized void execute(Runnable task) {
            if (isShuttingDown) throw new RejectedExecutionException("The client has already been terminated");
            task.run();
        }
    }

    public final SynchronizedShutdownAwareExecutor executor = new SynchronizedShutdownAwareExecutor();

    public void enqueueAndForget(Runnable task) {
        executor.execute(task);
    }
}
