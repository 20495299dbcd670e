// Stands in for com.google.android.gms.auth.api.signin.GoogleSignInClient (R8 name
// d.d.a.a.a.d.f.a). Here it holds the application context (a) and the options (d_3); d() is the
// sign-in mode, 4 = the plain GOOGLE_SIGN_IN intent; c() = signOut(), which completes at once
// since no account is kept between sign-ins.
package d.d.a.a.a.d.f;

import android.content.Context;

import com.google.android.gms.auth.api.signin.GoogleSignInOptions;

import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.Tasks;

public class a {
    public final Context a;
    public final Object d_3;

    public a(Context context, GoogleSignInOptions options) {
        a = context.getApplicationContext();
        d_3 = options;
    }

    // signOut()
    public Task<Void> c() {
        return Tasks.forResult(null);
    }

    // the sign-in implementation mode
    public int d() {
        return 4;
    }
}
