/*
 * Maps a keyword to a stored transliteration in TRANS_TABLE inside DICTIONARY.db, whose schema
 * TransliterationDbHelper creates at version 1. Call open first, because it fills the public
 * database field that the lookup and save methods use, and that field stays null until then.
 */
package transliteration;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

public class TransliterationDatabase {

    public SQLiteDatabase database;
    private final Context context;
    private TransliterationDbHelper helper;

    public TransliterationDatabase(final Context context) {
        this.context = context;
        helper = new TransliterationDbHelper(this.context, "DICTIONARY.db", null, 1);
    }

    public String lookupTransliteration(final String keyword) {
        final Cursor cursor;
        cursor = database.query("TRANS_TABLE", null, " KEYWORD=?", new String[]{
                keyword}, null, null, null);
        // A keyword with no row comes back unchanged, so the caller receives its own input as the
        // transliteration.
        if (cursor.getCount() < 1) {
            cursor.close();
            return keyword;
        }
        // Saves never check for an existing row, so a keyword can appear more than once, and the
        // first row returned is used.
        cursor.moveToFirst();
        final String transliteration = cursor.getString(cursor.getColumnIndex("TRANSLITERATION"));
        cursor.close();
        return transliteration;
    }


    public void saveTransliteration(final String keyword, final String transliteration) {
        final ContentValues cvInsert = new ContentValues();
        cvInsert.put("KEYWORD", keyword);
        cvInsert.put("TRANSLITERATION", transliteration);
        database.insert("TRANS_TABLE", null, cvInsert);
    }
    public TransliterationDatabase open() {
        database = helper.getWritableDatabase();
        return this;
    }
}
