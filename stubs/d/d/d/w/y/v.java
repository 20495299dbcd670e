// Stands in for com.google.firebase.firestore.util.Executors (R8 name d.d.d.w.y.v):
// a = DIRECT_EXECUTOR, which runs each task at once on the calling thread.
package d.d.d.w.y;

import java.util.concurrent.Executor;

public class v {
    public static final Executor a = Runnable::run;
}
