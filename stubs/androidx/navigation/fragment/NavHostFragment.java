// Stands in for androidx.navigation.fragment.NavHostFragment. Here it is the <fragment> in
// activity_main: it reads its graph from the app:navGraph attribute, creates a FrameLayout that
// carries the fragment's id and is the container of the destination fragments, sets the
// NavController as that view's tag (found again by Navigation.findViewNavController) and shows the start destination.
// The destinations are this fragment's child fragments (getChildFragmentManager), as in the real
// library, so that none of them shares the host's id in the activity's FragmentManager.
package androidx.navigation.fragment;

import android.content.Context;
import android.os.Bundle;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import androidx.navigation.NavController;

public class NavHostFragment extends androidx.fragment.app.Fragment {
    private int graphId;

    public NavHostFragment() {
        super();
    }

    @Override
    public void onInflate(Context context, AttributeSet attrs, Bundle savedInstanceState) {
        super.onInflate(context, attrs, savedInstanceState);
        for (int i = 0; i < attrs.getAttributeCount(); i++) {
            if ("navGraph".equals(attrs.getAttributeName(i))) {
                graphId = attrs.getAttributeResourceValue(i, 0);
            }
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        FrameLayout host = new FrameLayout(inflater.getContext());
        host.setId(getId());
        // Each view creation makes a fresh controller that starts at the graph's start
        // destination, while the library keeps one controller from onCreate and restores its back
        // stack.
        NavController navController = new NavController(getActivity(), getChildFragmentManager(), getId());
        host.setTag(navController);
        if (graphId != 0) {
            navController.setGraph(graphId);
        }
        return host;
    }
}
