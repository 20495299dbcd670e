// Stands in for com.google.firebase.firestore.model.mutation.SetMutation: an overwriting write;
// the document's fields become the written data.
package com.google.firebase.firestore.model.mutation;

import com.google.firebase.firestore.model.DocumentKey;
import com.google.firebase.firestore.model.ObjectValue;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class SetMutation extends Mutation {
    /**
     * The precondition and field transforms are ignored, unlike the real SetMutation, which
     * applies them.
     */
    public SetMutation(DocumentKey key, ObjectValue value, Precondition precondition, List<FieldTransform> fieldTransforms) {
        super(key, value);
    }

    @Override
    public Map<String, Object> applyTo(Map<String, Object> existing) {
        return new HashMap<>(value.fields);
    }
}
