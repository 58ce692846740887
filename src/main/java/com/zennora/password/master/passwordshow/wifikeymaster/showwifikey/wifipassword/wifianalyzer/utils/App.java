/*
 * Application subclass that, once per process start, initialises Firebase, creates the app-open ad
 * manager and starts a Remote Config fetch-and-activate. The Remote Config instance and the ad
 * counters sit in public static fields, so other classes reach them without holding the
 * Application.
 */
package com.zennora.password.master.passwordshow.wifikeymaster.showwifikey.wifipassword.wifianalyzer.utils;

import android.app.Application;
import android.content.Context;
import android.util.Log;

import com.google.android.gms.tasks.OnCompleteListener;
import com.google.android.gms.tasks.Task;
import com.google.firebase.FirebaseApp;
import com.google.firebase.remoteconfig.FirebaseRemoteConfig;
import com.google.firebase.remoteconfig.FirebaseRemoteConfigSettings;

public class App extends Application {
    private static final String TAG = "App";
    public static FirebaseRemoteConfig mFirebaseRemoteConfig;
    public static long previousInterShow;

    public static Long dialogueCounter = 0L;
    Context context;

    AppOpenManager appOpenManager = null;

    @Override
    public void onCreate() {
        super.onCreate();
        context =this;

        // Firebase must be initialised before initFCR, because FirebaseRemoteConfig.getInstance()
        // needs a default FirebaseApp. The AppOpenManager constructor then registers itself for
        // process and activity lifecycle events.
        FirebaseApp.initializeApp(this);
        appOpenManager = new AppOpenManager(this);
        initFCR();
    }

    private void initFCR() {
        Log.e("MyApp", "initFCR: config started ");
        mFirebaseRemoteConfig = FirebaseRemoteConfig.getInstance();
        FirebaseRemoteConfigSettings configSettings = new FirebaseRemoteConfigSettings.Builder()
                .setMinimumFetchIntervalInSeconds(0)
                .build();
        mFirebaseRemoteConfig.setConfigSettingsAsync(configSettings);
        mFirebaseRemoteConfig.fetchAndActivate().addOnCompleteListener(new OnCompleteListener<Boolean>() {
            @Override
            public void onComplete(Task<Boolean> task) {
                // Only success is logged; on failure the values that were already active, or the
                // defaults, stay in effect.
                if (task.isSuccessful()) {
                    Log.d(TAG, "onComplete: COMPLETED");
                }
            }
        });
    }

    /**
     * Reports a failed ad load. The app sends no analytics, so the report is logged.
     */
    public static void loadErrorAdMob(String adName, String error) {
        Log.e(TAG, "loadErrorAdMob: " + adName + " " + error);
    }
}
