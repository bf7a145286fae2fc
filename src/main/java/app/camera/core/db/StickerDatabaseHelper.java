/*
 * Opens version 1 of sticker.db and creates its single table on first use. The name is the primary
 * key, so each sticker has at most one row.
 */
package app.camera.core.db;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

/** The camera's sticker database: downloaded sticker packs (name, download time). */
public class StickerDatabaseHelper extends SQLiteOpenHelper {
    public static StickerDatabaseHelper instance;

    public StickerDatabaseHelper(Context context) {
        super(context, "sticker.db", null, 1);
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        db.execSQL("CREATE TABLE IF NOT EXISTS sticker_table (sticker_name text primary key, sticker_time integer);");
    }

    /**
     * Empty, so raising the version number leaves the table as it is.
     */
    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
    }
}
