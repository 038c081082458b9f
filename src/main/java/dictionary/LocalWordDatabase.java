/*
 * Stores user words in a single-column table and returns up to ten that start with a given prefix,
 * in alphabetical order of the word column. The constructor opens a database through
 * DatabaseOpener. Searches read through that handle, while inserts go through the opener's
 * writable database. Table and column names come from string resources, so each SQL string is
 * built at call time. runPrefixQuery leaves its result in the cursor field, which searchWords
 * reads and closes, so a second query started in between would replace it.
 */
package dictionary;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.text.Html;
import android.util.Log;

import com.taltero.japanese.keyboard.R;

import java.util.ArrayList;

public class LocalWordDatabase {
    private final Context context;
    private DatabaseOpener opener;
    private SQLiteDatabase database;
    private Cursor cursor;

    public LocalWordDatabase(final Context context) {
        if (database != null) {
            database.close();
        }
        this.context = context;
        opener = new DatabaseOpener(this.context, getDatabaseName());
        database = opener.openDatabase();
        Log.d("Create Database", "Database");
    }

    private String getDatabaseName() {
        return context.getResources().getString(R.string.local_database_name);
    }

    private String getTableName() { return context.getResources().getString(R.string.local_table_name); }

    private String getWordColumnName() {
        return context.getResources().getString(R.string.local_word_column);
    }

    /**
     * The bound LIKE pattern is prefix followed by %, so an empty prefix becomes % and returns the
     * first ten rows by word.
     */
    private void runPrefixQuery(final String prefix) {
        final String getTable = getTableName();
        final String getWordColumn = getWordColumnName();

        final String prefixQuery = "SELECT "
                + getWordColumn
                + " FROM "
                + getTable
                + " WHERE "
                + getWordColumn
                + " LIKE ?"
                + " ORDER BY "
                + getWordColumn
                + " LIMIT 10";
        cursor = database.rawQuery(prefixQuery, new String[]{prefix + "%"});
    }

    public ArrayList<String> searchWords(final String prefix) {
        final ArrayList<String> words = new ArrayList<>();
        try {
            runPrefixQuery(prefix);
            // An empty result leaves the cursor after last, so the loop is skipped and an empty
            // list is returned.
            cursor.moveToFirst();
            if (!cursor.isAfterLast()) {
                do {
                    final String output = cursor.getString(0);
                    words.add(String.valueOf(Html.fromHtml(String.valueOf(output))));
                } while (cursor.moveToNext());
            }
            cursor.close();
        } catch (Exception e) {
            e.printStackTrace();
            Log.e("DB ERROR", e.toString());
        }
        return words;
    }

    public void insertWord(final String word) {
        final String getTable = getTableName();
        final String getWordColumn = getWordColumnName();

        final String insertPrefix = "INSERT INTO "
                + getTable
                + "("
                + getWordColumn
                + ")"
                + " VALUES ("
                + "? )";

        // String.valueOf turns a null word into the text null before it is bound.
        opener.getWritableDatabase().execSQL(insertPrefix, new Object[]{String.valueOf(word)});
    }
}
