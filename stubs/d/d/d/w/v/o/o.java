// Stands in for com.google.firebase.firestore.model.mutation.SetMutation (R8 name
// d.d.d.w.v.o.o): an overwriting write; the document's fields become the written data.
package d.d.d.w.v.o;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import d.d.d.w.v.k;

public class o extends g {
    public o(d.d.d.w.v.f_2 key, k value, m precondition, List<f_2> fieldTransforms) {
        super(key, value);
    }

    @Override
    public Map<String, Object> applyTo(Map<String, Object> existing) {
        return new HashMap<>(value.fields);
    }
}
