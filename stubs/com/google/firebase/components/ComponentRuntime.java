// Stands in for com.google.firebase.components.ComponentRuntime, a FirebaseApp's components: get
// hands out, made on first use, the app's one Firestore component (FirestoreMultiDbComponent) and
// its one Remote Config (FirebaseRemoteConfig).
package com.google.firebase.components;

import com.google.firebase.FirebaseApp;
import com.google.firebase.firestore.FirestoreMultiDbComponent;
import com.google.firebase.remoteconfig.FirebaseRemoteConfig;

import java.util.HashMap;
import java.util.Map;

public class ComponentRuntime {
    private final FirebaseApp app;
    private final Map<Class<?>, Object> components = new HashMap<>();

    public ComponentRuntime(FirebaseApp app) {
        this.app = app;
    }

    public synchronized <T> T get(Class<T> type) {
        Object component = components.get(type);
        if (component == null) {
            if (type == FirestoreMultiDbComponent.class) component = new FirestoreMultiDbComponent(app, app.applicationContext);
            else if (type == FirebaseRemoteConfig.class) component = new FirebaseRemoteConfig(app.applicationContext);
            else return null;
            components.put(type, component);
        }
        return type.cast(component);
    }
}
