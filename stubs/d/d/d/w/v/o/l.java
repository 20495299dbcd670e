// Stands in for com.google.firebase.firestore.model.mutation.PatchMutation (R8 name
// d.d.d.w.v.o.l): a merge write; the fields in the mask take the written values (or are removed
// when the data lacks them), the document's other fields stay.
package d.d.d.w.v.o;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import d.d.d.w.v.k;

public class l extends g {
    private final e_2 mask;

    public l(d.d.d.w.v.f_2 key, k value, e_2 mask, m precondition, List<f_2> fieldTransforms) {
        super(key, value);
        this.mask = mask;
    }

    @Override
    public Map<String, Object> applyTo(Map<String, Object> existing) {
        Map<String, Object> fields = existing == null ? new HashMap<>() : new HashMap<>(existing);
        for (d.d.d.w.v.g path : mask.a_3) {
            String field = path.c();
            if (value.fields.containsKey(field)) fields.put(field, value.fields.get(field));
            else fields.remove(field);
        }
        return fields;
    }
}
