// Stands in for androidx.core.view.ViewCompat. Here only generateViewId, served by the
// framework's View.generateViewId.
package androidx.core.view;

import android.view.View;

public class ViewCompat {
    public static int generateViewId() {
        return View.generateViewId();
    }
}
