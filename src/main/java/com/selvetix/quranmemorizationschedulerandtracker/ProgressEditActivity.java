/*
 * Shows the progress editor by inflating activity_progress_edit and giving its surahList
 * ExpandableListView a SurahListAdapter, passing this activity as both constructor arguments.
 */
package com.selvetix.quranmemorizationschedulerandtracker;

import android.app.Activity;
import android.os.Bundle;
import android.widget.ExpandableListView;

import app.quran.ui.SurahListAdapter;

/**
 * The progress editor: every surah with its aayahs, each with a box to mark it memorized.
 */
public class ProgressEditActivity extends Activity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_progress_edit);
        ExpandableListView surahList = findViewById(R.id.surahList);
        surahList.setAdapter(new SurahListAdapter(this, this));
    }
}
