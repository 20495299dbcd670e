// Stands in for androidx.navigation.NavController. Here it reads a navigation graph XML resource
// (its startDestination and its <fragment> destinations; kept under res/xml, since the aapt used
// here knows no res/navigation), and navigating to a destination instantiates
// that fragment class and puts it into the nav host's container through the host's
// FragmentManager (replace + commit), then tells the destination-changed listeners.
package androidx.navigation;

import android.app.Activity;
import android.app.Fragment;
import android.app.FragmentManager;
import android.content.res.Resources;
import android.content.res.XmlResourceParser;
import android.os.Bundle;
import android.util.AttributeSet;

import org.xmlpull.v1.XmlPullParser;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public class NavController {
    public interface OnDestinationChangedListener {
        void onDestinationChanged(NavController controller, NavDestination destination, Bundle arguments);
    }

    private final Activity activity;
    private final FragmentManager fragmentManager;
    private final int containerId;
    private final Map<Integer, NavDestination> destinations = new LinkedHashMap<>();
    private final List<OnDestinationChangedListener> listeners = new ArrayList<>();
    private NavDestination current;

    public NavController(Activity activity, FragmentManager fragmentManager, int containerId) {
        this.activity = activity;
        this.fragmentManager = fragmentManager;
        this.containerId = containerId;
    }

    // Reads the graph and shows its start destination. The transaction is only committed here: the
    // host calls this while its own view is being created, before the container is in the window.
    public void setGraph(int graphResId) {
        Resources resources = activity.getResources();
        int startDestination = 0;
        destinations.clear();
        try (XmlResourceParser parser = resources.getXml(graphResId)) {
            for (int event = parser.getEventType(); event != XmlPullParser.END_DOCUMENT; event = parser.next()) {
                // Only <navigation> and <fragment> tags are read: actions, arguments and other
                // destination kinds are skipped, and a nested <navigation> overwrites the start
                // destination, where the library builds nested graphs.
                if (event != XmlPullParser.START_TAG) continue;
                if ("navigation".equals(parser.getName())) {
                    startDestination = resourceValue(parser, "startDestination");
                } else if ("fragment".equals(parser.getName())) {
                    int id = resourceValue(parser, "id");
                    String className = stringValue(parser, "name");
                    int labelRes = resourceValue(parser, "label");
                    CharSequence label = labelRes != 0 ? resources.getText(labelRes) : stringValue(parser, "label");
                    destinations.put(id, new NavDestination(id, className, label));
                }
            }
        } catch (Exception e) {
            throw new IllegalArgumentException("Cannot read navigation graph " + resources.getResourceName(graphResId), e);
        }
        if (startDestination != 0) {
            show(startDestination, false);
        }
    }

    public NavDestination getCurrentDestination() {
        return current;
    }

    // Shows the destination at once (the transaction is executed before returning).
    public void navigate(int destinationId) {
        show(destinationId, true);
    }

    private void show(int destinationId, boolean executeNow) {
        NavDestination destination = destinations.get(destinationId);
        if (destination == null) {
            throw new IllegalArgumentException("Navigation destination "
                    + activity.getResources().getResourceName(destinationId) + " is unknown to this NavController");
        }
        // Showing the current destination again does nothing here; the library would add a new
        // copy of it to the back stack.
        if (destination == current) return;
        Fragment fragment = Fragment.instantiate(activity, destination.getClassName());
        // Unlike the library's fragment navigator, the transaction is never added to a back stack,
        // so Back does not return to the previous destination.
        fragmentManager.beginTransaction().replace(containerId, fragment).commit();
        // The library's fragment navigator only commits, so the fragment appears later on the main
        // thread; here navigate runs the transaction before returning.
        if (executeNow) fragmentManager.executePendingTransactions();
        current = destination;
        for (OnDestinationChangedListener listener : new ArrayList<>(listeners)) {
            listener.onDestinationChanged(this, destination, null);
        }
    }

    // a listener added after a destination is shown hears it at once
    public void addOnDestinationChangedListener(OnDestinationChangedListener listener) {
        listeners.add(listener);
        if (current != null) {
            listener.onDestinationChanged(this, current, null);
        }
    }

    public void removeOnDestinationChangedListener(OnDestinationChangedListener listener) {
        listeners.remove(listener);
    }

    private static int resourceValue(AttributeSet attrs, String name) {
        for (int i = 0; i < attrs.getAttributeCount(); i++) {
            if (name.equals(attrs.getAttributeName(i))) return attrs.getAttributeResourceValue(i, 0);
        }
        return 0;
    }

    private static String stringValue(AttributeSet attrs, String name) {
        for (int i = 0; i < attrs.getAttributeCount(); i++) {
            if (name.equals(attrs.getAttributeName(i))) return attrs.getAttributeValue(i);
        }
        return null;
    }
}
