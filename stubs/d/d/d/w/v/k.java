// Stands in for com.google.firebase.firestore.model.ObjectValue (R8 name d.d.d.w.v.k): the
// fields of a document, copied from the data the app wrote.
package d.d.d.w.v;

import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.Map;

public class k {
    public final Map<String, Object> fields;

    public k(Map<String, Object> fields) {
        this.fields = Collections.unmodifiableMap(new LinkedHashMap<>(fields));
    }
}
