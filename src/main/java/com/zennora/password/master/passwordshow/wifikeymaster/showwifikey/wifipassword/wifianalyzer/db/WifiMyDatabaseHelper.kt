/*
 * Keeps an SQLite database with three tables, Apps, WifiBlockedApps and Notification, and offers
 * insert, list and delete calls on each. Apps and WifiBlockedApps share the same Name, pakage and
 * Image layout, while Notification holds the Name, Messages and time rows that savePassword
 * writes. Most methods open the database through the helper passed in rather than through this,
 * and most writes close it afterwards. The list calls hand back open cursors, while the two
 * isAppAdedd checks close their own cursors before returning.
 */
package com.zennora.password.master.passwordshow.wifikeymaster.showwifikey.wifipassword.wifianalyzer.db

import android.content.ContentValues
import android.content.Context
import android.database.Cursor
import android.database.sqlite.SQLiteDatabase
import android.database.sqlite.SQLiteException
import android.database.sqlite.SQLiteOpenHelper
import android.util.Log

/**
 * Database WifiMaster_Db is at version 1. SQLiteOpenHelper runs onCreate only when the file does
 * not exist yet, and runs onUpgrade only when DATABASE_VERSION is raised above the stored version.
 */
class WifiMyDatabaseHelper(context: Context) :
    SQLiteOpenHelper(context, DATABASE_NAME, null, DATABASE_VERSION) {

    override fun onCreate(db: SQLiteDatabase) {
        // Any SQLiteException is swallowed, so if one CREATE fails, the tables after it are not
        // created and no error reaches the caller.
        try {
            db.execSQL(createAppsTable)
            db.execSQL(createSavedPasswordsTable)
            db.execSQL(createBlockedAppsTable)
        } catch (ignored: SQLiteException) {
        }
    }

    override fun onUpgrade(db: SQLiteDatabase, DB_VERSION_OLD: Int, DB_VERSION_NEW: Int) {
        // An upgrade discards every stored row in all three tables before onCreate rebuilds them
        // empty.
        db.execSQL("DROP TABLE IF EXISTS $TABLE_APPS")
        db.execSQL("DROP TABLE IF EXISTS $TABLE_SAVED_PASSWORDS")
        db.execSQL("DROP TABLE IF EXISTS $TABLE_BLOCKED_APPS")
        onCreate(db)
    }

    /**
     * No uniqueness check is made, so adding the same pakage twice stores two rows. isAppAdedd
     * still reports true for it, and deleteApp removes both rows.
     */
    fun addAppsToBb(name: String?, pakage: String, image: ByteArray?, databaseHelper: WifiMyDatabaseHelper): Boolean {
        val db = databaseHelper.writableDatabase
        val contentValues = ContentValues()
        contentValues.put(A_COL2, name)
        contentValues.put(A_COL3, pakage)
        contentValues.put(A_COL4, image)
        Log.d(TAG, "addData: Adding $pakage to $TABLE_APPS")

        val result = db.insert(TABLE_APPS, null, contentValues)

        //if data was inserted incorrectly it will return -1
        db.close()

        return result != -1L
    }

    /**
     * The caller owns the returned cursor and must close it. Its columns are ID, Name, pakage and
     * Image, in creation order.
     */
    fun getAppsPakageName(databaseHelper: WifiMyDatabaseHelper) : Cursor
    {
        val db = databaseHelper.readableDatabase
        val query = "SELECT * FROM $TABLE_APPS"
        return  db.rawQuery(query, null)
    }

    fun deleteApp(pakage: String, databaseHelper: WifiMyDatabaseHelper) {

        val db = databaseHelper.writableDatabase
        // The bound argument keeps the package text out of the SQL, and every row whose pakage
        // equals it is deleted.
        db.execSQL("delete from $TABLE_APPS WHERE $A_COL3 = ?", arrayOf(pakage))
        db.close()
    }

    fun isAppAdedd(pakagename: String):Boolean {
        // W_COL3 and A_COL3 both name the column pakage, so this filter works on Apps as well.
        val sQuery = "SELECT  * FROM " + TABLE_APPS + " WHERE $W_COL3 = ?"
        val db = this.writableDatabase
        val localCursor = db.rawQuery(sQuery, arrayOf(pakagename))
        // Any count of one or more, duplicates included, yields true.
        if (localCursor.count <= 0) {
            localCursor.close()
            return false
        }
        localCursor.close()
        return true
    }

    fun addAppsToNetBlockedApps(name: String?, pakage: String, image: ByteArray?, databaseHelper: WifiMyDatabaseHelper): Boolean {
        val db = databaseHelper.writableDatabase
        val contentValues = ContentValues()
        contentValues.put(W_COL2, name)
        contentValues.put(W_COL3, pakage)
        contentValues.put(W_COL4, image)
        Log.d(TAG, "addData: Adding $pakage to $TABLE_BLOCKED_APPS")

        val result = db.insert(TABLE_BLOCKED_APPS, null, contentValues)

        //if data was inserted incorrectly it will return -1
        db.close()

        return if (result == -1L) {
            false
        } else {
            true
        }
    }

    /**
     * As with the Apps list, the caller must close this cursor.
     */
    fun getNetBlockedAppsPakageName(databaseHelper: WifiMyDatabaseHelper) : Cursor
    {
        val db = databaseHelper.readableDatabase
        val query = "SELECT * FROM $TABLE_BLOCKED_APPS"
        return  db.rawQuery(query, null)
    }

    fun deleteNetBlockedApp(pakage: String, databaseHelper: WifiMyDatabaseHelper) {

        val db = databaseHelper.writableDatabase
        // A_COL3 resolves to pakage, which is the same column name that WifiBlockedApps uses.
        db.execSQL("delete from $TABLE_BLOCKED_APPS WHERE $A_COL3 = ?", arrayOf(pakage))
        db.close()
    }

    fun isAppAdeddToNetBlocked(pakagename: String):Boolean {
        val sQuery = "SELECT  * FROM " + TABLE_BLOCKED_APPS + " WHERE $W_COL3 = ?"
        val db = this.writableDatabase
        val localCursor = db.rawQuery(sQuery, arrayOf(pakagename))
        if (localCursor.count <= 0) {
            localCursor.close()
            return false
        }
        localCursor.close()
        return true
    }

    fun deleteApps(databaseHelper: WifiMyDatabaseHelper) {
        val db = databaseHelper.writableDatabase
        // Clears every row of Apps. The AUTOINCREMENT counter is not reset, so new IDs continue
        // past the old highest value.
        db.execSQL("delete from $TABLE_APPS")
    }

    /**
     * title is stored in Name, message in Messages and time in time, all as TEXT.
     */
    fun savePassword(title: String?, message: String, time: String?, databaseHelper: WifiMyDatabaseHelper): Boolean {
        val db = databaseHelper.writableDatabase
        val contentValues = ContentValues()
        contentValues.put(N_COL2, title)
        contentValues.put(N_COL3, message)
        contentValues.put(N_COL4, time)
        Log.d(TAG, "addData: Adding entry to $TABLE_SAVED_PASSWORDS")

        val result = db.insert(TABLE_SAVED_PASSWORDS, null, contentValues)

        //if data was inserted incorrectly it will return -1
        db.close()

        return if (result == -1L) {
            false
        } else {
            true
        }
    }

    fun getPassword(databaseHelper: WifiMyDatabaseHelper) : Cursor
    {
        val db = databaseHelper.readableDatabase
        val query = "SELECT * FROM $TABLE_SAVED_PASSWORDS"
        return  db.rawQuery(query, null)
    }

    fun deletePassword(password: String, databaseHelper: WifiMyDatabaseHelper) {

        val db = databaseHelper.writableDatabase
        // Matches on the Messages column, so every saved entry holding this exact password text is
        // removed, whatever its title.
        db.execSQL("delete from $TABLE_SAVED_PASSWORDS WHERE $N_COL3 = ?", arrayOf(password))
        db.close()
    }

    companion object {
        private const val TAG = "DatabaseHelper"
        private const val DATABASE_NAME="WifiMaster_Db"
        private const val DATABASE_VERSION=1
        private const val TABLE_APPS = "Apps"
        /**
         * Saved passwords live in a table named Notification.
         */
        private const val TABLE_SAVED_PASSWORDS = "Notification"
        private const val TABLE_BLOCKED_APPS = "WifiBlockedApps"

        //Apps TABLES
        private const val A_COL2 = "Name"
        private const val A_COL3 = "pakage"
        private const val A_COL4 = "Image"
        //WifiBlockedApps TABLES
        private const val W_COL2 = "Name"
        private const val W_COL3 = "pakage"
        private const val W_COL4 = "Image"
        // Notification TABLES
        private const val N_COL2 = "Name"
        private const val N_COL3 = "Messages"
        private const val N_COL4 = "time"

        /**
         * Expands to CREATE TABLE Apps(ID INTEGER PRIMARY KEY AUTOINCREMENT , Name TEXT ,pakage
         * TEXT,Image BLOB ). Edits must keep the commas and parentheses intact across the joined
         * pieces.
         */
        const val createAppsTable = "CREATE TABLE $TABLE_APPS" +
                                "(ID INTEGER PRIMARY KEY AUTOINCREMENT " +
                                ", $A_COL2 TEXT " +
                                ",$A_COL3 TEXT" +
                                ",$A_COL4 BLOB )"

        /**
         * Expands to CREATE TABLE Notification(ID INTEGER PRIMARY KEY AUTOINCREMENT,Name
         * TEXT,Messages TEXT,time TEXT).
         */
        const val createSavedPasswordsTable = "CREATE TABLE $TABLE_SAVED_PASSWORDS" +
                                "(ID INTEGER PRIMARY KEY AUTOINCREMENT" +
                                ",$N_COL2 TEXT" +
                                ",$N_COL3 TEXT" +
                                ",$N_COL4 TEXT)"
        const val createBlockedAppsTable = "CREATE TABLE $TABLE_BLOCKED_APPS" +
                "(ID INTEGER PRIMARY KEY AUTOINCREMENT " +
                ", $W_COL2 TEXT " +
                ",$W_COL3 TEXT" +
                ",$W_COL4 BLOB )"
    }
}
