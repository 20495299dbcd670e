// Stands in for com.google.firebase.firestore.DocumentReference (R8 name d.d.d.w.d_2):
// a = the document key (its path a.a is "collection/documentId"), b = the Firestore it belongs to.
package d.d.d.w;

import com.google.firebase.firestore.FirebaseFirestore;

import d.d.d.w.v.f_2;

public class d_2 {
    public final f_2 a;
    public final FirebaseFirestore b;

    public d_2(f_2 key, FirebaseFirestore firestore) {
        a = key;
        b = firestore;
    }
}
