// Stands in for com.google.firebase.firestore.core.Query: atPath(path) makes the query of a
// collection, path is that collection's path.
package com.google.firebase.firestore.core;

import com.google.firebase.firestore.model.ResourcePath;

public class Query {
    public final ResourcePath path;

    private Query(ResourcePath path) {
        this.path = path;
    }

    public static Query atPath(ResourcePath path) {
        return new Query(path);
    }
}
