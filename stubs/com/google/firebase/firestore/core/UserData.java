// Stands in for com.google.firebase.firestore.core.UserData and its nested classes: Source, the
// kind of write being parsed; ParseAccumulator, which collects, while data is parsed, the field
// mask and the field transforms (rootContext() gives its ParseContext); ParsedSetData, the parsed
// data with its field mask (null for a plain set) and transforms.
package com.google.firebase.firestore.core;

import com.google.firebase.firestore.model.FieldPath;
import com.google.firebase.firestore.model.ObjectValue;
import com.google.firebase.firestore.model.mutation.FieldMask;
import com.google.firebase.firestore.model.mutation.FieldTransform;

import java.util.ArrayList;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Set;

public class UserData {
    private UserData() {
    }

    /**
     * Only the two set kinds exist here; the library's Source also has Update, Argument and
     * ArrayArgument.
     */
    public enum Source {
        Set,
        MergeSet
    }

    public static class ParseAccumulator {
        public final Source dataSource;
        public final Set<FieldPath> fieldMask = new LinkedHashSet<>();
        public final ArrayList<FieldTransform> fieldTransforms = new ArrayList<>();

        public ParseAccumulator(Source dataSource) {
            this.dataSource = dataSource;
        }

        public ParseContext rootContext() {
            return new ParseContext(this);
        }
    }

    public static class ParseContext {
        public final ParseAccumulator accumulator;

        ParseContext(ParseAccumulator accumulator) {
            this.accumulator = accumulator;
        }
    }

    public static class ParsedSetData {
        public final ObjectValue data;
        public final FieldMask fieldMask;
        public final List<FieldTransform> fieldTransforms;

        public ParsedSetData(ObjectValue data, FieldMask fieldMask, List<FieldTransform> fieldTransforms) {
            this.data = data;
            this.fieldMask = fieldMask;
            this.fieldTransforms = fieldTransforms;
        }
    }
}
