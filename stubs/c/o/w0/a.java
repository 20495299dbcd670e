// Stands in for androidx.navigation.ui.ActionBarOnDestinationChangedListener (R8 name c.o.w0.a).
// Here, on each destination change, it sets the action bar title to the destination's label and
// shows the up arrow only on destinations that are not top-level in the AppBarConfiguration.
package c.o.w0;

import android.app.ActionBar;
import android.os.Bundle;

import androidx.navigation.NavController;
import androidx.navigation.NavDestination;

public class a implements NavController.OnDestinationChangedListener {
    private final c.b.k.o activity;
    private final c_2 configuration;

    public a(c.b.k.o activity, c_2 configuration) {
        this.activity = activity;
        this.configuration = configuration;
    }

    @Override
    public void onDestinationChanged(NavController controller, NavDestination destination, Bundle arguments) {
        ActionBar actionBar = activity.getActionBar();
        if (actionBar == null) {
            throw new IllegalStateException("Activity " + activity + " does not have an ActionBar set via setSupportActionBar()");
        }
        if (destination.getLabel() != null) {
            actionBar.setTitle(destination.getLabel());
        }
        actionBar.setDisplayHomeAsUpEnabled(!configuration.getTopLevelDestinations().contains(destination.getId()));
    }
}
