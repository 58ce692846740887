/*
 * Starts the home screen through the shared test support, clicks its views and checks which screen
 * or system action each click starts. Remote config stays unset unless a test sets it, so the ad
 * slots are off and clicks open their screens at once. The location cards also need the location
 * permission and GPS. The interstitial test reads the static App.dialogueCounter to follow the
 * click count between tries.
 */
package com.zennora.password.master.passwordshow.wifikeymaster.showwifikey.wifipassword.wifianalyzer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Dialog;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.provider.Settings;
import android.view.View;

import com.google.android.gms.ads.AdError;
import com.google.android.gms.ads.FullScreenContentCallback;
import com.zennora.password.master.passwordshow.wifikeymaster.showwifikey.wifipassword.wifianalyzer.activities.DevicesAdFullScreenCallback;
import com.zennora.password.master.passwordshow.wifikeymaster.showwifikey.wifipassword.wifianalyzer.activities.ExitAdFullScreenCallback;
import com.zennora.password.master.passwordshow.wifikeymaster.showwifikey.wifipassword.wifianalyzer.activities.ExitScreenActivity;
import com.zennora.password.master.passwordshow.wifikeymaster.showwifikey.wifipassword.wifianalyzer.activities.ListAdFullScreenCallback;
import com.zennora.password.master.passwordshow.wifikeymaster.showwifikey.wifipassword.wifianalyzer.activities.LocationAdFullScreenCallback;
import com.zennora.password.master.passwordshow.wifikeymaster.showwifikey.wifipassword.wifianalyzer.activities.PasswordAdFullScreenCallback;
import com.zennora.password.master.passwordshow.wifikeymaster.showwifikey.wifipassword.wifianalyzer.activities.SettingActivity;
import com.zennora.password.master.passwordshow.wifikeymaster.showwifikey.wifipassword.wifianalyzer.activities.SignalAdFullScreenCallback;
import com.zennora.password.master.passwordshow.wifikeymaster.showwifikey.wifipassword.wifianalyzer.activities.WifiActivityApps;
import com.zennora.password.master.passwordshow.wifikeymaster.showwifikey.wifipassword.wifianalyzer.activities.WifiActivityConnectedDevicess;
import com.zennora.password.master.passwordshow.wifikeymaster.showwifikey.wifipassword.wifianalyzer.activities.WifiActivityHome;
import com.zennora.password.master.passwordshow.wifikeymaster.showwifikey.wifipassword.wifianalyzer.activities.WifiActivityHomeFullScreenCallback;
import com.zennora.password.master.passwordshow.wifikeymaster.showwifikey.wifipassword.wifianalyzer.activities.WifiActivityIntroSlides;
import com.zennora.password.master.passwordshow.wifikeymaster.showwifikey.wifipassword.wifianalyzer.activities.WifiActivityLanguage;
import com.zennora.password.master.passwordshow.wifikeymaster.showwifikey.wifipassword.wifianalyzer.activities.WifiActivityPasswordGenarate;
import com.zennora.password.master.passwordshow.wifikeymaster.showwifikey.wifipassword.wifianalyzer.activities.WifiActivityPrivacyPolicy;
import com.zennora.password.master.passwordshow.wifikeymaster.showwifikey.wifipassword.wifianalyzer.activities.WifiActivitySavedPassword;
import com.zennora.password.master.passwordshow.wifikeymaster.showwifikey.wifipassword.wifianalyzer.activities.WifiActivityWifiList;
import com.zennora.password.master.passwordshow.wifikeymaster.showwifikey.wifipassword.wifianalyzer.activities.WifiActivityWifiSignal;
import com.zennora.password.master.passwordshow.wifikeymaster.showwifikey.wifipassword.wifianalyzer.activities.WifiCurrentLocationActivity;
import com.zennora.password.master.passwordshow.wifikeymaster.showwifikey.wifipassword.wifianalyzer.activities.WifiSplashWifiActivity;
import com.zennora.password.master.passwordshow.wifikeymaster.showwifikey.wifipassword.wifianalyzer.utils.App;
import com.zennora.password.master.passwordshow.wifikeymaster.showwifikey.wifipassword.wifianalyzer.utils.AppOpenManager;
import com.zennora.password.master.passwordshow.wifikeymaster.showwifikey.wifipassword.wifianalyzer.utils.RemoteConfigUtils;

import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.fakes.RoboMenuItem;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLog;

/** Job 4: the home screen, its cards, menu, back, interstitial gate, native slot and app scan. */
@RunWith(RobolectricTestRunner.class)
public class HomeTest extends TestSupport {

    /**
     * Each test sets this before it calls click.
     */
    private WifiActivityHome home;

    private void click(int id) {
        home.findViewById(id).performClick();
    }

    @Test
    public void eachCardOpensItsScreen() {
        // The location-gated cards open their screens only when the permission is granted and GPS
        // is on.
        grantLocation();
        gps(true);
        home = start(WifiActivityHome.class);
        click(R.id.WifiSignalBtn);
        assertStarted(WifiActivityWifiSignal.class);
        click(R.id.wifiAvailableBtn);
        assertStarted(WifiActivityWifiList.class);
        click(R.id.ConnectedDevicesBtn);
        assertStarted(WifiActivityConnectedDevicess.class);
        click(R.id.liveLocationBtn);
        assertStarted(WifiCurrentLocationActivity.class);
        click(R.id.showPasswordBtn);
        assertStarted(WifiActivitySavedPassword.class);
        click(R.id.generatePasswordBtn);
        assertStarted(WifiActivityPasswordGenarate.class);
        click(R.id.wifi_manager_layout);
        assertStarted(WifiActivityApps.class);
        click(R.id.settingBtn);
        assertStarted(SettingActivity.class);
        // These two buttons open system screens by action, so the intent's action is checked
        // instead of a class.
        click(R.id.phoneUsageBtn);
        assertEquals("android.net.wifi.PICK_WIFI_NETWORK", nextStarted().getAction());
        click(R.id.dataUsageBtn);
        assertEquals(Settings.ACTION_DATA_ROAMING_SETTINGS, nextStarted().getAction());
    }

    @Test
    public void locationCardsAskForThePermissionThenForGps() {
        home = start(WifiActivityHome.class);
        // Without the permission, the card shows a dialog instead of opening a screen.
        click(R.id.wifiAvailableBtn);
        Dialog permission = ShadowDialog.getLatestDialog();
        assertTrue(permission.isShowing());
        permission.findViewById(R.id.allow_btn_location).performClick();
        // The allow button requests fine location. Robolectric records that request as a started
        // activity with the permission-request action, which nextStarted then picks up.
        assertEquals(Manifest.permission.ACCESS_FINE_LOCATION, shadowOf(home).getLastRequestedPermission().requestedPermissions[0]);
        assertEquals("android.content.pm.action.REQUEST_PERMISSIONS", nextStarted().getAction());

        grantLocation();
        // With the permission granted but GPS off, the card shows the GPS dialog, whose button
        // opens the location settings.
        gps(false);
        click(R.id.liveLocationBtn);
        Dialog gps = ShadowDialog.getLatestDialog();
        assertTrue(gps.isShowing());
        gps.findViewById(R.id.enable_btn).performClick();
        assertEquals(Settings.ACTION_LOCATION_SOURCE_SETTINGS, nextStarted().getAction());
    }

    @Test
    public void optionsMenuAndBackOpenTheirScreens() {
        home = start(WifiActivityHome.class);
        home.onOptionsItemSelected(new RoboMenuItem(R.id.item2));
        assertStarted(WifiActivityIntroSlides.class);
        home.onOptionsItemSelected(new RoboMenuItem(R.id.item3));
        assertStarted(WifiActivityPrivacyPolicy.class);
        // Back does not leave the app directly; it opens the exit screen.
        home.onBackPressed();
        assertStarted(ExitScreenActivity.class);
        // item1 also sets the language screen's static flag and finishes the home screen.
        home.onOptionsItemSelected(new RoboMenuItem(R.id.item1));
        assertStarted(WifiActivityLanguage.class);
        assertTrue(WifiActivityLanguage.Companion.getFlag_lang());
        assertTrue(home.isFinishing());
    }

    @Test
    public void interstitialIsTriedOnlyPastTheIntervalWithNetworkAndConsentAndTheScreenOpensAnyway() throws Exception {
        // The signals slot is on and the interval is 1. Over the five clicks below, the counter
        // goes 1, 0, 1, 2, 3.
        remoteConfig(RemoteConfigUtils.INTERSTITIAL_WIFI_SIGNALS, "true", RemoteConfigUtils.INTERSTITIAL_INTERVAL, "1");
        home = start(WifiActivityHome.class);

        // The first click only counts: no dialog shows, and the screen opens straight away.
        click(R.id.WifiSignalBtn);
        assertEquals(1L, (long) App.dialogueCounter);
        assertStarted(WifiActivityWifiSignal.class);

        // The second click is past the interval, so the counter resets to 0 and a loading dialog
        // shows while the ad is requested. No screen starts until the load ends. After the load
        // fails, the dialog closes and the screen opens anyway.
        click(R.id.WifiSignalBtn);
        assertEquals(0L, (long) App.dialogueCounter);
        assertTrue(home.getDialogue().isShowing());
        assertNull(shadowOf(app).getNextStartedActivity());
        idle();
        assertFalse(home.getDialogue().isShowing());
        assertStarted(WifiActivityWifiSignal.class);

        // Without consent, the try is skipped even past the interval. The counter keeps rising, to
        // 2, and does not reset.
        WifiSplashWifiActivity.Companion.setConsentAllowed(false);
        click(R.id.WifiSignalBtn);
        click(R.id.WifiSignalBtn);
        assertEquals(2L, (long) App.dialogueCounter);
        WifiSplashWifiActivity.Companion.setConsentAllowed(true);
        // Offline, the try is also skipped: the counter reaches 3 and no dialog shows.
        offline();
        click(R.id.WifiSignalBtn);
        assertEquals(3L, (long) App.dialogueCounter);
        assertFalse(home.getDialogue().isShowing());
    }

    @Test
    public void anInterstitialThatFailsToShowClearsTheAdFlagAndStillOpensItsScreen() {
        home = start(WifiActivityHome.class);
        // Callbacks and screens are paired by index, and the home callback leads to the password
        // generator.
        FullScreenContentCallback[] callbacks = {
                new SignalAdFullScreenCallback(home), new ListAdFullScreenCallback(home),
                new DevicesAdFullScreenCallback(home), new LocationAdFullScreenCallback(home),
                new PasswordAdFullScreenCallback(home), new WifiActivityHomeFullScreenCallback(home),
                new ExitAdFullScreenCallback(home)};
        Class<?>[] screens = {
                WifiActivityWifiSignal.class, WifiActivityWifiList.class, WifiActivityConnectedDevicess.class,
                WifiCurrentLocationActivity.class, WifiActivitySavedPassword.class,
                WifiActivityPasswordGenarate.class, ExitScreenActivity.class};
        for (int i = 0; i < callbacks.length; i++) {
            // The flag is set before each failure, so the assertion shows the callback clearing it
            // rather than the flag never having been set.
            AppOpenManager.isShowingAd = true;
            // Any error will do here: the callback must clear the flag and still start its screen.
            callbacks[i].onAdFailedToShowFullScreenContent(new AdError(0, "not shown"));
            assertFalse(AppOpenManager.isShowingAd);
            assertEquals(screens[i].getName(), nextStarted().getComponent().getClassName());
        }
    }

    @Test
    public void nativeSlotAsksForAnAdAndReportsTheNoFill() throws Exception {
        remoteConfig(RemoteConfigUtils.NATIVE_HOME, "true");
        home = start(WifiActivityHome.class);
        // With the home native slot on, the container is visible before any ad arrives.
        assertEquals(View.VISIBLE, home.findViewById(R.id.adContainerHome).getVisibility());
        // The load fails with no fill in the test, and the app logs that under the App tag.
        idle();
        assertTrue(ShadowLog.getLogsForTag("App").stream().anyMatch(log -> log.msg.contains("NativeFullAd No fill.")));
    }

    @Test
    public void scansInstalledNonSystemAppsForTheAppsScreen() throws Exception {
        // One ordinary app and one app flagged as system are installed; only the ordinary one may
        // reach the apps list.
        install("com.example.notes", "Notes", 0);
        install("com.example.system", "System Thing", ApplicationInfo.FLAG_SYSTEM);
        home = start(WifiActivityHome.class);
        List<String> names = scannedAppNames("Notes");
        assertTrue(names.contains("Notes"));
        assertFalse(names.contains("System Thing"));
    }
}
