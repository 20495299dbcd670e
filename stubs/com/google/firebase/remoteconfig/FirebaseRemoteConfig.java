// Stands in for com.google.firebase.remoteconfig.FirebaseRemoteConfig (real name). Here it is the
// one Remote Config of the app (an instance of its R8 twin d.d.d.b0.k, kept by FirebaseApp):
// setDefaultsAsync reads the defaults XML resource (<defaultsMap><entry><key>K</key>
// <value>V</value></entry>...), and getString serves the activated value, else the default,
// else "". There is no server: a fetch activates the defaults (see d.d.d.b0.k). As on a device,
// the defaults and the activated values are kept (preferences files "frc_firebase_defaults" and
// "frc_firebase_activate") and read back when the instance is made, so they survive a restart.
package com.google.firebase.remoteconfig;

import android.content.Context;
import android.content.SharedPreferences;
import android.content.res.XmlResourceParser;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

import java.io.IOException;
import java.util.HashMap;
import java.util.Map;

import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.Tasks;

public class FirebaseRemoteConfig {
    protected final Context context;
    protected Map<String, String> defaults = new HashMap<>();
    protected Map<String, String> activated = new HashMap<>();

    protected FirebaseRemoteConfig(Context context) {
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

    protected void store(String file, Map<String, String> values) {
        SharedPreferences.Editor editor = context.getSharedPreferences(file, Context.MODE_PRIVATE).edit().clear();
        for (Map.Entry<String, String> entry : values.entrySet()) editor.putString(entry.getKey(), entry.getValue());
        editor.apply();
    }

    public static FirebaseRemoteConfig getInstance() {
        return com.google.firebase.FirebaseApp.getInstance().componentRuntime.get(d.d.d.b0.k.class);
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
            return Tasks.forException(e);
        }
        synchronized (this) {
            defaults = parsed;
            store("frc_firebase_defaults", parsed);
        }
        return Tasks.forResult(null);
    }

    public synchronized String getString(String key) {
        if (activated.containsKey(key)) return activated.get(key);
        return defaults.containsKey(key) ? defaults.get(key) : "";
    }
}
