// Stands in for com.google.firebase.FirebaseApp (R8 name d.d.d.k). Here it is the default app of
// the process: FirebaseInitProvider creates it with the application context at start-up, as the
// real library does; where a host installs no content providers (Robolectric by default) b()
// creates it from the process's current Application. b() = getInstance(), a() = checkNotDeleted
// (an app is never deleted here), d_3 = the component runtime, which hands out the one Firestore
// component (d.d.d.w.l) and the one Remote Config (d.d.d.b0.k) of this app.
package d.d.d;

import android.app.ActivityThread;
import android.app.Application;
import android.content.Context;

import java.util.HashMap;
import java.util.Map;

public class k {
    // com.google.firebase.components.ComponentRuntime
    public static class ComponentRuntime {
        private final k app;
        private final Map<Class<?>, Object> components = new HashMap<>();

        ComponentRuntime(k app) {
            this.app = app;
        }

        // get(Class)
        public synchronized <T> T a(Class<T> type) {
            Object component = components.get(type);
            if (component == null) {
                if (type == d.d.d.w.l.class) component = new d.d.d.w.l(app, app.applicationContext);
                else if (type == d.d.d.b0.k.class) component = new d.d.d.b0.k(app.applicationContext);
                else return null;
                components.put(type, component);
            }
            return type.cast(component);
        }
    }

    private static k instance;

    public final Context applicationContext;
    public final ComponentRuntime d_3 = new ComponentRuntime(this);

    private k(Context applicationContext) {
        this.applicationContext = applicationContext;
    }

    // initializeApp(Context)
    public static synchronized k initializeApp(Context context) {
        instance = new k(context.getApplicationContext());
        return instance;
    }

    // getInstance()
    public static synchronized k b() {
        Application current = ActivityThread.currentApplication();
        if (current != null && (instance == null || instance.applicationContext != current)) initializeApp(current);
        if (instance == null) {
            throw new IllegalStateException("Default FirebaseApp is not initialized in this process. Make sure to call FirebaseApp.initializeApp(Context) first.");
        }
        return instance;
    }

    // checkNotDeleted()
    public void a() {
    }
}
