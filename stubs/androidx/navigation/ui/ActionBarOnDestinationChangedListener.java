// Stands in for androidx.navigation.ui.ActionBarOnDestinationChangedListener.
// Here, on each destination change, it sets the action bar title to the destination's label and
// shows the up arrow only on destinations that are not top-level in the AppBarConfiguration.
package androidx.navigation.ui;

import android.app.ActionBar;
import android.os.Bundle;

import androidx.appcompat.app.AppCompatActivity;
import androidx.navigation.NavController;
import androidx.navigation.NavDestination;

public class ActionBarOnDestinationChangedListener implements NavController.OnDestinationChangedListener {
    private final AppCompatActivity activity;
    private final AppBarConfiguration configuration;

    public ActionBarOnDestinationChangedListener(AppCompatActivity activity, AppBarConfiguration configuration) {
        this.activity = activity;
        this.configuration = configuration;
    }

    @Override
    public void onDestinationChanged(NavController controller, NavDestination destination, Bundle arguments) {
        ActionBar actionBar = activity.getActionBar();
        if (actionBar == null) {
            throw new IllegalStateException("Activity " + activity + " does not have an ActionBar set via setSupportActionBar()");
        }
        // The label is set as it stands; the library also fills {argument} placeholders from the
        // arguments bundle.
        if (destination.getLabel() != null) {
            actionBar.setTitle(destination.getLabel());
        }
        actionBar.setDisplayHomeAsUpEnabled(!configuration.getTopLevelDestinations().contains(destination.getId()));
    }
}
