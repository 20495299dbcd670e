// Stands in for com.google.firebase.firestore.model.FieldPath (R8 name d.d.d.w.v.g): a
// "."-separated path to a field inside a document.
package d.d.d.w.v;

import java.util.List;

public class g extends e<g> {
    public g(List<String> segments) {
        super(segments);
    }

    @Override
    g create(List<String> segments) {
        return new g(segments);
    }

    @Override
    public String c() {
        return String.join(".", segments);
    }
}
