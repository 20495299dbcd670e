// Stands in for com.google.firebase.firestore.model.mutation.FieldTransform (R8 name
// d.d.d.w.v.o.f_2): the field (a) a server-side transform applies to. The app writes plain values
// only, so no transform is ever made here.
package d.d.d.w.v.o;

import d.d.d.w.v.g;

public class f_2 {
    public final g a;

    public f_2(g fieldPath) {
        a = fieldPath;
    }
}
