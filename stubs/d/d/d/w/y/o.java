// Stands in for com.google.firebase.firestore.util.AsyncQueue.SynchronizedShutdownAwareExecutor
// (R8 name d.d.d.w.y.o). Here it runs each task at once on the calling thread (the stand-in's
// writes only touch memory); d = isShuttingDown, which refuses new tasks.
package d.d.d.w.y;

import java.util.concurrent.Executor;
import java.util.concurrent.RejectedExecutionException;

public class o implements Executor {
    public boolean d;

    @Override
    public synchronized void execute(Runnable task) {
        if (d) throw new RejectedExecutionException("The client has already been terminated");
        task.run();
    }
}
