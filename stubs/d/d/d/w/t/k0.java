// Stands in for com.google.firebase.firestore.core.UserData.ParseAccumulator (R8 name
// d.d.d.w.t.k0): collects, while data is parsed, the field mask (b) and field transforms (c).
// a() = rootContext().
package d.d.d.w.t;

import java.util.ArrayList;
import java.util.LinkedHashSet;
import java.util.Set;

import d.d.d.w.v.g;
import d.d.d.w.v.o.f_2;

public class k0 {
    public final n0 source;
    public final Set<g> b = new LinkedHashSet<>();
    public final ArrayList<f_2> c = new ArrayList<>();

    public k0(n0 source) {
        this.source = source;
    }

    // rootContext()
    public l0 a() {
        return new l0(this);
    }
}
