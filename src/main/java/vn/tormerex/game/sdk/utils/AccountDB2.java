/*
 * Keeps saved logins in one SQLite table in its own database file. vInsert removes any row with
 * the same user id before inserting, so logging in again moves that account to the highest _id and
 * the top of vGet's list. Callers own the Cursor from vGet and must close it. vDelete takes the
 * _id that vGet returns as its first column.
 */
package vn.tormerex.game.sdk.utils;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

/**
 * Kept accounts, newest first; one row per user id.
 */
public class AccountDB2 extends SQLiteOpenHelper {

    private static final String TABLE = "accounts";

    public AccountDB2(Context context) {
        super(context, "gamesdk_accounts.db", null, 1);
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        // AUTOINCREMENT never reuses ids of deleted rows, so descending _id is the order of
        // insertion.
        db.execSQL("CREATE TABLE " + TABLE + " (_id INTEGER PRIMARY KEY AUTOINCREMENT, user_id TEXT, email TEXT, access_token TEXT, avatar TEXT)");
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
    }

    /** Columns in order: row id, email or phone, access token, avatar. */
    public Cursor vGet() {
        return getReadableDatabase().rawQuery("SELECT _id, email, access_token, avatar FROM " + TABLE + " ORDER BY _id DESC", null);
    }

    /** Replaces the row kept for the same user id. */
    public void vInsert(String userId, String email, String accessToken, String avatar) {
        // Delete then insert: a user id already kept gets a new, higher _id and its stored values
        // are replaced.
        SQLiteDatabase db = getWritableDatabase();
        db.delete(TABLE, "user_id = ?", new String[]{userId});
        ContentValues values = new ContentValues();
        values.put("user_id", userId);
        values.put("email", email);
        values.put("access_token", accessToken);
        values.put("avatar", avatar);
        db.insert(TABLE, null, values);
    }

    public void vDelete(String rowId) {
        getWritableDatabase().delete(TABLE, "_id = ?", new String[]{rowId});
    }
}
