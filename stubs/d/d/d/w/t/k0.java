// Stands in for com.google.firebase.firestore.core.UserData.ParseAccumulator (R8 name
// d.d.d.w.t.k0): collects, while data is parsed, the field mask (b) and field transforms (c).
// a() = rootContext().
package d.d.d.w.t;

import java.util.ArrayList;
import java.util.LinkedHashSet;
import java.util.Set;

import com.google.firebase.firestore.model.FieldPath;
import com.google.firebase.firestore.model.mutation.FieldTransform;

public class k0 {
    public final n0 source;
    public final Set<FieldPath> b = new LinkedHashSet<>();
    public final ArrayList<FieldTransform> c = new ArrayList<>();

    public k0(n0 source) {
        this.source = source;
    }

    // rootContext()
    public l0 a() {
        return new l0(this);
    }
}
