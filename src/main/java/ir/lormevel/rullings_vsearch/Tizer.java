/*
 * Plays the bundled teaser video and moves to StartActivity when it ends or fails to start.
 */
package ir.lormevel.rullings_vsearch;

import android.app.Activity;
import android.content.Intent;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Bundle;
import android.widget.VideoView;

public class Tizer extends Activity 
{
	VideoView vidHolder;

	@Override
	public void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		setContentView(R.layout.tizer);

		try 
		{
			vidHolder = (VideoView) findViewById(R.id.vdoSplash);

			Uri video = Uri.parse("android.resource://" + getPackageName() + "/" + R.raw.tizer);
			vidHolder.setVideoURI(video);
			// Places the video surface above the window so it is not hidden behind it.
			vidHolder.setZOrderOnTop(true);
			vidHolder.setOnCompletionListener(new MediaPlayer.OnCompletionListener() 
			{
				@Override
				public void onCompletion(MediaPlayer mp) {
					jump();
				}
			});

			vidHolder.start();
		} 
		catch (Exception e)
		{
			jump();
		}
	}



	private void jump()
	{
		// Guards against launching StartActivity twice, since both completion and the failure path
		// call jump.
		if (isFinishing())
			return;
		startActivity(new Intent(this, StartActivity.class));
		finish();
	}
}
