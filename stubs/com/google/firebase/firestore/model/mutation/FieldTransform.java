// Stands in for com.google.firebase.firestore.model.mutation.FieldTransform: the field
// (fieldPath) a server-side transform applies to. The app writes plain values only, so no
// transform is ever made here.
package com.google.firebase.firestore.model.mutation;

import com.google.firebase.firestore.model.FieldPath;

public class FieldTransform {
    public final FieldPath fieldPath;

    public FieldTransform(FieldPath fieldPath) {
        this.fieldPath = fieldPath;
    }
}
