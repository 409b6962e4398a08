/*
 * Keeps one SQLite table of date-and-time text rows through SQLiteOpenHelper. The helper creates
 * the table on first open, and on a version change it drops and recreates the table, discarding
 * the stored rows. addData inserts one row from a model, getData reads every row back into new
 * models in cursor order, getUserCount counts the rows, and clearTable deletes them all. Each
 * method opens the writable database again and keeps it in the shared myDataBase field.
 */
package com.zaldetra.fahad.agc.Database;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import com.zaldetra.fahad.agc.Models.DatabaseModel;

import java.util.ArrayList;

public class DatabaseHandler extends SQLiteOpenHelper {

    // All Static variables
    // Database Version
    private static final int DATABASE_VERSION = 2;

    // Database Name
    private static final String DATABASE_NAME = "MyDatabase";

    private SQLiteDatabase myDataBase;

    //Table Name
    private static final String TABLE_NAME = "CurrentWeather";

    // Table column names
    private static final String KEY_ID = "id";
    private static final String KEY_DATETIME = "DateandTime";

    DatabaseModel dbModel;

    public DatabaseHandler(Context context) {
        super(context, DATABASE_NAME, null, DATABASE_VERSION);
    }

    // Creating Tables
    @Override
    public void onCreate(SQLiteDatabase db) {
        // The id column fills itself on insert, so addData supplies only the date-and-time text.
        String CREATE_TABLE =
                "CREATE TABLE "+TABLE_NAME+
                        "(" +
                        KEY_ID   +" INTEGER PRIMARY KEY AUTOINCREMENT, "+
                        KEY_DATETIME +" TEXT "+
                        ");";

        db.execSQL(CREATE_TABLE);

    }

    // Upgrading database
    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        // Drop older table if existed
        db.execSQL("DROP TABLE IF EXISTS "+TABLE_NAME);

        // Create tables again
        onCreate(db);
    }


    /**
     * Counts rows by running a full select and reading the cursor's row count; the cursor is
     * closed before the count is returned.
     */
    public int getUserCount() {
        Cursor c = null;
        try {
            myDataBase = this.getWritableDatabase();
            String selectQuery = "SELECT * from CurrentWeather;";
            System.out.println("Select query = "+ selectQuery);
            c = myDataBase.rawQuery(selectQuery, null);
        } catch (Exception e) {
            e.printStackTrace();
        }
        int count = c.getCount();
        c.close();
        return count;
    }

    /**
     * Errors are printed and not rethrown, so callers get no signal when a row was not inserted.
     */
    public void addData(DatabaseModel dbModel) {
        try {
            myDataBase = this.getWritableDatabase();
            ContentValues values = new ContentValues();
            values.put(KEY_DATETIME, dbModel.getDateandTime());
            myDataBase.insert(TABLE_NAME, null, values);
        }
        catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Builds one model per row and sets only its date-and-time, read from the column looked up by
     * name. An empty table gives an empty list. An exception part way through returns the rows
     * collected so far, never null.
     */
    public ArrayList<DatabaseModel> getData() {
        ArrayList<DatabaseModel> data = new ArrayList<>();
        myDataBase = this.getWritableDatabase();
        try {
            String selectQuery = "SELECT * from "+ TABLE_NAME;
            System.out.println("Select query = "+selectQuery);
            Cursor c = myDataBase.query(TABLE_NAME, null, null, null, null, null, null);

            if (c.moveToFirst()) {
                do {
                    DatabaseModel dbModel = new DatabaseModel();
                    dbModel.setDateandTime(c.getString(c.getColumnIndex(KEY_DATETIME)));
                    data.add(dbModel);
                } while (c.moveToNext());
            }
            c.close();
        }
        catch (Exception e) {
            e.printStackTrace();
        }
        return data;
    }

    /**
     * A null where clause deletes every row but keeps the table, and SQLite's AUTOINCREMENT
     * counter is not reset, so new ids keep rising.
     */
    public void clearTable() {
        myDataBase = this.getWritableDatabase();
        myDataBase.delete(TABLE_NAME, null, null);
    }

}
