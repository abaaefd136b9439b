/*
 * Shows each ID, Title and Comment from Response_tbl in a RecyclerView through Response_Adapter,
 * above a question card with yes and no buttons. The host activity must implement
 * VoiceFragments.CallbackQuestions, because onCreateView casts it and rethrows on a mismatch. Yes
 * hides the card; No hands control to the host through Question_Send_Fragment. The database handle
 * opened in onCreateView stays in sql until onDestroyView closes it, and onResume locks the screen
 * to portrait.
 */
package ir.lormevel.rullings_vsearch;

import android.content.Context;
import android.content.pm.ActivityInfo;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.graphics.Typeface;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v7.widget.CardView;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ScrollView;
import android.widget.TextView;

import ir.lormevel.adapter.Response_Adapter;

import java.io.IOException;
import java.util.ArrayList;

public class ResponseList_Fragment extends Fragment {
    public SQLiteDatabase sql;
    Context context;
    int count = 0;
    public Cursor cursor ;
    public Cursor cursorCount ;
    static final float STEP = 200;
    float mRatio = 1.0f;
    int mBaseDist;
    float mBaseRatio;
    ScrollView scrView_Response ;
    int i = 0;
    String ID_Response;
    ArrayList<String> Titles;
    ArrayList<String> Comments;
    ArrayList<String> IDs;
    RecyclerView rvList;
    String SComment;
    String STitle;
    CardView card_question_view;
    TextView txtYes;
    TextView txtNo;

    /**
     * The host activity, held through the callback interface so the No button can reach it.
     */
    private VoiceFragments.CallbackQuestions callbackQuestion;

    /**
     * A one-method callback that a host activity can implement.
     */
    public interface CallbackResponseArchives {
        void ResponseArchive_Fragment();
    }
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.response_list_fragment, container, false);

        context = getActivity();

        Typeface.createFromAsset(getActivity().getAssets(), "fonts/AdobeArabic.ttf");
        rvList = (RecyclerView) rootView.findViewById(R.id.rvList);
        rvList.setHasFixedSize(true);
        LinearLayoutManager llm = new LinearLayoutManager(getActivity());
        llm.setOrientation(LinearLayoutManager.VERTICAL);
        rvList.setLayoutManager(llm);
        txtYes = (TextView)rootView.findViewById(R.id.txtYes);
        txtNo = (TextView)rootView.findViewById(R.id.txtNo);
        card_question_view = (CardView)rootView.findViewById(R.id.card_question_view);
        try {
            // If the host does not implement the interface, the ClassCastException is logged and
            // rethrown, so creating the view fails.
            callbackQuestion = (VoiceFragments.CallbackQuestions) getActivity();
        } catch (ClassCastException e) {
            Log.e(getClass().getSimpleName(), getActivity().getClass().getSimpleName() +
                    " must implement Callback interface!", e);
            throw e;
        }
        txtYes.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // GONE removes the card from the layout, so the list takes its space.
                card_question_view.setVisibility(View.GONE);
            }
        });
        txtNo.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
               // Navigation is left to the host activity, which decides what to show.
               callbackQuestion.Question_Send_Fragment();
            }
        });

        DB db = new DB(context);

        db.GetPackageName(getActivity().getPackageName());
        try {
            db.CreateandOpenDataBase();
        } catch (IOException e) {
            // An IOException is only printed, and openDataBase still runs.
            e.printStackTrace();
        }
        sql = db.openDataBase();
        try
        {
            // Only the ID column is selected because only the row count is used. If the query
            // throws, count stays 0.
            cursorCount = sql.rawQuery("SELECT ID FROM Response_tbl", null);
            count = cursorCount.getCount();
        }
        catch(Exception e)
        {
        } finally {
            // The count cursor is closed before the second query runs on the same handle.
            cursorCount.close();
        }
        Titles = new ArrayList<String>();
        Comments = new ArrayList<String>();
        IDs = new ArrayList<String>();

        try
        {
            // There is no ORDER BY, so rows arrive in the order SQLite returns them.
            cursor = sql.rawQuery("SELECT ID,Title,Comment FROM Response_tbl", null);
            if (cursor != null && cursor.moveToFirst()) {
                do
                {
                    // The three lists stay index-aligned; entry n of each comes from the same row.
                    Titles.add(cursor.getString(cursor.getColumnIndex("Title")));
                    Comments.add(cursor.getString(cursor.getColumnIndex("Comment")));
                    IDs.add(cursor.getString(cursor.getColumnIndex("ID")));
                }
                while (cursor.moveToNext());
            }
        }
        catch(Exception e)
        {
        } finally {
            cursor.close();
        }
        // The adapter receives the lists in the order IDs, Titles, Comments.
        Response_Adapter ra = new Response_Adapter(IDs, Titles, Comments, getActivity());
        rvList.setAdapter(ra);
        return rootView;
    }
    /**
     * Pixel distance between pointers 0 and 1, truncated to int, e.g. dx 6 and dy 8 give 10. Needs
     * at least two pointers.
     */
    int getDistance(MotionEvent event) {
        int dx = (int) (event.getX(0) - event.getX(1));
        int dy = (int) (event.getY(0) - event.getY(1));
        return (int) (Math.sqrt(dx * dx + dy * dy));
    }

    @Override
    public void onDestroyView() {
        // Closes the handle opened in onCreateView, matching the view's lifetime.
        sql.close();
        super.onDestroyView();
    }

    @Override
    public void onResume() {
        super.onResume();
        if (getActivity() != null)
            getActivity().setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
    }
}
