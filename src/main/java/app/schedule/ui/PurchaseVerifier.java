/*
 * Saves a purchase as a new document with a generated id in a Firestore collection, calling
 * Firestore's internal classes directly rather than going through its public add call.
 * verifyPurchase checks the billing result, sets up and gets the default Firestore instance,
 * builds a field map from the purchase JSON held in the owner's billingClient2, and turns that map
 * into one write queued on the client's async queue. The result comes back on the main thread
 * through the owner's onPurchaseSaved or onPurchaseSaveFailed. A nonzero result code writes
 * nothing; it closes the owner's dialog and shows a toast. The owner must already hold the
 * purchase JSON before this runs.
 */
package app.schedule.ui;

import android.widget.Toast;

import com.google.android.gms.common.internal.Preconditions;
import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.TaskCompletionSource;
import com.google.android.gms.tasks.TaskExecutors;
import com.google.firebase.FirebaseApp;
import com.google.firebase.firestore.DocumentReference;
import com.google.firebase.firestore.FirebaseFirestore;
import com.google.firebase.firestore.FirebaseFirestoreSettings;
import com.google.firebase.firestore.FirestoreMultiDbComponent;
import com.google.firebase.firestore.ReturnAddedDocument;
import com.google.firebase.firestore.SetOptions;
import com.google.firebase.firestore.UserDataReader;
import com.google.firebase.firestore.core.DatabaseInfo;
import com.google.firebase.firestore.core.FirestoreClient;
import com.google.firebase.firestore.core.Query;
import com.google.firebase.firestore.core.UserData;
import com.google.firebase.firestore.model.DocumentKey;
import com.google.firebase.firestore.model.FieldPath;
import com.google.firebase.firestore.model.ObjectValue;
import com.google.firebase.firestore.model.ResourcePath;
import com.google.firebase.firestore.model.mutation.FieldMask;
import com.google.firebase.firestore.model.mutation.FieldTransform;
import com.google.firebase.firestore.model.mutation.Mutation;
import com.google.firebase.firestore.model.mutation.PatchMutation;
import com.google.firebase.firestore.model.mutation.Precondition;
import com.google.firebase.firestore.model.mutation.SetMutation;
import com.google.firebase.firestore.util.AsyncQueue;
import com.google.firebase.firestore.util.Executors;
import com.google.firebase.firestore.util.Util;
import com.selvetix.quranmemorizationschedulerandtracker.R;

import app.common.text.util.StringUtils;
import d.a.a.a.c_2;
import d.a.a.a.e_2;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

public class PurchaseVerifier {
    /**
     * Supplies the purchase JSON, the context, the dialog and the two callbacks that receive the
     * result of the write.
     */
    public final AppDialogs owner;

    public PurchaseVerifier(AppDialogs owner) {
        this.owner = owner;
    }

    public void verifyPurchase(c_2 billingResult) {
        // Only a result whose field a is zero leads to a write. Any other value goes to the
        // dismiss-and-toast branch at the end.
        if (billingResult.a == 0) {
            // store the purchase details in Firestore
            String serverPurchaseTime = StringUtils.currentTimestamp();
            // Local persistence is turned off for this instance, so the write is not kept in an
            // on-device cache.
            FirebaseFirestoreSettings.Builder settingsBuilder = new FirebaseFirestoreSettings.Builder();
            settingsBuilder.persistenceEnabled = false;
            FirebaseFirestoreSettings firestoreSettings = settingsBuilder.build();
            FirebaseApp firebaseApp = FirebaseApp.getInstance();
            Preconditions.checkNotNull(firebaseApp, "Provided FirebaseApp must not be null.");
            firebaseApp.checkNotDeleted();
            FirestoreMultiDbComponent firestoreComponent = firebaseApp.componentRuntime.get(FirestoreMultiDbComponent.class);
            Preconditions.checkNotNull(firestoreComponent, "Firestore component is not present.");
            FirebaseFirestore firestore;
            // The lookup and the insert share one lock, so two callers racing here end up with one
            // shared "(default)" instance, not two.
            synchronized (firestoreComponent) {
                firestore = firestoreComponent.instances.get("(default)");
                if (firestore == null) {
                    firestore = FirebaseFirestore.newInstance(firestoreComponent.context, firestoreComponent.app, firestoreComponent.authProvider, "(default)", firestoreComponent, firestoreComponent.metadataProvider);
                    firestoreComponent.instances.put("(default)", firestore);
                }
            }
            synchronized (firestore.databaseId) {
                Preconditions.checkNotNull(firestoreSettings, "Provided settings must not be null.");
                // Settings can only change before a client exists. Once a client has started,
                // equal settings pass and different settings throw, so a second call still works
                // if nothing else changed them.
                if (firestore.client != null && !firestore.settings.equals(firestoreSettings)) {
                    throw new IllegalStateException("FirebaseFirestore has already been started and its settings can no longer be changed. You can only call setFirestoreSettings() before calling any other methods on a FirebaseFirestore object.");
                }
                firestore.settings = firestoreSettings;
            }
            Map<String, Object> user = new HashMap<>();

            user.put("GoogleOrderId", owner.billingClient2.c.optString("orderId"));
            JSONObject purchaseJson = owner.billingClient2.c;
            // Reads "token" first and falls back to "purchaseToken". If both are missing,
            // optString returns an empty string, not null.
            user.put("GooglePurchaseToken", purchaseJson.optString("token", purchaseJson.optString("purchaseToken")));
            e_2 purchase = owner.billingClient2;
            ArrayList<String> skus = new ArrayList<>();
            // A "productIds" array wins over a single "productId". A null array from optJSONArray
            // leaves the list empty.
            if (purchase.c.has("productIds")) {
                JSONArray productIds = purchase.c.optJSONArray("productIds");
                if (productIds != null) {
                    for (int index = 0; index < productIds.length(); index++) {
                        skus.add(productIds.optString(index));
                    }
                }
            } else if (purchase.c.has("productId")) {
                skus.add(purchase.c.optString("productId"));
            }
            // At least one product id is needed here. An empty list makes get(0) throw before
            // anything is written.
            user.put("GoogleSkuId", skus.get(0));
            // purchase state 4 in the purchase data means pending, anything else counts as purchased
            int purchaseState = owner.billingClient2.c.optInt("purchaseState", 1) != 4 ? 1 : 2;
            user.put("GooglePurchaseStatus", purchaseState == 1 ? "PURCHASED" : purchaseState == 2 ? "PENDING" : purchaseState == 0 ? "UNSPECIFIED_STATE" : "UNDEFINED");
            user.put("GooglePurchaseTime", owner.billingClient2.c.optLong("purchaseTime"));
            user.put("PurchaseTime", serverPurchaseTime);
            // The version code comes from a string resource, so it is stored as text.
            // GooglePurchaseTime is stored as a long, and it is 0 when the key is missing.
            user.put("VersionCode", owner.context.getResources().getString(R.string.app_version_code));

            Preconditions.checkNotNull("quranmemorizationschedulerandtrackersupportus", "Provided collection path must not be null.");
            // This is double-checked creation of the client. The outer test skips the lock once
            // the client exists. The inner test stops two threads that both saw null from each
            // building a client.
            if (firestore.client == null) {
                synchronized (firestore.databaseId) {
                    if (firestore.client == null) {
                        DatabaseInfo databaseInfo = new DatabaseInfo(firestore.databaseId, firestore.persistenceKey, firestore.settings.host, firestore.settings.sslEnabled);
                        firestore.client = new FirestoreClient(firestore.context, databaseInfo, firestore.settings, firestore.credentialsProvider, firestore.asyncQueue, firestore.metadataProvider);
                    }
                }
            }
            ResourcePath collectionPath = ResourcePath.fromString("quranmemorizationschedulerandtrackersupportus");
            Query query = Query.atPath(collectionPath);
            // A collection path needs an odd number of segments. This path has no slash, so it has
            // 1 segment and passes.
            if (collectionPath.length() % 2 != 1) {
                throw new IllegalArgumentException("Invalid collection reference. Collection references must have an odd number of segments, but " + collectionPath.canonicalString() + " has " + collectionPath.length());
            }
            Preconditions.checkNotNull(user, "Provided data must not be null.");
            String documentId = Util.autoId();
            Preconditions.checkNotNull(documentId, "Provided document path must not be null.");
            // Adding the generated id gives 2 segments. That even count is what a document path
            // needs, so the check below passes.
            ResourcePath documentPath = query.path.append(ResourcePath.fromString(documentId));
            if (documentPath.length() % 2 != 0) {
                throw new IllegalArgumentException("Invalid document reference. Document references must have an even number of segments, but " + documentPath.canonicalString() + " has " + documentPath.length());
            }
            DocumentKey documentKey = new DocumentKey(documentPath);
            DocumentReference document = new DocumentReference(documentKey, firestore);
            // OVERWRITE has merge set to false, so the write below takes the plain Set branch and
            // replaces the whole document.
            SetOptions setOptions = SetOptions.OVERWRITE;
            Preconditions.checkNotNull(user, "Provided data must not be null.");
            Preconditions.checkNotNull(setOptions, "Provided options must not be null.");
            UserData.ParsedSetData setData;
            if (setOptions.merge) {
                UserDataReader dataReader = document.firestore.userDataReader;
                FieldMask fieldMask = setOptions.fieldMask;
                UserData.ParseAccumulator parseAccumulator = new UserData.ParseAccumulator(UserData.Source.MergeSet);
                ObjectValue parsedData = dataReader.convertAndParseDocumentData(user, parseAccumulator.rootContext());
                if (fieldMask != null) {
                    // every field in the mask must appear in the input data
                    for (FieldPath maskPath : fieldMask.mask) {
                        boolean covered = false;
                        for (FieldPath parsedField : parseAccumulator.fieldMask) {
                            if (maskPath.isPrefixOf(parsedField)) {
                                covered = true;
                                break;
                            }
                        }
                        if (!covered) {
                            for (FieldTransform transform : parseAccumulator.fieldTransforms) {
                                if (maskPath.isPrefixOf(transform.fieldPath)) {
                                    covered = true;
                                    break;
                                }
                            }
                        }
                        if (!covered) {
                            throw new IllegalArgumentException("Field '" + maskPath.canonicalString() + "' is specified in your field mask but not in your input data.");
                        }
                    }
                    // Only transforms under some mask path are kept. Transforms outside the mask
                    // are dropped instead of applied.
                    ArrayList<FieldTransform> maskedTransforms = new ArrayList<>();
                    for (FieldTransform transform : parseAccumulator.fieldTransforms) {
                        FieldPath transformPath = transform.fieldPath;
                        for (FieldPath maskPath : fieldMask.mask) {
                            if (maskPath.isPrefixOf(transformPath)) {
                                maskedTransforms.add(transform);
                                break;
                            }
                        }
                    }
                    List transforms = Collections.unmodifiableList(maskedTransforms);
                    setData = new UserData.ParsedSetData(parsedData, fieldMask, transforms);
                } else {
                    // With no explicit mask, the mask is built from every field that was parsed,
                    // so the merge touches only the fields given.
                    FieldMask parsedMask = new FieldMask(parseAccumulator.fieldMask);
                    List transforms = Collections.unmodifiableList(parseAccumulator.fieldTransforms);
                    setData = new UserData.ParsedSetData(parsedData, parsedMask, transforms);
                }
            } else {
                UserDataReader dataReader = document.firestore.userDataReader;
                UserData.ParseAccumulator parseAccumulator = new UserData.ParseAccumulator(UserData.Source.Set);
                ObjectValue parsedData = dataReader.convertAndParseDocumentData(user, parseAccumulator.rootContext());
                List transforms = Collections.unmodifiableList(parseAccumulator.fieldTransforms);
                // A null mask marks this as a full set and not a merge. The mutation choice below
                // depends on it.
                setData = new UserData.ParsedSetData(parsedData, null, transforms);
            }
            FirestoreClient client = document.firestore.client;
            DocumentKey key = document.key;
            Precondition precondition = Precondition.NONE;
            FieldMask dataMask = setData.fieldMask;
            Mutation mutation;
            // A mask gives a PatchMutation that updates only the masked fields. No mask gives a
            // SetMutation that replaces the document. Precondition.NONE means neither one needs
            // the document to exist or to be missing first.
            if (dataMask != null) {
                mutation = new PatchMutation(key, setData.data, dataMask, precondition, setData.fieldTransforms);
            } else {
                mutation = new SetMutation(key, setData.data, precondition, setData.fieldTransforms);
            }
            List mutations = Collections.singletonList(mutation);
            AsyncQueue.SynchronizedShutdownAwareExecutor queueExecutor = client.asyncQueue.executor;
            boolean terminated;
            // The shutdown flag is read under the executor's lock, so the value is consistent. A
            // terminated client throws here instead of queueing work that would never run.
            synchronized (queueExecutor) {
                terminated = queueExecutor.isShuttingDown;
            }
            if (terminated) {
                throw new IllegalStateException("The client has already been terminated");
            }
            TaskCompletionSource<Void> writeSource = new TaskCompletionSource<>();
            // The write runs on the client's async queue. The client completes writeSource, and
            // the lambda returns right away.
            client.asyncQueue.enqueueAndForget(() -> client.write(mutations, writeSource));
            // The first continuation passes errors through and drops the Void result. The second
            // turns success into the DocumentReference of the new document.
            Task<DocumentReference> writeTask = writeSource.getTask().continueWith(Executors.DIRECT_EXECUTOR, Util.VOID_ERROR_TRANSFORMER).continueWith(Executors.DIRECT_EXECUTOR, new ReturnAddedDocument(document));
            // Both listeners run on the main thread, so the owner's callbacks can touch the UI
            // directly.
            writeTask.addOnSuccessListener(TaskExecutors.MAIN_THREAD, documentReference -> owner.onPurchaseSaved(documentReference));
            writeTask.addOnFailureListener(TaskExecutors.MAIN_THREAD, exception -> owner.onPurchaseSaveFailed(exception));
        } else {
            // A failed check closes the dialog before the toast, so no progress dialog stays open
            // with nothing left to wait for.
            owner.dialog.dismiss();
            Toast.makeText(owner.context, "Unable to verify your purchase from Google Play Billing end. Please contact support for any queries.", Toast.LENGTH_SHORT).show();
        }
    }
}
