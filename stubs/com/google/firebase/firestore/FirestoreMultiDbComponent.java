// Stands in for com.google.firebase.firestore.FirestoreMultiDbComponent, the app's registry of
// Firestore instances by database id; authProvider and metadataProvider are none here (there is
// no server).
package com.google.firebase.firestore;

import android.content.Context;

import com.google.firebase.FirebaseApp;

import java.util.HashMap;
import java.util.Map;

public class FirestoreMultiDbComponent {
    public final Map<String, FirebaseFirestore> instances = new HashMap<>();
    public final FirebaseApp app;
    public final Context context;
    public final Object authProvider = null;
    public final Object metadataProvider = null;

    public FirestoreMultiDbComponent(FirebaseApp app, Context context) {
        this.app = app;
        this.context = context;
    }
}
