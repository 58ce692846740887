/*
 * Runs the live-location, saved-password, generator and show-password screens against a shadowed
 * geocoder, Robolectric's location manager and the app's own database. Each test checks what a
 * screen shows, copies, shares and starts. Location tests seed a last known fix for each provider.
 * Password tests seed or read rows through WifiMyDatabaseHelper, where column 1 is the title, 2
 * the password and 3 the time string. Generator tests read the password from the extra of the
 * intent that starts the show screen.
 */
package com.zennora.password.master.passwordshow.wifikeymaster.showwifikey.wifipassword.wifianalyzer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.location.Address;
import android.location.Geocoder;
import android.location.Location;
import android.location.LocationManager;
import android.os.Looper;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import androidx.appcompat.widget.SwitchCompat;
import androidx.recyclerview.widget.RecyclerView;

import com.zennora.password.master.passwordshow.wifikeymaster.showwifikey.wifipassword.wifianalyzer.activities.ActivityShowPaswordTwo;
import com.zennora.password.master.passwordshow.wifikeymaster.showwifikey.wifipassword.wifianalyzer.activities.WifiActivityPasswordGenarate;
import com.zennora.password.master.passwordshow.wifikeymaster.showwifikey.wifipassword.wifianalyzer.activities.WifiActivitySavedPassword;
import com.zennora.password.master.passwordshow.wifikeymaster.showwifikey.wifipassword.wifianalyzer.activities.WifiActivityWifiList;
import com.zennora.password.master.passwordshow.wifikeymaster.showwifikey.wifipassword.wifianalyzer.activities.WifiCurrentLocationActivity;
import com.zennora.password.master.passwordshow.wifikeymaster.showwifikey.wifipassword.wifianalyzer.db.WifiMyDatabaseHelper;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Locale;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/** Jobs 8 to 11: live location, saved passwords, generating a password and keeping it. */
@RunWith(RobolectricTestRunner.class)
public class LocationAndPasswordsTest extends TestSupport {

    private static String text(Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    /**
     * Returns the text of the first item of the clipboard's primary clip, which the copy buttons
     * set.
     */
    private String clipboard() {
        return ((ClipboardManager) app.getSystemService(Context.CLIPBOARD_SERVICE)).getPrimaryClip().getItemAt(0).getText().toString();
    }

    /** The device's geocoder: answers the address of the place asked for. */
    @Implements(Geocoder.class)
    public static class AddressBook {
        /**
         * Each test sets these before the screen asks for an address. They are static because
         * Robolectric builds the shadow itself.
         */
        static List<Address> addresses;
        /**
         * Holds the thread of the latest lookup, so a test can check that it ran off the main
         * thread.
         */
        static Thread askedOn;

        @Implementation
        protected List<Address> getFromLocation(double latitude, double longitude, int maxResults) {
            askedOn = Thread.currentThread();
            List<Address> found = new ArrayList<>();
            for (Address address : addresses) {
                // The coordinates must match exactly, and results are capped at maxResults, so any
                // other place gets an empty list.
                if (address.getLatitude() == latitude && address.getLongitude() == longitude && found.size() < maxResults) {
                    found.add(address);
                }
            }
            return found;
        }
    }

    private void lastFix(String provider, double latitude, double longitude) {
        Location fix = new Location(provider);
        fix.setLatitude(latitude);
        fix.setLongitude(longitude);
        // The fix is stored as the provider's last known location, which the screen shows when it
        // starts.
        shadowOf(locationManager()).setLastKnownLocation(provider, fix);
    }

    private LocationManager locationManager() {
        return (LocationManager) app.getSystemService(Context.LOCATION_SERVICE);
    }

    @Test
    @Config(shadows = AddressBook.class)
    public void liveLocationShowsTheFixAndItsAddressToCopyShareAndMap() throws InterruptedException {
        grantLocation();
        gps(true);
        // The seeded fix and the address share the same coordinates, so the shadow's exact match
        // finds the address.
        lastFix(LocationManager.GPS_PROVIDER, 48.8584, 2.2945);
        Address address = new Address(Locale.US);
        address.setAddressLine(0, "Champ de Mars, Paris");
        address.setLatitude(48.8584);
        address.setLongitude(2.2945);
        AddressBook.addresses = Collections.singletonList(address);
        // This is cleared so that a lookup from an earlier test cannot satisfy the thread check.
        AddressBook.askedOn = null;

        ActivityController<WifiCurrentLocationActivity> screen = Robolectric.buildActivity(WifiCurrentLocationActivity.class).setup();
        WifiCurrentLocationActivity location = screen.get();
        assertEquals("48.8584", text(location, R.id.current_Lat));
        assertEquals("2.2945", text(location, R.id.current_Long));
        // The address comes from a background lookup, so the main looper is drained every 10 ms
        // until the text matches or 5 seconds pass. A timeout then shows up as a mismatch in the
        // assertion below.
        for (long deadline = System.currentTimeMillis() + 5000; !text(location, R.id.marqueeTV).equals("Champ de Mars, Paris") && System.currentTimeMillis() < deadline; ) {
            Thread.sleep(10);
            idle();
        }
        assertEquals("Champ de Mars, Paris", text(location, R.id.marqueeTV));
        // The lookup must not run on the main thread.
        assertNotEquals(Looper.getMainLooper().getThread(), AddressBook.askedOn);

        location.findViewById(R.id.btn_copy).performClick();
        assertEquals("Champ de Mars, Paris", clipboard());
        location.findViewById(R.id.btn_share).performClick();
        // Share wraps a text intent in a chooser, and the address is in the inner intent's text
        // extra.
        Intent chooser = nextStarted();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        Intent share = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals("Champ de Mars, Paris", share.getCharSequenceExtra(Intent.EXTRA_TEXT).toString());
        location.findViewById(R.id.go_to_map).performClick();
        Intent map = nextStarted();
        assertEquals(Intent.ACTION_VIEW, map.getAction());
        assertEquals("maps.google.com", map.getData().getHost());

        // One GPS listener is registered while the screen runs and none after it is destroyed, so
        // updates stop with the screen.
        assertEquals(1, shadowOf(locationManager()).getLocationUpdateListeners(LocationManager.GPS_PROVIDER).size());
        screen.pause().stop().destroy();
        assertTrue(shadowOf(locationManager()).getLocationUpdateListeners(LocationManager.GPS_PROVIDER).isEmpty());
    }

    @Test
    public void withGpsOffTheNetworkFixIsShown() {
        grantLocation();
        gps(false);
        // Only the network provider is enabled and given a fix. The screen shows that fix and
        // keeps the minus sign of the longitude.
        shadowOf(locationManager()).setProviderEnabled(LocationManager.NETWORK_PROVIDER, true);
        lastFix(LocationManager.NETWORK_PROVIDER, 51.5007, -0.1246);
        WifiCurrentLocationActivity location = start(WifiCurrentLocationActivity.class);
        assertEquals("51.5007", text(location, R.id.current_Lat));
        assertEquals("-0.1246", text(location, R.id.current_Long));
    }

    /**
     * Each call makes a new helper, and the helper's methods also take a helper, here another new
     * one.
     */
    private WifiMyDatabaseHelper db() {
        return new WifiMyDatabaseHelper(app);
    }

    private int savedCount() {
        try (Cursor cursor = db().getPassword(db())) {
            return cursor.getCount();
        }
    }

    @Test
    public void savedPasswordsAreListedWithTheirDateAndCanBeCopiedAndDeleted() {
        // The time string is read as milliseconds since the epoch. 1700000000000 falls in 2023,
        // which the row's date must show.
        db().savePassword("Cafe", "latte1234", "1700000000000", db());
        db().savePassword("Office", "desk5678", "1700000000000", db());
        WifiActivitySavedPassword saved = start(WifiActivitySavedPassword.class);
        RecyclerView recycler = saved.findViewById(R.id.recycler_password_list);
        // Measuring and laying out makes the list create its view holders; without this step, the
        // lookup by position below finds none.
        recycler.measure(0, 0);
        recycler.layout(0, 0, 1000, 2000);
        assertEquals(2, recycler.getAdapter().getItemCount());
        View first = recycler.findViewHolderForAdapterPosition(0).itemView;
        assertEquals("Cafe", ((TextView) first.findViewById(R.id.title_pass)).getText().toString());
        assertEquals("latte1234", ((TextView) first.findViewById(R.id.pass_tv)).getText().toString());
        assertTrue(((TextView) first.findViewById(R.id.time_password)).getText().toString().contains("2023"));
        // While passwords are saved, the choose-Wi-Fi button is hidden.
        assertEquals(View.INVISIBLE, saved.findViewById(R.id.chooseWifi).getVisibility());

        first.findViewById(R.id.copy_pass).performClick();
        assertEquals("latte1234", clipboard());
        // Deleting removes the row from both the list and the database, leaving Office.
        first.findViewById(R.id.delete_pass).performClick();
        assertEquals(1, recycler.getAdapter().getItemCount());
        assertEquals(1, savedCount());
    }

    @Test
    public void withNoSavedPasswordTheChooseWifiButtonChecksPermissionAndGpsThenOpensTheList() {
        WifiActivitySavedPassword saved = start(WifiActivitySavedPassword.class);
        View chooseWifi = saved.findViewById(R.id.chooseWifi);
        // The button is shown when nothing is saved.
        assertEquals(View.VISIBLE, chooseWifi.getVisibility());
        // Each click checks the permission first, then GPS. Once both pass, it opens the list and
        // finishes this screen.
        chooseWifi.performClick();
        assertTrue(ShadowDialog.getLatestDialog().findViewById(R.id.allow_btn_location) != null);

        grantLocation();
        gps(false);
        chooseWifi.performClick();
        assertTrue(ShadowDialog.getLatestDialog().findViewById(R.id.enable_btn) != null);

        gps(true);
        chooseWifi.performClick();
        assertStarted(WifiActivityWifiList.class);
        assertTrue(saved.isFinishing());
    }

    /**
     * Fills in the length and sets the switches for capitals, small letters, numbers and special
     * characters, then presses generate.
     */
    private WifiActivityPasswordGenarate generator(String length, boolean caps, boolean small, boolean numbers, boolean special) {
        WifiActivityPasswordGenarate generator = start(WifiActivityPasswordGenarate.class);
        ((EditText) generator.findViewById(R.id.editText)).setText(length);
        ((SwitchCompat) generator.findViewById(R.id.switchCapital)).setChecked(caps);
        ((SwitchCompat) generator.findViewById(R.id.switchSmall)).setChecked(small);
        ((SwitchCompat) generator.findViewById(R.id.switchNumber)).setChecked(numbers);
        ((SwitchCompat) generator.findViewById(R.id.switchSpec)).setChecked(special);
        generator.findViewById(R.id.generatepass).performClick();
        return generator;
    }

    private String generatedPassword() {
        Intent next = nextStarted();
        // A valid request opens the show screen with the password in the VALUE_PASSWORD extra.
        assertEquals(ActivityShowPaswordTwo.class.getName(), next.getComponent().getClassName());
        return next.getStringExtra("VALUE_PASSWORD");
    }

    @Test
    public void generatorMakesAPasswordOfTheAskedLengthFromTheChosenSets() {
        generator("12", false, true, true, false);
        String password = generatedPassword();
        assertEquals(12, password.length());
        assertTrue(password, password.matches("[a-z0-9]+"));
        // Each chosen set must appear at least once, not merely be allowed.
        assertTrue(password, password.matches(".*[a-z].*") && password.matches(".*[0-9].*"));
    }

    @Test
    public void generatorFallsBackToCapitalsWithEverySetOff() {
        // With every set switched off, capitals are used, so the result is 25 capitals.
        generator("25", false, false, false, false);
        assertTrue(generatedPassword().matches("[A-Z]{25}"));
    }

    @Test
    public void generatorRefusesAnEmptyOutOfRangeOrNonNumericLength() {
        generator("", true, true, true, true);
        assertEquals("Please fill the required field", ShadowToast.getTextOfLatestToast());
        // Only lengths from 8 to 25 are accepted: 7 and 26 both give the range message.
        generator("7", true, true, true, true);
        assertEquals("Please Enter length between 8 to 25", ShadowToast.getTextOfLatestToast());
        generator("26", true, true, true, true);
        assertEquals("Please Enter length between 8 to 25", ShadowToast.getTextOfLatestToast());
        // The toasts are cleared so that the next assertion sees a new toast, not the same message
        // left over from 26.
        ShadowToast.reset();
        generator("ten", true, true, true, true);
        assertEquals("Please Enter length between 8 to 25", ShadowToast.getTextOfLatestToast());
        // None of the refused requests started a screen.
        assertNull(shadowOf(app).getNextStartedActivity());
    }

    @Test
    public void generatedPasswordIsCopiedAndSavedUnderATitle() {
        // The screen is started directly with the extra, skipping the generator.
        Intent intent = new Intent(app, ActivityShowPaswordTwo.class).putExtra("VALUE_PASSWORD", "Xy7!pQ2r");
        ActivityShowPaswordTwo show = start(ActivityShowPaswordTwo.class, intent);
        assertEquals("Xy7!pQ2r", text(show, R.id.passwordTv));
        show.findViewById(R.id.copyText).performClick();
        assertEquals("Xy7!pQ2r", clipboard());

        // Save asks for a title in a dialog, stores the title with the password, and opens the
        // saved list.
        show.findViewById(R.id.save_pass).performClick();
        Dialog title = ShadowDialog.getLatestDialog();
        ((EditText) title.findViewById(R.id.editText)).setText("Guest");
        title.findViewById(R.id.saveBtn).performClick();
        assertStarted(WifiActivitySavedPassword.class);
        try (Cursor cursor = db().getPassword(db())) {
            assertTrue(cursor.moveToFirst());
            assertEquals("Guest", cursor.getString(1));
            assertEquals("Xy7!pQ2r", cursor.getString(2));
        }

        // A second save is refused with a toast, so one generated password is stored only once.
        show.findViewById(R.id.save_pass).performClick();
        assertEquals("Please first Generate password", ShadowToast.getTextOfLatestToast());
    }
}
