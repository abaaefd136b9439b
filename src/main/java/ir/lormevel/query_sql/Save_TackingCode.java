package ir.lormevel.query_sql;

import android.content.ContentValues;
import android.content.Context;
import android.database.sqlite.SQLiteDatabase;

import ir.lormevel.structures.TrackingCode_Structure;

/**
 * Stores a sent question's tracking code as a row of Tracking_Code_tbl, its Response "empty" until
 * an answer comes.
 */
public class Save_TackingCode {
    public void InsertData(TrackingCode_Structure code, Context context) {
        ContentValues values = new ContentValues();
        values.put("Tracking_Code", code.Tracking_Code);
        values.put("Date", code.date);
        values.put("Questions", code.Question_Send);
        values.put("Email", code.Email);
        values.put("Subject", code.Subject);
        values.put("Response", "empty");
        SQLiteDatabase sql = Database.open(context);
        sql.insert("Tracking_Code_tbl", null, values);
        sql.close();
    }
}
