/*
 * Stores inbound and outbound traffic amounts as rows in a SQLite table and reads them back for a
 * chosen time window, merged into fewer points. A lazily created singleton holds one
 * InOutDbHelper, which is built from the first Context passed to either data method and reused
 * afterwards. insertData adds a row that the table timestamps itself. readInOutData selects rows
 * newer than a window start, turns each into an InOutModel, then sums consecutive rows into
 * groups.
 */
package garrebex.utils;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.util.Log;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;
import java.util.TimeZone;

import garrebex.model.InOutModel;

public class InOutDataManager {
    private InOutDbHelper inOutDbHelper = null;
    /**
     * Created on the first getInstance call; its helper is not created until the first data call.
     */
    private static InOutDataManager instance = null;

    public static InOutDataManager getInstance() {
        if (instance == null) {
            instance = new InOutDataManager();
        }
        return instance;
    }

    /**
     * Returns false only when insert reports -1. No time is put, so the column's CURRENT_TIMESTAMP
     * default stamps the row in UTC.
     */
    public boolean insertData(Context context, double in, double out) {

        if (inOutDbHelper == null) {
            inOutDbHelper = new InOutDbHelper(context);
        }
        // Gets the data repository in write mode
        SQLiteDatabase db = inOutDbHelper.getWritableDatabase();
        // Create a new map of values, where column names are the keys
        ContentValues values = new ContentValues();
        values.put(InOutDbHelper.INOUTENTRY.IN, in);
        values.put(InOutDbHelper.INOUTENTRY.OUT, out);

        // Insert the new row, returning the primary key value of the new row (-1 on error)
        long newRowId = db.insert(InOutDbHelper.INOUTENTRY.TABLE_NAME, null, values);
        if (newRowId == -1) {
            return false;
        }
        return true;
    }

    /**
     * Time windows for readInOutData, each mapped to one lower bound on the timestamp column.
     */
    public enum INOUTTIME {
        LASTMIN,
        LAST30MIN,
        LAST60MIN,
        LAST240MIN,
        TODAY,
        PREVIOUSDAY,
        LAST3DAY,
        LAST7DAY,
        LAST30DAY,
    }

    public List<InOutModel> readInOutData(Context context, INOUTTIME type, int pointsNumber) {
        if (inOutDbHelper == null) {
            inOutDbHelper = new InOutDbHelper(context);
        }
        SQLiteDatabase db = inOutDbHelper.getReadableDatabase();
        String select = "";
        switch (type) {
            case LASTMIN:
                select = "SELECT * FROM INOUTTABLE WHERE timestamp >= Datetime('now', '-1 minutes')";
                break;
            case LAST30MIN:
                select = "SELECT * FROM INOUTTABLE WHERE timestamp >= Datetime('now', '-30 minutes')";
                break;
            case LAST60MIN:
                select = "SELECT * FROM INOUTTABLE WHERE timestamp >= Datetime('now', '-60 minutes')";
                break;
            case LAST240MIN:
                select = "SELECT * FROM INOUTTABLE WHERE timestamp >= Datetime('now', '-240 minutes')";
                break;
            case TODAY:
                // Rows from today's UTC midnight on.
                select = "SELECT * FROM INOUTTABLE WHERE timestamp >= date('now')";
                break;
            case LAST3DAY:
                select = "SELECT * FROM INOUTTABLE WHERE timestamp >= Datetime('now', '-3 days')";
                break;
            case LAST7DAY:
                select = "SELECT * FROM INOUTTABLE WHERE timestamp >= Datetime('now', '-7 days')";
                break;
            case LAST30DAY:
                select = "SELECT * FROM INOUTTABLE WHERE timestamp >= Datetime('now', '-30 days')";
                break;
            // PREVIOUSDAY covers the 24 hours before now, the same bound as '-1 days', rather than
            // the previous calendar day.
            case PREVIOUSDAY:
                select = "SELECT * FROM INOUTTABLE WHERE timestamp >= Datetime('now', '-1 days')";
                break;
        }

        Cursor cursor = null;
        double indata, outdata;
        long time;
        List<InOutModel> listRows = new ArrayList<>();
        // The timestamp column holds UTC text such as 2021-05-22 10:00:00, read as epoch milliseconds.
        SimpleDateFormat timeFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.US);
        timeFormat.setTimeZone(TimeZone.getTimeZone("UTC"));
        // Any query or parse exception is logged and swallowed; rows read before it are kept and
        // still grouped.
        try {
            cursor = db.rawQuery(select, null);
            while (cursor.moveToNext()) {
                indata = cursor.getDouble(cursor.getColumnIndex(InOutDbHelper.INOUTENTRY.IN));
                outdata = cursor.getDouble(cursor.getColumnIndex(InOutDbHelper.INOUTENTRY.OUT));
                time = timeFormat.parse(cursor.getString(cursor.getColumnIndex(InOutDbHelper.INOUTENTRY.TIME))).getTime();
                listRows.add(new InOutModel(time, indata, outdata));
            }
        } catch (Exception e) {
            Log.d("nhatnhat", "readInData: " + e.getMessage());
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }

        // Sum the rows into groups so that roughly pointsNumber points are returned
        int numberOfPointInThePeriod = listRows.size() / pointsNumber;

        // Group size is the row count divided by pointsNumber, rounded down. For example, 95 rows
        // and 10 points give a size of 9, which yields ten points of 9 rows each; the trailing 5
        // rows never reach 9 and are dropped. Fewer rows than points give a size of 0, so each row
        // becomes its own point. A pointsNumber of 0 throws ArithmeticException at the division.
        List<InOutModel> listPoints = new ArrayList<>();
        double indata_temp = 0, outdata_temp = 0;
        int countPoint = 0;
        for (int i = 0; i < listRows.size(); i++) {
            countPoint++;
            indata_temp += listRows.get(i).getInDataAsByte();
            outdata_temp += listRows.get(i).getOutDataAsByte();
            if (countPoint >= numberOfPointInThePeriod) {
                // A point takes the timestamp of its group's last row and the sums of that group's
                // in and out values.
                listPoints.add(new InOutModel(listRows.get(i).getTimeStamp(), indata_temp, outdata_temp));
                countPoint = 0;
                indata_temp = 0;
                outdata_temp = 0;
            }
        }
        return listPoints;
    }

}
