// Stands in for com.google.firebase.firestore.FirebaseFirestore. Here there is no server: written
// documents stay in this process in the static map documents (collection path -> document id ->
// fields), which the client (FirestoreClient) fills. credentialsProvider and metadataProvider are
// none here; client is made on first use.
package com.google.firebase.firestore;

import android.content.Context;

import com.google.firebase.FirebaseApp;
import com.google.firebase.firestore.core.FirestoreClient;
import com.google.firebase.firestore.util.AsyncQueue;

import java.util.LinkedHashMap;
import java.util.Map;

public class FirebaseFirestore {
    public static final Map<String, Map<String, Map<String, Object>>> documents = new LinkedHashMap<>();

    public final Context context;
    public final Object databaseId;
    public final String persistenceKey;
    public final Object credentialsProvider;
    public final AsyncQueue asyncQueue;
    public final UserDataReader userDataReader = new UserDataReader();
    public FirebaseFirestoreSettings settings = new FirebaseFirestoreSettings.Builder().build();
    public FirestoreClient client;
    public final Object metadataProvider;

    private FirebaseFirestore(Context context, String databaseId, Object authProvider, Object metadataProvider) {
        this.context = context;
        // The project part is the package name here, whereas the library takes the project id from
        // the app's options.
        this.databaseId = "projects/" + context.getPackageName() + "/databases/" + databaseId;
        persistenceKey = "[DEFAULT]";
        credentialsProvider = authProvider;
        asyncQueue = new AsyncQueue();
        this.metadataProvider = metadataProvider;
    }

    public static FirebaseFirestore newInstance(Context context, FirebaseApp app, Object authProvider, String databaseId, FirestoreMultiDbComponent instanceRegistry, Object metadataProvider) {
        return new FirebaseFirestore(context, databaseId, authProvider, metadataProvider);
    }
}
