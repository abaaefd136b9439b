package ir.lormevel.query_sql;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;

/**
 * Empties Response_tbl: the answer to a new question replaces the last one.
 */
public class Delete_GetResponse {
    public void DeleteData(Context context) {
        SQLiteDatabase sql = Database.open(context);
        sql.delete("Response_tbl", null, null);
        sql.close();
    }
}
