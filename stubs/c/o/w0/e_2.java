// Stands in for the bottom-bar item listener NavigationUI.setupWithNavController installs
// (R8 name c.o.w0.e_2). Here a tapped item navigates to the destination with the item's id;
// the item is selected only when that destination exists.
package c.o.w0;

import android.view.MenuItem;

import androidx.navigation.NavController;

import com.google.android.material.bottomnavigation.BottomNavigationView;

public class e_2 implements BottomNavigationView.OnNavigationItemSelectedListener {
    private final NavController navController;

    public e_2(NavController navController) {
        this.navController = navController;
    }

    @Override
    public boolean onNavigationItemSelected(MenuItem item) {
        try {
            navController.navigate(item.getItemId());
            return true;
        } catch (IllegalArgumentException e) {
            return false;
        }
    }
}
