// Stands in for com.google.android.gms.tasks.TaskCompletionSource (R8 name d.d.a.a.i.j). Here it
// owns a task (field a) that the Firestore stand-in completes through setResult/setException.
package d.d.a.a.i;

public class j<T> {
    // the task
    public final h0<T> a = new h0<>();

    public void setResult(T result) {
        a.setResult(result);
    }

    public void setException(Exception exception) {
        a.setException(exception);
    }
}
