/*
 * Keeps purchases that failed verification in a single SQLite table. Every vInsert adds a row with
 * no de-duplication, so the same order inserted twice appears twice. vGet returns the five stored
 * columns ordered by _id, and the caller must close the Cursor. Nothing in this class deletes
 * rows.
 */
package vn.tormerex.game.sdk.utils;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

/**
 * Store purchases that could not be verified, newest first.
 */
public class PaymentFailedDB extends SQLiteOpenHelper {

    private static final String TABLE = "payment_failed";

    public PaymentFailedDB(Context context) {
        super(context, "gamesdk_payment_failed.db", null, 1);
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        // time is plain TEXT and is not used for ordering; vGet orders by _id.
        db.execSQL("CREATE TABLE " + TABLE + " (_id INTEGER PRIMARY KEY AUTOINCREMENT, order_id TEXT, product_id TEXT, purchase_data TEXT, signature TEXT, time TEXT)");
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
    }

    /**
     * Values are stored as given; the columns have no NOT NULL, so null values are kept as NULL.
     */
    public void vInsert(String orderId, String productId, String purchaseData, String signature, String time) {
        ContentValues values = new ContentValues();
        values.put("order_id", orderId);
        values.put("product_id", productId);
        values.put("purchase_data", purchaseData);
        values.put("signature", signature);
        values.put("time", time);
        getWritableDatabase().insert(TABLE, null, values);
    }

    /** Columns in order: order id, product id, purchase data, signature, time. */
    public Cursor vGet() {
        return getReadableDatabase().rawQuery("SELECT order_id, product_id, purchase_data, signature, time FROM " + TABLE + " ORDER BY _id DESC", null);
    }
}
