// Stands in for com.google.android.gms.auth.api.signin.GoogleSignInClient. Here it holds the
// application context (applicationContext) and the options (apiOptions); getSignInMode() is the
// sign-in implementation mode, 4 = the plain GOOGLE_SIGN_IN intent; signOut() completes at once
// since no account is kept between sign-ins.
package com.google.android.gms.auth.api.signin;

import android.content.Context;

import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.Tasks;

public class GoogleSignInClient {
    public final Context applicationContext;
    public final GoogleSignInOptions apiOptions;

    public GoogleSignInClient(Context context, GoogleSignInOptions options) {
        applicationContext = context.getApplicationContext();
        apiOptions = options;
    }

    public Task<Void> signOut() {
        return Tasks.forResult(null);
    }

    // the sign-in implementation mode
    public int getSignInMode() {
        return 4;
    }
}
