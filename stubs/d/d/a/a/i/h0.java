// Stands in for com.google.android.gms.tasks.zzu (R8 name d.d.a.a.i.h0), the one concrete Task.
// Here it holds the result or the exception once set, and hands every listener to its executor:
// at once when the task is already complete, otherwise when it completes.
package d.d.a.a.i;

import android.app.Activity;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Executor;

public class h0<T> extends i<T> {
    private final Object lock = new Object();
    private final List<Runnable> pending = new ArrayList<>();
    private boolean complete;
    private T result;
    private Exception exception;

    public void setResult(T value) {
        finish(value, null);
    }

    public void setException(Exception error) {
        finish(null, error);
    }

    private void finish(T value, Exception error) {
        List<Runnable> listeners;
        synchronized (lock) {
            if (complete) throw new IllegalStateException("Task is already complete");
            complete = true;
            result = value;
            exception = error;
            listeners = new ArrayList<>(pending);
            pending.clear();
        }
        for (Runnable listener : listeners) listener.run();
    }

    private i<T> listen(Executor executor, Runnable listener) {
        synchronized (lock) {
            if (!complete) {
                pending.add(() -> executor.execute(listener));
                return this;
            }
        }
        executor.execute(listener);
        return this;
    }

    @Override
    public i<T> b(Activity activity, OnCompleteListener<T> listener) {
        return c(listener);
    }

    @Override
    public i<T> c(OnCompleteListener<T> listener) {
        return listen(k.a, () -> listener.onComplete(this));
    }

    @Override
    public i<T> d(Executor executor, e_2 listener) {
        return listen(executor, () -> {
            if (exception != null) listener.a(exception);
        });
    }

    @Override
    public i<T> e(Executor executor, f_2<? super T> listener) {
        return listen(executor, () -> {
            if (exception == null) listener.a(result);
        });
    }

    @Override
    public <R> i<R> f(Executor executor, Continuation<T, R> continuation) {
        h0<R> next = new h0<>();
        listen(executor, () -> {
            try {
                next.setResult(continuation.then(this));
            } catch (Exception error) {
                next.setException(error);
            }
        });
        return next;
    }

    @Override
    public T i() {
        synchronized (lock) {
            if (!complete) throw new IllegalStateException("Task is not yet complete");
            if (exception instanceof RuntimeException) throw (RuntimeException) exception;
            if (exception != null) throw new RuntimeException(exception);
            return result;
        }
    }

    @Override
    public boolean k() {
        synchronized (lock) {
            return complete && exception == null;
        }
    }
}
