// Stands in for androidx.navigation.ui.AppBarConfiguration and its Builder. Here it holds the top-level destination ids; the app passes no drawer or up listener.
package androidx.navigation.ui;

import java.util.HashSet;
import java.util.Set;

public class AppBarConfiguration {
    private final Set<Integer> topLevelDestinations;

    /**
     * The openable layout and up listener are dropped here, unlike the library, which keeps them.
     */
    public AppBarConfiguration(Set<Integer> topLevelDestinations, Object openableLayout, Object fallbackOnNavigateUpListener, Object unused) {
        this.topLevelDestinations = topLevelDestinations;
    }

    public Set<Integer> getTopLevelDestinations() {
        return topLevelDestinations;
    }

    public static class Builder {
        public final Set<Integer> mTopLevelDestinations = new HashSet<>();

        public Builder(int... topLevelDestinationIds) {
            for (int id : topLevelDestinationIds) {
                mTopLevelDestinations.add(id);
            }
        }
    }
}
