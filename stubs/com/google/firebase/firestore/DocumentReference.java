// Stands in for com.google.firebase.firestore.DocumentReference: key = the document key (its
// path key.path is "collection/documentId"), firestore = the Firestore it belongs to.
package com.google.firebase.firestore;

import com.google.firebase.firestore.model.DocumentKey;

public class DocumentReference {
    public final DocumentKey key;
    public final FirebaseFirestore firestore;

    public DocumentReference(DocumentKey key, FirebaseFirestore firestore) {
        this.key = key;
        this.firestore = firestore;
    }
}
