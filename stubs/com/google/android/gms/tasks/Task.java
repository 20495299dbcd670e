// Stands in for com.google.android.gms.tasks.Task. Here it is the abstract Task: TaskImpl is its
// only implementation, so every Task the app receives is a TaskImpl.
package com.google.android.gms.tasks;

import android.app.Activity;

import java.util.concurrent.Executor;

public abstract class Task<T> {
    // called on the main thread
    public abstract Task<T> addOnCompleteListener(Activity activity, OnCompleteListener<T> listener);

    // called on the main thread
    public abstract Task<T> addOnCompleteListener(OnCompleteListener<T> listener);

    public abstract Task<T> addOnFailureListener(Executor executor, OnFailureListener listener);

    public abstract Task<T> addOnSuccessListener(Executor executor, OnSuccessListener<? super T> listener);

    public abstract <R> Task<R> continueWith(Executor executor, Continuation<T, R> continuation);

    public abstract T getResult();

    public abstract boolean isSuccessful();
}
