// Stands in for androidx.fragment.app.FragmentActivity (R8 name c.j.d.a0). Here it is a plain
// android.app.Activity: the app's fragments are framework fragments, held by the activity's
// framework FragmentManager.
package c.j.d;

import android.app.Activity;

public class a0 extends Activity {
    public a0() {
        super();
    }
}
