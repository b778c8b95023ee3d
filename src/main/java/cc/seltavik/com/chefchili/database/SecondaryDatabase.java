/*
 * Keeps a local SQLite table with one row per table name, holding a running count of deleted
 * records. Callers share one helper through getInstance. onRecordDeleted adds one to the named
 * table's count, creating its row first when it has none.
 */
package cc.seltavik.com.chefchili.database;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

/**
 * The app's second local database: it counts, per table, the records that updates deleted.
 */
public class SecondaryDatabase extends SQLiteOpenHelper {

    private static SecondaryDatabase instance;
    private final Context context;

    private SecondaryDatabase(Context context) {
        super(context, "secondary.db", null, 1);
        this.context = context;
    }

    public static synchronized SecondaryDatabase getInstance(Context context) {
        Context app = context.getApplicationContext();
        // The helper is bound to the application context, and a different application context
        // replaces the shared instance.
        if (instance == null || instance.context != app) {
            instance = new SecondaryDatabase(app);
        }
        return instance;
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        db.execSQL("CREATE TABLE deleted_records (table_name TEXT PRIMARY KEY, count INTEGER NOT NULL)");
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
    }

    public void onRecordDeleted(String table) {
        SQLiteDatabase db = getWritableDatabase();
        // The row must exist before the update runs, so a first deletion inserts 0 and the next
        // statement raises it to 1; an existing row is left alone here and simply goes up by one.
        db.execSQL("INSERT OR IGNORE INTO deleted_records VALUES (?, 0)", new Object[]{table});
        db.execSQL("UPDATE deleted_records SET count = count + 1 WHERE table_name = ?", new Object[]{table});
    }
}
