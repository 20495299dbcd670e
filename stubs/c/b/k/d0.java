// Stands in for the R8-merged static helper class c.b.k.d0. Here it holds the three merged statics
// the app calls: Y = ResourcesCompat.getDrawable, Q = Navigation.findViewNavController (the
// NavController the NavHostFragment set as a tag on its view), T = ApiExceptionUtil.fromStatus.
package c.b.k;

import android.content.res.Resources;
import android.graphics.drawable.Drawable;
import android.view.View;
import android.view.ViewParent;

import androidx.navigation.NavController;

import com.google.android.gms.common.api.ApiException;
import com.google.android.gms.common.api.Status;

public class d0 {
    // ResourcesCompat.getDrawable(Resources, int, Theme)
    public static Drawable Y(Resources resources, int id, Resources.Theme theme) {
        return resources.getDrawable(id, theme);
    }

    // Navigation.findViewNavController(View): the view or its nearest parent holding a
    // NavController tag, or null
    public static NavController Q(View view) {
        while (view != null) {
            if (view.getTag() instanceof NavController) {
                return (NavController) view.getTag();
            }
            ViewParent parent = view.getParent();
            view = parent instanceof View ? (View) parent : null;
        }
        return null;
    }

    // ApiExceptionUtil.fromStatus(Status)
    public static Exception T(Status status) {
        return new ApiException(status);
    }
}
