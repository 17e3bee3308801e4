/*
 * Reads records from a local SQLite table where each row holds an auto-numbered id and two JSON
 * texts, in the detail and pdetail columns. open() must run first. It builds the nested DbHelper,
 * which creates the table on first use, and stores the writable database in the database field
 * that every query method reads. getDetail and getPdetail each parse one column of the row with a
 * given id, and listEntries turns every row into an ID and Name pair for list display.
 */
package app.biodata.support;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import java.util.ArrayList;
import java.util.HashMap;

import org.json.JSONException;
import org.json.JSONObject;

public class BioDataRepository {
    public final Context context;
    /**
     * Null until open() runs; each query method uses it without a check.
     */
    public SQLiteDatabase database;
    public DbHelper dbHelper;

    public BioDataRepository(final Context context) {
        this.context = context;
    }

    /**
     * Returns the detail column of the row whose id equals the given text, parsed as JSON. Because
     * id is the primary key, at most one row matches. With no match, the empty object created
     * first is returned, and text that is not valid JSON throws JSONException.
     */
    public JSONObject getDetail(final String id) throws JSONException {
        final String[] columns = {"detail"};
        final String selection = DbHelper.ID + " = ?";
        final String[] selectionArgs = {id};
        JSONObject detail = new JSONObject();
        final Cursor cursor = database.query(DbHelper.TABLE_NAME, columns, selection, selectionArgs, null, null, null);
        if (cursor != null) {
            cursor.moveToFirst();
            while (!cursor.isAfterLast()) {
                detail = new JSONObject(cursor.getString(0));
                cursor.moveToNext();
            }
        }
        cursor.close();
        return detail;
    }

    /**
     * Same lookup as getDetail but on the pdetail column; an unknown id also gives an empty
     * object.
     */
    public JSONObject getPdetail(final String id) throws JSONException {
        final String[] columns = {"pdetail"};
        final String selection = DbHelper.ID + " = ?";
        final String[] selectionArgs = {id};
        JSONObject pdetail = new JSONObject();
        final Cursor cursor = database.query(DbHelper.TABLE_NAME, columns, selection, selectionArgs, null, null, null);
        if (cursor != null) {
            cursor.moveToFirst();
            while (!cursor.isAfterLast()) {
                pdetail = new JSONObject(cursor.getString(0));
                cursor.moveToNext();
            }
        }
        cursor.close();
        return pdetail;
    }

    public BioDataRepository open() {
        dbHelper = new DbHelper(context);
        database = dbHelper.getWritableDatabase();
        return this;
    }

    /**
     * Builds one map per row with the keys ID and Name, where Name is taken from About Me, then
     * Name, in the detail JSON. For example, id 3 with detail {"About Me":{"Name":"N"}} yields
     * {ID=3, Name=N}. A row lacking either key throws JSONException, and no list is returned.
     */
    public ArrayList<HashMap<String, String>> listEntries() throws JSONException {
        final String[] columns = {DbHelper.ID, DbHelper.BDETAIL};
        final ArrayList<HashMap<String, String>> entryList = new ArrayList<>();
        final Cursor cursor = database.query(DbHelper.TABLE_NAME, columns, null, null, null, null, null);
        if (cursor != null) {
            cursor.moveToFirst();
            while (!cursor.isAfterLast()) {
                final HashMap<String, String> person = new HashMap<>();
                person.put("ID", cursor.getString(0));
                person.put("Name", new JSONObject(cursor.getString(1)).getJSONObject("About Me").getString("Name"));
                entryList.add(person);
                cursor.moveToNext();
            }
        }
        cursor.close();
        return entryList;
    }

    public class DbHelper extends SQLiteOpenHelper {
        private static final String DATABASE_NAME = "BioData";
        private static final String TABLE_NAME = "Me";
        private static final String ID = "id";
        private static final String BDETAIL = "detail";
        private static final String BPDETAIL = "pdetail";

        public DbHelper(final Context context) {
            // Version 1 is passed, so onUpgrade only runs once this number is raised.
            super(context, DATABASE_NAME, null, 1);
        }


        /**
         * Runs only when the database file does not exist yet; both detail columns store JSON as
         * plain TEXT.
         */
        @Override
        public void onCreate(final SQLiteDatabase db) {
            final String BD_TABLE_CREATE =
                    "CREATE TABLE " + TABLE_NAME + " (" +
                            ID + " INTEGER PRIMARY KEY AUTOINCREMENT, " +
                            BDETAIL + " TEXT, " +
                            BPDETAIL + " TEXT);";
            db.execSQL(BD_TABLE_CREATE);
        }

        @Override
        public void onUpgrade(final SQLiteDatabase db, final int oldVersion, final int newVersion) {
        }
    }
}
