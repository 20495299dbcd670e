// Stands in for androidx.fragment.app.Fragment. Here it is an android.app.Fragment, so the
// framework FragmentManagers (the activity's, and the nav host's child manager) create, attach and
// lay out the app's fragments; getContext/getActivity/getResources/onCreateView are the framework's.
package androidx.fragment.app;

public class Fragment extends android.app.Fragment {
    public Fragment() {
        super();
    }
}
