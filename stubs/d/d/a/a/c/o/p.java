// Stands in for com.google.android.gms.common.internal.Preconditions (R8 name d.d.a.a.c.o.p).
// g = checkNotNull, d = checkNotEmpty, b = checkArgument; each throws as the real one does.
package d.d.a.a.c.o;

import android.text.TextUtils;

public class p {
    // checkNotNull(T)
    public static <T> T g(T reference) {
        if (reference == null) throw new NullPointerException("null reference");
        return reference;
    }

    // checkNotEmpty(String)
    public static String d(String string) {
        if (TextUtils.isEmpty(string)) throw new IllegalArgumentException("Given String is empty or null");
        return string;
    }

    // checkArgument(boolean, Object)
    public static void b(boolean expression, Object errorMessage) {
        if (!expression) throw new IllegalArgumentException(String.valueOf(errorMessage));
    }
}
