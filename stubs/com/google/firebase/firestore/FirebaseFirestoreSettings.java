// Stands in for com.google.firebase.firestore.FirebaseFirestoreSettings and its Builder: host,
// SSL and persistence; equal settings compare equal, so the app may set the same settings again
// after the client has started.
package com.google.firebase.firestore;

import java.util.Objects;

public class FirebaseFirestoreSettings {
    public final String host;
    public final boolean sslEnabled;
    public final boolean persistenceEnabled;

    FirebaseFirestoreSettings(String host, boolean sslEnabled, boolean persistenceEnabled) {
        this.host = host;
        this.sslEnabled = sslEnabled;
        this.persistenceEnabled = persistenceEnabled;
    }

    @Override
    public boolean equals(Object other) {
        if (!(other instanceof FirebaseFirestoreSettings)) return false;
        FirebaseFirestoreSettings settings = (FirebaseFirestoreSettings) other;
        return host.equals(settings.host) && sslEnabled == settings.sslEnabled && persistenceEnabled == settings.persistenceEnabled;
    }

    @Override
    public int hashCode() {
        return Objects.hash(host, sslEnabled, persistenceEnabled);
    }

    public static class Builder {
        public boolean persistenceEnabled = true;

        public FirebaseFirestoreSettings build() {
            // Host and SSL are fixed here; the library's Builder has setters for them, which this
            // Builder lacks.
            return new FirebaseFirestoreSettings("firestore.googleapis.com", true, persistenceEnabled);
        }
    }
}
