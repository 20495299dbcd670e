// Stands in for androidx.fragment.app.FragmentActivity. Here it is a plain android.app.Activity:
// the app's fragments are framework fragments, held by the activity's framework FragmentManager.
package androidx.fragment.app;

import android.app.Activity;

public class FragmentActivity extends Activity {
    public FragmentActivity() {
        super();
    }
}
