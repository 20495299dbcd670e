// Stands in for com.google.firebase.firestore.model.ResourcePath (R8 name d.d.d.w.v.l): a
// "/"-separated document or collection path; n(String) = fromString.
package d.d.d.w.v;

import java.util.ArrayList;
import java.util.List;

public class l extends e<l> {
    l(List<String> segments) {
        super(segments);
    }

    @Override
    l create(List<String> segments) {
        return new l(segments);
    }

    @Override
    public String c() {
        return String.join("/", segments);
    }

    // fromString(String)
    public static l n(String path) {
        if (path.contains("//")) throw new IllegalArgumentException("Invalid path (" + path + "). Paths must not contain // in them.");
        List<String> segments = new ArrayList<>();
        for (String segment : path.split("/")) {
            if (!segment.isEmpty()) segments.add(segment);
        }
        return new l(segments);
    }
}
