/*
 * Drives the settings screen, the privacy policy, the exit screen and the installed-apps list
 * through Robolectric, and checks which screen or system intent each tap starts. Each test starts
 * activities with TestSupport.start and taps views by id. It then drains the application's queue
 * of started intents with assertStarted or nextStarted, so every tap that starts something must be
 * matched by exactly one check, in the order of the taps. The apps tests first install fake
 * packages and let Home's background scan pick them up. They then open the apps screen with the
 * intent Home sent, search, tap rows and read the result back through the database helper.
 */
package com.zennora.password.master.passwordshow.wifikeymaster.showwifikey.wifipassword.wifianalyzer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.net.Uri;
import android.os.SystemClock;
import android.provider.Settings;
import android.text.Spanned;
import android.text.method.LinkMovementMethod;
import android.text.style.URLSpan;
import android.view.View;
import android.widget.CheckBox;
import android.widget.TextView;

import androidx.appcompat.widget.SearchView;
import androidx.recyclerview.widget.RecyclerView;

import com.zennora.password.master.passwordshow.wifikeymaster.showwifikey.wifipassword.wifianalyzer.activities.ExitScreenActivity;
import com.zennora.password.master.passwordshow.wifikeymaster.showwifikey.wifipassword.wifianalyzer.activities.SettingActivity;
import com.zennora.password.master.passwordshow.wifikeymaster.showwifikey.wifipassword.wifianalyzer.activities.WifiActivityApps;
import com.zennora.password.master.passwordshow.wifikeymaster.showwifikey.wifipassword.wifianalyzer.activities.WifiActivityConnectedDevicess;
import com.zennora.password.master.passwordshow.wifikeymaster.showwifikey.wifipassword.wifianalyzer.activities.WifiActivityHome;
import com.zennora.password.master.passwordshow.wifikeymaster.showwifikey.wifipassword.wifianalyzer.activities.WifiActivityIntroSlides;
import com.zennora.password.master.passwordshow.wifikeymaster.showwifikey.wifipassword.wifianalyzer.activities.WifiActivityLanguage;
import com.zennora.password.master.passwordshow.wifikeymaster.showwifikey.wifipassword.wifianalyzer.activities.WifiActivityPasswordGenarate;
import com.zennora.password.master.passwordshow.wifikeymaster.showwifikey.wifipassword.wifianalyzer.activities.WifiActivityPrivacyPolicy;
import com.zennora.password.master.passwordshow.wifikeymaster.showwifikey.wifipassword.wifianalyzer.activities.WifiActivityWifiList;
import com.zennora.password.master.passwordshow.wifikeymaster.showwifikey.wifipassword.wifianalyzer.activities.WifiCurrentLocationActivity;
import com.zennora.password.master.passwordshow.wifikeymaster.showwifikey.wifipassword.wifianalyzer.db.WifiMyDatabaseHelper;

import java.time.Duration;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

/** Jobs 12 to 15: settings, privacy policy, the exit screen and the installed apps. */
@RunWith(RobolectricTestRunner.class)
public class SettingsExitAppsTest extends TestSupport {

    /**
     * performClick runs the click listener at once, so any activity it starts is already queued on
     * the shadow application when the next assertion reads it.
     */
    private static void click(Activity activity, int id) {
        activity.findViewById(id).performClick();
    }

    @Test
    public void settingsCardsOpenTheirScreensAndIntents() {
        // One settings activity serves every tap below; each start is checked before the next tap,
        // because nextStarted takes intents from the queue in the order they were started.
        SettingActivity settings = start(SettingActivity.class);
        click(settings, R.id.back_btn);
        assertStarted(WifiActivityHome.class);
        click(settings, R.id.mcv_lang);
        assertStarted(WifiActivityLanguage.class);
        // Opening the language screen from settings also raises a process-wide flag on its
        // companion; TestSupport.resetProcessState clears it after each test.
        assertTrue(WifiActivityLanguage.Companion.getFromsettingstoLanguage());
        click(settings, R.id.mcv_privacy_policy);
        assertStarted(WifiActivityPrivacyPolicy.class);
        click(settings, R.id.mcv_update_now);
        assertStarted(WifiActivityIntroSlides.class);
        assertTrue(WifiActivityIntroSlides.Companion.getFromsettingstoIntro());

        // The share text must end with the store-page query for this app's own package, that is
        // "details?id=" followed by app.getPackageName().
        click(settings, R.id.mcv_share);
        Intent share = nextStarted();
        assertEquals(Intent.ACTION_SEND, share.getAction());
        assertTrue(share.getStringExtra(Intent.EXTRA_TEXT).endsWith("details?id=" + app.getPackageName()));
        click(settings, R.id.wifiHotSpotCard);
        // The hotspot card names the system settings' tether screen by explicit class, so the
        // component class is compared rather than an action.
        assertEquals("com.android.settings.TetherSettings", nextStarted().getComponent().getClassName());

        // With nothing able to handle the market: link, this first tap yields an https link; once
        // a resolver is registered for the market: intent below, the same tap yields the market:
        // scheme.
        click(settings, R.id.app_update_card);
        assertEquals("https", nextStarted().getData().getScheme());
        // Registered for the same VIEW action and the same market URI the card builds, so the
        // package manager can now resolve that intent.
        Intent market = new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=" + app.getPackageName()));
        ResolveInfo store = new ResolveInfo();
        store.activityInfo = new android.content.pm.ActivityInfo();
        store.activityInfo.packageName = "com.example.store";
        store.activityInfo.name = "Store";
        shadowOf(app.getPackageManager()).addResolveInfoForIntent(market, store);
        click(settings, R.id.app_update_card);
        assertEquals("market", nextStarted().getData().getScheme());
    }

    @Test
    public void bluetoothAsksForThePermissionThenOpensItsSettingsWhereSupported() {
        SettingActivity settings = start(SettingActivity.class);
        click(settings, R.id.bluetoothCard);
        // The permission is not yet granted, so the first tap only requests BLUETOOTH and no
        // settings intent is checked.
        assertEquals(Manifest.permission.BLUETOOTH, shadowOf(settings).getLastRequestedPermission().requestedPermissions[0]);

        shadowOf(app).grantPermissions(Manifest.permission.BLUETOOTH);
        // Once the permission is granted, the device feature decides: without bluetooth the tap
        // shows a toast instead of starting anything.
        shadowOf(app.getPackageManager()).setSystemFeature(PackageManager.FEATURE_BLUETOOTH, false);
        click(settings, R.id.bluetoothCard);
        assertEquals("Bluetooth not supported on this device", ShadowToast.getTextOfLatestToast());

        shadowOf(app.getPackageManager()).setSystemFeature(PackageManager.FEATURE_BLUETOOTH, true);
        click(settings, R.id.bluetoothCard);
        // With the feature on, the tap opens the system bluetooth settings by action.
        assertEquals(Settings.ACTION_BLUETOOTH_SETTINGS, nextStarted().getAction());
    }

    @Test
    public void privacyPolicyLinkIsClickableAndBackOpensSettings() {
        WifiActivityPrivacyPolicy privacy = start(WifiActivityPrivacyPolicy.class);
        TextView link = privacy.findViewById(R.id.btn_link);
        // A LinkMovementMethod and exactly one URLSpan in the text are both needed for the link to
        // respond to a tap.
        assertTrue(link.getMovementMethod() instanceof LinkMovementMethod);
        CharSequence text = link.getText();
        assertEquals(1, ((Spanned) text).getSpans(0, text.length(), URLSpan.class).length);
        // Back starts settings explicitly and also finishes the policy screen; it does not just
        // finish.
        click(privacy, R.id.ivBackPress);
        assertStarted(SettingActivity.class);
        assertTrue(privacy.isFinishing());
    }

    @Test
    public void exitScreenShortcutsOpenTheirScreensAndExitCloses() {
        // Location permission and an enabled GPS provider are in place before any shortcut is
        // tapped.
        grantLocation();
        gps(true);
        ExitScreenActivity exit = start(ExitScreenActivity.class);
        click(exit, R.id.whoIsUsingBtn);
        assertStarted(WifiActivityConnectedDevicess.class);
        click(exit, R.id.wifiNetworkBtn);
        assertStarted(WifiActivityWifiList.class);
        click(exit, R.id.generatePasswordBtn);
        assertStarted(WifiActivityPasswordGenarate.class);
        click(exit, R.id.liveLocationBtn);
        assertStarted(WifiCurrentLocationActivity.class);
        click(exit, R.id.constraintSeeMore);
        // The see-more area and the cross both lead to Home, and each tap adds its own start to
        // the queue.
        assertStarted(WifiActivityHome.class);
        click(exit, R.id.ivCross);
        assertStarted(WifiActivityHome.class);

        // A fresh exit screen is used for the exit button, whose only checked effect is that the
        // activity finishes.
        ExitScreenActivity another = start(ExitScreenActivity.class);
        click(another, R.id.exitBtn);
        assertTrue(another.isFinishing());
    }

    @Test
    public void exitScreenQuitsOnlyOnASecondBackWithinTwoSeconds() {
        ExitScreenActivity exit = start(ExitScreenActivity.class);
        // The first back press only shows the toast and opens a two-second window.
        exit.onBackPressed();
        assertEquals("Please tap again to exit", ShadowToast.getTextOfLatestToast());
        assertFalse(exit.isFinishing());
        // Idling the main looper for 2100 ms moves the clock just past two seconds, so the window
        // has lapsed and the next press counts as a first press again. The third press comes at
        // the same clock time, inside the new window, and finishes the activity.
        ShadowLooper.idleMainLooper(2100, java.util.concurrent.TimeUnit.MILLISECONDS);
        exit.onBackPressed();
        assertFalse(exit.isFinishing());
        exit.onBackPressed();
        assertTrue(exit.isFinishing());
    }

    /**
     * Two fake packages are installed before Home starts so its background scan can list them.
     * scannedAppNames waits up to ten seconds for WiFi Tools to appear before the card is tapped,
     * and the apps screen is started with the exact intent Home sent.
     */
    private WifiActivityApps appsFromHome() throws Exception {
        install("com.example.notes", "Notes", 0);
        install("com.example.wifitools", "WiFi Tools", 0);
        WifiActivityHome home = start(WifiActivityHome.class);
        scannedAppNames("WiFi Tools");
        click(home, R.id.wifi_manager_layout);
        return start(WifiActivityApps.class, nextStarted());
    }

    /**
     * Sets the query without submitting it, then polls for up to five seconds until the adapter's
     * item count differs from its count before the query. Each pass sleeps 10 ms and drains the
     * main looper, so a result posted later can land. A query that leaves the count unchanged
     * returns only after the full five seconds, with that same count.
     */
    private static int shownAfterSearch(WifiActivityApps apps, String query) throws InterruptedException {
        RecyclerView recycler = apps.findViewById(R.id.recycler_view_apps);
        int before = recycler.getAdapter().getItemCount();
        ((SearchView) apps.findViewById(R.id.search_view)).setQuery(query, false);
        long deadline = System.currentTimeMillis() + Duration.ofSeconds(5).toMillis();
        while (recycler.getAdapter().getItemCount() == before && System.currentTimeMillis() < deadline) {
            Thread.sleep(10);
            idle();
        }
        return recycler.getAdapter().getItemCount();
    }

    /** The row that shows this app's name, once the list is laid out again. */
    private static View rowOf(RecyclerView recycler, String name) {
        // Measuring and laying out at 1000 by 2000 px makes the RecyclerView bind view holders for
        // its current items, which the loop reads by adapter position.
        recycler.measure(0, 0);
        recycler.layout(0, 0, 1000, 2000);
        for (int i = 0; i < recycler.getAdapter().getItemCount(); i++) {
            View row = recycler.findViewHolderForAdapterPosition(i).itemView;
            if (name.equals(((TextView) row.findViewById(R.id.app_name)).getText().toString())) {
                return row;
            }
        }
        // Reached when no bound row's app_name text equals the name exactly, case included.
        throw new AssertionError(name + " is not shown");
    }

    @Test
    public void installedAppsAreFilteredBySearchAndATapStoresTheApp() throws Exception {
        WifiActivityApps apps = appsFromHome();
        RecyclerView recycler = apps.findViewById(R.id.recycler_view_apps);
        int all = recycler.getAdapter().getItemCount();
        // The list holds at least the two installed apps plus anything else the package manager
        // reports. "wifi t" leaves only "WiFi Tools", so the matching ignores case.
        assertTrue(all >= 2);
        assertEquals(1, shownAfterSearch(apps, "wifi t"));

        // The first tap stores the package in the database. The row is looked up again after a
        // fresh layout so that its checkbox is read from the rebound row. The second tap removes
        // the package again, and Notes, never tapped, is never stored.
        rowOf(recycler, "WiFi Tools").performClick();
        assertTrue(new WifiMyDatabaseHelper(app).isAppAdedd("com.example.wifitools"));
        View row = rowOf(recycler, "WiFi Tools");
        assertTrue(((CheckBox) row.findViewById(R.id.checkApp)).isChecked());
        row.performClick();
        assertFalse(new WifiMyDatabaseHelper(app).isAppAdedd("com.example.wifitools"));
        assertFalse(new WifiMyDatabaseHelper(app).isAppAdedd("com.example.notes"));
        assertFalse(((CheckBox) rowOf(recycler, "WiFi Tools").findViewById(R.id.checkApp)).isChecked());

        // The back button finishes the apps screen.
        click(apps, R.id.back_btn);
        assertTrue(apps.isFinishing());
    }

    @Test
    public void anEmptyOrShorterSearchWidensTheListAgain() throws Exception {
        WifiActivityApps apps = appsFromHome();
        int all = ((RecyclerView) apps.findViewById(R.id.recycler_view_apps)).getAdapter().getItemCount();
        // Each search is measured against the previous filtered count. "notes" narrows the list to
        // 1, and an empty query restores every app. "tools" narrows it to 1 again, and "s" widens
        // it to at least 2, since both "Notes" and "WiFi Tools" contain an s.
        assertEquals(1, shownAfterSearch(apps, "notes"));
        assertEquals(all, shownAfterSearch(apps, ""));
        assertEquals(1, shownAfterSearch(apps, "tools"));
        assertTrue(shownAfterSearch(apps, "s") >= 2);
    }
}
