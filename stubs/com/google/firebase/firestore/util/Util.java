// Stands in for com.google.firebase.firestore.util.Util: autoId() (20 random letters and digits)
// and VOID_ERROR_TRANSFORMER (passes a write's failure on).
package com.google.firebase.firestore.util;

import java.security.SecureRandom;

import com.google.android.gms.tasks.Continuation;

public class Util {
    private static final String AUTO_ID_CHARS = "ABCDEFGHIJKLMNOPQRSTUVWXYZabcdefghijklmnopqrstuvwxyz0123456789";
    private static final SecureRandom random = new SecureRandom();

    public static final Continuation<Void, Void> VOID_ERROR_TRANSFORMER = task -> {
        task.getResult();
        return null;
    };

    public static String autoId() {
        StringBuilder id = new StringBuilder();
        for (int index = 0; index < 20; index++) id.append(AUTO_ID_CHARS.charAt(random.nextInt(AUTO_ID_CHARS.length())));
        return id.toString();
    }
}
