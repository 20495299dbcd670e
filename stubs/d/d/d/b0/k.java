// Stands in for com.google.firebase.remoteconfig.FirebaseRemoteConfig under its R8 name
// d.d.d.b0.k: the one instance both names share (d() = getInstance(), l = setDefaultsAsync).
// b() = fetchAndActivate(): with no server the fetch completes from the defaults, activates them
// and is recorded, as the real library does, in the app's preferences (file
// "frc_firebase_settings"), unless the last fetch is younger than the minimum fetch interval.
// c() = getInfo(): a = time of the last successful fetch (-1 = never), b = last fetch status
// (0 = no fetch yet, -1 = success). i(q) = setConfigSettings. Field c is the executor the
// settings call runs on (it runs at once: nothing here waits on a network).
package d.d.d.b0;

import android.content.Context;
import android.content.SharedPreferences;

import com.google.firebase.remoteconfig.FirebaseRemoteConfig;

import java.util.HashMap;
import java.util.concurrent.Executor;

import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.Tasks;

public class k extends FirebaseRemoteConfig {
    // FirebaseRemoteConfigInfo
    public static class Info {
        public final long a;
        public final int b;

        Info(long fetchTimeMillis, int lastFetchStatus) {
            a = fetchTimeMillis;
            b = lastFetchStatus;
        }
    }

    public final Executor c = Runnable::run;
    private long minimumFetchIntervalInSeconds = new q.a().a().minimumFetchIntervalInSeconds;

    public k(Context context) {
        super(context);
    }

    // getInstance()
    public static k d() {
        return (k) getInstance();
    }

    private SharedPreferences metadata() {
        return context.getSharedPreferences("frc_firebase_settings", Context.MODE_PRIVATE);
    }

    // getInfo()
    public Info c() {
        SharedPreferences preferences = metadata();
        return new Info(preferences.getLong("last_fetch_time_in_millis", -1), preferences.getInt("last_fetch_status", 0));
    }

    // setConfigSettings(FirebaseRemoteConfigSettings), the body of setConfigSettingsAsync
    public Void i(q settings) {
        synchronized (this) {
            minimumFetchIntervalInSeconds = settings.minimumFetchIntervalInSeconds;
        }
        return null;
    }

    // setDefaultsAsync(int)
    public Task<Void> l(int resourceId) {
        return setDefaultsAsync(resourceId);
    }

    // fetchAndActivate()
    public synchronized Task<Boolean> b() {
        long now = System.currentTimeMillis();
        long lastFetch = c().a;
        if (lastFetch == -1 || now - lastFetch >= minimumFetchIntervalInSeconds * 1000) {
            metadata().edit().putLong("last_fetch_time_in_millis", now).putInt("last_fetch_status", -1).apply();
        }
        boolean changed = !activated.equals(defaults);
        activated = new HashMap<>(defaults);
        store("frc_firebase_activate", activated);
        return Tasks.forResult(changed);
    }
}
