/*
 * Starts MainActivity and finishes at once, so it shows no screen of its own and Back from
 * MainActivity does not return here.
 */
package com.selvetix.quranmemorizationschedulerandtracker;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

/**
 * The launcher and the target of every notification tap: opens MainActivity and finishes.
 */
public class SplashActivity extends Activity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        startActivity(new Intent(this, MainActivity.class));
        finish();
    }
}
