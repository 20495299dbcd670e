// Stands in for d.d.a.a.c.r.f_2, R8's merge of com.google.android.gms.tasks.Tasks statics with a
// Preconditions.checkNotNull. f = Tasks.call (runs the Callable on the executor and completes the
// task with its value or exception), a0 = Tasks.forResult, Z = Tasks.forException,
// m = checkNotNull(reference, message).
package d.d.a.a.c.r;

import d.d.a.a.i.h0;
import d.d.a.a.i.i;

import java.util.concurrent.Callable;
import java.util.concurrent.Executor;

public class f_2 {
    // Tasks.call(Executor, Callable)
    public static <T> i<T> f(Executor executor, Callable<T> callable) {
        m(executor, "Executor must not be null");
        m(callable, "Callback must not be null");
        h0<T> task = new h0<>();
        executor.execute(() -> {
            T value;
            try {
                value = callable.call();
            } catch (Exception e) {
                task.setException(e);
                return;
            }
            task.setResult(value);
        });
        return task;
    }

    // Preconditions.checkNotNull(T, Object)
    public static <T> T m(T reference, Object errorMessage) {
        if (reference == null) throw new NullPointerException(String.valueOf(errorMessage));
        return reference;
    }

    // Tasks.forResult(T)
    public static <T> i<T> a0(T result) {
        h0<T> task = new h0<>();
        task.setResult(result);
        return task;
    }

    // Tasks.forException(Exception)
    public static <T> i<T> Z(Exception exception) {
        h0<T> task = new h0<>();
        task.setException(exception);
        return task;
    }
}
