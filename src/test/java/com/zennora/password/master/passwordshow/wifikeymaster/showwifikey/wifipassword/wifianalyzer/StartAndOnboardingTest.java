/*
 * Checks the app's start path: the splash activity resolved from the launcher intent and its
 * choice between the language screen, the intro slides and Home. That choice depends on two
 * booleans in the MyPref preferences. The tests also cover the consent decision the splash makes,
 * and the preference wrapper behind all of these. Tests write the preference flags first, then
 * launch, then read the single queued start with assertStarted. The language and intro screens
 * also honour companion flags that send them back to settings; TestSupport resets those flags
 * after each test.
 */
package com.zennora.password.master.passwordshow.wifikeymaster.showwifikey.wifipassword.wifianalyzer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RadioGroup;

import androidx.viewpager.widget.ViewPager;

import com.google.firebase.remoteconfig.FirebaseRemoteConfig;
import com.zennora.password.master.passwordshow.wifikeymaster.showwifikey.wifipassword.wifianalyzer.activities.SettingActivity;
import com.zennora.password.master.passwordshow.wifikeymaster.showwifikey.wifipassword.wifianalyzer.activities.WifiActivityHome;
import com.zennora.password.master.passwordshow.wifikeymaster.showwifikey.wifipassword.wifianalyzer.activities.WifiActivityIntroSlides;
import com.zennora.password.master.passwordshow.wifikeymaster.showwifikey.wifipassword.wifianalyzer.activities.WifiActivityLanguage;
import com.zennora.password.master.passwordshow.wifikeymaster.showwifikey.wifipassword.wifianalyzer.activities.WifiSplashWifiActivity;
import com.zennora.password.master.passwordshow.wifikeymaster.showwifikey.wifipassword.wifianalyzer.utils.App;
import com.zennora.password.master.passwordshow.wifikeymaster.showwifikey.wifipassword.wifianalyzer.utils.RemoteConfigUtils;
import com.zennora.password.master.passwordshow.wifikeymaster.showwifikey.wifipassword.wifianalyzer.utils.WifiPrefManager;

import java.util.Locale;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

/** Jobs 1, 2, 3 and 18: the start, the language choice, the intro slides and the preferences. */
@RunWith(RobolectricTestRunner.class)
public class StartAndOnboardingTest extends TestSupport {

    /**
     * The preference file holding the is_language_accepted and is_intro_seen flags that decide
     * where the splash goes.
     */
    private SharedPreferences myPref() {
        return app.getSharedPreferences("MyPref", Context.MODE_PRIVATE);
    }

    /**
     * Resolves the launcher activity from the manifest and requires it to be the splash. It then
     * starts the splash with that same MAIN/LAUNCHER intent and drains the main looper, so
     * deferred navigation has run before the caller checks what started.
     */
    private void launch() {
        Intent main = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER).setPackage(app.getPackageName());
        String launcher = app.getPackageManager().resolveActivity(main, 0).activityInfo.name;
        assertEquals(WifiSplashWifiActivity.class.getName(), launcher);
        start(WifiSplashWifiActivity.class, main);
        idle();
    }

    @Test
    public void firstRunFromTheLauncherOpensTheLanguageScreen() {
        // The Application has created its remote-config instance before any activity runs.
        assertTrue(App.mFirebaseRemoteConfig != null);
        launch();
        assertStarted(WifiActivityLanguage.class);
    }

    @Test
    public void splashOpensIntroOnceTheLanguageIsChosenThenHome() {
        // commit rather than apply, so the flag is written before the splash reads it. With only
        // the language flag set the splash opens the intro; adding is_intro_seen sends it to Home.
        myPref().edit().putBoolean("is_language_accepted", true).commit();
        launch();
        assertStarted(WifiActivityIntroSlides.class);

        myPref().edit().putBoolean("is_intro_seen", true).commit();
        launch();
        assertStarted(WifiActivityHome.class);
    }

    @Test
    public void splashDecidesAtOnceOfflineAndOnlineOnceTheRemoteConfigFetchEndsEvenInFailure() {
        // Only create runs here, and nothing has started before the looper is drained: while
        // online, the splash decides only after the remote-config fetch completes.
        ActivityController<WifiSplashWifiActivity> online = Robolectric.buildActivity(WifiSplashWifiActivity.class).create();
        assertNull(shadowOf(app).getNextStartedActivity());
        idle();
        assertStarted(WifiActivityLanguage.class);
        online.destroy();

        // Points the remote-config source at a path with no file behind it; once the looper is
        // drained, the splash still reaches the language screen.
        System.setProperty(FirebaseRemoteConfig.SOURCE_PROPERTY, "/nonexistent/remote-config.properties");
        Robolectric.buildActivity(WifiSplashWifiActivity.class).create();
        idle();
        assertStarted(WifiActivityLanguage.class);

        // With no remote-config instance at all, the splash still reaches the language screen.
        App.mFirebaseRemoteConfig = null;
        Robolectric.buildActivity(WifiSplashWifiActivity.class).create();
        idle();
        assertStarted(WifiActivityLanguage.class);

        // Offline, the decision is made inside create itself: no idle() runs before the check.
        offline();
        Robolectric.buildActivity(WifiSplashWifiActivity.class).create();
        assertStarted(WifiActivityLanguage.class);
    }

    @Test
    public void theSplashConsentDecisionIsWhatLaterScreensRead() throws Exception {
        // The consent strings live in the default shared-preferences file, named after the package
        // with a "_preferences" suffix.
        SharedPreferences iab = app.getSharedPreferences(app.getPackageName() + "_preferences", Context.MODE_PRIVATE);
        // Home's native ad is switched on through remote config, so only the consent value differs
        // between the two Home checks below.
        remoteConfig(RemoteConfigUtils.NATIVE_HOME, "true");

        // Three purpose-consent strings pin the outcomes: a single "0" and a run of ten zeros both
        // deny, and "1011" allows. Each decision is kept on the splash companion and in
        // WifiPrefManager under consentAllowed, and Home hides or shows adContainerHome
        // accordingly.
        iab.edit().putString("IABTCF_PurposeConsents", "0").commit();
        launch();
        assertFalse(WifiSplashWifiActivity.Companion.getConsentAllowed());
        // The getBoolean default is the opposite of the expected value, so this passes only if the
        // key was actually written.
        assertFalse(new WifiPrefManager(app).getPref().getBoolean("consentAllowed", true));
        assertEquals(View.GONE, start(WifiActivityHome.class).findViewById(R.id.adContainerHome).getVisibility());

        iab.edit().putString("IABTCF_PurposeConsents", "0000000000").commit();
        launch();
        assertFalse(WifiSplashWifiActivity.Companion.getConsentAllowed());

        iab.edit().putString("IABTCF_PurposeConsents", "1011").commit();
        launch();
        assertTrue(WifiSplashWifiActivity.Companion.getConsentAllowed());
        assertTrue(new WifiPrefManager(app).getPref().getBoolean("consentAllowed", false));
        assertEquals(View.VISIBLE, start(WifiActivityHome.class).findViewById(R.id.adContainerHome).getVisibility());
    }

    @Test
    public void aLanguageChoiceSwitchesTheLocaleAndSelectOpensTheIntro() {
        WifiActivityLanguage language = start(WifiActivityLanguage.class);
        ((RadioGroup) language.findViewById(R.id.radio_group)).check(R.id.acLanguage_btnFrance);
        assertEquals("fr", Locale.getDefault().getLanguage());
        assertEquals("fr", language.getResources().getConfiguration().getLocales().get(0).getLanguage());
        assertTrue(new WifiPrefManager(app).isLanguageSelected());

        // Select then stores is_language_accepted, starts the intro and finishes the language
        // screen.
        language.findViewById(R.id.btnSelectLanguage).performClick();
        assertTrue(myPref().getBoolean("is_language_accepted", false));
        assertStarted(WifiActivityIntroSlides.class);
        assertTrue(language.isFinishing());
    }

    @Test
    public void languageAndIntroOpenedFromSettingsGoBackToSettings() {
        // From settings, Select returns to settings and leaves is_language_accepted unwritten, so
        // a later launch still treats the language as not chosen.
        WifiActivityLanguage.Companion.setFromsettingstoLanguage(true);
        start(WifiActivityLanguage.class).findViewById(R.id.btnSelectLanguage).performClick();
        assertStarted(SettingActivity.class);
        assertFalse(myPref().contains("is_language_accepted"));

        WifiActivityIntroSlides.Companion.setFromsettingstoIntro(true);
        WifiActivityIntroSlides intro = start(WifiActivityIntroSlides.class);
        ((ViewPager) intro.findViewById(R.id.view_pager)).setCurrentItem(2);
        intro.findViewById(R.id.btn_next).performClick();
        assertStarted(SettingActivity.class);
        assertNull(shadowOf(app).getNextStartedActivity());
        assertFalse(WifiActivityIntroSlides.Companion.getFromsettingstoIntro());
    }

    @Test
    public void introPagesThroughThreeSlidesThenMarksTheIntroSeenAndOpensHome() {
        WifiActivityIntroSlides intro = start(WifiActivityIntroSlides.class);
        ViewPager pager = intro.findViewById(R.id.view_pager);
        View next = intro.findViewById(R.id.btn_next);
        // One dot per slide, so three dots mean three slides.
        assertEquals(3, ((LinearLayout) intro.findViewById(R.id.layoutDots)).getChildCount());

        // Two taps move from index 0 to 2 without starting anything; the third tap, on the last
        // slide, stores is_intro_seen and opens Home.
        next.performClick();
        next.performClick();
        assertEquals(2, pager.getCurrentItem());
        assertNull(shadowOf(app).getNextStartedActivity());

        next.performClick();
        assertTrue(myPref().getBoolean("is_intro_seen", false));
        assertStarted(WifiActivityHome.class);
    }

    @Test
    public void preferencesKeepTheFirstLaunchFlagsTheLanguageAndTheConsent() {
        // A fresh WifiPrefManager reports a first launch and no language yet. The second instance
        // proves the setters persisted rather than only changing the first object. The
        // privacy-screen flag is never set, so it keeps reading true.
        WifiPrefManager prefs = new WifiPrefManager(app);
        assertTrue(prefs.isFirstTimeLaunch());
        assertFalse(prefs.isLanguageSelected());
        prefs.setFirstTimeLaunch(false);
        prefs.setFirstTimeLaunchLangugeScreen(false);
        prefs.setLanguageSelected(true);
        prefs.setConsentValue("consentAllowed", false);

        WifiPrefManager reread = new WifiPrefManager(app);
        assertFalse(reread.isFirstTimeLaunch());
        assertFalse(reread.isFirstTimeLaunchLangScreen());
        assertTrue(reread.isFirstTimeLaunchPrivscyScreen());
        assertTrue(reread.isLanguageSelected());
        assertFalse(reread.getPref().getBoolean("consentAllowed", true));
    }
}
