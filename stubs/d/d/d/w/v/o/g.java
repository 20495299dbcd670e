// Stands in for com.google.firebase.firestore.model.mutation.Mutation (R8 name d.d.d.w.v.o.g): a
// write to one document (key) with its data (value); applyTo gives the document's fields after
// the write.
package d.d.d.w.v.o;

import java.util.Map;

import d.d.d.w.v.f_2;
import d.d.d.w.v.k;

public abstract class g {
    public final f_2 key;
    public final k value;

    g(f_2 key, k value) {
        this.key = key;
        this.value = value;
    }

    public abstract Map<String, Object> applyTo(Map<String, Object> existing);
}
