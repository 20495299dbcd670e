// Stands in for com.google.firebase.FirebaseApp. Here it is the default app of the process:
// FirebaseInitProvider creates it with the application context at start-up, as the real library
// does; where a host installs no content providers (Robolectric by default) getInstance() creates
// it from the process's current Application. An app is never deleted here, so checkNotDeleted()
// has nothing to check. componentRuntime hands out the app's components.
package com.google.firebase;

import android.app.ActivityThread;
import android.app.Application;
import android.content.Context;

import com.google.firebase.components.ComponentRuntime;

public class FirebaseApp {
    private static FirebaseApp instance;

    public final Context applicationContext;
    public final ComponentRuntime componentRuntime = new ComponentRuntime(this);

    private FirebaseApp(Context applicationContext) {
        this.applicationContext = applicationContext;
    }

    public static synchronized FirebaseApp initializeApp(Context context) {
        instance = new FirebaseApp(context.getApplicationContext());
        return instance;
    }

    public static synchronized FirebaseApp getInstance() {
        Application current = ActivityThread.currentApplication();
        // The app is replaced whenever the current Application differs from its context, unlike
        // the library, which keeps the first default app for the process.
        if (current != null && (instance == null || instance.applicationContext != current)) initializeApp(current);
        if (instance == null) {
            throw new IllegalStateException("Default FirebaseApp is not initialized in this process. Make sure to call FirebaseApp.initializeApp(Context) first.");
        }
        return instance;
    }

    public void checkNotDeleted() {
    }
}
