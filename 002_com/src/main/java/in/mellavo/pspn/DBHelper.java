/*
 * Keeps one row of shared game progress in a local SQLite database, holding a game-data text, a
 * last-update time and a cross-game progress text under the fixed id 16. insertContact and
 * updateContact write that row, getData and numberOfRows read it, and deleteContact removes rows
 * by id. Each call opens the database through the SQLiteOpenHelper getters, so the table is
 * created on first use and rebuilt empty on an upgrade.
 */
package in.mellavo.pspn;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.DatabaseUtils;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.util.Log;

import java.util.HashMap;

public class DBHelper extends SQLiteOpenHelper {

    public static final String DATABASE_NAME = "PSShareData.db";
    public static final String CONTACTS_TABLE_NAME = "sharedData";

    public static final String CONTACTS_COLUMN_ID = "id";
    public static final String CONTACTS_COLUMN_ALL_GAMES_DATA = "allGamesData";
    public static final String CONTACTS_COLUMN_LAST_UPDATE = "lastUpdate";
    public static final String CONTACTS_CROSS_GAME_PROGRESS = "crossGameProgress";

    private HashMap hp;

    public DBHelper(Context context) {
        // Version 2: opening a database stored under a lower version runs onUpgrade, which drops
        // all saved data.
        super(context, DATABASE_NAME, null, 2);
    }

    @Override
    public void onCreate(SQLiteDatabase db) {

        // There is no primary key or unique constraint, so the one-row rule is kept only by
        // insertContact. lastUpdate is int8 and holds whatever long is passed in.
        db.execSQL(
                "create table " + CONTACTS_TABLE_NAME +
                        " ("+CONTACTS_COLUMN_ID+" int, "
                        + CONTACTS_COLUMN_ALL_GAMES_DATA + " text, " + CONTACTS_COLUMN_LAST_UPDATE + " int8, "+ CONTACTS_CROSS_GAME_PROGRESS+" text)"
        );

    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        db.execSQL("DROP TABLE IF EXISTS " + CONTACTS_TABLE_NAME);
        onCreate(db);
    }


    /**
     * Acts as an upsert of the single row: it inserts with id 16 when the table is empty,
     * otherwise it updates the rows with id 16. It always returns true, whether or not a row
     * changed.
     */
    public boolean insertContact(String allGamesData, long lastUpdate , String crossGameProgress) {
        Log.i("Solitaire","this is sql insert");
        // get writable db
        SQLiteDatabase db = getWritableDatabase();

        // setup values
        ContentValues contentValues = new ContentValues();
        contentValues.put(CONTACTS_COLUMN_ID, 16);
        contentValues.put(CONTACTS_COLUMN_ALL_GAMES_DATA, allGamesData);
        contentValues.put(CONTACTS_COLUMN_LAST_UPDATE, lastUpdate);
        contentValues.put(CONTACTS_CROSS_GAME_PROGRESS, crossGameProgress);

        // execute query
        int numRows = numberOfRows();
        // numberOfRows counts rows of any id, so a table holding only rows of another id gets an
        // update that matches nothing.
        if(numRows == 0){
            // create
            db.insert(CONTACTS_TABLE_NAME, null, contentValues);
        }else{
            // update
            db.update(CONTACTS_TABLE_NAME, contentValues, CONTACTS_COLUMN_ID + " = ? ", new String[] { Integer.toString(16) } );
        }

        return true;
    }

    /**
     * Updates only, so on an empty table nothing is written but true is still returned.
     */
    public boolean updateContact(String allGamesData, long lastUpdate , String crossGameProgress) {

        // get writable db
        SQLiteDatabase db = getWritableDatabase();

        // setup values
        ContentValues contentValues = new ContentValues();
        contentValues.put(CONTACTS_COLUMN_ID, 16);
        contentValues.put(CONTACTS_COLUMN_ALL_GAMES_DATA, allGamesData);
        contentValues.put(CONTACTS_COLUMN_LAST_UPDATE, lastUpdate);
        contentValues.put(CONTACTS_CROSS_GAME_PROGRESS, crossGameProgress);

        // execute query
        db.update(CONTACTS_TABLE_NAME, contentValues, CONTACTS_COLUMN_ID + " = ? ", new String[] { Integer.toString(16) } );

        return true;
    }

    /**
     * Returns an open cursor over the rows with this id, which the caller must close.
     */
    public Cursor getData(int id) {

        // get readable db
        SQLiteDatabase db = getReadableDatabase();

        // execute query
        Cursor res =  db.rawQuery( "select * from " + CONTACTS_TABLE_NAME + " where " + CONTACTS_COLUMN_ID + "=" + Integer.toString(id), null );
        return res;
    }

    /**
     * The long count from queryNumEntries is cast to int.
     */
    public int numberOfRows() {

        // get readable db
        SQLiteDatabase db = getReadableDatabase();

        // execute query
        int numRows = (int) DatabaseUtils.queryNumEntries(db, CONTACTS_TABLE_NAME);
        return numRows;
    }

    /**
     * Returns the number of rows deleted, or 0 when none match.
     */
    public Integer deleteContact(Integer id) {

        // get writable db
        SQLiteDatabase db = getWritableDatabase();

        // execute query
        return db.delete(CONTACTS_TABLE_NAME,
                CONTACTS_COLUMN_ID + " = ? ",
                new String[] { Integer.toString(id) });
    }




}
