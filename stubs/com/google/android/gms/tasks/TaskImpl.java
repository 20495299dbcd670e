// The one concrete Task of the Task stand-in (the real library's is internal). It holds the
// result or the exception once set, and hands every listener to its executor: at once when the
// task is already complete, otherwise when it completes.
package com.google.android.gms.tasks;

import android.app.Activity;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Executor;

class TaskImpl<T> extends Task<T> {
    private final Object lock = new Object();
    private final List<Runnable> pending = new ArrayList<>();
    private boolean complete;
    private T result;
    private Exception exception;

    void setResult(T value) {
        finish(value, null);
    }

    void setException(Exception error) {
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

    private Task<T> listen(Executor executor, Runnable listener) {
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
    public Task<T> addOnCompleteListener(Activity activity, OnCompleteListener<T> listener) {
        // The Activity is ignored, so the listener stays registered for good; Play services drops
        // an Activity-scoped listener when that Activity stops.
        return addOnCompleteListener(listener);
    }

    @Override
    public Task<T> addOnCompleteListener(OnCompleteListener<T> listener) {
        return listen(TaskExecutors.MAIN_THREAD, () -> listener.onComplete(this));
    }

    @Override
    public Task<T> addOnFailureListener(Executor executor, OnFailureListener listener) {
        return listen(executor, () -> {
            if (exception != null) listener.onFailure(exception);
        });
    }

    @Override
    public Task<T> addOnSuccessListener(Executor executor, OnSuccessListener<? super T> listener) {
        return listen(executor, () -> {
            if (exception == null) listener.onSuccess(result);
        });
    }

    @Override
    public <R> Task<R> continueWith(Executor executor, Continuation<T, R> continuation) {
        TaskImpl<R> next = new TaskImpl<>();
        listen(executor, () -> {
            try {
                next.setResult(continuation.then(this));
            } catch (Exception error) {
                // The failure is kept as thrown, so a checked failure read through getResult
                // reaches the next task wrapped in a plain RuntimeException; Play services unwraps
                // RuntimeExecutionException to its cause here.
                next.setException(error);
            }
        });
        return next;
    }

    @Override
    public T getResult() {
        synchronized (lock) {
            if (!complete) throw new IllegalStateException("Task is not yet complete");
            // A RuntimeException is rethrown as it is and any other failure is wrapped in a plain
            // RuntimeException, unlike Play services, which wraps every failure in
            // RuntimeExecutionException.
            if (exception instanceof RuntimeException) throw (RuntimeException) exception;
            if (exception != null) throw new RuntimeException(exception);
            return result;
        }
    }

    @Override
    public boolean isSuccessful() {
        synchronized (lock) {
            return complete && exception == null;
        }
    }
}
