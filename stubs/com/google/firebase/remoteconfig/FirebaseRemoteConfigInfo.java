// Stands in for com.google.firebase.remoteconfig.FirebaseRemoteConfigInfo: the time of the last
// successful fetch (-1 = never) and the last fetch status.
package com.google.firebase.remoteconfig;

public interface FirebaseRemoteConfigInfo {
    long getFetchTimeMillis();

    int getLastFetchStatus();
}
