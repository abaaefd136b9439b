/*
 * Splash screen that starts UpdateService, sizes its header and footer margins in proportion to
 * the screen, and after a three-second pause replaces itself with either the Tizer video or
 * StartActivity. The video is chosen when the stored "tizer" preference differs from
 * versionNumber, which is then written, so later launches go straight to StartActivity until
 * versionNumber changes.
 */
package ir.lormevel.rullings_vsearch;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.util.DisplayMetrics;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;

public class Splash extends Activity
{
	ImageView imgHeader, imgFooter;

	DisplayMetrics metrics;

	private Thread mainThread;
	private Thread tizerThread;

	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		setContentView(R.layout.splash);
		Intent updServiceIntent = new Intent(this,UpdateService.class);
 		this.startService(updServiceIntent);

		imgHeader = (ImageView) findViewById(R.id.imgHeader);

		metrics = new DisplayMetrics();
		getWindowManager().getDefaultDisplay().getMetrics(metrics);

		int width = metrics.widthPixels;
		int height = metrics.heightPixels;

		// tolid header
		int MPTopBottomHeader = (110 * height) / 1920;
		// Margins scale from a 1080x1920 reference; on a 720x1280 screen the header gets 73 pixels
		// top and bottom (110*1280/1920, truncated) and 65 left and right.
		int MPLeftRightHeader = (98 * width) / 1080;

		// A fresh LayoutParams copied from the current one carries the new margins, and all four
		// sides are set.
		RelativeLayout.LayoutParams lpimgHeader = new RelativeLayout.LayoutParams(imgHeader.getLayoutParams());

		lpimgHeader.setMargins(MPLeftRightHeader, MPTopBottomHeader, MPLeftRightHeader, MPTopBottomHeader);

		imgHeader.setLayoutParams(lpimgHeader);

		// tolid footer
		imgFooter = (ImageView) findViewById(R.id.imgFooter);

		int MPTopBottomFooter = (260 * height) / 1920;
		int MPLeftRightFooter = (185 * width) / 1080;

		// The footer's own params are edited in place and its top margin is left as it was; the
		// cast relies on the parent giving it margin-aware params.
		ViewGroup.MarginLayoutParams lpimgFooter = (ViewGroup.MarginLayoutParams) imgFooter.getLayoutParams();
		lpimgFooter.bottomMargin = MPTopBottomFooter;
		lpimgFooter.leftMargin = MPLeftRightFooter;
		lpimgFooter.rightMargin = MPLeftRightFooter;

		imgFooter.setLayoutParams(lpimgFooter);

		mainThread = new Thread()
		{
			@Override
			public void run()
			{
				try
				{
					synchronized (this)
					{
						// Waiting on the thread's own monitor acts as a three-second sleep; an
						// interrupt only ends it early, and the switch still happens.
						wait(3000);
					}
				}
				catch (InterruptedException ex)
				{
				}

				finish();

				Intent intent = new Intent();
				intent.setClass(Splash.this, StartActivity.class);
				startActivity(intent);
			}
		};

		tizerThread = new Thread()
		{
			@Override
			public void run()
			{
				try
				{
					synchronized (this)
					{
						wait(3000);
					}
				}
				catch (InterruptedException ex)
				{
				}

				finish();

				Intent intent = new Intent();
				intent.setClass(Splash.this, Tizer.class);
				startActivity(intent);
			}
		};
		
		int versionNumber = 20;

		SharedPreferences shp = PreferenceManager.getDefaultSharedPreferences(this);
		// The default of 0 makes a first launch differ from versionNumber, so the teaser is shown.
		int tizer = shp.getInt("tizer", 0);

		if(tizer != versionNumber)
		{
			SharedPreferences.Editor editor = shp.edit();
			editor.putInt("tizer", versionNumber);
			editor.commit();

			tizerThread.start();
		}
		else
			mainThread.start();
	}
	
	/**
	 * True when there is an active network that is connected or connecting; false when there is no
	 * active network.
	 */
	public static boolean isOnline(Context context)
	{
	    ConnectivityManager cm = (ConnectivityManager)context.getSystemService(Context.CONNECTIVITY_SERVICE);
	    NetworkInfo netInfo = cm.getActiveNetworkInfo();
	    
	    return netInfo != null && netInfo.isConnectedOrConnecting();
	}
}
