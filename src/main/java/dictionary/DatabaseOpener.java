package dictionary;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

/**
 * Opens a word database that ships in the app's assets under the given name. The first open copies
 * it to the app's database folder, so the words learned later stay there.
 */
public class DatabaseOpener {
    private final Context context;
    private final String name;
    private SQLiteDatabase database;

    public DatabaseOpener(Context context, String name) {
        this.context = context;
        this.name = name;
    }

    public SQLiteDatabase openDatabase() {
        File file = context.getDatabasePath(name);
        if (!file.exists()) {
            file.getParentFile().mkdirs();
            try (InputStream in = context.getAssets().open(name); OutputStream out = new FileOutputStream(file)) {
                byte[] buffer = new byte[8192];
                for (int n; (n = in.read(buffer)) > 0; ) {
                    out.write(buffer, 0, n);
                }
            } catch (IOException e) {
                file.delete();
                throw new IllegalStateException("Cannot copy database " + name, e);
            }
        }
        database = SQLiteDatabase.openDatabase(file.getPath(), null, SQLiteDatabase.OPEN_READWRITE);
        return database;
    }

    public SQLiteDatabase getWritableDatabase() {
        return database != null && database.isOpen() ? database : openDatabase();
    }
}
