/*
 * Fetches the status of a tracking code from a SOAP web service and saves it together with the
 * code. Each start runs handleStart on a new thread. handleStart is synchronized, so starts run
 * one at a time; it reads the "coderahghiry" and "email" extras into fields, runs Send_Service and
 * waits for its reply. ThreadFinished then broadcasts the "Reciver" action and stops the service.
 */
package ir.lormevel.services;

import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.IBinder;
import android.util.Log;

import ir.lormevel.query_sql.Save_Response_TrackingCode;
import ir.lormevel.structures.Condition_TrackingCode_Structure;

import java.util.concurrent.ExecutionException;

import org.ksoap2.SoapEnvelope;
import org.ksoap2.serialization.SoapObject;
import org.ksoap2.serialization.SoapSerializationEnvelope;
import org.ksoap2.transport.HttpTransportSE;

public class Condition_Question_Service extends Service {

    /**
     * Action string of the finish broadcast; receivers match on this constant.
     */
    public static final String Reciver = "Reciver";
    String URL = "http://www.questions-portal.example/webservice/question.asmx";
    /**
     * Shared by every Send_Service call. "isnull" is the marker for no reply, and handleStart
     * compares the result against it.
     */
    String Webresponse = "isnull";
    int scode = 0; // service security code
    String Tracking_Code;
    String Email;
    Context context;
    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }
    @Override
    public void onCreate() {
        context=this;
    }
    @Override
    public int onStartCommand(final Intent intent, int flags, final int startId) {
        // the start waits for the web service on a thread of its own, not on the main thread
        new Thread() {
            @Override
            public void run() {
                handleStart(intent,startId);
            }
        }.start();
        // START_NOT_STICKY: if the process is killed, the service is not restarted until a new
        // start arrives.
        return START_NOT_STICKY;
    }
    @Override
    public void onDestroy() {
        super.onDestroy();
    }
    // one start at a time: the fields hold the values of one start
    synchronized void handleStart(Intent intent ,int StartId){
        Tracking_Code=intent.getStringExtra("coderahghiry");
        Email=intent.getStringExtra("email");
        try {
            // execute(...).get() blocks this worker thread until Send_Service returns. A reply
            // other than "isnull", compared without case, is saved with the tracking code read
            // from the intent.
            String Response= new Send_Service().execute().get();
            if(!Response.equalsIgnoreCase("isnull")){
                //***********************************Save tracking code*************************************
                Save_Response_TrackingCode SRT=new Save_Response_TrackingCode();
                SRT.InsertData(new Condition_TrackingCode_Structure(Response,Tracking_Code),context);
            }
        } catch (InterruptedException e) {
            e.printStackTrace();
        } catch (ExecutionException e) {
            e.printStackTrace();
        }finally {
            ThreadFinished threadfinish=new ThreadFinished();
            threadfinish.start();
        }
    }
    public class ThreadFinished extends Thread{
        @Override
        public void run() {
            //send broadcast to the activity
            Intent i =new Intent();
            i.setAction(Reciver);
            sendBroadcast(i);
            // stopSelf() without a start id stops the service even if another start is waiting on
            // handleStart.
            stopSelf();
        }
    }
    //............................get status of the tracking code from web service................................................
    public class Send_Service extends AsyncTask<String, String, String> {

        String NAMESPACE = "http://tempuri.org/";
        String METHOD_NAME = "GetStatus";
        String SOAP_ACTION = "http://tempuri.org/GetStatus";

        @Override

        protected String doInBackground(String... params) {
            Webresponse = "isnull"; // a failed call gives no reply, not the last call's
            SoapObject request = new SoapObject(NAMESPACE, METHOD_NAME);
            // Tracking_Code and Email were set by handleStart just before execute, and the
            // synchronized method keeps another start from changing them during the call.
            request.addProperty("Scode", scode);
            request.addProperty("CodeRahgiri", Tracking_Code);
            request.addProperty("Email",Email);

            SoapSerializationEnvelope envelope = new SoapSerializationEnvelope(
                    SoapEnvelope.VER11);

            // With dotNet true, ksoap2 encodes the request in the form that .NET ASMX services
            // expect.
            envelope.dotNet = true;

            envelope.setOutputSoapObject(request);

            HttpTransportSE conn = new HttpTransportSE(URL);
            try {
                conn.call(SOAP_ACTION, envelope);

                Object response = envelope.getResponse(); // get response

                // Any failure, including a null response, is caught below and leaves the "isnull"
                // marker as the result.
                Webresponse = response.toString();
            } catch (Exception e) {
                e.printStackTrace();
                Log.i("LOG_ERROR", e.toString());
            }
            return Webresponse;
        }
    }
}
