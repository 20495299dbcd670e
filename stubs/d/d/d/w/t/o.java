// Stands in for com.google.firebase.firestore.core.FirestoreClient (R8 name d.d.d.w.t.o). There
// is no server: e(mutations, source) applies each write to the in-process store
// FirebaseFirestore.documents and completes source (the write task) with success, or with the
// exception if a write fails. c is the async queue the writes are enqueued on (nested here:
// com.google.firebase.firestore.util.AsyncQueue, a_3 = its executor, b = enqueueAndForget).
package d.d.d.w.t;

import android.content.Context;

import com.google.firebase.firestore.FirebaseFirestore;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import com.google.android.gms.tasks.TaskCompletionSource;
import com.google.firebase.firestore.model.mutation.Mutation;

public class o {
    public static class AsyncQueue {
        public final d.d.d.w.y.o a_3 = new d.d.d.w.y.o();

        // enqueueAndForget(Runnable)
        public void b(Runnable task) {
            a_3.execute(task);
        }
    }

    public final AsyncQueue c;

    public o(Context context, i databaseInfo, d.d.d.w.k settings, Object credentialsProvider, AsyncQueue asyncQueue, Object metadataProvider) {
        c = asyncQueue;
    }

    // write(List<Mutation>, TaskCompletionSource<Void>)
    public void e(List<Mutation> mutations, TaskCompletionSource<Void> source) {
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
