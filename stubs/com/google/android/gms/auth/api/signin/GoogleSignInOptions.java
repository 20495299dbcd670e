// Stands in for com.google.android.gms.auth.api.signin.GoogleSignInOptions (real name, R8 member
// names). Here it holds what the app reads and rebuilds: m = DEFAULT_SIGN_IN (user id and basic
// profile), o/p/q/r = SCOPE_EMAIL/OPENID/GAMES_LITE/GAMES, d = scopes, e = account,
// g/h = server auth code flags, i = server client id, j = hosted domain, k = extensions,
// l = log session id, f = the extensions keyed by type.
package com.google.android.gms.auth.api.signin;

import android.accounts.Account;

import com.google.android.gms.common.api.Scope;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import d.d.a.a.a.d.f.c.a;

public class GoogleSignInOptions {
    public static final Scope o = new Scope("email");
    public static final Scope p = new Scope("openid");
    public static final Scope q = new Scope("https://www.googleapis.com/auth/games_lite");
    public static final Scope r = new Scope("https://www.googleapis.com/auth/games");
    public static final GoogleSignInOptions m = new GoogleSignInOptions(3,
            new ArrayList<>(Arrays.asList(p, new Scope("profile"))), null, false, false, false, null, null, null, null);

    public final ArrayList<Scope> d;
    public final Account e;
    public final boolean g;
    public final boolean h;
    public final String i;
    public final String j;
    public final ArrayList<a> k;
    public final String l;

    public GoogleSignInOptions(int versionCode, ArrayList<Scope> scopes, Account account, boolean idTokenRequested,
                               boolean serverAuthCodeRequested, boolean forceCodeForRefreshToken, String serverClientId,
                               String hostedDomain, Map<Integer, a> extensions, String logSessionId) {
        d = scopes;
        e = account;
        g = serverAuthCodeRequested;
        h = forceCodeForRefreshToken;
        i = serverClientId;
        j = hostedDomain;
        k = extensions == null ? new ArrayList<>() : new ArrayList<>(extensions.values());
        l = logSessionId;
    }

    // the extensions keyed by their type
    public static Map<Integer, a> f(List<a> extensions) {
        HashMap<Integer, a> map = new HashMap<>();
        if (extensions == null) return map;
        for (a extension : extensions) map.put(extension.getType(), extension);
        return map;
    }
}
