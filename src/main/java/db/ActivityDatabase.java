/*
 * Stores one count per English activity title in a local SQLite table. getCount reads one title's
 * count, save writes a title with an absolute count, and getRecentTitles lists the most counted
 * titles.
 */
package db;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import java.util.ArrayList;
import java.util.List;

import model.ActivityCount;

/**
 * How often each activity was opened on this device, by its English title.
 */
public class ActivityDatabase extends SQLiteOpenHelper {

    public ActivityDatabase(Context context) {
        super(context, "activities.db", null, 1);
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        db.execSQL("CREATE TABLE activity_count (title TEXT PRIMARY KEY, count INTEGER NOT NULL)");
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
    }

    /** The stored count, 0 when the activity has none. */
    public int getCount(String title) {
        try (Cursor c = getReadableDatabase().rawQuery("SELECT count FROM activity_count WHERE title = ?",
                new String[]{title})) {
            // A title with no row gives an empty cursor, and the method returns 0 rather than
            // failing.
            return c.moveToFirst() ? c.getInt(0) : 0;
        }
    }

    public void save(ActivityCount activityCount) {
        // INSERT OR REPLACE on the title key overwrites an existing row, so the count passed in is
        // stored as the new total, not added as an increment.
        getWritableDatabase().execSQL("INSERT OR REPLACE INTO activity_count VALUES (?, ?)",
                new Object[]{activityCount.getTitle(), activityCount.getCount()});
    }

    /** The most used titles first, at most four. */
    public List<String> getRecentTitles() {
        ArrayList<String> titles = new ArrayList<>();
        // Ties in count are ordered by title, which makes the four kept titles predictable. Fewer
        // rows give a shorter list, and no rows give an empty one.
        try (Cursor c = getReadableDatabase().rawQuery(
                "SELECT title FROM activity_count ORDER BY count DESC, title LIMIT 4", null)) {
            while (c.moveToNext()) titles.add(c.getString(0));
        }
        return titles;
    }
}
