// Stands in for androidx.fragment.app.Fragment. Here it is an android.app.Fragment, so the
// activity's framework FragmentManager creates, attaches and lays out the app's fragments;
// getContext/getActivity/getResources/onCreateView are the framework's.
package androidx.fragment.app;

public class Fragment extends android.app.Fragment {
    public Fragment() {
        super();
    }
}
