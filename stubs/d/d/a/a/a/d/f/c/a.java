// Stands in for com.google.android.gms.auth.api.signin.internal.GoogleSignInOptionsExtensionParcelable
// (R8 name d.d.a.a.a.d.f.c.a): an options extension, known by its type.
package d.d.a.a.a.d.f.c;

public class a {
    private final int type;

    public a(int type) {
        this.type = type;
    }

    public int getType() {
        return type;
    }
}
