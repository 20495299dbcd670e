// Stands in for androidx.appcompat.app.AppCompatActivity (R8 name c.b.k.o). Here it adds only
// u(Toolbar) = setSupportActionBar, which makes the toolbar the framework action bar
// (Activity.setActionBar); the activity theme must therefore have no window action bar.
package c.b.k;

import androidx.appcompat.widget.Toolbar;

public class o extends c.j.d.a0 {
    public o() {
        super();
    }

    // setSupportActionBar(Toolbar)
    public void u(Toolbar toolbar) {
        setActionBar(toolbar);
    }
}
