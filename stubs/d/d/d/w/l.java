// Stands in for com.google.firebase.firestore.FirestoreMultiDbComponent (R8 name d.d.d.w.l), the
// app's registry of Firestore instances: a = instances by database id, b = the app,
// c = its context, d_3 / e = auth and metadata providers (none: there is no server).
package d.d.d.w;

import android.content.Context;

import com.google.firebase.FirebaseApp;
import com.google.firebase.firestore.FirebaseFirestore;

import java.util.HashMap;
import java.util.Map;

public class l {
    public final Map<String, FirebaseFirestore> a = new HashMap<>();
    public final FirebaseApp b;
    public final Context c;
    public final Object d_3 = null;
    public final Object e = null;

    public l(FirebaseApp app, Context context) {
        b = app;
        c = context;
    }
}
