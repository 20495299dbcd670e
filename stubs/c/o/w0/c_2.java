// Stands in for androidx.navigation.ui.AppBarConfiguration (R8 name c.o.w0.c_2) and its Builder
// (c_2.a). Here it holds the top-level destination ids; the app passes no drawer or up listener.
package c.o.w0;

import java.util.HashSet;
import java.util.Set;

public class c_2 {
    private final Set<Integer> topLevelDestinations;

    public c_2(Set<Integer> topLevelDestinations, Object openableLayout, Object fallbackOnNavigateUpListener, Object unused) {
        this.topLevelDestinations = topLevelDestinations;
    }

    public Set<Integer> getTopLevelDestinations() {
        return topLevelDestinations;
    }

    // AppBarConfiguration.Builder
    public static class a {
        // mTopLevelDestinations
        public final Set<Integer> a = new HashSet<>();

        public a(int... topLevelDestinationIds) {
            for (int id : topLevelDestinationIds) {
                a.add(id);
            }
        }
    }
}
