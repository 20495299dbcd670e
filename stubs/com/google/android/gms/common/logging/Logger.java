// Stands in for com.google.android.gms.common.logging.Logger: a tagged log; d(...) writes a
// debug line, formatting the message with its arguments when there are any.
package com.google.android.gms.common.logging;

import android.util.Log;

public class Logger {
    private final String tag;

    public Logger(String tag) {
        this.tag = tag;
    }

    public void d(String message, Object... args) {
        Log.d(tag, args.length == 0 ? message : String.format(message, args));
    }
}
