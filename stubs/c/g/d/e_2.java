// Stands in for androidx.core.app.ActivityCompat (R8 name c.g.d.e_2). Here only g = requireViewById.
package c.g.d;

import android.app.Activity;
import android.view.View;

public class e_2 {
    // requireViewById(Activity, int): throws IllegalArgumentException when the id is not in the activity
    public static View g(Activity activity, int id) {
        return activity.requireViewById(id);
    }
}
