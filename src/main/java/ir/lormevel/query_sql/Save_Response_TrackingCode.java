package ir.lormevel.query_sql;

import android.content.ContentValues;
import android.content.Context;
import android.database.sqlite.SQLiteDatabase;

import ir.lormevel.structures.Condition_TrackingCode_Structure;

/**
 * Stores the reply for a tracking code as the Response of that code's row of Tracking_Code_tbl.
 */
public class Save_Response_TrackingCode {
    public void InsertData(Condition_TrackingCode_Structure reply, Context context) {
        ContentValues values = new ContentValues();
        values.put("Response", reply.Response);
        SQLiteDatabase sql = Database.open(context);
        sql.update("Tracking_Code_tbl", values, "Tracking_Code=?", new String[]{reply.Tracking_Code});
        sql.close();
    }
}
