/*
 * Copies each field of a GetReponse_Structure into a ContentValues keyed by Response_tbl's column
 * names. Each call then opens the app database, inserts that one row and closes the database
 * again.
 */
package ir.lormevel.query_sql;

import android.content.ContentValues;
import android.content.Context;
import android.database.sqlite.SQLiteDatabase;

import ir.lormevel.structures.GetReponse_Structure;

/**
 * Stores one ruling of a voice question's answer as a row of Response_tbl.
 */
public class Save_GetResponse {
    public void InsertData(GetReponse_Structure response, Context context) {
        ContentValues values = new ContentValues();
        values.put("ID", response._Id);
        values.put("Title", response._Title);
        values.put("MetaDataID", response._MetaDataID);
        values.put("Comment", response._Comment);
        values.put("Tafsir", response._Tafsir);
        values.put("CategoryID", response._CategoryID);
        values.put("ParentID", response._ParentID);
        values.put("LanguageID", response._LanguageID);
        values.put("TypeInfo", response._TypeInfo);
        values.put("TableName", response._TableName);
        values.put("Pavaragi", response._Pavaragi);
        // Database.open makes the database file from the schema first when it is missing, so a
        // first insert also works when no file exists yet.
        SQLiteDatabase sql = Database.open(context);
        sql.insert("Response_tbl", null, values);
        sql.close();
    }
}
