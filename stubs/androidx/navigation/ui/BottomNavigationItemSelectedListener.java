// Stands in for the bottom-bar item listener that NavigationUI.setupWithNavController installs
// (an anonymous class in the library). Here a tapped item navigates to the destination with the
// item's id; the item is selected only when that destination exists.
package androidx.navigation.ui;

import android.view.MenuItem;

import androidx.navigation.NavController;

import com.google.android.material.bottomnavigation.BottomNavigationView;

public class BottomNavigationItemSelectedListener implements BottomNavigationView.OnNavigationItemSelectedListener {
    private final NavController navController;

    public BottomNavigationItemSelectedListener(NavController navController) {
        this.navController = navController;
    }

    @Override
    public boolean onNavigationItemSelected(MenuItem item) {
        try {
            // The library adds single-top, pop-to-start and animation options; this is a plain
            // navigate.
            navController.navigate(item.getItemId());
            return true;
        } catch (IllegalArgumentException e) {
            return false;
        }
    }
}
