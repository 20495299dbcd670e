// Stands in for com.google.firebase.firestore.core.FirestoreClient. There is no server:
// write(mutations, source) applies each write to the in-process store FirebaseFirestore.documents
// and completes source (the write task) with success, or with the exception if a write fails.
// asyncQueue is the queue the writes are enqueued on.
package com.google.firebase.firestore.core;

import android.content.Context;

import com.google.firebase.firestore.FirebaseFirestore;
import com.google.firebase.firestore.FirebaseFirestoreSettings;
import com.google.firebase.firestore.model.mutation.Mutation;
import com.google.firebase.firestore.util.AsyncQueue;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import com.google.android.gms.tasks.TaskCompletionSource;

public class FirestoreClient {
    public final AsyncQueue asyncQueue;

    public FirestoreClient(Context context, DatabaseInfo databaseInfo, FirebaseFirestoreSettings settings, Object credentialsProvider, AsyncQueue asyncQueue, Object metadataProvider) {
        this.asyncQueue = asyncQueue;
    }

    public void write(List<Mutation> mutations, TaskCompletionSource<Void> source) {
        // The write runs at once on the calling thread and completes source before returning,
        // unlike the library, which enqueues it on asyncQueue and completes it when the server
        // acknowledges it.
        try {
            synchronized (FirebaseFirestore.documents) {
                for (Mutation mutation : mutations) {
                    String path = mutation.key.path.canonicalString();
                    String collection = path.substring(0, path.lastIndexOf('/'));
                    String documentId = path.substring(path.lastIndexOf('/') + 1);
                    Map<String, Map<String, Object>> stored = FirebaseFirestore.documents.get(collection);
                    if (stored == null) {
                        stored = new HashMap<>();
                        FirebaseFirestore.documents.put(collection, stored);
                    }
                    stored.put(documentId, mutation.applyTo(stored.get(documentId)));
                }
            }
        } catch (RuntimeException error) {
            source.setException(error);
            return;
        }
        source.setResult(null);
    }
}
