// Stands in for com.google.firebase.remoteconfig.FirebaseRemoteConfigSettings (R8 name
// d.d.d.b0.q) and its Builder (q.a): holds the minimum fetch interval (12 hours unless set).
package d.d.d.b0;

public class q {
    public final long minimumFetchIntervalInSeconds;

    q(long minimumFetchIntervalInSeconds) {
        this.minimumFetchIntervalInSeconds = minimumFetchIntervalInSeconds;
    }

    public static class a {
        private long minimumFetchIntervalInSeconds = 12 * 60 * 60;

        // setMinimumFetchIntervalInSeconds(long)
        public a b(long seconds) {
            if (seconds < 0) throw new IllegalArgumentException("Minimum interval between fetches has to be a non-negative number. " + seconds + " is an invalid argument");
            minimumFetchIntervalInSeconds = seconds;
            return this;
        }

        // build()
        public q a() {
            return new q(minimumFetchIntervalInSeconds);
        }
    }
}
