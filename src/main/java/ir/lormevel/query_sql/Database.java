package ir.lormevel.query_sql;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;

import ir.lormevel.rullings_vsearch.DB;

import java.io.IOException;

// opens the app's database the way its screens do, making it first when it is missing
public class Database {
    public static SQLiteDatabase open(Context context) {
        DB db = new DB(context);
        db.GetPackageName(context.getPackageName());
        try {
            db.CreateandOpenDataBase();
        } catch (IOException e) {
            e.printStackTrace();
        }
        return db.openDataBase();
    }
}
