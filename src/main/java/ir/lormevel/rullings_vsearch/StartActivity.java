/*
 * Hosts the app's screens as fragments in main_container, starting with VoiceFragments and
 * swapping in a new fragment for each callback the fragments invoke. Every swap is added to the
 * back stack, so Back returns to the previous screen, and the listener finishes the activity once
 * the stack is empty. Analytics tracking is started and stopped with the activity's visible
 * lifetime.
 */
package ir.lormevel.rullings_vsearch;

import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentManager;

import com.google.analytics.tracking.android.EasyTracker;

public class StartActivity extends FragmentActivity implements ResponseList_Fragment.CallbackResponseArchives, VoiceFragments.CallbackQuestions,
				VoiceFragments.CallbackResponseShows, VoiceFragments.CallbackArchives,  Archive_Fragment.CallResponse_Scodes
{
	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_start);

		getSupportFragmentManager().addOnBackStackChangedListener(new FragmentManager.OnBackStackChangedListener()
        {
            public void onBackStackChanged()
            {
                // The first fragment is itself on the back stack, so popping it leaves an empty
                // container; finishing here closes the activity instead of showing it blank.
                int backCount = getSupportFragmentManager().getBackStackEntryCount();

                if(backCount == 0)
                	finish();
            }
        });
		
		// On recreation the fragment manager restores its fragments, so adding one again would
		// stack a second VoiceFragments.
		if (savedInstanceState == null)
			getSupportFragmentManager().beginTransaction().add(R.id.main_container, new VoiceFragments()).addToBackStack(null).commit();		
	}

	@Override
	public void ResponseArchive_Fragment()
	{
		getSupportFragmentManager().beginTransaction().replace(R.id.main_container, new ResponseArchive_Fragment()).addToBackStack(null).commit();
	}

	@Override
	public void Question_Send_Fragment()
	{
		getSupportFragmentManager().beginTransaction().replace(R.id.main_container, new Question_Send_Fragment()).addToBackStack(null).commit();

	}

	@Override
	public void Get_ResponseShow()
	{
		getSupportFragmentManager().beginTransaction().replace(R.id.main_container, new ResponseList_Fragment()).addToBackStack(null).commit();


	}
	
	
	@Override
	public void Get_Archive()
	{
		getSupportFragmentManager().beginTransaction().replace(R.id.main_container, new Archive_Fragment()).addToBackStack(null).commit();
	}

	@Override
	public void Get_Response_Scode(String Track_ID, String Track_Code, String DATE, String Email)
	{
		// The four values are stored as strings under these keys in the new fragment's arguments.
		Bundle arguments = new Bundle();
		arguments.putString("Track_ID", Track_ID);
		arguments.putString("Track_Code", Track_Code);
		arguments.putString("DATE", DATE);
		arguments.putString("Email", Email);

		ResponseScode_Fragment fragment = new ResponseScode_Fragment();
		fragment.setArguments(arguments);
		getSupportFragmentManager().beginTransaction().replace(R.id.main_container, fragment).addToBackStack(null).commit();

	}
	
	@Override
	protected void onStart()
	{
		super.onStart();
		EasyTracker.getInstance(this).activityStart(this);
	}

	@Override
	protected void onStop()
	{
		super.onStop();
		EasyTracker.getInstance(this).activityStop(this);
	}
}
