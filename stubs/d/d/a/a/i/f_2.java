// Stands in for com.google.android.gms.tasks.OnSuccessListener (R8 name d.d.a.a.i.f_2): a = onSuccess.
package d.d.a.a.i;

public interface f_2<T> {
    void a(T result);
}
