// Stands in for com.google.android.gms.auth.api.signin.GoogleSignInResult (R8 name
// d.d.a.a.a.d.f.b_2): c = the status, d = the signed-in account (null when sign-in failed).
package d.d.a.a.a.d.f;

import com.google.android.gms.auth.api.signin.GoogleSignInAccount;
import com.google.android.gms.common.api.Status;

public class b_2 {
    public final Status c;
    public final GoogleSignInAccount d;

    public b_2(GoogleSignInAccount account, Status status) {
        d = account;
        c = status;
    }
}
