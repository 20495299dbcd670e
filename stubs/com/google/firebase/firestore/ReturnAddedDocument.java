// Stands in for the continuation (a lambda, with no public name) that CollectionReference.add
// puts after the write: once the write succeeded, the task's result is the written document's
// reference.
package com.google.firebase.firestore;

import com.google.android.gms.tasks.Continuation;
import com.google.android.gms.tasks.Task;

public class ReturnAddedDocument implements Continuation<Void, DocumentReference> {
    private final DocumentReference document;

    public ReturnAddedDocument(DocumentReference document) {
        this.document = document;
    }

    @Override
    public DocumentReference then(Task<Void> task) {
        task.getResult();
        return document;
    }
}
