// Stands in for androidx.fragment.app.Fragment. Here it is an android.app.Fragment, so the
// framework FragmentManagers (the activity's, and the nav host's child manager) create, attach and
// lay out the app's fragments; getContext/getActivity/getResources/onCreateView/onActivityResult
// are the framework's. mLayoutInflater keeps the inflater the fragment's view is made with.
package androidx.fragment.app;

import android.os.Bundle;
import android.view.LayoutInflater;

public class Fragment extends android.app.Fragment {
    public LayoutInflater mLayoutInflater;

    public Fragment() {
        super();
    }

    @Override
    public LayoutInflater onGetLayoutInflater(Bundle savedInstanceState) {
        // The library stores the inflater in performGetLayoutInflater; here an override that skips
        // super leaves mLayoutInflater null.
        mLayoutInflater = super.onGetLayoutInflater(savedInstanceState);
        return mLayoutInflater;
    }

    public LayoutInflater performGetLayoutInflater(Bundle savedInstanceState) {
        return onGetLayoutInflater(savedInstanceState);
    }
}
