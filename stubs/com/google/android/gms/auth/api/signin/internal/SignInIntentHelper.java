// Stands in for the sign-in intent helper inside com.google.android.gms.auth.api.signin.internal
// (an obfuscated internal class of the library, named here for what it does).
// getSignInIntent(Context, options) builds the sign-in Intent (action
// com.google.android.gms.auth.GOOGLE_SIGN_IN). getSignInResultFromIntent(Intent) reads the result
// Intent: the extra "googleSignInAccount" holds the signed-in email; with it the status is
// success, without it the status is SIGN_IN_CANCELLED (12501) and no account. logger is the
// sign-in log.
package com.google.android.gms.auth.api.signin.internal;

import android.content.Context;
import android.content.Intent;

import com.google.android.gms.auth.api.signin.GoogleSignInAccount;
import com.google.android.gms.auth.api.signin.GoogleSignInOptions;
import com.google.android.gms.auth.api.signin.GoogleSignInResult;
import com.google.android.gms.common.api.Status;
import com.google.android.gms.common.logging.Logger;

public class SignInIntentHelper {
    public static final Logger logger = new Logger("GoogleSignInCommon");

    public static Intent getSignInIntent(Context context, GoogleSignInOptions options) {
        logger.d("getSignInIntent()");
        // The options argument is ignored here; the library puts them in a config extra for its
        // own sign-in activity.
        return new Intent("com.google.android.gms.auth.GOOGLE_SIGN_IN").setPackage(context.getPackageName());
    }

    public static GoogleSignInResult getSignInResultFromIntent(Intent data) {
        String email = data == null ? null : data.getStringExtra("googleSignInAccount");
        if (email == null) return new GoogleSignInResult(null, new Status(12501, "Sign in cancelled"));
        return new GoogleSignInResult(new GoogleSignInAccount(email), new Status(0));
    }
}
