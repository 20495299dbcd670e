// Stands in for androidx.core.app.ActivityCompat. Here only requireViewById, served by the
// framework's Activity.requireViewById.
package androidx.core.app;

import android.app.Activity;
import android.view.View;

public class ActivityCompat {
    // throws IllegalArgumentException when the id is not in the activity
    public static View requireViewById(Activity activity, int id) {
        return activity.requireViewById(id);
    }
}
