/*
 * Opens favorite.db at schema version 1 with the default cursor factory. onCreate builds the
 * single table when the database is first created.
 */
package lib.gallery.app.db;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

/** The database of the "My Favorites" album: favorite_table(favorite_path, favorite_time, favorite_duration). */
public class FavoriteDatabase extends SQLiteOpenHelper {
    private FavoriteDatabase(Context context) {
        super(context, "favorite.db", null, 1);
    }

    public static FavoriteDatabase getHelper(Context context) {
        // Uses the application context, so the helper keeps no activity alive; each call creates a
        // new helper.
        return new FavoriteDatabase(context.getApplicationContext());
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        db.execSQL("CREATE TABLE IF NOT EXISTS favorite_table (favorite_path varchar(20) primary key, favorite_time integer, favorite_duration integer);");
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
    }
}
