/*
 * Stores shared game data in a one-table SQLite database at schema version 1, holding games data,
 * dqData and a lastUpdate number. insertContact and updateContact both write the single row with
 * id 16, while getData, deleteContact and numberOfRows read or remove rows. Each method opens the
 * database through the helper on every call.
 */
package in.mellavo.common;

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
	public static final String CONTACTS_COLUMN_DAILY_QUEST_DATA = "dqData";
	public static final String CONTACTS_COLUMN_LAST_UPDATE = "lastUpdate";
	private HashMap hp;


	public DBHelper(Context context)
	{
		super(context, DATABASE_NAME , null, 1);
	}

	@Override
	public void onCreate(SQLiteDatabase db) {
		// The id column has no key or unique constraint, so keeping one row depends on the count
		// check in insertContact.
		db.execSQL("create table sharedData (id int, allGamesData text,dqData text,lastUpdate int8)");
	}

	@Override
	public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
		db.execSQL("DROP TABLE IF EXISTS shareData");
		onCreate(db);
	}

	public boolean insertContact (String p_all_games_data, String p_dq_data, long p_last_update)
	{
		Log.i("Solitaire", "this is sql insert");
		SQLiteDatabase db = this.getWritableDatabase();

		// the table holds a single row under this fixed id
		int tempId = 16;

		ContentValues contentValues = new ContentValues();
		contentValues.put("id", tempId);
		contentValues.put("allGamesData", p_all_games_data);
		contentValues.put("dqData", p_dq_data);
		contentValues.put("lastUpdate", p_last_update);

		// If the table is empty, this inserts row 16; otherwise it updates row 16. For example,
		// the first call inserts and the second overwrites it. If rows exist but none has id 16,
		// nothing is written.
		if (numberOfRows() == 0) 
			db.insert("sharedData", null, contentValues);
		else 
			db.update("sharedData", contentValues, "id = ? " , new String[] { Integer.toString(tempId) });

		// Returns true whatever the insert or update did.
		return true;
	}

	public boolean updateContact(String p_all_games_data, String p_dq_data, long p_last_update)
	{
		SQLiteDatabase db = this.getWritableDatabase();
		ContentValues contentValues = new ContentValues();
		int tempId = 16;
		contentValues.put(CONTACTS_COLUMN_ID, tempId);
		contentValues.put(CONTACTS_COLUMN_ALL_GAMES_DATA, p_all_games_data);
		contentValues.put(CONTACTS_COLUMN_DAILY_QUEST_DATA, p_dq_data);
		contentValues.put(CONTACTS_COLUMN_LAST_UPDATE, p_last_update);
		// Changes nothing until row 16 exists, so insertContact must have run first.
		db.update(CONTACTS_TABLE_NAME, contentValues, CONTACTS_COLUMN_ID + " = ? " , new String[] { Integer.toString(tempId) } );
		return true;
	}

	public Integer deleteContact (Integer id)
	{
		SQLiteDatabase db = this.getWritableDatabase();
		// Returns the count of rows removed, which is 0 when no row has that id.
		return db.delete(CONTACTS_TABLE_NAME, 
				CONTACTS_COLUMN_ID + " = ? ", 
				new String[] { Integer.toString(id)});
	}

	public Cursor getData (int id)
	{
		SQLiteDatabase db = this.getReadableDatabase();
		// The id is an int, so the concatenated query holds only digits. The caller owns the
		// returned cursor and must close it.
		Cursor res =  db.rawQuery( "select * from " + CONTACTS_TABLE_NAME + " where id=" + Integer.toString(id) + "", null );
		return res;
	}

	public int numberOfRows()
	{
		SQLiteDatabase db = this.getReadableDatabase();
		// queryNumEntries returns a long, narrowed here to int.
		int numRows = (int) DatabaseUtils.queryNumEntries(db, CONTACTS_TABLE_NAME);
		return numRows;
	}


}
