/*
 * Drives the process lifecycle through splash, home, background and foreground. No ad can load
 * here, so each request ends in an error logged under LoadAdError, and the count of those logs
 * stands for the number of requests made.
 */
package com.zennora.password.master.passwordshow.wifikeymaster.showwifikey.wifipassword.wifianalyzer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import androidx.startup.InitializationProvider;

import com.zennora.password.master.passwordshow.wifikeymaster.showwifikey.wifipassword.wifianalyzer.activities.WifiActivityHome;
import com.zennora.password.master.passwordshow.wifikeymaster.showwifikey.wifipassword.wifianalyzer.activities.WifiSplashWifiActivity;
import com.zennora.password.master.passwordshow.wifikeymaster.showwifikey.wifipassword.wifianalyzer.utils.AppOpenManager;
import com.zennora.password.master.passwordshow.wifikeymaster.showwifikey.wifipassword.wifianalyzer.utils.RemoteConfigUtils;

import java.time.Duration;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLog;

/**
 * Job 16: the app-open ad on each return to the foreground. ProcessLifecycleOwner is a process-wide
 * singleton that Robolectric does not reset, so this test runs in a JVM of its own (see pom.xml).
 */
@RunWith(RobolectricTestRunner.class)
public class AppOpenManagerForegroundTest extends TestSupport {

    @Test
    public void eachReturnToTheForegroundOutsideTheSplashAsksForAnAdAndShowsNone() throws Exception {
        remoteConfig(RemoteConfigUtils.APP_OPEN_ALL, "true");
        // Starting the androidx startup provider initialises the process lifecycle owner, so
        // foreground events reach the ad manager.
        Robolectric.setupContentProvider(InitializationProvider.class, app.getPackageName() + ".androidx-startup");

        ActivityController<WifiSplashWifiActivity> splash = Robolectric.buildActivity(WifiSplashWifiActivity.class).create().start();
        idle();
        // The splash screen comes to the foreground but must not ask for an app-open ad.
        assertTrue(ShadowLog.getLogsForTag("LoadAdError").isEmpty());
        splash.stop().destroy();
        // The process lifecycle reports going to the background only after a short delay. The
        // looper is therefore advanced a full second before the next screen starts.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));

        ActivityController<WifiActivityHome> home = Robolectric.buildActivity(WifiActivityHome.class).setup();
        idle();
        // Home coming to the foreground makes one request; that request fails, so no ad is
        // showing.
        assertEquals(1, ShadowLog.getLogsForTag("LoadAdError").size());
        assertFalse(AppOpenManager.isShowingAd);

        // Leaving and returning, with the delay in between, counts as a new return to the
        // foreground and gives a second request.
        home.pause().stop();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        home.start().resume();
        idle();
        assertEquals(2, ShadowLog.getLogsForTag("LoadAdError").size());
    }
}
