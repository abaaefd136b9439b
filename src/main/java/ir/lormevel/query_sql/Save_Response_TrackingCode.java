package ir.lormevel.query_sql;

import android.content.ContentValues;
import android.content.Context;

import ir.lormevel.structures.Condition_TrackingCode_Structure;

/**
 * Stores the reply for a tracking code as the Response of that code's row of Tracking_Code_tbl.
 */
public class Save_Response_TrackingCode {
    public void InsertData(Condition_TrackingCode_Structure reply, Context context) {
        ContentValues values = new ContentValues();
        values.put("Response", reply.Response);
        Database.open(context).update("Tracking_Code_tbl", values, "Tracking_Code=?", new String[]{reply.Tracking_Code});
    }
}
