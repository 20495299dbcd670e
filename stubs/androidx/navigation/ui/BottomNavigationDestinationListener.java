// Stands in for the destination listener that NavigationUI.setupWithNavController installs
// (an anonymous class in the library). Here it selects the bottom-bar item whose id is the new
// destination's id, and removes itself once the bar is gone.
package androidx.navigation.ui;

import android.os.Bundle;

import androidx.navigation.NavController;
import androidx.navigation.NavDestination;

import com.google.android.material.bottomnavigation.BottomNavigationView;

import java.lang.ref.WeakReference;

public class BottomNavigationDestinationListener implements NavController.OnDestinationChangedListener {
    private final WeakReference<BottomNavigationView> viewReference;
    private final NavController navController;

    public BottomNavigationDestinationListener(WeakReference<BottomNavigationView> viewReference, NavController navController) {
        this.viewReference = viewReference;
        this.navController = navController;
    }

    @Override
    public void onDestinationChanged(NavController controller, NavDestination destination, Bundle arguments) {
        BottomNavigationView view = viewReference.get();
        if (view == null) {
            navController.removeOnDestinationChangedListener(this);
            return;
        }
        // The library only marks the matching menu item checked, and also matches items against
        // parent graphs.
        view.setSelectedItemId(destination.getId());
    }
}
