// Stands in for com.google.firebase.remoteconfig.FirebaseRemoteConfig. Here it is the one Remote
// Config of the app, kept by FirebaseApp: setDefaultsAsync reads the defaults XML resource
// (<defaultsMap><entry><key>K</key><value>V</value></entry>...), and getString serves the
// activated value, else the default, else "". There is no server: fetchAndActivate completes from
// the defaults, activates them and is recorded, as the real library does, in the app's preferences
// (file "frc_firebase_settings"), unless the last fetch is younger than the minimum fetch
// interval. As on a device, the defaults and the activated values are kept (preferences files
// "frc_firebase_defaults" and "frc_firebase_activate") and read back when the instance is made,
// so they survive a restart. executor is where the settings call runs (it runs at once: nothing
// here waits on a network).
package com.google.firebase.remoteconfig;

import android.content.Context;
import android.content.SharedPreferences;
import android.content.res.XmlResourceParser;

import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.Tasks;
import com.google.firebase.FirebaseApp;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

import java.io.IOException;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.Executor;

public class FirebaseRemoteConfig {
    public static final int LAST_FETCH_STATUS_SUCCESS = -1;
    public static final int LAST_FETCH_STATUS_NO_FETCH_YET = 0;

    public final Executor executor = Runnable::run;
    private final Context context;
    private Map<String, String> defaults;
    private Map<String, String> activated;
    /**
     * The interval is kept only in memory, so a new instance starts at the 12-hour default; the
     * real library stores it in its settings preferences.
     */
    private long minimumFetchIntervalInSeconds = new FirebaseRemoteConfigSettings.Builder().build().minimumFetchIntervalInSeconds;

    public FirebaseRemoteConfig(Context context) {
        this.context = context;
        defaults = load("frc_firebase_defaults");
        activated = load("frc_firebase_activate");
    }

    private Map<String, String> load(String file) {
        Map<String, String> values = new HashMap<>();
        for (Map.Entry<String, ?> entry : context.getSharedPreferences(file, Context.MODE_PRIVATE).getAll().entrySet())
            values.put(entry.getKey(), String.valueOf(entry.getValue()));
        return values;
    }

    private void store(String file, Map<String, String> values) {
        SharedPreferences.Editor editor = context.getSharedPreferences(file, Context.MODE_PRIVATE).edit().clear();
        for (Map.Entry<String, String> entry : values.entrySet()) editor.putString(entry.getKey(), entry.getValue());
        editor.apply();
    }

    private SharedPreferences metadata() {
        return context.getSharedPreferences("frc_firebase_settings", Context.MODE_PRIVATE);
    }

    public static FirebaseRemoteConfig getInstance() {
        return FirebaseApp.getInstance().componentRuntime.get(FirebaseRemoteConfig.class);
    }

    public FirebaseRemoteConfigInfo getInfo() {
        SharedPreferences preferences = metadata();
        long fetchTimeMillis = preferences.getLong("last_fetch_time_in_millis", -1);
        int lastFetchStatus = preferences.getInt("last_fetch_status", LAST_FETCH_STATUS_NO_FETCH_YET);
        return new FirebaseRemoteConfigInfo() {
            @Override
            public long getFetchTimeMillis() {
                return fetchTimeMillis;
            }

            @Override
            public int getLastFetchStatus() {
                return lastFetchStatus;
            }
        };
    }

    // the body of setConfigSettingsAsync
    public Void setConfigSettings(FirebaseRemoteConfigSettings settings) {
        synchronized (this) {
            minimumFetchIntervalInSeconds = settings.minimumFetchIntervalInSeconds;
        }
        return null;
    }

    public Task<Void> setDefaultsAsync(int resourceId) {
        Map<String, String> parsed = new HashMap<>();
        try (XmlResourceParser parser = context.getResources().getXml(resourceId)) {
            String tag = null, key = null, value = null;
            for (int event = parser.getEventType(); event != XmlPullParser.END_DOCUMENT; event = parser.next()) {
                if (event == XmlPullParser.START_TAG) {
                    tag = parser.getName();
                    if ("value".equals(tag)) value = "";
                } else if (event == XmlPullParser.TEXT && "key".equals(tag)) {
                    key = parser.getText().trim();
                } else if (event == XmlPullParser.TEXT && "value".equals(tag)) {
                    value += parser.getText();
                } else if (event == XmlPullParser.END_TAG) {
                    if ("entry".equals(parser.getName())) {
                        if (key != null && value != null) parsed.put(key, value);
                        key = null;
                        value = null;
                    }
                    tag = null;
                }
            }
        } catch (XmlPullParserException | IOException e) {
            // A parse or read error fails the task and keeps the old defaults, unlike the real
            // library, which logs the error and applies the entries read so far.
            return Tasks.forException(e);
        }
        synchronized (this) {
            defaults = parsed;
            store("frc_firebase_defaults", parsed);
        }
        return Tasks.forResult(null);
    }

    public synchronized Task<Boolean> fetchAndActivate() {
        long now = System.currentTimeMillis();
        long lastFetch = getInfo().getFetchTimeMillis();
        if (lastFetch == -1 || now - lastFetch >= minimumFetchIntervalInSeconds * 1000) {
            metadata().edit().putLong("last_fetch_time_in_millis", now).putInt("last_fetch_status", LAST_FETCH_STATUS_SUCCESS).apply();
        }
        boolean changed = !activated.equals(defaults);
        activated = new HashMap<>(defaults);
        store("frc_firebase_activate", activated);
        return Tasks.forResult(changed);
    }

    public synchronized String getString(String key) {
        if (activated.containsKey(key)) return activated.get(key);
        return defaults.containsKey(key) ? defaults.get(key) : "";
    }
}
