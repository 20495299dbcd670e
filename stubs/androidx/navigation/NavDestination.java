// Stands in for androidx.navigation.NavDestination (as the fragment destination of a graph). Here
// it holds what one <fragment> entry of res/navigation gives: its id, fragment class and label.
package androidx.navigation;

public class NavDestination {
    private final int id;
    private final String className;
    private final CharSequence label;

    public NavDestination(int id, String className, CharSequence label) {
        this.id = id;
        this.className = className;
        this.label = label;
    }

    public int getId() {
        return id;
    }

    /**
     * The library keeps the class name on FragmentNavigator.Destination, not on NavDestination.
     */
    public String getClassName() {
        return className;
    }

    public CharSequence getLabel() {
        return label;
    }

    @Override
    public String toString() {
        return "NavDestination(0x" + Integer.toHexString(id) + ") " + className + " label=" + label;
    }
}
