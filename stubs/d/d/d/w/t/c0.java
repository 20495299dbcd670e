// Stands in for com.google.firebase.firestore.core.Query (R8 name d.d.d.w.t.c0): a(path) =
// atPath, e = the path.
package d.d.d.w.t;

import d.d.d.w.v.l;

public class c0 {
    public final l e;

    private c0(l path) {
        e = path;
    }

    // atPath(ResourcePath)
    public static c0 a(l path) {
        return new c0(path);
    }
}
