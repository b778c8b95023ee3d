/*
 * Keeps one row per diet filter id in a local SQLite table, holding its filter key, state and
 * usage count. getTypeOfDietCount reads a count back and saveTypeOfDiet writes the whole filter.
 */
package db;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import model.TypeOfDiet;

/**
 * This device's usage count per diet filter.
 */
public class LocalDatabase extends SQLiteOpenHelper {

    public LocalDatabase(Context context) {
        super(context, "local.db", null, 1);
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        db.execSQL("CREATE TABLE type_of_diet_usage (id INTEGER PRIMARY KEY, type_of_diet_id TEXT,"
                + " state INTEGER, count INTEGER NOT NULL)");
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
    }

    /** The stored count, 0 when the diet has none. */
    public int getTypeOfDietCount(int id) {
        try (Cursor c = getReadableDatabase().rawQuery("SELECT count FROM type_of_diet_usage WHERE id = ?",
                new String[]{String.valueOf(id)})) {
            // An id with no row yields 0.
            return c.moveToFirst() ? c.getInt(0) : 0;
        }
    }

    public void saveTypeOfDiet(TypeOfDiet diet) {
        // Values go in the table's column order: id, type_of_diet_id, state, count. A row with the
        // same id is replaced, so the saved count is the full total.
        getWritableDatabase().execSQL("INSERT OR REPLACE INTO type_of_diet_usage VALUES (?, ?, ?, ?)",
                new Object[]{diet.getId(), diet.getTypeOfDietId(), diet.getState(), diet.getCount()});
    }
}
