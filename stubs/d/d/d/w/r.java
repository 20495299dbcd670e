// Stands in for com.google.firebase.firestore.UserDataReader (R8 name d.d.d.w.r). a(input,
// context) checks that the data is a map with String keys and copies it into an ObjectValue; for
// a merge it records each top-level field in the accumulator's field mask.
package d.d.d.w;

import java.util.Collections;
import java.util.Map;

import d.d.d.w.t.l0;
import d.d.d.w.t.n0;
import com.google.firebase.firestore.model.FieldPath;
import com.google.firebase.firestore.model.ObjectValue;

public class r {
    // convertAndParseDocumentData(Object, ParseContext)
    public ObjectValue a(Object input, l0 context) {
        if (!(input instanceof Map)) throw new IllegalArgumentException("Data to be written must be a Map");
        for (Object key : ((Map<?, ?>) input).keySet()) {
            if (!(key instanceof String)) throw new IllegalArgumentException("Field names in the data must be Strings");
            if (context.accumulator.source == n0.MergeSet) context.accumulator.b.add(new FieldPath(Collections.singletonList((String) key)));
        }
        @SuppressWarnings("unchecked") Map<String, Object> data = (Map<String, Object>) input;
        return new ObjectValue(data);
    }
}
