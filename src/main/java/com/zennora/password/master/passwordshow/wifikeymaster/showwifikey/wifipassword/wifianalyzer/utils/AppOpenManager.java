/*
 * Shows an app-open ad each time the process comes back to the foreground, with a full-screen
 * loading dialog shown first. The constructor registers the instance as a process lifecycle
 * observer, which drives onStart, and as activity callbacks, which keep currentActivity set to the
 * most recently started or resumed activity. When the activity is not the splash screen and both
 * the ad flag and consent allow it, onStart calls showAdIfAvailable and then builds the dialog.
 * showAdIfAvailable either shows the cached ad after a two-second countdown or calls fetchAd to
 * load one. The cached ad, its load time and the static isShowingAd flag are shared by these
 * paths.
 */
package com.zennora.password.master.passwordshow.wifikeymaster.showwifikey.wifipassword.wifianalyzer.utils;

import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.util.Log;
import android.view.Window;
import android.view.WindowManager;

import androidx.lifecycle.Lifecycle;
import androidx.lifecycle.LifecycleObserver;
import androidx.lifecycle.OnLifecycleEvent;
import androidx.lifecycle.ProcessLifecycleOwner;

import com.google.android.gms.ads.AdError;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.FullScreenContentCallback;
import com.google.android.gms.ads.LoadAdError;
import com.google.android.gms.ads.appopen.AppOpenAd;
import com.zennora.password.master.passwordshow.wifikeymaster.showwifikey.wifipassword.wifianalyzer.R;
import com.zennora.password.master.passwordshow.wifikeymaster.showwifikey.wifipassword.wifianalyzer.activities.WifiSplashWifiActivity;

import java.util.Date;

public class AppOpenManager implements Application.ActivityLifecycleCallbacks, LifecycleObserver {

    private AppOpenAd.AppOpenAdLoadCallback loadCallback;

    /**
     * Set on every start and resume, and cleared only when that same activity is destroyed; the
     * dialog and the ad are both attached to it.
     */
    private Activity currentActivity;

    /**
     * Epoch milliseconds of the last successful load. It stays 0 until then, which does no harm
     * because isAdAvailable also needs a non-null ad.
     */
    private long loadTime = 0;
    private static final String LOG_TAG = "AppOpenManager";
    private Dialog dialogue = null;
    private String AD_UNIT_ID = null;
    private final App myApplication;

    private AppOpenAd appOpenAd = null;
    /**
     * True from the moment the ad reports it is shown until it is dismissed; while true,
     * showAdIfAvailable will not start another show.
     */
    public static boolean isShowingAd = false;

    private OpenAds openads = null;

    public AppOpenManager(App myApplication) {
        this.myApplication = myApplication;
        AD_UNIT_ID = myApplication.getApplicationContext().getString(R.string.app_open_all);
        ProcessLifecycleOwner.get().getLifecycle().addObserver(this);
        this.myApplication.registerActivityLifecycleCallbacks(this);
    }

    public void setAppOpenListener(OpenAds openAdsListener) {
        openads = openAdsListener;
    }

    /**
     * LifecycleObserver method that shows the app open ad when the app moves to foreground.
     */
    @OnLifecycleEvent(Lifecycle.Event.ON_START)
    public void onStart() {

        // Skipped while no activity has been recorded, and on the splash screen.
        if (currentActivity != null && !(currentActivity instanceof WifiSplashWifiActivity)) {

            if (WifiActivityBase.isAdEnabled.isAdEnable(RemoteConfigUtils.APP_OPEN_ALL) && WifiSplashWifiActivity.Companion.getConsentAllowed()) {

                // Both branches of showAdIfAvailable read dialogue only from later timer or load
                // callbacks, so building the dialog on the next line still sets it before they
                // run.
                showAdIfAvailable();
                loadDialogueAds();
            }
        }


        Log.d(LOG_TAG, "onStart");
    }

    void loadDialogueAds() {

        // A new dialog is built on each foreground, on the current activity, which the guard in
        // onStart has already checked for null.
        dialogue = new Dialog(currentActivity);
        dialogue.getWindow().setBackgroundDrawableResource(R.drawable.ads_dialogue_background);
        dialogue.setContentView(R.layout.ads_dialogue_layout);
        Window window = dialogue.getWindow();
        if (window != null) {
            window.setLayout(WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.MATCH_PARENT);
        }
    }


    /**
     * Creates and returns ad request.
     */
    private AdRequest getAdRequest() {
        return new AdRequest.Builder().build();
    }

    /**
     * Check if ad exists and can be shown.
     */
    public boolean isAdAvailable() {
        // An ad older than four hours counts as unavailable. For example, a load 3 h 59 min ago
        // gives 14,340,000 ms, which is below 14,400,000, so it is still usable; at exactly 4 h it
        // is not.
        return appOpenAd != null && wasLoadTimeLessThanNHoursAgo(4);
    }

    public void fetchAd() {
        // Have unused ad, no need to fetch another.
        if (isAdAvailable()) {
            return;
        }
        loadCallback =
                new AppOpenAd.AppOpenAdLoadCallback() {
                    @Override
                    public void onAdLoaded(AppOpenAd ad) {
                        // Both callbacks close the loading dialog, so it does not stay on screen
                        // whether the load succeeds or fails.
                        appOpenAd = ad;

                        loadTime = (new Date()).getTime();
                        Log.d("LoadAd", "onAdFailedToLoad:  ");
                        dialogue.dismiss();

                    }

                    @Override
                    public void onAdFailedToLoad(LoadAdError loadAdError) {

                        Log.d("LoadAdError", "onAdFailedToLoad:  " + loadAdError);
                        dialogue.dismiss();
                    }

                };
        AdRequest request = getAdRequest();

        // Loads with the application context in portrait orientation; the result arrives later in
        // loadCallback.
        AppOpenAd.load(myApplication, AD_UNIT_ID, request, AppOpenAd.APP_OPEN_AD_ORIENTATION_PORTRAIT, loadCallback);


    }

    @Override
    public void onActivityCreated(Activity activity, Bundle savedInstanceState) {
    }

    @Override
    public void onActivityStarted(Activity activity) {

        currentActivity = activity;

        Log.d("TAG_Check", "onActivityStarted: ");
    }

    @Override
    public void onActivityResumed(Activity activity) {
        currentActivity = activity;
    }

    @Override
    public void onActivityStopped(Activity activity) {
    }

    @Override
    public void onActivityPaused(Activity activity) {
    }

    @Override
    public void onActivitySaveInstanceState(Activity activity, Bundle bundle) {
    }

    @Override
    public void onActivityDestroyed(Activity activity) {
        // Cleared only when the destroyed activity is the current one.
        if (currentActivity == activity) {
            currentActivity = null;
        }
    }

    /**
     * Shows the ad if one isn't already showing.
     */
    public void showAdIfAvailable() {
        // If the app open ad is already showing, do not show the ad again.
        if (!isShowingAd && isAdAvailable()) {

            Log.d(LOG_TAG, "Will show ad.");
            // Runs for 2000 ms and ticks about once a second. Each tick shows the loading dialog,
            // so the dialog is on screen for roughly two seconds before onFinish shows the ad.
            new CountDownTimer(2000, 1000) {
                @Override
                public void onTick(long l) {
                    // The dialog is not shown over an activity that is finishing.
                    if (currentActivity != null && !currentActivity.isFinishing() && dialogue != null) {

                        dialogue.show();
                    }
                }

                @Override
                public void onFinish() {

                    // Returns without showing the ad when the dialogue has no window, or when no
                    // activity is current any more.
                    if (dialogue.getWindow() == null || currentActivity == null) {
                        return;
                    }

                    FullScreenContentCallback fullScreenContentCallback =
                            new FullScreenContentCallback() {
                                @Override
                                public void onAdDismissedFullScreenContent() {
                                    // After a dismissal the ad is cleared and fetchAd loads the
                                    // next one, so an ad can be ready for the next foreground.
                                    appOpenAd = null;
                                    isShowingAd = false;
                                    dialogue.dismiss();
                                    fetchAd();
                                }

                                @Override
                                public void onAdFailedToShowFullScreenContent(AdError adError) {
                                    // On a show failure only the dialog is closed; the ad stays
                                    // cached and isShowingAd stays false.
                                    dialogue.dismiss();
                                }

                                @Override
                                public void onAdShowedFullScreenContent() {
                                    Log.d("CheckAD", "onAdShowedFullScreenContent: ");
                                    isShowingAd = true;
                                }
                            };
                    appOpenAd.setFullScreenContentCallback(fullScreenContentCallback);
                    appOpenAd.show(currentActivity);

                }
            }.start();


        } else {
            Log.d(LOG_TAG, "Can not show ad.");
            // This branch runs when there is no valid ad or one is already showing. In the second
            // case the ad is still set, so fetchAd returns early and no new load starts.
            fetchAd();
        }
    }

    private boolean wasLoadTimeLessThanNHoursAgo(long numHours) {
        long dateDifference = (new Date()).getTime() - loadTime;
        long numMilliSecondsPerHour = 3600000;
        return (dateDifference < (numMilliSecondsPerHour * numHours));
    }

    /**
     * Callbacks that setAppOpenListener stores in openads.
     */
    public interface OpenAds {

        void onDismissed();

        void onFailed();

    }

}
