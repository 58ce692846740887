package com.zennora.password.master.passwordshow.wifikeymaster.showwifikey.wifipassword.wifianalyzer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.net.DhcpInfo;
import android.net.wifi.ScanResult;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.Build;
import android.provider.Settings;
import android.widget.EditText;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.zennora.password.master.passwordshow.wifikeymaster.showwifikey.wifipassword.wifianalyzer.activities.WifiActivityConnectedDevicess;
import com.zennora.password.master.passwordshow.wifikeymaster.showwifikey.wifipassword.wifianalyzer.activities.WifiActivityWifiList;
import com.zennora.password.master.passwordshow.wifikeymaster.showwifikey.wifipassword.wifianalyzer.activities.WifiActivityWifiSignal;
import com.zennora.password.master.passwordshow.wifikeymaster.showwifikey.wifipassword.wifianalyzer.db.WifiMyDatabaseHelper;

import java.net.InetAddress;
import java.time.Duration;
import java.util.Arrays;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.ShadowWifiInfo;

/** Jobs 5, 6 and 7: Wi-Fi details, the available networks and the connected devices. */
@RunWith(RobolectricTestRunner.class)
public class WifiScreensTest extends TestSupport {

    private WifiManager wifiManager;

    @Before
    public void connect() throws Exception {
        wifiManager = (WifiManager) app.getSystemService(Context.WIFI_SERVICE);
        // All tests share this connection: the details test expects its name, speed and address
        // back verbatim, and the device screen expects the name.
        WifiInfo info = ShadowWifiInfo.newInstance();
        shadowOf(info).setSSID("HomeNet");
        shadowOf(info).setLinkSpeed(72);
        shadowOf(info).setInetAddress(InetAddress.getByName("127.0.0.1"));
        shadowOf(wifiManager).setConnectionInfo(info);
    }

    /**
     * Throws ClassCastException if the id names a view that is not a TextView, and
     * NullPointerException if the activity has no view with that id.
     */
    private static String text(android.app.Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    @Test
    public void detailsShowTheConnectionAndDhcpValues() {
        DhcpInfo dhcp = new DhcpInfo();
        // DhcpInfo holds an IPv4 address as an int with the first octet in the low byte:
        // 0x0101A8C0 reads C0, A8, 01, 01 from low to high, which is 192.168.1.1.
        dhcp.gateway = 0x0101A8C0;
        dhcp.dns1 = 0x08080808;
        dhcp.dns2 = 0x04040808;
        // Set before the activity starts, because the checks below read the views right after
        // start.
        shadowOf(wifiManager).setDhcpInfo(dhcp);
        WifiActivityWifiSignal details = start(WifiActivityWifiSignal.class);
        assertTrue(text(details, R.id.name_wifi).contains("HomeNet"));
        assertEquals(Build.MODEL, text(details, R.id.model_tv));
        // The 72 from connect(), shown with a prefix and a unit.
        assertEquals("link speed: 72 Mbps", text(details, R.id.speed_tv));
        assertEquals("127.0.0.1", text(details, R.id.ip_tv));
        assertEquals("192.168.1.1", text(details, R.id.gateway_tv));
        assertEquals("8.8.8.8", text(details, R.id.dns1_tv));
        assertEquals("8.8.4.4", text(details, R.id.dns2_tv));
    }

    private static ScanResult network(String ssid, String bssid, int frequency) {
        ScanResult result = new ScanResult();
        result.SSID = ssid;
        result.BSSID = bssid;
        result.frequency = frequency;
        // Every row gets the same level, so no check depends on signal strength.
        result.level = -50;
        return result;
    }

    private WifiActivityWifiList listWithTwoNetworks() {
        grantLocation();
        // Wi-Fi starts off, and the test below expects it on afterwards, so the screen must turn
        // it on itself.
        wifiManager.setWifiEnabled(false);
        // The order matters: row 0 is Cafe and row 1 is Office, as the tests check.
        shadowOf(wifiManager).setScanResults(Arrays.asList(
                network("Cafe", "aa:bb:cc:00:00:01", 2437), network("Office", "aa:bb:cc:00:00:02", 5180)));
        WifiActivityWifiList list = start(WifiActivityWifiList.class);
        // The broadcast is sent after start, so the receiver that the screen registers while
        // resumed is there to get it. idle() then delivers it on the main looper.
        app.sendBroadcast(new Intent(WifiManager.SCAN_RESULTS_AVAILABLE_ACTION));
        idle();
        RecyclerView recycler = list.findViewById(R.id.recycler_view_wifi_list);
        // An unmeasured RecyclerView lays out no rows, and findViewHolderForAdapterPosition would
        // then return null. A size of 1000 by 2000 leaves room for both rows.
        recycler.measure(0, 0);
        recycler.layout(0, 0, 1000, 2000);
        return list;
    }

    private Dialog connectDialogOfFirstRow(WifiActivityWifiList list) {
        RecyclerView recycler = list.findViewById(R.id.recycler_view_wifi_list);
        // This needs the laid-out list from listWithTwoNetworks. Row 0 is the Cafe network.
        recycler.findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.btn_connect).performClick();
        // No idling comes between the click and this call, so the click must show the dialog
        // synchronously.
        return ShadowDialog.getLatestDialog();
    }

    @Test
    public void availableNetworksAreListedAndConnectSavesThePasswordThenOpensWifiSettings() {
        WifiActivityWifiList list = listWithTwoNetworks();
        assertTrue(wifiManager.isWifiEnabled());
        assertTrue(text(list, R.id.connected_tv).contains("HomeNet"));
        assertEquals("2", text(list, R.id.networks_size_tv));
        RecyclerView recycler = list.findViewById(R.id.recycler_view_wifi_list);
        assertEquals(2, recycler.getAdapter().getItemCount());
        // Position 1 shows the second scan result, so the adapter keeps the scan order.
        TextView name = recycler.findViewHolderForAdapterPosition(1).itemView.findViewById(R.id.name_wifi);
        TextView mac = recycler.findViewHolderForAdapterPosition(1).itemView.findViewById(R.id.mac_wifi);
        assertEquals("Office", name.getText().toString());
        assertEquals("aa:bb:cc:00:00:02", mac.getText().toString());

        Dialog dialog = connectDialogOfFirstRow(list);
        assertEquals("Cafe", ((TextView) dialog.findViewById(R.id.tvWifiName)).getText().toString());
        ((EditText) dialog.findViewById(R.id.ed_text)).setText("latte1234");
        // The password is saved within the click, because the cursor below is read with no looper
        // idling in between.
        dialog.findViewById(R.id.btn_done).performClick();
        // getPassword takes a helper as its argument. Columns 1 and 2 hold the network name and
        // the password, and try-with-resources closes the cursor even when an assertion fails.
        try (Cursor saved = new WifiMyDatabaseHelper(app).getPassword(new WifiMyDatabaseHelper(app))) {
            assertTrue(saved.moveToFirst());
            assertEquals("Cafe", saved.getString(1));
            assertEquals("latte1234", saved.getString(2));
        }
        // Advances the main looper clock by three seconds, so that work the click posted with a
        // delay runs before the dialog and intent checks.
        ShadowLooper.idleMainLooper(3, java.util.concurrent.TimeUnit.SECONDS);
        assertFalse(dialog.isShowing());
        assertEquals(Settings.ACTION_WIFI_SETTINGS, nextStarted().getAction());
    }

    private long scanReceivers() {
        // Counts every receiver registered on the application for the scan action, whichever
        // component registered it, so a receiver left over from an earlier step also counts.
        return shadowOf(app).getRegisteredReceivers().stream()
                .filter(wrapper -> wrapper.intentFilter.hasAction(WifiManager.SCAN_RESULTS_AVAILABLE_ACTION)).count();
    }

    @Test
    public void theListListensForScanResultsOnlyWhileResumed() {
        grantLocation();
        // setup() drives the activity through create, start and resume.
        ActivityController<WifiActivityWifiList> list = Robolectric.buildActivity(WifiActivityWifiList.class).setup();
        // A pause and resume cycle must leave exactly one receiver. Two would mean that resume
        // registered again without pause having unregistered.
        list.pause().resume();
        assertEquals(1, scanReceivers());
        list.pause().stop().destroy();
        assertEquals(0, scanReceivers());
    }

    @Test
    public void connectWithAnEmptyPasswordOnlyAsksForOne() {
        Dialog dialog = connectDialogOfFirstRow(listWithTwoNetworks());
        // The EditText is left empty, so the click must be refused.
        dialog.findViewById(R.id.btn_done).performClick();
        assertEquals("Please Enter Password", ShadowToast.getTextOfLatestToast());
        assertTrue(dialog.isShowing());
        try (Cursor saved = new WifiMyDatabaseHelper(app).getPassword(new WifiMyDatabaseHelper(app))) {
            assertEquals(0, saved.getCount());
        }
    }

    @Test
    public void connectedDevicesScanTheSubnetAndRefreshScansAgain() throws Exception {
        WifiActivityConnectedDevicess devices = start(WifiActivityConnectedDevicess.class);
        // The status text first reads "Scanning…" and later "Scanning complete", and the waits
        // follow that order.
        waitForHosts(devices);
        devices.setBackpress(true);
        waitFor(devices, "Scanning complete");
        RecyclerView recycler = devices.findViewById(R.id.recycler_connected_devices);
        // The check asks for at least one row, because the number of hosts that answer is not
        // fixed.
        assertTrue(recycler.getAdapter().getItemCount() >= 1);
        // The network name comes from the connection info set in connect().
        assertTrue(text(devices, R.id.name_tv).contains("HomeNet"));

        devices.setBackpress(false);
        ((TextView) devices.findViewById(R.id.scan_tv)).setText("");
        // The status was cleared just above, so the waits below can only match text written after
        // this click.
        devices.findViewById(R.id.btn_refresh).performClick();
        // The list is emptied within the click, before any looper idling.
        assertEquals(0, devices.modelWifiList.size());
        waitForHosts(devices);
        devices.setBackpress(true);
        waitFor(devices, "Scanning complete");
    }

    private static void waitForHosts(WifiActivityConnectedDevicess devices) throws InterruptedException {
        // The text must match exactly, including the single ellipsis character.
        waitFor(devices, "Scanning…");
    }

    private static void waitFor(WifiActivityConnectedDevicess devices, String scanText) throws InterruptedException {
        // The deadline uses the wall clock, because the loop waits with Thread.sleep rather than
        // by advancing Robolectric's clock.
        long deadline = System.currentTimeMillis() + Duration.ofSeconds(60).toMillis();
        while (!text(devices, R.id.scan_tv).equals(scanText) && System.currentTimeMillis() < deadline) {
            // Sleeping lets other threads progress. idle() then runs any work waiting on the main
            // looper.
            Thread.sleep(10);
            idle();
        }
        // On timeout this fails and reports the last status text seen.
        assertEquals(scanText, text(devices, R.id.scan_tv));
    }
}
