// Stands in for com.google.android.gms.auth.api.signin.GoogleSignInAccount (real name, R8 member
// names). Here it holds the signed-in email (f); b() = getAccount() builds the Android account.
package com.google.android.gms.auth.api.signin;

import android.accounts.Account;

public class GoogleSignInAccount {
    // email
    public final String f;

    public GoogleSignInAccount(String email) {
        f = email;
    }

    // getAccount()
    public Account b() {
        return f == null ? null : new Account(f, "com.google");
    }
}
