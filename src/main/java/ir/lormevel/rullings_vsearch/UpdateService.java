/*
 * Checks for a newer app release on the IntentService worker thread each time the service is
 * started. When a network is available it calls the CheckForNewVersion SOAP method and, if the
 * answer is a number above 2, calls GetNewVersion and treats that answer as a link.
 * createNotification posts a notification that opens the link and plays a sound. Failures are
 * logged or printed, and the service then returns.
 */
package ir.lormevel.rullings_vsearch;

import android.app.IntentService;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.media.MediaPlayer;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.support.v4.app.NotificationCompat;
import android.util.Log;

import java.io.IOException;
import java.net.MalformedURLException;
import java.net.URI;
import java.net.URISyntaxException;
import java.net.URL;

import org.ksoap2.SoapEnvelope;
import org.ksoap2.serialization.PropertyInfo;
import org.ksoap2.serialization.SoapObject;
import org.ksoap2.serialization.SoapSerializationEnvelope;
import org.ksoap2.transport.HttpTransportSE;
import org.xmlpull.v1.XmlPullParserException;

public class UpdateService extends IntentService
{
	public UpdateService()
	{
		super("UpdateService");
	}

	@Override
	protected void onHandleIntent(Intent intent)
	{
		// With no active network no request is made.
		if(isOnline(getApplicationContext()) == true)
		{

			String NAMESPACE = "http://tempuri.org/";
			String METHOD_NAME = "CheckForNewVersion";

			String SOAP_ACTION = "http://tempuri.org/CheckForNewVersion";

			SoapObject checkRequest = new SoapObject(NAMESPACE, METHOD_NAME);

			PropertyInfo pi1 = new PropertyInfo();

			pi1.setName("appid");
			pi1.setValue(358915);
			pi1.setType(Integer.class);
			checkRequest.addProperty(pi1);



			SoapSerializationEnvelope checkEnvelope = new SoapSerializationEnvelope(SoapEnvelope.VER11);
			// dotNet makes ksoap2 serialize the envelope the way ASP.NET web services expect.
			checkEnvelope.dotNet = true;

			checkEnvelope.setOutputSoapObject(checkRequest);

			HttpTransportSE se = new HttpTransportSE("http://updates.example/WebServiceMobile/Tablighat.asmx");

			try
			{

				try
				{
					// An XML parse failure ends the check; an IOException from either call is
					// caught by the outer handler and logged.
					se.call(SOAP_ACTION, checkEnvelope);
				}
				catch (XmlPullParserException e1)
				{
					e1.printStackTrace();
					return;
				}

				Object checkResponse = checkEnvelope.getResponse();

				String checkStrResponse = checkResponse.toString();

				// -10 and 0 are handled as special answers; any other value is parsed as an
				// integer, and only values above 2 go on to the second request, so 1 or 2 end the
				// check silently.
				if(checkStrResponse.equals("-10"))
				{
					Log.i("ok", "bad request");

				}
				else if(checkStrResponse.equals("0"))
				{
					Log.e("ok", "no update");
				}
				else  if(Integer.parseInt(checkStrResponse) > 2)
				{
					// The second request mirrors the first, with only the method name and action
					// changed.
					String METHOD_NAME1 = "GetNewVersion";

					String SOAP_ACTION1 = "http://tempuri.org/GetNewVersion";

					SoapObject checkRequest1 = new SoapObject(NAMESPACE, METHOD_NAME1);

					PropertyInfo pi2 = new PropertyInfo();

					pi2.setName("appid");
					pi2.setValue(358915);
					pi2.setType(Integer.class);
					checkRequest1.addProperty(pi2);

					SoapSerializationEnvelope checkEnvelope1 = new SoapSerializationEnvelope(SoapEnvelope.VER11);
					checkEnvelope1.dotNet = true;

					checkEnvelope1.setOutputSoapObject(checkRequest1);

					HttpTransportSE checkHttpTransport1 = new HttpTransportSE("http://updates.example/WebServiceMobile/Tablighat.asmx");

					try
					{
						Object checkResponse1 = null;

						try
						{
							checkHttpTransport1.call(SOAP_ACTION1, checkEnvelope1);

							checkResponse1 = checkEnvelope1.getResponse();

						}
						catch (XmlPullParserException e)
						{
							e.printStackTrace();
							return;
						}

						// Reached only when the call succeeded, so checkResponse1 has been set.
						String checkStrResponse1 = checkResponse1.toString();

						if(checkStrResponse1.equals("-10"))
						{
							Log.i("ok", "bad request");
						}
						else if(checkStrResponse1.equals("0"))
						{
							Log.e("ok", "no update");
						}
						else
						{
							Log.i("ok", checkStrResponse1);

							// Any answer other than -10 or 0 is used as the download link.
							createNotification(checkStrResponse1);
						}
					}
					catch (IOException e)
					{
						Log.e("ok", e.toString());
					}
				}

			}
			catch (IOException e)
			{
				Log.e("ok", e.toString());
			}
		}
	}


	/**
	 * Same test as Splash.isOnline: an active network that is connected or connecting.
	 */
	public static boolean isOnline(Context context)
	{
		ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
		NetworkInfo netInfo = cm.getActiveNetworkInfo();

		return netInfo != null && netInfo.isConnectedOrConnecting();
	}

	private void createNotification(String link)
	{
		NotificationCompat.Builder notificationBuilder = new NotificationCompat.Builder(this)
		.setAutoCancel(true)                         
		.setSmallIcon(R.drawable.icon)
		.setContentText("بروزرسانی جدید منتشر شد")
		.setContentTitle("دستیار صوتی احکام");
		NotificationManager mNotificationManager = (NotificationManager) getSystemService(NOTIFICATION_SERVICE);
		Intent resultIntent = new Intent(
				Intent.ACTION_VIEW);

		URL url = null;

		try 
		{
			// Parsing and then rebuilding through the multi-argument URI constructor quotes
			// characters not allowed in a URI, so a space in the path becomes %20; a link that
			// fails either step produces no notification.
			url = new URL(link);

			url = new URI(url.getProtocol(), url.getUserInfo(), url.getHost(), url.getPort(),
					url.getPath(),url.getQuery(), url.getRef()).toURL();
		} 
		catch (MalformedURLException e)
		{
			e.printStackTrace();
			return;
		} 
		catch (URISyntaxException e)
		{
			e.printStackTrace();
			return;
		}

		resultIntent.setData(Uri.parse(url.toString()));


		// FLAG_ONE_SHOT lets the pending intent be used only once.
		PendingIntent pending = PendingIntent.getActivity(
				this,
				0,
				resultIntent,
				PendingIntent.FLAG_ONE_SHOT
				);

		notificationBuilder.setContentIntent(pending);

		// A tag taken from the current time makes each notification distinct, so a new one does
		// not replace an earlier one that shares id 1021.
		mNotificationManager.notify(String.valueOf(System.currentTimeMillis()), 
				1021, notificationBuilder.build());

		MediaPlayer mp = MediaPlayer.create(this, R.raw.notify);

		// Exceptions from prepare are ignored, and playback is started either way.
		try
		{
			mp.prepare();
		} 
		catch (IllegalStateException e)
		{
		} 
		catch (IOException e)
		{
		}

		mp.start();
	}

}
