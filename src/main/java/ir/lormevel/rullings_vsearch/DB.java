package ir.lormevel.rullings_vsearch;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.os.Environment;

import java.io.File;
import java.io.IOException;
import java.util.Scanner;

/**
 * The app's SQLite database, a file under external storage in Android/data/<package>/Rulling/. A
 * missing file is made with the tables of assets/schema.sql; a present one is opened as it is.
 */
public class DB {
    static final String DB_NAME = "rullings_vsearch.db";
    Context context;
    String packageName;

    public DB(Context context) {
        this.context = context;
    }

    public void GetPackageName(String packageName) {
        this.packageName = packageName;
    }

    // makes the Rulling folder that holds the database file
    public void CreateFile() {
        getFile().getParentFile().mkdirs();
    }

    public void CreateandOpenDataBase() throws IOException {
        if (getFile().exists())
            return;
        CreateFile();
        SQLiteDatabase sql = SQLiteDatabase.openOrCreateDatabase(getFile(), null);
        Scanner schema = new Scanner(context.getAssets().open("schema.sql"), "UTF-8").useDelimiter(";");
        try {
            while (schema.hasNext()) {
                String statement = schema.next().trim();
                if (!statement.isEmpty())
                    sql.execSQL(statement);
            }
        } finally {
            schema.close();
            sql.close();
        }
    }

    public SQLiteDatabase openDataBase() {
        return SQLiteDatabase.openDatabase(getFile().getPath(), null, SQLiteDatabase.OPEN_READWRITE);
    }

    File getFile() {
        return new File(Environment.getExternalStorageDirectory(), "Android/data/" + packageName + "/Rulling/" + DB_NAME);
    }
}
