// Stands in for com.google.firebase.firestore.model.mutation.FieldMask (R8 name
// d.d.d.w.v.o.e_2): the fields a write touches (a_3).
package d.d.d.w.v.o;

import java.util.Set;

import d.d.d.w.v.g;

public class e_2 {
    public final Set<g> a_3;

    public e_2(Set<g> mask) {
        a_3 = mask;
    }
}
