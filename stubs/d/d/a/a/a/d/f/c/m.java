// Stands in for com.google.android.gms.auth.api.signin.internal.zbm (R8 name d.d.a.a.a.d.f.c.m),
// the sign-in intent helper. a(Context, options) builds the sign-in Intent (action
// com.google.android.gms.auth.GOOGLE_SIGN_IN). b(Intent) reads the result Intent: the extra
// "googleSignInAccount" holds the signed-in email; with it the status is success, without it
// the status is SIGN_IN_CANCELLED (12501) and no account. Field a is the sign-in log.
package d.d.a.a.a.d.f.c;

import android.content.Context;
import android.content.Intent;
import android.util.Log;

import com.google.android.gms.auth.api.signin.GoogleSignInAccount;
import com.google.android.gms.auth.api.signin.GoogleSignInOptions;
import com.google.android.gms.common.api.Status;

import d.d.a.a.a.d.f.b_2;

public class m {
    // com.google.android.gms.common.logging.Logger
    public static class Logger {
        private final String tag;

        Logger(String tag) {
            this.tag = tag;
        }

        // d(String, Object...)
        public void a(String message, Object... args) {
            Log.d(tag, args.length == 0 ? message : String.format(message, args));
        }
    }

    public static final Logger a = new Logger("GoogleSignInCommon");

    // getSignInIntent(Context, GoogleSignInOptions)
    public static Intent a(Context context, GoogleSignInOptions options) {
        a.a("getSignInIntent()");
        return new Intent("com.google.android.gms.auth.GOOGLE_SIGN_IN").setPackage(context.getPackageName());
    }

    // getSignInResultFromIntent(Intent)
    public static b_2 b(Intent data) {
        String email = data == null ? null : data.getStringExtra("googleSignInAccount");
        if (email == null) return new b_2(null, new Status(12501, "Sign in cancelled"));
        return new b_2(new GoogleSignInAccount(email), new Status(0));
    }
}
