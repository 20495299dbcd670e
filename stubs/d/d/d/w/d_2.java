// Stands in for com.google.firebase.firestore.DocumentReference (R8 name d.d.d.w.d_2):
// a = the document key (its path a.path is "collection/documentId"), b = the Firestore it belongs to.
package d.d.d.w;

import com.google.firebase.firestore.FirebaseFirestore;

import com.google.firebase.firestore.model.DocumentKey;

public class d_2 {
    public final DocumentKey a;
    public final FirebaseFirestore b;

    public d_2(DocumentKey key, FirebaseFirestore firestore) {
        a = key;
        b = firestore;
    }
}
