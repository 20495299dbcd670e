// Stands in for com.google.firebase.firestore.SetOptions (R8 name d.d.d.w.p): c = OVERWRITE,
// a = merge, b = the field mask of a merge.
package d.d.d.w;

import com.google.firebase.firestore.model.mutation.FieldMask;

public class p {
    public static final p c = new p(false, null);

    public final boolean a;
    public final FieldMask b;

    private p(boolean merge, FieldMask fieldMask) {
        a = merge;
        b = fieldMask;
    }
}
