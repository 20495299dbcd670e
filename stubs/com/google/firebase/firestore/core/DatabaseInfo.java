// Stands in for com.google.firebase.firestore.core.DatabaseInfo: the database id, persistence key,
// host and SSL flag describing the connection.
package com.google.firebase.firestore.core;

public class DatabaseInfo {
    public final Object databaseId;
    public final String persistenceKey;
    public final String host;
    public final boolean sslEnabled;

    public DatabaseInfo(Object databaseId, String persistenceKey, String host, boolean sslEnabled) {
        this.databaseId = databaseId;
        this.persistenceKey = persistenceKey;
        this.host = host;
        this.sslEnabled = sslEnabled;
    }
}
