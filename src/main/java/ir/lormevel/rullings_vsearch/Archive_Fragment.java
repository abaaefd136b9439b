/*
 * Shows the rows of Tracking_Code_tbl in a RecyclerView, built once in onCreateView from a single
 * query. The query has no ORDER BY, so rows appear in whatever order SQLite returns them. The host
 * activity must implement CallResponse_Scodes, or attaching throws.
 */
package ir.lormevel.rullings_vsearch;

import android.app.Activity;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import ir.lormevel.adapter.TrackingCode_Adapter;
import ir.lormevel.query_sql.Database;
import ir.lormevel.structures.Tracking_Structure;

import java.util.ArrayList;

/**
 * Lists the saved tracking codes of Tracking_Code_tbl. A tap on a code goes to the host activity
 * through the static Response_Scodes, which is set when the fragment attaches.
 */
public class Archive_Fragment extends Fragment {
    /**
     * Static, so it outlives the fragment instance and refers to the most recently attached
     * activity.
     */
    public static CallResponse_Scodes Response_Scodes;
    RecyclerView rvList;

    public interface CallResponse_Scodes {
        void Get_Response_Scode(String Track_ID, String Track_Code, String DATE, String Email);
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        try {
            // A host that does not implement the interface is logged and the ClassCastException
            // rethrown, so the fragment never attaches to it.
            Response_Scodes = (CallResponse_Scodes) activity;
        } catch (ClassCastException e) {
            Log.e(getClass().getSimpleName(), activity.getClass().getSimpleName()
                    + " must implement Callback interface!", e);
            throw e;
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.archive_fragment, container, false);

        ArrayList<Tracking_Structure> codes = new ArrayList<Tracking_Structure>();
        SQLiteDatabase sql = Database.open(getActivity());
        // Columns are read by position below, so the order in this SELECT must match the indexes 0
        // to 3.
        Cursor cursor = sql.rawQuery("SELECT ID,Tracking_Code,Date,Email FROM Tracking_Code_tbl", null);
        while (cursor.moveToNext()) {
            Tracking_Structure code = new Tracking_Structure();
            code.Track_ID = cursor.getString(0);
            code.Track_Code = cursor.getString(1);
            code.Date = cursor.getString(2);
            code.Email = cursor.getString(3);
            codes.add(code);
        }
        // The cursor is closed before its database, and both before the list is built, so the
        // adapter holds only the copied structures.
        cursor.close();
        sql.close();

        rvList = (RecyclerView) rootView.findViewById(R.id.rvList);
        rvList.setLayoutManager(new LinearLayoutManager(getActivity()));
        rvList.setAdapter(new TrackingCode_Adapter(codes, getActivity()));
        return rootView;
    }
}
