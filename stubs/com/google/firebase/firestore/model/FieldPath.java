// Stands in for com.google.firebase.firestore.model.FieldPath: a "."-separated path to a field
// inside a document.
package com.google.firebase.firestore.model;

import java.util.List;

public class FieldPath extends BasePath<FieldPath> {
    public FieldPath(List<String> segments) {
        super(segments);
    }

    @Override
    FieldPath createPathWithSegments(List<String> segments) {
        return new FieldPath(segments);
    }

    @Override
    public String canonicalString() {
        // Segments are joined without the library's backtick quoting of unusual segments.
        return String.join(".", segments);
    }
}
