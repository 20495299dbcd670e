// Stands in for com.google.firebase.firestore.UserDataReader. convertAndParseDocumentData(input,
// context) checks that the data is a map with String keys and copies it into an ObjectValue; for
// a merge it records each top-level field in the accumulator's field mask.
package com.google.firebase.firestore;

import com.google.firebase.firestore.core.UserData;
import com.google.firebase.firestore.model.FieldPath;
import com.google.firebase.firestore.model.ObjectValue;

import java.util.Collections;
import java.util.Map;

public class UserDataReader {
    public ObjectValue convertAndParseDocumentData(Object input, UserData.ParseContext context) {
        if (!(input instanceof Map)) throw new IllegalArgumentException("Data to be written must be a Map");
        for (Object key : ((Map<?, ?>) input).keySet()) {
            if (!(key instanceof String)) throw new IllegalArgumentException("Field names in the data must be Strings");
            if (context.accumulator.dataSource == UserData.Source.MergeSet) context.accumulator.fieldMask.add(new FieldPath(Collections.singletonList((String) key)));
        }
        @SuppressWarnings("unchecked") Map<String, Object> data = (Map<String, Object>) input;
        // Values are kept as given and not checked, whereas the library converts each into a
        // Firestore value and rejects unsupported types.
        return new ObjectValue(data);
    }
}
