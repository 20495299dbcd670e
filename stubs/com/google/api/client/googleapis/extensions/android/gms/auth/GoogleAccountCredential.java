// Stands in for com.google.api.client.googleapis.extensions.android.gms.auth.GoogleAccountCredential
// (google-api-client-android). There is no Google server here, so it holds only the selected
// account's name; as the Drive client's request initializer it sends that name with each request
// as its Authorization header ("Bearer <account>"), where the real credential sends the account's
// token.
package com.google.api.client.googleapis.extensions.android.gms.auth;

import android.accounts.Account;
import android.content.Context;

import com.google.api.client.http.HttpRequest;
import com.google.api.client.http.HttpRequestInitializer;

import java.util.Collection;

public class GoogleAccountCredential implements HttpRequestInitializer {

    public String accountName;

    /** A credential with no account selected yet. */
    public static GoogleAccountCredential usingOAuth2(Context context, Collection<String> scopes) {
        // The context and scopes are dropped; the real credential keeps them to fetch a token for
        // the account.
        return new GoogleAccountCredential();
    }

    public GoogleAccountCredential setSelectedAccount(Account account) {
        accountName = account == null ? null : account.name;
        return this;
    }

    @Override
    public void initialize(HttpRequest request) {
        if (accountName != null) request.getHeaders().setAuthorization("Bearer " + accountName);
    }
}
