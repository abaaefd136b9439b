/*
 * Checks the database layer against assets/schema.sql. DB must make a missing file with its three
 * tables and leave an existing file untouched. The query_sql writers must put a reply on the right
 * tracking code, and deleting responses must empty Response_tbl.
 */
package ir.lormevel.rullings_vsearch;

import static ir.lormevel.rullings_vsearch.Host.app;
import static org.junit.Assert.assertEquals;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import ir.lormevel.query_sql.Delete_GetResponse;
import ir.lormevel.query_sql.Save_GetResponse;
import ir.lormevel.query_sql.Save_Response_TrackingCode;
import ir.lormevel.query_sql.Save_TackingCode;
import ir.lormevel.structures.Condition_TrackingCode_Structure;
import ir.lormevel.structures.GetReponse_Structure;
import ir.lormevel.structures.TrackingCode_Structure;

import java.io.IOException;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class DBTest {
    /**
     * Joins the first column of every result row with commas, so no rows give an empty string and
     * two rows give a value like empty,answer.
     */
    static String column(String query) throws IOException {
        Cursor cursor = ResponsesTest.database().rawQuery(query, null);
        StringBuilder values = new StringBuilder();
        while (cursor.moveToNext())
            values.append(values.length() > 0 ? "," : "").append(cursor.getString(0));
        cursor.close();
        return values.toString();
    }

    @Test
    public void missingFileIsMadeWithItsTablesAndAPresentOneIsKept() throws IOException {
        DB db = new DB(app());
        db.GetPackageName(app().getPackageName());
        db.CreateandOpenDataBase();
        SQLiteDatabase sql = db.openDataBase();
        // android_metadata is left out because Android adds that table to each database it opens,
        // whatever the schema holds.
        assertEquals("Response_archive,Response_tbl,Tracking_Code_tbl",
                column("SELECT name FROM sqlite_master WHERE type='table' AND name != 'android_metadata' ORDER BY name"));
        ContentValues row = new ContentValues();
        row.put("content", "kept");
        sql.insert("Response_archive", null, row);

        // The file now exists, so this call returns at once without rerunning the schema, and the
        // kept row survives.
        db.CreateandOpenDataBase();
        assertEquals("kept", column("SELECT content FROM Response_archive"));
    }

    @Test
    public void replyGoesToItsOwnCodeAndANewQuestionEmptiesTheRulings() throws IOException {
        new Save_TackingCode().InsertData(new TrackingCode_Structure("100", "1405/9/26", "q1", "a@mail.example", "s"), app());
        new Save_TackingCode().InsertData(new TrackingCode_Structure("101", "1405/9/26", "q2", "a@mail.example", "s"), app());
        new Save_Response_TrackingCode().InsertData(new Condition_TrackingCode_Structure("answer", "101"), app());
        // Only the row of code 101 is updated. The row of 100 keeps the empty marker that
        // Save_TackingCode writes, and ORDER BY ID is expected to list it first because it was
        // inserted first.
        assertEquals("empty,answer", column("SELECT Response FROM Tracking_Code_tbl ORDER BY ID"));

        new Save_GetResponse().InsertData(new GetReponse_Structure("1", "t", "", "c", "", "", 0, "", "", "", ""), app());
        assertEquals("t", column("SELECT Title FROM Response_tbl"));
        new Delete_GetResponse().DeleteData(app());
        assertEquals("", column("SELECT Title FROM Response_tbl"));
    }
}
