// Stands in for androidx.collection.ArrayMap. Here a plain HashMap serves as the cache maps that
// VersionedParcel and VersionedParcelParcel pass around.
package androidx.collection;

import java.util.HashMap;

public class ArrayMap<K, V> extends HashMap<K, V> {
    public ArrayMap() {
        super();
    }
}
