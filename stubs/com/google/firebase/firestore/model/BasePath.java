// Stands in for com.google.firebase.firestore.model.BasePath, the segment list both paths share:
// length(), canonicalString(), append(B) and isPrefixOf(B).
package com.google.firebase.firestore.model;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * Paths here compare by identity, with no equals or hashCode; the library's paths compare by their
 * segments.
 */
public abstract class BasePath<B extends BasePath<B>> {
    protected final List<String> segments;

    BasePath(List<String> segments) {
        this.segments = Collections.unmodifiableList(new ArrayList<>(segments));
    }

    abstract B createPathWithSegments(List<String> segments);

    public abstract String canonicalString();

    public int length() {
        return segments.size();
    }

    public B append(B path) {
        List<String> joined = new ArrayList<>(segments);
        joined.addAll(path.segments);
        return createPathWithSegments(joined);
    }

    public boolean isPrefixOf(B path) {
        return segments.size() <= path.segments.size() && segments.equals(path.segments.subList(0, segments.size()));
    }
}
