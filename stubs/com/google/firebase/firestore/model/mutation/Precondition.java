// Stands in for com.google.firebase.firestore.model.mutation.Precondition: NONE, a write with no
// condition on the document's current state.
package com.google.firebase.firestore.model.mutation;

public class Precondition {
    /**
     * Only NONE exists here; the real class also has exists and update-time preconditions.
     */
    public static final Precondition NONE = new Precondition();

    private Precondition() {
    }
}
