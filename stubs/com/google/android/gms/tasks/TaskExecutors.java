// Stands in for com.google.android.gms.tasks.TaskExecutors. Here MAIN_THREAD posts each runnable
// to the main Looper; Robolectric runs it when the looper idles.
package com.google.android.gms.tasks;

import android.os.Handler;
import android.os.Looper;

import java.util.concurrent.Executor;

public class TaskExecutors {
    public static final Executor MAIN_THREAD = command -> new Handler(Looper.getMainLooper()).post(command);
}
