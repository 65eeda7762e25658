package in.mellavo.pspn;

import android.content.ContentProvider;
import android.content.ContentValues;
import android.database.Cursor;
import android.net.Uri;

/**
 * Serves this game's shared data row to sibling games (XPromoUtil.FetchSharedData): the first
 * selection argument is the game id asked for. Read only.
 */
public class SharedDataProvider extends ContentProvider {
    private DBHelper db;

    @Override
    public boolean onCreate() {
        // Returning true tells the system the provider loaded; the DBHelper is created once here.
        db = new DBHelper(getContext());
        return true;
    }

    @Override
    public Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs, String sortOrder) {
        // Only selectionArgs[0] is read, as the game id; uri, projection, selection and sortOrder
        // are ignored. A null array throws NullPointerException, and a non-numeric id throws
        // NumberFormatException.
        return db.getData(Integer.parseInt(selectionArgs[0]));
    }

    @Override
    public String getType(Uri uri) {
        return null;
    }

    @Override
    public Uri insert(Uri uri, ContentValues values) {
        return null;
    }

    @Override
    public int delete(Uri uri, String selection, String[] selectionArgs) {
        return 0;
    }

    @Override
    public int update(Uri uri, ContentValues values, String selection, String[] selectionArgs) {
        return 0;
    }
}
