// Stands in for com.google.firebase.firestore.model.DocumentKey (R8 name d.d.d.w.v.f_2): a
// document's path (a), which must have an even number of segments.
package d.d.d.w.v;

public class f_2 {
    public final l a;

    public f_2(l path) {
        if (path.j() % 2 != 0) throw new IllegalArgumentException("Not a document key path: " + path.c());
        a = path;
    }
}
