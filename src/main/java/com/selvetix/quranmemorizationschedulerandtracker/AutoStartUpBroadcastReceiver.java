/*
 * Handles any broadcast it receives by running AppDialogs' boot handling first and then refreshing
 * the alarms.
 */
package com.selvetix.quranmemorizationschedulerandtracker;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import app.schedule.ui.AppDialogs;

public class AutoStartUpBroadcastReceiver extends BroadcastReceiver
{

    @Override
    public void onReceive(Context context, Intent intent)
    {
        AppDialogs.onDeviceBoot(context);
        AppDialogs.refreshAlarms(context);
    }
}
