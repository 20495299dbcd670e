// Stands in for com.google.android.gms.auth.api.signin.GoogleSignInAccount. Here it holds the
// signed-in email; getAccount() builds the Android account.
package com.google.android.gms.auth.api.signin;

import android.accounts.Account;

public class GoogleSignInAccount {
    public final String email;

    public GoogleSignInAccount(String email) {
        this.email = email;
    }

    public Account getAccount() {
        return email == null ? null : new Account(email, "com.google");
    }
}
