/*
 * Loads every row of Response_tbl into three parallel lists of titles, comments and IDs when the
 * view is created, then shows one row at a time as HTML, with index i moved by the next and
 * previous buttons. STitle, SComment and ID_Response follow the row on screen, so the share button
 * sends its title and comment as plain text and the OK button passes its ID to SendID_Service. A
 * two-finger gesture on the scroll view rescales both text views through Zoom. The database handle
 * opened here is closed in onDestroyView.
 */
package ir.lormevel.rullings_vsearch;

import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.graphics.Typeface;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ScrollView;
import android.widget.TextView;

import ir.lormevel.services.SendID_Service;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

public class ResponseShow_Fragment  extends Fragment  implements View.OnClickListener
{

	ImageView img_Next, img_Preview, img_Ok, img_Share;
	public SQLiteDatabase sql;
	public Cursor cursor, cursorCount;
	/**
	 * count is the row total from a separate query and bounds forward navigation; i is the index
	 * of the row on screen.
	 */
	int count = 0, i = 0;
	TextView txt_show, txt_Title;
	List<String> Comments, Titles, IDs;
	String SComment, STitle, ID_Response;
	Context context;
	ScrollView scrView_Response;
    /**
     * Pinch state: mBaseDist and mBaseRatio are captured when the second finger lands, and mRatio
     * is the current scale, starting at 1.
     */
    int mBaseDist;
    float mBaseRatio;
    /**
     * Pixels of change in finger spread that double or halve the scale.
     */
    static final float STEP = 200;
    float mRatio = 1.0f;
	
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
	{
		View rootView = inflater.inflate(R.layout.response_show_fragment, container, false);
		
		context = getActivity();
		
		initializeVars(rootView);
		
		img_Next.setOnClickListener(this);
		img_Preview.setOnClickListener(this);
		img_Ok.setOnClickListener(this);
		img_Share.setOnClickListener(this);
		
		Typeface tf = Typeface.createFromAsset(getActivity().getAssets(), "fonts/AdobeArabic.ttf");

		txt_show.setTypeface(tf);
		txt_Title.setTypeface(tf);
				
		// The helper gets the package name before it is asked to create and open the database; an
		// IOException there is only printed, and openDataBase is still called.
		DB db = new DB(context);
		db.GetPackageName(getActivity().getPackageName());
		try
		{
			db.CreateandOpenDataBase();
		} 
		catch (IOException e1)
		{
			e1.printStackTrace();
		}
		
		sql = db.openDataBase();
		
		try 
		{
			// Only the number of rows is used from this query.
			cursorCount = sql.rawQuery("SELECT ID FROM Response_tbl", null);
			count = cursorCount.getCount();
		} 
		catch (Exception e) 
		{
		}
		finally
		{
			cursorCount.close();
		}
		
		Titles = new ArrayList<String>();
		Comments = new ArrayList<String>();
		IDs = new ArrayList<String>();
		
		try
		{
			cursor = sql.rawQuery("SELECT ID,Title,Comment FROM Response_tbl", null);	

			// Each pass adds to all three lists, so index k of Titles, Comments and IDs refers to
			// the same row.
			if(cursor != null && cursor.moveToFirst())
				do
				{
					String TITLE = cursor.getString(cursor.getColumnIndex("Title"));
					Titles.add(TITLE);
					
					String COMMENT = cursor.getString(cursor.getColumnIndex("Comment"));
					Comments.add(COMMENT);	
					
					String  ID = cursor.getString(cursor.getColumnIndex("ID"));
					IDs.add(ID);
				}while(cursor.moveToNext());

		}
		catch (Exception e)
		{		
		}
		finally
		{
			cursor.close();
		}

		// With an empty table nothing is shown and the three fields stay null; i is still 0 here,
		// so the first row is both displayed and stored.
		if(Titles.size() > 0)
		{
			txt_Title.setText(Html.fromHtml(Titles.get(0)));
			STitle = Titles.get(i);
		}

		if(Comments.size() > 0)
		{
			txt_show.setText(Html.fromHtml(Comments.get(0)));
			SComment = Comments.get(i);
		}
		 
		if(IDs.size() > 0)
			ID_Response = IDs.get(0);
		
		
		// Returning Zoom's result consumes two-finger touches, so a pinch does not also scroll the
		// view; one-finger touches fall through to normal scrolling.
		scrView_Response.setOnTouchListener(new View.OnTouchListener()
		{			
			@Override
			public boolean onTouch(View v, MotionEvent event)
			{
				return Zoom(event);
			}
		});
		
		return rootView;
	}
	
    /**
     * Scales exponentially with the change in finger spread since the pinch began. For example, a
     * spread growing from 300 to 500 pixels gives delta 1 and multi 2, so a base ratio of 1
     * becomes 2 and the text size 25. The ratio is clamped to 0.1 to 1024, and 23 is added, so the
     * smallest text size is 23.1.
     */
    public boolean Zoom(MotionEvent event)
    {
        if (event.getPointerCount() == 2) // number of fingers on screen
        {
            int action = event.getAction(); // current action
            // Masking strips the pointer index, so any second finger going down restarts the
            // gesture from the current ratio.
            if ((action & MotionEvent.ACTION_MASK) == MotionEvent.ACTION_POINTER_DOWN)
            {
                mBaseDist = getDistance(event);
                mBaseRatio = mRatio;
            } 
            else 
            {
                float delta = (getDistance(event) - mBaseDist) / STEP;
                float multi = (float) Math.pow(2, delta);
                mRatio = Math.min(1024.0f, Math.max(0.1f, mBaseRatio * multi));                
                txt_show.setTextSize(mRatio + 23);
                txt_Title.setTextSize(mRatio + 23);                
            }
        }
        
        return event.getPointerCount() == 2;
    }
    
    /**
     * Euclidean distance between the first two pointers, with each axis and the result truncated
     * to whole pixels.
     */
    int getDistance(MotionEvent event) // Finds distance between fingers
    {
        int x = (int)(event.getX(0) - event.getX(1));
        int y = (int)(event.getY(0) - event.getY(1));
        return (int)Math.sqrt(x * x + y * y);
    }

	@Override
	public void onClick(View v)
	{
		switch (v.getId())
		{
		case R.id.img_Next:

			// Stops at the last row instead of wrapping; the same holds at index 0 for the
			// previous button.
			if(i < count-1)
			{
				i++;
		
				if(Titles.size() > 0)
				{
					txt_Title.setText(Html.fromHtml(Titles.get(i)));
					STitle = Titles.get(i);
				}
				if(Comments.size() > 0)
				{
					txt_show.setText(Html.fromHtml(Comments.get(i)));
					SComment = Comments.get(i);
				}
				 
				if(IDs.size() > 0)
					ID_Response = IDs.get(i);
			}
			
			break;
			
		case R.id.img_Preview:
 
			if(i > 0)
			{
				i--;
		
				if(Titles.size() > 0)
				{
					txt_Title.setText(Html.fromHtml(Titles.get(i)));
					STitle = Titles.get(i);
				}
				if(Comments.size() > 0)
				{
					txt_show.setText(Html.fromHtml(Comments.get(i)));
					SComment = Comments.get(i);
				}
				 
				if(IDs.size() > 0)
					ID_Response = IDs.get(i);
			}			
			break;
			
		case R.id.img_Ok:
				
			// Sends whatever ID is on screen, which is null if the table was empty.
			Intent response = new Intent(getActivity(), SendID_Service.class);
			
			response.putExtra("ID_RES", ID_Response);

			context.startService(response);
			
			break;
			
		case R.id.img_Share:
			
			Intent shareIntent = new Intent(android.content.Intent.ACTION_SEND);  
			shareIntent.setType("text/plain"); 
			// Shares the stored strings, not the HTML-rendered text shown on screen.
			shareIntent.putExtra(android.content.Intent.EXTRA_TEXT, STitle + "\n" + SComment); 
			shareIntent.putExtra(android.content.Intent.EXTRA_SUBJECT, ""); 
			startActivity(Intent.createChooser(shareIntent, "Share..."));

			break;
		}	
	}
	
	

	private void initializeVars(View rootView)
	{
		txt_show = (TextView)rootView.findViewById(R.id.txt_show);  
		txt_Title = (TextView)rootView.findViewById(R.id.txt_Title);
		img_Next = (ImageView)rootView.findViewById(R.id.img_Next);
		img_Preview = (ImageView)rootView.findViewById(R.id.img_Preview);
		img_Ok = (ImageView)rootView.findViewById(R.id.img_Ok);
		img_Share = (ImageView)rootView.findViewById(R.id.img_Share);
		
		scrView_Response = (ScrollView)rootView.findViewById(R.id.scrView_Response);
	}

	@Override
	public void onDestroyView()
	{
		// Closes the handle opened in onCreateView; a new one is opened when the view is created
		// again.
		sql.close();
		super.onDestroyView();
	}

	@Override
	public void onResume() 
	{
		super.onResume();
		
		// Portrait is requested on every resume; the null check covers a fragment that is no
		// longer attached.
		if(getActivity() != null)
			getActivity().setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
	}

}
