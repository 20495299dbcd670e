// Stands in for com.google.firebase.firestore.model.mutation.Mutation: a write to one document
// (key) with its data (value); applyTo gives the document's fields after the write.
package com.google.firebase.firestore.model.mutation;

import com.google.firebase.firestore.model.DocumentKey;
import com.google.firebase.firestore.model.ObjectValue;

import java.util.Map;

public abstract class Mutation {
    public final DocumentKey key;
    public final ObjectValue value;

    Mutation(DocumentKey key, ObjectValue value) {
        this.key = key;
        this.value = value;
    }

    public abstract Map<String, Object> applyTo(Map<String, Object> existing);
}
