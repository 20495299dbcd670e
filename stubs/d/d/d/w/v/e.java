// Stands in for com.google.firebase.firestore.model.BasePath (never named in the code; R8 name
// taken as d.d.d.w.v.e), the segment list both paths share: j() = length, c() = canonical
// string, a(B) = append, i(B) = isPrefixOf.
package d.d.d.w.v;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public abstract class e<B extends e<B>> {
    protected final List<String> segments;

    e(List<String> segments) {
        this.segments = Collections.unmodifiableList(new ArrayList<>(segments));
    }

    abstract B create(List<String> segments);

    // canonicalString()
    public abstract String c();

    // length()
    public int j() {
        return segments.size();
    }

    // append(B)
    public B a(B path) {
        List<String> joined = new ArrayList<>(segments);
        joined.addAll(path.segments);
        return create(joined);
    }

    // isPrefixOf(B)
    public boolean i(B path) {
        return segments.size() <= path.segments.size() && segments.equals(path.segments.subList(0, segments.size()));
    }
}
