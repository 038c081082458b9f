/*
 * Keeps per-language word tables with a frequency column and answers suggestion lookups for the
 * language keys english and japanese. searchWords runs runSearch, which leaves its result in the
 * shared cursor, then reads up to ten words. English results are sorted by frequency, highest
 * first, and japanese results by the word itself. getFrequency reads a word's stored count, and a
 * caller can pass that count to incrementFrequency, which writes count plus one, while insertWord
 * adds a new word with count 1. Reads use the handle opened in the constructor and writes use the
 * opener's writable database.
 */
package dictionary;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.text.Html;
import android.util.Log;

import com.taltero.japanese.keyboard.R;

import java.util.ArrayList;

/**
 * Prefix search, frequency lookup and insertion for word suggestions. Table and column names come
 * from string resources, so the SQL text follows those resources. Every query replaces the shared
 * cursor field, and each reader closes it when done.
 */
public class WordDictionary {
    private final Context context;
    private DatabaseOpener opener;
    private SQLiteDatabase database;
    private Cursor cursor;

    public WordDictionary(final Context context) {
        if (database != null) {
            database.close();
        }
        this.context = context;
        opener = new DatabaseOpener(this.context, getDatabaseName());
        database = opener.openDatabase();
        Log.d("Create Database", "Database");
    }

    /**
     * Only the exact keys english and japanese run a query. Any other value leaves the cursor
     * field as it was, which is null on a first call, and searchWords then catches the resulting
     * exception and returns an empty list.
     */
    private void runSearch(final String searchInput, final String lang) {
        final String freqColumn = getFreqColumnName();
        final String wordColumn = getWordColumnName();
        switch (lang) {
            case "english": {
                final String EN_TABLE_NAME = getEnglishTableName();
                // Descending frequency order puts the most used completions first. For example,
                // for prefix th with stored rows the=50, they=7 and then=12, the results come back
                // as the, then, they.
                final String EN_SEARCH = "SELECT "
                        + wordColumn
                        + " FROM "
                        + EN_TABLE_NAME
                        + " WHERE "
                        + wordColumn
                        + " LIKE ?"
                        + " ORDER BY "
                        + freqColumn
                        + " DESC"
                        + " LIMIT 10";
                cursor = database.rawQuery(EN_SEARCH, new String[]{searchInput + "%"});
                break;
            }

            case "japanese": {
                final String JAPANESE_TABLE_NAME = getJapaneseTableName();
                // Japanese results are ordered by the word column rather than frequency, so they
                // come back in the database's text order.
                final String JAPANESE_SEARCH = "SELECT "
                        + wordColumn
                        + " FROM "
                        + JAPANESE_TABLE_NAME
                        + " WHERE "
                        + wordColumn
                        + " LIKE ?"
                        + " ORDER BY "
                        + wordColumn
                        + " LIMIT 10";
                cursor = database.rawQuery(JAPANESE_SEARCH, new String[]{searchInput + "%"});
                break;
            }
        }
    }

    private String getJapaneseTableName() {
        return context.getResources().getString(R.string.ur_table_name);
    }

    private String getDatabaseName() {
        return context.getResources().getString(R.string.database_name);
    }

    private String getEnglishTableName() {
        return context.getResources().getString(R.string.en_table_name);
    }

    private String getFreqColumnName() {
        return context.getResources().getString(R.string.freq_column);
    }

    private String getWordColumnName() {
        return context.getResources().getString(R.string.word_column);
    }

    public ArrayList<String> searchWords(final String word, final String lang) {
        final ArrayList<String> words = new ArrayList<>();
        try {
            runSearch(word, lang);
            cursor.moveToFirst();
            // An empty result skips the loop, and any failure, including a null lang, is caught
            // below, so callers always get a list, possibly empty.
            if (!cursor.isAfterLast()) {
                do {
                    final String output = cursor.getString(0);
                    // Stored text goes through Html.fromHtml, so an entity such as &amp; comes
                    // back as a plain character.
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

    /**
     * Returns 0 when the word has no row, the lang key is unknown or the query fails. When several
     * rows hold the same word, the loop keeps the last row's count.
     */
    public Integer getFrequency(final String word, final String lang) {
        Integer frequency = 0;
        switch (lang) {
            case "english": {
                try {
                    final String freqColumn = getFreqColumnName();
                    final String EN_TABLE_NAME = getEnglishTableName();
                    final String wordColumn = getWordColumnName();
                    // The = comparison matches the whole word, unlike the prefix LIKE pattern used
                    // for searches.
                    final String GET_FREQ_INPUT = "SELECT " + freqColumn + " FROM " + EN_TABLE_NAME + " WHERE " +
                            wordColumn + " = ?";
                    cursor = database.rawQuery(GET_FREQ_INPUT, new String[]{String.valueOf(word)});
                    cursor.moveToFirst();
                    if (!cursor.isAfterLast()) {
                        do {
                            frequency = cursor.getInt(0);
                        } while (cursor.moveToNext());
                    }
                    cursor.close();
                } catch (Exception e) {
                    e.printStackTrace();
                    Log.e("DB ERROR", e.toString());
                }
                return frequency;
            }

            case "japanese": {
                try {
                    final String wordColumn = getWordColumnName();
                    final String JAPANESE_TABLE_NAME = getJapaneseTableName();
                    final String freqColumn = getFreqColumnName();
                    final String GET_FREQ_INPUT = "SELECT " + freqColumn + " FROM " + JAPANESE_TABLE_NAME + " WHERE " +
                            wordColumn + " = ?";
                    cursor = database.rawQuery(GET_FREQ_INPUT, new String[]{String.valueOf(word)});
                    cursor.moveToFirst();
                    if (!cursor.isAfterLast()) {
                        do {
                            frequency = cursor.getInt(0);
                        } while (cursor.moveToNext());
                    }
                    cursor.close();
                } catch (Exception e) {
                    e.printStackTrace();
                    Log.e("DB ERROR", e.toString());
                }
                return frequency;
            }
        }
        return frequency;
    }


    /**
     * New words start with count 1, written into the SQL as the literal '1'. The word itself is
     * bound, and String.valueOf turns a null word into the text null.
     */
    public void insertWord(final String word, final String lang) {
        final String sql;
        switch (lang) {
            case "english": {
                sql = "INSERT INTO " +
                        getEnglishTableName() +
                        "(" + getFreqColumnName() + ", " + getWordColumnName() + ")" +
                        " VALUES (" + "'" + 1 + "', ? )";
                opener.getWritableDatabase().execSQL(sql, new Object[]{String.valueOf(word)});
                return;
            }
            case "japanese": {
                sql = "INSERT INTO " +
                        getJapaneseTableName() +
                        "(" + getFreqColumnName() + ", " + getWordColumnName() + ")" +
                        " VALUES (" + "'" + 1 + "', ? )";
                opener.getWritableDatabase().execSQL(sql, new Object[]{String.valueOf(word)});
                return;
            }
            default: {
                sql = "";
            }
        }
        opener.getWritableDatabase().execSQL(sql);
    }


    /**
     * Writes currentFrequency + 1 rather than adding to the stored value, so the caller should
     * pass the count just read by getFrequency. For example, a stored 4 that is read and passed in
     * becomes 5. currentFrequency must not be null because it is unboxed. The new count is spliced
     * into the SQL text, and the word is bound to the condition.
     */
    public void incrementFrequency(final String word, final Integer currentFrequency, final String lang) {
        final String sql;
        switch (lang) {
            case "english": {
                sql = "UPDATE " +
                        getEnglishTableName() +
                        " SET " + getFreqColumnName() + "= " +
                        (currentFrequency.intValue() + 1) + " WHERE word = ?";
                opener.getWritableDatabase().execSQL(sql, new Object[]{String.valueOf(word)});
                return;
            }
            case "japanese": {
                sql = "UPDATE " +
                        getJapaneseTableName() +
                        " SET " + getFreqColumnName() + "= " +
                        (currentFrequency.intValue() + 1) + " WHERE word = ?";
                opener.getWritableDatabase().execSQL(sql, new Object[]{String.valueOf(word)});
                return;
            }
            default: {
                sql = "";
            }
        }
        opener.getWritableDatabase().execSQL(sql);
    }
}
