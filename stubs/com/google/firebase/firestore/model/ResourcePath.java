// Stands in for com.google.firebase.firestore.model.ResourcePath: a "/"-separated document or
// collection path, made by fromString.
package com.google.firebase.firestore.model;

import java.util.ArrayList;
import java.util.List;

public class ResourcePath extends BasePath<ResourcePath> {
    ResourcePath(List<String> segments) {
        super(segments);
    }

    @Override
    ResourcePath createPathWithSegments(List<String> segments) {
        return new ResourcePath(segments);
    }

    @Override
    public String canonicalString() {
        return String.join("/", segments);
    }

    public static ResourcePath fromString(String path) {
        if (path.contains("//")) throw new IllegalArgumentException("Invalid path (" + path + "). Paths must not contain // in them.");
        List<String> segments = new ArrayList<>();
        for (String segment : path.split("/")) {
            if (!segment.isEmpty()) segments.add(segment);
        }
        return new ResourcePath(segments);
    }
}
