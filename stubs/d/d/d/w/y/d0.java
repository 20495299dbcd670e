// Stands in for com.google.firebase.firestore.util.Util (R8 name d.d.d.w.y.d0): a() = autoId
// (20 random letters and digits), c = VOID_ERROR_TRANSFORMER (passes a write's failure on).
package d.d.d.w.y;

import java.security.SecureRandom;

import com.google.android.gms.tasks.Continuation;

public class d0 {
    private static final String AUTO_ID_CHARS = "ABCDEFGHIJKLMNOPQRSTUVWXYZabcdefghijklmnopqrstuvwxyz0123456789";
    private static final SecureRandom random = new SecureRandom();

    public static final Continuation<Void, Void> c = task -> {
        task.getResult();
        return null;
    };

    // autoId()
    public static String a() {
        StringBuilder id = new StringBuilder();
        for (int index = 0; index < 20; index++) id.append(AUTO_ID_CHARS.charAt(random.nextInt(AUTO_ID_CHARS.length())));
        return id.toString();
    }
}
