// Stands in for com.google.android.gms.tasks.OnFailureListener (R8 name d.d.a.a.i.e_2): a = onFailure.
package d.d.a.a.i;

public interface e_2 {
    void a(Exception e);
}
