/*
 * Shows the subject, question and answer stored in Tracking_Code_tbl for the "Track_Code"
 * argument. If the stored Response is "empty" or an integer string and the network is up, it
 * starts Condition_Question_Service with the code and email. Reciver, registered in onStart and
 * removed in onStop for the action "Reciver", then rereads the row and fills the views. Without
 * network, Flag_Finish makes onPause pop this fragment off the back stack. A two-finger pinch on
 * the scroll view scales the text.
 */
package ir.lormevel.rullings_vsearch;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.ActivityInfo;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.graphics.Typeface;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.Toast;

import ir.lormevel.services.Condition_Question_Service;

import java.io.IOException;

public class ResponseScode_Fragment extends Fragment {
    public SQLiteDatabase sql;
    TextView txtTracking_Code_Response;
    TextView txtDateTime_Response;
    TextView txt_Subject;
    TextView txt_Question;
    TextView txt_Response;
    TextView txt_Wait;
    TextView txt_Tracking;
    TextView txt_Date;
    /**
     * Pinch distance change, in pixels, that doubles or halves the zoom ratio.
     */
    static final float STEP = 200;
    /**
     * Current zoom factor, starting at 1 and kept between 0.1 and 1024 by Zoom.
     */
    float mRatio = 1.0f;
    /**
     * Finger distance and ratio captured when the second finger lands; each later move is scaled
     * against these.
     */
    int mBaseDist;
    float mBaseRatio;
    ScrollView scrView ;
    Typeface tf;
    String Tracking;
    String Subject;
    String Questions;
    String Response;
    public static String PACKAGE_NAME;
    Cursor cursor ;
    Cursor cursorOne ;
    Reciver mReciver;
    /**
     * Set to false only when no network is available; onPause then pops the fragment once and
     * resets the flag.
     */
    boolean Flag_Finish = true;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        tf = Typeface.createFromAsset(getActivity().getAssets(), "fonts/AdobeArabic.ttf");

        DB db = new DB(getActivity());
        PACKAGE_NAME = getActivity().getApplicationContext().getPackageName();
        db.GetPackageName(PACKAGE_NAME);
        db.CreateFile();

        try {
            db.CreateandOpenDataBase();
        } catch (IOException e) {
            e.printStackTrace();
        }
        sql = db.openDataBase();
        View rootView = inflater.inflate(R.layout.response_scode_fragment, container, false);
        initializeVars(rootView);
        // The fragment must be created with arguments holding "Track_Code", "Email" and "DATE".
        Tracking = this.getArguments().getString("Track_Code");
        String Mail = this.getArguments().getString("Email");
        try
        {
            // The tracking code is bound as a parameter. If several rows match, the do-while
            // leaves the last row's values.
            cursorOne = sql.rawQuery("SELECT * FROM Tracking_Code_tbl WHERE Tracking_Code = ?", new String[]{Tracking});
            if (cursorOne != null && cursorOne.moveToFirst())
            {
                do
                {
                    Subject = cursorOne.getString(cursorOne.getColumnIndex("Subject"));
                    Questions = cursorOne.getString(cursorOne.getColumnIndex("Questions"));
                    Response =  cursorOne.getString(cursorOne.getColumnIndex("Response"));
                }
                while (cursorOne.moveToNext());
            }
        }
        catch(Exception e)
        {
            Log.i("xxx", "You have an error");
        }
        finally
        {
            if (cursorOne != null)
                cursorOne.close();
        }

        // No answer stored yet (or only a status code): ask the service to fetch it. A code with no
        // row shows no answer.
        if (Response != null && (Response.equalsIgnoreCase("empty") || Response.matches("^-?\\d+$")))
        {
            Internet_Connect IC = new Internet_Connect(getActivity());
            if (IC.getConnectivityStatus())
            {
                Intent response = new Intent(getActivity(), Condition_Question_Service.class);
                // The service receives the tracking code and the email under its own extra keys.
                response.putExtra("coderahghiry", this.getArguments().getString("Track_Code"));
                response.putExtra("email", Mail);
                getActivity().startService(response);
            }
            else
            {
                // Marks the screen to be closed at the next onPause, once the no-connection dialog
                // takes focus.
                Flag_Finish = false;
                Toast.makeText(getActivity(), "NO NETWORK", Toast.LENGTH_SHORT).show();
                ShowNoConnectionDialog.showNoConnectionDialog(getActivity());
            }
        }
        else
        {
            // The answer is already stored, so the views are filled directly without a service
            // call.
            txtTracking_Code_Response.setText(this.getArguments().getString("Track_Code"));
            txtDateTime_Response.setText(this.getArguments().getString("DATE"));
            txt_Subject.setText(Subject);
            txt_Question.setText(Questions);
            // The waiting text is hidden and the tracking and date labels are shown, as in
            // Reciver.
            txt_Wait.setVisibility(View.GONE);
            txt_Tracking.setVisibility(View.VISIBLE);
            txt_Date.setVisibility(View.VISIBLE);
            txt_Response.setText(Response);
            txt_Subject.setTypeface(tf);
            txt_Question.setTypeface(tf);
            txt_Response.setTypeface(tf);
            txtTracking_Code_Response.setTypeface(tf);
            txtDateTime_Response.setTypeface(tf);
        }
        // Zoom returns true only for two-finger events, so one finger still scrolls the view.
        scrView.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                return Zoom(event);
            }
        });
        return rootView;
    }
    /**
     * Must run before any view field is used, including scrView for the touch listener.
     */
    private void initializeVars(View rootView) {
        txtTracking_Code_Response = (TextView)rootView.findViewById(R.id.txtTracking_Code_Response);
        txtDateTime_Response = (TextView)rootView.findViewById(R.id.txtDateTime_Response);
        txt_Subject = (TextView)rootView.findViewById(R.id.txt_Subject);
        txt_Question = (TextView)rootView.findViewById(R.id.txt_Question);
        txt_Response = (TextView)rootView.findViewById(R.id.txt_Response);
        txt_Wait = (TextView)rootView.findViewById(R.id.txt_Wait);
        txt_Tracking = (TextView)rootView.findViewById(R.id.txt_Tracking);
        txt_Date = (TextView)rootView.findViewById(R.id.txt_Date);
        scrView = (ScrollView)rootView.findViewById(R.id.scrView);
    }
    // Two-finger pinch scales the text size
    public boolean Zoom(MotionEvent event)
    {
        // Only events with exactly two pointers change the zoom and are reported as handled.
        if (event.getPointerCount() == 2)
        {
            int action = event.getAction();
            // Masking removes the pointer-index bits, so a second-finger down compares equal to
            // ACTION_POINTER_DOWN.
            int pureaction = action & MotionEvent.ACTION_MASK;

            if (pureaction == MotionEvent.ACTION_POINTER_DOWN)
            {
                // A new pinch starts from the current ratio, so zoom carries over between
                // gestures.
                mBaseDist = getDistance(event);
                mBaseRatio = mRatio;
            }
            else
            {
                // Exponential in distance: 200 px wider gives 2^(200/200) = 2, and 200 px narrower
                // gives 0.5. The result is clamped to 0.1–1024. Text size is ratio + 23 sp, so
                // going from ratio 1 to 2 grows the text only from 24 to 25 sp.
                float multi = (float) Math.pow(2, (getDistance(event) - mBaseDist) / STEP);
                mRatio = Math.min(1024.0f, Math.max(0.1f, mBaseRatio * multi));
                txt_Subject.setTextSize(mRatio + 23);
                txt_Question.setTextSize(mRatio + 23);
                txt_Response.setTextSize(mRatio + 23);
                txt_Wait.setTextSize(mRatio + 23);
            }
        }
        // Returning false for one-finger events leaves them to the ScrollView.
        return event.getPointerCount() == 2;
    }

    /**
     * Pixel distance between pointers 0 and 1, truncated to int, e.g. 30 and 40 give 50.
     */
    int getDistance(MotionEvent event)
    {
        int dx = (int) (event.getX(0) - event.getX(1));
        int dy = (int) (event.getY(0) - event.getY(1));
        return (int) (Math.sqrt(dx * dx + dy * dy));
    }
    /**
     * Runs on the main thread for each "Reciver" broadcast. It rereads the row, expecting the
     * service to have written it, then refreshes every text view.
     */
    private class Reciver extends BroadcastReceiver
    {
        @Override
        public void onReceive(Context context, Intent intent)
        {
            try
            {
                // The same parameterised lookup as in onCreateView, so it picks up whatever
                // Response is now stored.
                cursor = sql.rawQuery("SELECT * FROM Tracking_Code_tbl WHERE Tracking_Code = ?", new String[]{Tracking});
                if (cursor != null && cursor.moveToFirst()) {
                    do {
                        Subject = cursor.getString(cursor.getColumnIndex("Subject"));
                        Questions = cursor.getString(cursor.getColumnIndex("Questions"));
                        Response = cursor.getString(cursor.getColumnIndex("Response"));
                    }
                    while (cursor.moveToNext());
                }
            }
            catch (Exception e)
            {Log.i("xxx", "You have an error");
            }
            finally
            {
                if (cursor != null)
                    cursor.close();
            }


            txtTracking_Code_Response.setText(getArguments().getString("Track_Code"));
            txtDateTime_Response.setText(getArguments().getString("DATE"));
            txt_Subject.setText(Subject);
            txt_Question.setText(Questions);
            txt_Subject.setTypeface(tf);
            txt_Question.setTypeface(tf);
            txt_Response.setTypeface(tf);
            txtTracking_Code_Response.setTypeface(tf);
            txtDateTime_Response.setTypeface(tf);
            // A value still equal to "empty" shows the waiting message in the answer area, not the
            // raw value.
            if (Response.equalsIgnoreCase("empty"))
            {
                txt_Wait.setVisibility(View.GONE);
                txt_Tracking.setVisibility(View.VISIBLE);
                txt_Date.setVisibility(View.VISIBLE);
                txt_Response.setText(getActivity().getString(R.string.Wait));
            }
            else
            {
                // The codes "0", "-1", "23" and "24" each map to their own string resource. Any
                // other integer still shows the waiting message, and non-numeric text is shown as
                // the answer.
                if(Response.equals("0"))
                {
                    txt_Response.setText(getActivity().getString(R.string.Zero));
                }
                else if(Response.equals("-1"))
                {
                    txt_Response.setText(getActivity().getString(R.string.Mines));
                }
                else if(Response.equals("23"))
                {
                    txt_Response.setText(getActivity().getString(R.string.Session));
                }
                else if(Response.equals("24"))
                {
                    txt_Response.setText(getActivity().getString(R.string.NoResponse));
                }
                else
                {
                    try {
                        if (Response.matches("^-?\\d+$"))
                        {
                            txt_Response.setText(getActivity().getString(R.string.Wait));
                        }

                        else if(!Response.matches("^-?\\d+$"))
                        {
                            txt_Response.setText(Response);
                        }
                    }
                    catch (Exception e)
                    {
                        Log.i("ERROR", "Error");
                    }
                }
                    // Applied to every value except "empty", which sets the same visibility in its
                    // own branch.
                    txt_Wait.setVisibility(View.GONE);
                    txt_Tracking.setVisibility(View.VISIBLE);
                    txt_Date.setVisibility(View.VISIBLE);
            }
        }
    }
    @Override
    public void onStart()
    {
        // A fresh receiver is registered on each start and paired with the unregister in onStop,
        // so broadcasts arrive only while the fragment is started.
        mReciver = new Reciver();
        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction("Reciver");
        getActivity().registerReceiver(mReciver, intentFilter);
        super.onStart();
    }
    @Override
    public void onPause()
    {
        // The flag is reset before popping, so a later pause does not pop a second entry.
        if (Flag_Finish == false)
        {
            Flag_Finish = true;
            getActivity().getSupportFragmentManager().popBackStack();
        }
        super.onPause();
    }
    @Override
    public void onStop()
    {
        // Unregisters the same instance that onStart registered.
        getActivity().unregisterReceiver(mReciver);
        super.onStop();
    }
    @Override
    public void onDestroyView()
    {
        // Closes the handle from onCreateView; Reciver uses sql, and it is already unregistered by
        // onStop.
        sql.close();
        super.onDestroyView();
    }
    @Override
    public void onResume() {
        super.onResume();
        // Guards against a detached fragment before locking the screen to portrait.
        if (getActivity() != null)
            getActivity().setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
    }
}
