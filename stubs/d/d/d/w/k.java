// Stands in for com.google.firebase.firestore.FirebaseFirestoreSettings (R8 name d.d.d.w.k) and
// its Builder (k.a): a_3 = host, b = SSL, c = persistence; equal settings compare equal, so the
// app may set the same settings again after the client has started.
package d.d.d.w;

import java.util.Objects;

public class k {
    public final String a_3;
    public final boolean b;
    public final boolean c;

    k(String host, boolean sslEnabled, boolean persistenceEnabled) {
        a_3 = host;
        b = sslEnabled;
        c = persistenceEnabled;
    }

    @Override
    public boolean equals(Object other) {
        if (!(other instanceof k)) return false;
        k settings = (k) other;
        return a_3.equals(settings.a_3) && b == settings.b && c == settings.c;
    }

    @Override
    public int hashCode() {
        return Objects.hash(a_3, b, c);
    }

    public static class a {
        // persistenceEnabled
        public boolean c = true;

        // build()
        public k a() {
            return new k("firestore.googleapis.com", true, c);
        }
    }
}
