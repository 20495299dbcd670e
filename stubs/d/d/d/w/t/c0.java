// Stands in for com.google.firebase.firestore.core.Query (R8 name d.d.d.w.t.c0): a(path) =
// atPath, e = the path.
package d.d.d.w.t;

import com.google.firebase.firestore.model.ResourcePath;

public class c0 {
    public final ResourcePath e;

    private c0(ResourcePath path) {
        e = path;
    }

    // atPath(ResourcePath)
    public static c0 a(ResourcePath path) {
        return new c0(path);
    }
}
