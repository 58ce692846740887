/*
 * Stand-in for Firebase Remote Config: its server cannot be reached from here. Fetch reads the
 * parameters from the properties file (key=value) that the system property "remoteconfig.source"
 * names; with none named it fetches no parameters.
 */
package com.google.firebase.remoteconfig;

public class FirebaseRemoteConfigSettings {
    private FirebaseRemoteConfigSettings() {
    }

    /** Every fetch reads the local source afresh, so there is no fetch interval to keep. */
    public static class Builder {
        public Builder setMinimumFetchIntervalInSeconds(long seconds) {
            return this;
        }

        public FirebaseRemoteConfigSettings build() {
            return new FirebaseRemoteConfigSettings();
        }
    }
}
