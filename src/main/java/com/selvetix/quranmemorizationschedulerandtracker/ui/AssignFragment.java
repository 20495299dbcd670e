/*
 * Builds the assignment screen and picks its form from the PROGRESS_MODE preference. "SURAH",
 * which is also the default when the preference is unset, inflates fragment_assign and wires it
 * with assignTask. Any other value inflates the juz layout and wires it with setupAssignForm. Both
 * calls get the nav_view id, the inflated root view twice and nulls for the rest.
 */
package com.selvetix.quranmemorizationschedulerandtracker.ui;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import app.schedule.ui.AppDialogs;

import androidx.fragment.app.Fragment;

import com.selvetix.quranmemorizationschedulerandtracker.R;

public class AssignFragment extends Fragment {
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        Context context = getContext();
        Activity activity = getActivity();
        
        // getContext() and getActivity() return null when the fragment is not attached, so
        // building the helper here relies on the fragment being attached.
        AppDialogs assignHelper = new AppDialogs(context, activity);
        
        // Check the preference to decide which layout to show
        String mode = AppDialogs.getStringPref("PROGRESS_MODE", "SURAH", context);
        
        View rootView;
        // The match is exact and case-sensitive, so "JUZ", "PAGE" or even "surah" all take the juz
        // form.
        if (mode.equals("SURAH")) {
            // Standard Surah Assignment
            rootView = inflater.inflate(R.layout.fragment_assign, container, false);
            assignHelper.assignTask(rootView, R.id.nav_view,
                    null,
                    rootView,
                    null,
                    null);
            
        } else {
            // Juz-Based Assignment
            rootView = inflater.inflate(R.layout.juz_assign_task_layout, container, false);
            assignHelper.setupAssignForm(rootView, R.id.nav_view,
                    null,
                    rootView,
                    null,
                    null);
        }
        
        return rootView;
    }
}
