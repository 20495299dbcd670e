// Stands in for androidx.core.view.ViewCompat (R8 name c.g.l.b0). Here only i() = generateViewId,
// served by the framework's View.generateViewId.
package c.g.l;

import android.view.View;

public class b0 {
    // generateViewId()
    public static int i() {
        return View.generateViewId();
    }
}
