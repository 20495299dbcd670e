// Stands in for com.google.firebase.firestore.model.ObjectValue: the fields of a document, copied
// from the data the app wrote.
package com.google.firebase.firestore.model;

import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.Map;

public class ObjectValue {
    public final Map<String, Object> fields;

    public ObjectValue(Map<String, Object> fields) {
        this.fields = Collections.unmodifiableMap(new LinkedHashMap<>(fields));
    }
}
