// Stands in for com.google.firebase.firestore.FirebaseFirestore (real name, R8 member names).
// Here there is no server: written documents stay in this process in the static map documents
// (collection path -> document id -> fields), which the client (FirestoreClient) fills. a(...) =
// newInstance; a = context, b = database id, c = persistence key, d_3/i = auth and metadata
// providers (none here), e = the async queue, f = the data reader, g = the settings,
// h = the client, made on first use.
package com.google.firebase.firestore;

import android.content.Context;

import com.google.firebase.FirebaseApp;
import com.google.firebase.firestore.core.FirestoreClient;
import com.google.firebase.firestore.util.AsyncQueue;

import java.util.LinkedHashMap;
import java.util.Map;

import d.d.d.w.k;
import d.d.d.w.l;
import d.d.d.w.r;

public class FirebaseFirestore {
    public static final Map<String, Map<String, Map<String, Object>>> documents = new LinkedHashMap<>();

    public final Context a;
    public final Object b;
    public final String c;
    public final Object d_3;
    public final AsyncQueue e;
    public final r f = new r();
    public k g = new k.a().a();
    public FirestoreClient h;
    public final Object i;

    private FirebaseFirestore(Context context, String databaseId, Object authProvider, Object metadataProvider) {
        a = context;
        b = "projects/" + context.getPackageName() + "/databases/" + databaseId;
        c = "[DEFAULT]";
        d_3 = authProvider;
        e = new AsyncQueue();
        i = metadataProvider;
    }

    // newInstance(Context, FirebaseApp, authProvider, databaseId, instanceRegistry, metadataProvider)
    public static FirebaseFirestore a(Context context, FirebaseApp app, Object authProvider, String databaseId, l instanceRegistry, Object metadataProvider) {
        return new FirebaseFirestore(context, databaseId, authProvider, metadataProvider);
    }
}
