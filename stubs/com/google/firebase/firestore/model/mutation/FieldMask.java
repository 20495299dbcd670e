// Stands in for com.google.firebase.firestore.model.mutation.FieldMask: the fields a write
// touches (mask).
package com.google.firebase.firestore.model.mutation;

import com.google.firebase.firestore.model.FieldPath;

import java.util.Set;

public class FieldMask {
    public final Set<FieldPath> mask;

    public FieldMask(Set<FieldPath> mask) {
        this.mask = mask;
    }
}
