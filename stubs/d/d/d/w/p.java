// Stands in for com.google.firebase.firestore.SetOptions (R8 name d.d.d.w.p): c = OVERWRITE,
// a = merge, b = the field mask of a merge.
package d.d.d.w;

import d.d.d.w.v.o.e_2;

public class p {
    public static final p c = new p(false, null);

    public final boolean a;
    public final e_2 b;

    private p(boolean merge, e_2 fieldMask) {
        a = merge;
        b = fieldMask;
    }
}
