// Stands in for androidx.collection.ArrayMap (R8 name c.d.b_2). Here a plain HashMap serves as the
// cache maps that c.t.a / c.t.b_2 pass around.
package c.d;

import java.util.HashMap;

public class b_2<K, V> extends HashMap<K, V> {
    public b_2() {
        super();
    }
}
