// Stands in for androidx.navigation.Navigation. Here only findViewNavController: the NavController
// that the NavHostFragment set as a tag on its view, found on the view or its nearest parent
// holding one, or null.
package androidx.navigation;

import android.view.View;
import android.view.ViewParent;

public class Navigation {
    public static NavController findViewNavController(View view) {
        while (view != null) {
            // The library uses a keyed tag; here the view's plain tag, set by NavHostFragment, is
            // read.
            if (view.getTag() instanceof NavController) {
                return (NavController) view.getTag();
            }
            ViewParent parent = view.getParent();
            view = parent instanceof View ? (View) parent : null;
        }
        return null;
    }
}
