/*
 * Lists the id and content of each Response_archive row in a vertical RecyclerView. onCreateView
 * creates the per-package "Rulling" folder, opens a database handle into the shared field sql and
 * sets up the list, then calls setData. setData opens a fresh handle, replaces sql with it, reads
 * the rows into two parallel lists and gives them to Response_Archive_Adapter. onDestroyView
 * closes whichever handle sql holds at that point, and onResume locks the screen to portrait.
 */
package ir.lormevel.rullings_vsearch;

import android.content.Context;
import android.content.pm.ActivityInfo;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.graphics.Typeface;
import android.os.Bundle;
import android.os.Environment;
import android.support.v4.app.Fragment;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ScrollView;

import ir.lormevel.adapter.Response_Archive_Adapter;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;

/**
 * Shows every row of Response_archive, newest id first, as a vertical list. The database is opened
 * both here and again in setData, which closes the first handle.
 */
public class ResponseArchive_Fragment extends Fragment {
    public SQLiteDatabase sql;
    Context context;
    int count = 0;
    public Cursor cursor;
    public static String PACKAGE_NAME;
    ImageView imgHeader;
    static final float STEP = 200;
    float mRatio = 1.0f;
    int mBaseDist;
    float mBaseRatio;
    ScrollView scrView_Response ;
    int i = 0;
    String ID_Response;
    ArrayList<String> content;
    ArrayList<String> IDs;
    RecyclerView rvList;
    String SComment;
    String STitle;

    /**
     * Read once, when the class loads, from the device's external storage root.
     */
    public static final String DIR_SDCARD = Environment.getExternalStorageDirectory().getAbsolutePath();
    /**
     * Per-app folders are built under this path, e.g. DIR_DATABASE + package name + "/Rulling".
     */
    public static final String DIR_DATABASE = DIR_SDCARD + "/Android/data/";

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        DB db = new DB(getActivity());
        PACKAGE_NAME = getActivity().getApplicationContext().getPackageName();
        File dir = new File(DIR_DATABASE + PACKAGE_NAME + "/Rulling" );
        // mkdirs creates any missing parent folders and does nothing if the folder already exists;
        // its boolean result is ignored.
        dir.mkdirs();
        db.GetPackageName(PACKAGE_NAME);
        db.CreateFile();
        try {
            db.CreateandOpenDataBase();
        } catch (IOException e) {
            e.printStackTrace();
        }
        sql = db.openDataBase();
        View rootView = inflater.inflate(R.layout.response_archive_fragment, container, false);

        context = getActivity();

        Typeface.createFromAsset(getActivity().getAssets(), "fonts/AdobeArabic.ttf");
        imgHeader = (ImageView)rootView.findViewById(R.id.imgHeader);
        imgHeader.setImageResource(R.drawable.vs_result);
        rvList = (RecyclerView) rootView.findViewById(R.id.rvList);
        // The RecyclerView's own size does not change when the adapter's content changes, so it
        // skips re-measuring.
        rvList.setHasFixedSize(true);
        LinearLayoutManager llm = new LinearLayoutManager(getActivity());
        llm.setOrientation(LinearLayoutManager.VERTICAL);
        rvList.setLayoutManager(llm);
        // setData needs rvList and context to be assigned first, and sql to be open, because it
        // closes sql before reopening.
        setData();
        return rootView;
    }
    /**
     * Pixel distance between pointers 0 and 1, truncated to int, e.g. dx 30 and dy 40 give 50. The
     * event must carry at least two pointers.
     */
    int getDistance(MotionEvent event) {
        int dx = (int) (event.getX(0) - event.getX(1));
        int dy = (int) (event.getY(0) - event.getY(1));
        return (int) (Math.sqrt(dx * dx + dy * dy));
    }

    @Override
    public void onDestroyView() {
        // Closes the handle setData stored, because setData already closed the first one.
        sql.close();
        super.onDestroyView();
    }

    @Override
    public void onResume() {
        super.onResume();
        // Guards against running while the fragment is detached from its activity.
        if (getActivity() != null)
            getActivity().setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
    }

    /**
     * Rebuilds the adapter from a fresh read, so calling it again shows the table's current rows.
     */
    public void setData(){
        DB db = new DB(context);

        db.GetPackageName(getActivity().getPackageName());
        try {
            db.CreateandOpenDataBase();
        } catch (IOException e) {
            e.printStackTrace();
        }
        // The earlier handle is closed before sql is reassigned, so only one handle stays open.
        sql.close();
        sql = db.openDataBase();
        content = new ArrayList<String>();
        IDs = new ArrayList<String>();

        try
        {
            // Sorted with the highest id first, so the newest entries appear at the top of the
            // list.
            cursor = sql.rawQuery("SELECT id,content FROM Response_archive order by id desc", null);
            // On an empty table moveToFirst is false, both lists stay empty and the list shows
            // nothing.
            if (cursor != null && cursor.moveToFirst()) {
                do
                {
                    // IDs and content stay index-aligned: entry n of each comes from the same row.
                    IDs.add(cursor.getString(cursor.getColumnIndex("id")));
                    content.add(cursor.getString(cursor.getColumnIndex("content")));
                }
                while (cursor.moveToNext());
            }
        }
        catch(Exception e)
        {
        } finally {
            // The cursor is closed even when reading a column throws, since the catch swallows the
            // error.
            cursor.close();
        }
        Response_Archive_Adapter ra = new Response_Archive_Adapter(IDs, content,getActivity());
        ra.notifyDataSetChanged();
        rvList.setAdapter(ra);
    }
}
