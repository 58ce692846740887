/*
 * Shared base for the Robolectric tests. It shapes the emulated device (network, location,
 * installed packages), feeds remote-config values, starts activities and reads the queue of
 * started intents. Several app flags live in static companions and singletons that outlive a
 * single test in the same process, so resetProcessState puts each one back after every test. The
 * helpers that read intents consume them, so each start must be checked once and in order.
 */
package com.zennora.password.master.passwordshow.wifikeymaster.showwifikey.wifipassword.wifianalyzer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.location.LocationManager;
import android.net.ConnectivityManager;
import android.os.Looper;

import com.google.firebase.remoteconfig.FirebaseRemoteConfig;
import com.zennora.password.master.passwordshow.wifikeymaster.showwifikey.wifipassword.wifianalyzer.activities.WifiActivityHome;
import com.zennora.password.master.passwordshow.wifikeymaster.showwifikey.wifipassword.wifianalyzer.activities.WifiActivityIntroSlides;
import com.zennora.password.master.passwordshow.wifikeymaster.showwifikey.wifipassword.wifianalyzer.activities.WifiActivityLanguage;
import com.zennora.password.master.passwordshow.wifikeymaster.showwifikey.wifipassword.wifianalyzer.activities.WifiSplashWifiActivity;
import com.zennora.password.master.passwordshow.wifikeymaster.showwifikey.wifipassword.wifianalyzer.models.WifiModelApps;
import com.zennora.password.master.passwordshow.wifikeymaster.showwifikey.wifipassword.wifianalyzer.utils.App;
import com.zennora.password.master.passwordshow.wifikeymaster.showwifikey.wifipassword.wifianalyzer.utils.AppOpenManager;

import java.io.File;
import java.io.FileWriter;
import java.io.IOException;
import java.io.Writer;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

import org.junit.After;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

/** What the tests share: the device's state, remote config, and the app's process-wide flags. */
public abstract class TestSupport {
    /**
     * The application instance Robolectric created for the current test.
     */
    protected final Application app = RuntimeEnvironment.getApplication();

    @After
    public void resetProcessState() {
        // Each line undoes something a test may change: the remote-config source path, the consent
        // flag, both from-settings flags, Home's scanned app list, the app-open-ad flag, the
        // dialogue counter, and the default locale that the language screen switches.
        System.clearProperty(FirebaseRemoteConfig.SOURCE_PROPERTY);
        WifiSplashWifiActivity.Companion.setConsentAllowed(true);
        WifiActivityLanguage.Companion.setFromsettingstoLanguage(false);
        WifiActivityIntroSlides.Companion.setFromsettingstoIntro(false);
        WifiActivityHome.Companion.setModelList(null);
        AppOpenManager.isShowingAd = false;
        App.dialogueCounter = 0L;
        Locale.setDefault(Locale.US);
    }

    /** Serves these remote-config parameters (key, value, ...) and fetches and activates them. */
    protected void remoteConfig(String... keyValues) throws IOException {
        // Writes one key=value line per pair, pairing each even index with the next;
        // remoteConfig(NATIVE_HOME, "true") writes one line. An odd count throws
        // ArrayIndexOutOfBoundsException at the last key.
        File source = File.createTempFile("remote-config", ".properties");
        source.deleteOnExit();
        try (Writer out = new FileWriter(source)) {
            for (int i = 0; i < keyValues.length; i += 2) {
                out.write(keyValues[i] + "=" + keyValues[i + 1] + "\n");
            }
        }
        System.setProperty(FirebaseRemoteConfig.SOURCE_PROPERTY, source.getPath());
        // The fetch is only started here; the main looper is drained afterwards so completion work
        // posted there runs before the caller continues.
        App.mFirebaseRemoteConfig.fetchAndActivate();
        idle();
    }

    protected static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    protected void offline() {
        // Clears both the default-network flag and the active network info, so code that checks
        // connectivity either way sees none.
        ConnectivityManager cm = (ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE);
        shadowOf(cm).setDefaultNetworkActive(false);
        shadowOf(cm).setActiveNetworkInfo(null);
    }

    protected void grantLocation() {
        shadowOf(app).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION);
    }

    protected void gps(boolean enabled) {
        LocationManager lm = (LocationManager) app.getSystemService(Context.LOCATION_SERVICE);
        shadowOf(lm).setProviderEnabled(LocationManager.GPS_PROVIDER, enabled);
    }

    protected static <T extends Activity> T start(Class<T> activity) {
        return Robolectric.buildActivity(activity).setup().get();
    }

    protected static <T extends Activity> T start(Class<T> activity, Intent intent) {
        return Robolectric.buildActivity(activity, intent).setup().get();
    }

    /**
     * Installs a package with only a name, a fixed version name, a label and the given
     * ApplicationInfo flags. The tests pass 0, which sets no flags.
     */
    protected void install(String packageName, String label, int flags) {
        PackageInfo info = new PackageInfo();
        info.packageName = packageName;
        info.versionName = "1.0";
        info.applicationInfo = new ApplicationInfo();
        info.applicationInfo.packageName = packageName;
        info.applicationInfo.nonLocalizedLabel = label;
        info.applicationInfo.flags = flags;
        shadowOf(app.getPackageManager()).installPackage(info);
    }

    /** The names Home's background scan has put into its app list, once it holds the expected one. */
    protected static List<String> scannedAppNames(String expected) throws InterruptedException {
        // Polls every 20 ms for up to ten seconds, copying the list on each pass since the
        // background scan may still be adding to it. It returns the last names read even if the
        // expected one never appeared.
        List<String> names = new ArrayList<>();
        for (long deadline = System.currentTimeMillis() + 10000; System.currentTimeMillis() < deadline; Thread.sleep(20)) {
            names.clear();
            for (WifiModelApps model : new ArrayList<>(WifiActivityHome.Companion.getModelList())) {
                names.add(model.getName());
            }
            if (names.contains(expected)) {
                break;
            }
        }
        return names;
    }

    /** The next activity the app asked to start; fails when it asked for none. */
    protected Intent nextStarted() {
        Intent intent = shadowOf(app).getNextStartedActivity();
        assertNotNull("no activity was started", intent);
        return intent;
    }

    /**
     * Compares class names from the intent's explicit component; an intent without a component
     * fails with a NullPointerException rather than an assertion message.
     */
    protected void assertStarted(Class<? extends Activity> expected) {
        assertEquals(expected.getName(), nextStarted().getComponent().getClassName());
    }
}
