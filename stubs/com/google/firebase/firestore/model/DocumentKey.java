// Stands in for com.google.firebase.firestore.model.DocumentKey: a document's path, which must
// have an even number of segments.
package com.google.firebase.firestore.model;

public class DocumentKey {
    public final ResourcePath path;

    public DocumentKey(ResourcePath path) {
        if (path.length() % 2 != 0) throw new IllegalArgumentException("Not a document key path: " + path.canonicalString());
        this.path = path;
    }
}
