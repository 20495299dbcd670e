// Stands in for com.google.firebase.firestore.model.mutation.PatchMutation: a merge write; the
// fields in the mask take the written values (or are removed when the data lacks them), the
// document's other fields stay.
package com.google.firebase.firestore.model.mutation;

import com.google.firebase.firestore.model.DocumentKey;
import com.google.firebase.firestore.model.FieldPath;
import com.google.firebase.firestore.model.ObjectValue;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class PatchMutation extends Mutation {
    private final FieldMask mask;

    /**
     * The precondition and field transforms are dropped, unlike the real PatchMutation, which
     * checks the precondition and applies the transforms.
     */
    public PatchMutation(DocumentKey key, ObjectValue value, FieldMask mask, Precondition precondition, List<FieldTransform> fieldTransforms) {
        super(key, value);
        this.mask = mask;
    }

    @Override
    public Map<String, Object> applyTo(Map<String, Object> existing) {
        Map<String, Object> fields = existing == null ? new HashMap<>() : new HashMap<>(existing);
        for (FieldPath path : mask.mask) {
            String field = path.canonicalString();
            if (value.fields.containsKey(field)) fields.put(field, value.fields.get(field));
            else fields.remove(field);
        }
        return fields;
    }
}
