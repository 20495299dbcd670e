// Stands in for androidx.appcompat.app.AppCompatActivity. Here setSupportActionBar makes the
// toolbar the framework action bar (Activity.setActionBar); the activity theme must therefore
// have no window action bar.
package androidx.appcompat.app;

import androidx.appcompat.widget.Toolbar;
import androidx.fragment.app.FragmentActivity;

public class AppCompatActivity extends FragmentActivity {
    public AppCompatActivity() {
        super();
    }

    public void setSupportActionBar(Toolbar toolbar) {
        setActionBar(toolbar);
    }
}
