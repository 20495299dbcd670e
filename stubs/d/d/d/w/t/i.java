// Stands in for com.google.firebase.firestore.core.DatabaseInfo (R8 name d.d.d.w.t.i): the
// database id, persistence key, host and SSL flag describing the connection.
package d.d.d.w.t;

public class i {
    public final Object databaseId;
    public final String persistenceKey;
    public final String host;
    public final boolean sslEnabled;

    public i(Object databaseId, String persistenceKey, String host, boolean sslEnabled) {
        this.databaseId = databaseId;
        this.persistenceKey = persistenceKey;
        this.host = host;
        this.sslEnabled = sslEnabled;
    }
}
