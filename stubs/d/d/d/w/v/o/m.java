// Stands in for com.google.firebase.firestore.model.mutation.Precondition (R8 name
// d.d.d.w.v.o.m): c = NONE, a write with no condition on the document's current state.
package d.d.d.w.v.o;

public class m {
    public static final m c = new m();

    private m() {
    }
}
