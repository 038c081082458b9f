/*
 * Creates and upgrades the schema for the transliteration store: one table with an autoincrement
 * ID plus KEYWORD and TRANSLITERATION text columns.
 */
package transliteration;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.util.Log;

public class TransliterationDbHelper extends SQLiteOpenHelper {

    public TransliterationDbHelper(final Context context, final String name, final SQLiteDatabase.CursorFactory factory, final int version) {
        super(context, name, factory, version);
    }

    @Override
    public void onCreate(final SQLiteDatabase sqLiteDatabase) {
        final String CREATE_TABLE = "create table TRANS_TABLE(" +" ID integer primary key autoincrement unique not null,"
                +"KEYWORD  text , TRANSLITERATION  text); ";
        sqLiteDatabase.execSQL(CREATE_TABLE);
    }

    @Override
    public void onUpgrade(final SQLiteDatabase db, final int oldVersion, final int newVersion) {
        Log.w("TaskDBAdapter", "Upgrading from version " + oldVersion + " to "
                + newVersion + ", which will destroy all old data");
        // Any version change drops the table and recreates it empty, so all saved transliterations
        // are lost on upgrade.
        db.execSQL("DROP TABLE IF EXISTS " + "TRANS_TABLE");
        onCreate(db);
    }

}
