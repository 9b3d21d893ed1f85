/*
 * Opens InOut.db and creates its single traffic table: an autoincrement id, in and out amounts,
 * and a timestamp that defaults to the current time. Any version change, up or down, drops and
 * recreates the table, losing stored rows.
 */
package garrebex.utils;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.provider.BaseColumns;

public class InOutDbHelper extends SQLiteOpenHelper {
    // If you change the database schema, you must increment the database version.
    public static final int DATABASE_VERSION = 1;
    public static final String DATABASE_NAME = "InOut.db";

    public InOutDbHelper(Context context) {
        super(context, DATABASE_NAME, null, DATABASE_VERSION);
    }

    public static class INOUTENTRY implements BaseColumns {
        public static final String TABLE_NAME = "INOUTTABLE";
        public static final String IN = "INDATA";
        public static final String OUT = "OUTDATA";
        public static final String TIME = "timestamp";
    }

    /**
     * CURRENT_TIMESTAMP writes UTC text in yyyy-MM-dd HH:mm:ss form, matching what readInOutData
     * parses and compares with datetime('now'). LONG columns get NUMERIC affinity, so whole-number
     * doubles are stored as integers.
     */
    private static final String SQL_CREATE_ENTRIES =
            "CREATE TABLE " + INOUTENTRY.TABLE_NAME + " (" +
                    INOUTENTRY._ID + " INTEGER PRIMARY KEY AUTOINCREMENT," +
                    INOUTENTRY.IN + " LONG," +
                    INOUTENTRY.OUT + " LONG," +
                    INOUTENTRY.TIME + " TIMESTAMP DEFAULT CURRENT_TIMESTAMP NOT NULL" +
                    ")";

    private static final String SQL_DELETE_ENTRIES =
            "DROP TABLE IF EXISTS " + INOUTENTRY.TABLE_NAME;

    @Override
    public void onCreate(SQLiteDatabase db) {
        db.execSQL(SQL_CREATE_ENTRIES);
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        // Discard the data and start over
        db.execSQL(SQL_DELETE_ENTRIES);
        onCreate(db);
    }

    @Override
    public void onDowngrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        // Sending downgrades through onUpgrade wipes the table instead of throwing, which is what
        // SQLiteOpenHelper does by default.
        onUpgrade(db, oldVersion, newVersion);
    }

}
