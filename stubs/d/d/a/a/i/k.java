// Stands in for com.google.android.gms.tasks.TaskExecutors (R8 name d.d.a.a.i.k). Here a
// (MAIN_THREAD) posts each runnable to the main Looper; Robolectric runs it when the looper idles.
package d.d.a.a.i;

import android.os.Handler;
import android.os.Looper;

import java.util.concurrent.Executor;

public class k {
    // MAIN_THREAD
    public static final Executor a = command -> new Handler(Looper.getMainLooper()).post(command);
}
