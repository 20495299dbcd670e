// Stands in for com.google.firebase.firestore.SetOptions: OVERWRITE, whether to merge, and the
// field mask of a merge.
package com.google.firebase.firestore;

import com.google.firebase.firestore.model.mutation.FieldMask;

public class SetOptions {
    /**
     * Only OVERWRITE exists here; the library also offers merge() and mergeFields(...).
     */
    public static final SetOptions OVERWRITE = new SetOptions(false, null);

    public final boolean merge;
    public final FieldMask fieldMask;

    private SetOptions(boolean merge, FieldMask fieldMask) {
        this.merge = merge;
        this.fieldMask = fieldMask;
    }
}
