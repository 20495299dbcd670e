// Stands in for com.google.android.gms.auth.api.signin.GoogleSignInOptions. Here it holds what the
// app reads and rebuilds: DEFAULT_SIGN_IN (user id and basic profile), the SCOPE_* constants, the
// option fields, and extensionMap(...), the extensions keyed by type.
package com.google.android.gms.auth.api.signin;

import android.accounts.Account;

import com.google.android.gms.auth.api.signin.internal.GoogleSignInOptionsExtensionParcelable;
import com.google.android.gms.common.api.Scope;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class GoogleSignInOptions {
    public static final Scope SCOPE_EMAIL = new Scope("email");
    public static final Scope SCOPE_OPENID = new Scope("openid");
    public static final Scope SCOPE_GAMES_LITE = new Scope("https://www.googleapis.com/auth/games_lite");
    public static final Scope SCOPE_GAMES = new Scope("https://www.googleapis.com/auth/games");
    public static final GoogleSignInOptions DEFAULT_SIGN_IN = new GoogleSignInOptions(3,
            new ArrayList<>(Arrays.asList(SCOPE_OPENID, new Scope("profile"))), null, false, false, false, null, null, null, null);

    public final ArrayList<Scope> scopes;
    public final Account account;
    public final boolean serverAuthCodeRequested;
    public final boolean forceCodeForRefreshToken;
    public final String serverClientId;
    public final String hostedDomain;
    public final ArrayList<GoogleSignInOptionsExtensionParcelable> extensions;
    public final String logSessionId;

    /**
     * versionCode and idTokenRequested are dropped here, so these options cannot report whether an
     * ID token was requested, unlike the Play services class.
     */
    public GoogleSignInOptions(int versionCode, ArrayList<Scope> scopes, Account account, boolean idTokenRequested,
                               boolean serverAuthCodeRequested, boolean forceCodeForRefreshToken, String serverClientId,
                               String hostedDomain, Map<Integer, GoogleSignInOptionsExtensionParcelable> extensions,
                               String logSessionId) {
        this.scopes = scopes;
        this.account = account;
        this.serverAuthCodeRequested = serverAuthCodeRequested;
        this.forceCodeForRefreshToken = forceCodeForRefreshToken;
        this.serverClientId = serverClientId;
        this.hostedDomain = hostedDomain;
        this.extensions = extensions == null ? new ArrayList<>() : new ArrayList<>(extensions.values());
        this.logSessionId = logSessionId;
    }

    // the extensions keyed by their type
    public static Map<Integer, GoogleSignInOptionsExtensionParcelable> extensionMap(
            List<GoogleSignInOptionsExtensionParcelable> extensions) {
        HashMap<Integer, GoogleSignInOptionsExtensionParcelable> map = new HashMap<>();
        if (extensions == null) return map;
        for (GoogleSignInOptionsExtensionParcelable extension : extensions) map.put(extension.getType(), extension);
        return map;
    }
}
