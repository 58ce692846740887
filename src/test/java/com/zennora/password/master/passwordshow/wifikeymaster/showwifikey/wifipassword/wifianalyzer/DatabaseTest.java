/*
 * Each test gets a new helper over the test app's database and checks rows through the cursors the
 * helper returns. Columns are read by index: in the app tables, 1 is the name, 2 the package and 3
 * the icon; in the password table, 1 is the title and 3 the time string.
 */
package com.zennora.password.master.passwordshow.wifikeymaster.showwifikey.wifipassword.wifianalyzer;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.database.Cursor;

import com.zennora.password.master.passwordshow.wifikeymaster.showwifikey.wifipassword.wifianalyzer.db.WifiMyDatabaseHelper;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** Job 17: the database's saved passwords, Apps and WifiBlockedApps tables. */
@RunWith(RobolectricTestRunner.class)
public class DatabaseTest extends TestSupport {

    private final WifiMyDatabaseHelper db = new WifiMyDatabaseHelper(app);

    /**
     * Takes ownership of the cursor and closes it after counting, so callers can pass a query
     * result inline.
     */
    private static int count(Cursor cursor) {
        try (Cursor c = cursor) {
            return c.getCount();
        }
    }

    @Test
    public void appsAndBlockedAppsAreAddedListedCheckedAndDeleted() {
        byte[] icon = {1, 2, 3};
        // Both add methods return true when the row is inserted.
        assertTrue(db.addAppsToBb("Notes", "com.example.notes", icon, db));
        assertTrue(db.addAppsToNetBlockedApps("Game", "com.example.game", icon, db));
        assertTrue(db.isAppAdedd("com.example.notes"));
        // A package stored in the blocked table is not seen by the Apps check, because the two
        // tables are looked up separately.
        assertFalse(db.isAppAdedd("com.example.game"));
        assertTrue(db.isAppAdeddToNetBlocked("com.example.game"));
        try (Cursor apps = db.getAppsPakageName(db)) {
            assertTrue(apps.moveToFirst());
            assertEquals("Notes", apps.getString(1));
            assertEquals("com.example.notes", apps.getString(2));
            assertArrayEquals(icon, apps.getBlob(3));
        }
        assertEquals(1, count(db.getNetBlockedAppsPakageName(db)));

        db.deleteApp("com.example.notes", db);
        db.deleteNetBlockedApp("com.example.game", db);
        assertFalse(db.isAppAdedd("com.example.notes"));
        assertFalse(db.isAppAdeddToNetBlocked("com.example.game"));
    }

    @Test
    public void deletingAllAppsLeavesTheOtherTables() {
        // A null icon is accepted.
        db.addAppsToBb("Notes", "com.example.notes", null, db);
        db.addAppsToNetBlockedApps("Game", "com.example.game", null, db);
        db.savePassword("Cafe", "latte1234", "1", db);
        // Only the Apps table is emptied; the blocked apps and the passwords keep one row each.
        db.deleteApps(db);
        assertEquals(0, count(db.getAppsPakageName(db)));
        assertEquals(1, count(db.getNetBlockedAppsPakageName(db)));
        assertEquals(1, count(db.getPassword(db)));
    }

    @Test
    public void deletingAPasswordRemovesEveryEntryWithThatPassword() {
        db.savePassword("Cafe", "shared", "1", db);
        db.savePassword("Office", "shared", "2", db);
        db.savePassword("Home", "other", "3", db);
        // Deletion matches on the password value, not the title, so both entries using "shared"
        // are removed and Home stays.
        db.deletePassword("shared", db);
        try (Cursor left = db.getPassword(db)) {
            assertEquals(1, left.getCount());
            assertTrue(left.moveToFirst());
            assertEquals("Home", left.getString(1));
            assertEquals("3", left.getString(3));
        }
    }
}
