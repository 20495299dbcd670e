// Stands in for com.google.android.gms.tasks.Task (R8 name d.d.a.a.i.i). Here it is the abstract
// Task: h0 is its only implementation, so every Task the app receives is an h0. It also declares
// the two listener types the code passes as lambdas but never names (OnCompleteListener,
// Continuation). Short names: b/c = addOnCompleteListener, d = addOnFailureListener,
// e = addOnSuccessListener, f = continueWith, i = getResult, k = isSuccessful.
package d.d.a.a.i;

import android.app.Activity;

import java.util.concurrent.Executor;

public abstract class i<T> {
    // OnCompleteListener<T>
    public interface OnCompleteListener<T> {
        void onComplete(i<T> task);
    }

    // Continuation<T, R>
    public interface Continuation<T, R> {
        R then(i<T> task) throws Exception;
    }

    // addOnCompleteListener(Activity, OnCompleteListener): called on the main thread
    public abstract i<T> b(Activity activity, OnCompleteListener<T> listener);

    // addOnCompleteListener(OnCompleteListener): called on the main thread
    public abstract i<T> c(OnCompleteListener<T> listener);

    // addOnFailureListener(Executor, OnFailureListener)
    public abstract i<T> d(Executor executor, e_2 listener);

    // addOnSuccessListener(Executor, OnSuccessListener)
    public abstract i<T> e(Executor executor, f_2<? super T> listener);

    // continueWith(Executor, Continuation)
    public abstract <R> i<R> f(Executor executor, Continuation<T, R> continuation);

    // getResult()
    public abstract T i();

    // isSuccessful()
    public abstract boolean k();
}
