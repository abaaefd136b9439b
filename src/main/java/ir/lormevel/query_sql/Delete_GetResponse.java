package ir.lormevel.query_sql;

import android.content.Context;

/**
 * Empties Response_tbl: the answer to a new question replaces the last one.
 */
public class Delete_GetResponse {
    public void DeleteData(Context context) {
        Database.open(context).delete("Response_tbl", null, null);
    }
}
