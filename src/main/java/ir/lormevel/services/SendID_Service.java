/*
 * Sends an ID, taken from the starting intent's "ID_RES" extra, to the web service's SetWeight
 * SOAP operation along with a security code. Each start spawns a plain thread that calls
 * handleStart. handleStart is synchronized, so starts run one after another. It runs the inner
 * AsyncTask, blocks until the call ends, then stops the service for that start id. The reply is
 * kept in the shared Webresponse field, and binding is refused by returning null.
 */
package ir.lormevel.services;

import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.IBinder;
import android.util.Log;

import java.util.concurrent.ExecutionException;

import org.ksoap2.SoapEnvelope;
import org.ksoap2.serialization.SoapObject;
import org.ksoap2.serialization.SoapSerializationEnvelope;
import org.ksoap2.transport.HttpTransportSE;

public class SendID_Service extends Service{
    String URL = "http://webservice.example/webservice/service.asmx";
    // security code expected by the web service
    int scode=0;
    /**
     * Keeps the last reply; a failed call leaves the earlier text in place, so this placeholder
     * comes back until some call succeeds.
     */
    String Webresponse = "IS NULL ?";
    String ID_Response;
    Context context;
    @Override
    public void onCreate() {
        context=this;
    }
    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }
    @Override
    public int onStartCommand(final Intent intent,int flag, final int startId) {
        // the start waits for the web service on a thread of its own, not on the main thread
        new Thread() {
            @Override
            public void run() {
                handleStart(intent, startId);
            }
        }.start();
        // If the process is killed, the system does not recreate the service unless further starts
        // are pending.
        return START_NOT_STICKY;
    }
    @Override
    public void onDestroy() {
        super.onDestroy();
    }
    // one start at a time: the fields hold the values of one start
    synchronized void handleStart(Intent intent,int startId){
        ID_Response=intent.getStringExtra("ID_RES");
        try {
           // get() blocks this worker thread until doInBackground returns, so stopSelf below
           // always follows the finished call.
           new Send_ID_Service().execute(ID_Response).get();
        } catch (InterruptedException e) {
            e.printStackTrace();
        } catch (ExecutionException e) {
            e.printStackTrace();
        }
        // stopSelf(startId) stops the service only when this is the latest start, so a start still
        // waiting on the lock keeps it alive.
        stopSelf(startId);
    }
    public class Send_ID_Service extends AsyncTask<String, String, String> {
       String NAMESPACE = "http://tempuri.org/";
        String METHOD_NAME = "SetWeight";
        String SOAP_ACTION = "http://tempuri.org/SetWeight";
        @Override
        protected String doInBackground(String... strings) {
            SoapObject Req = new SoapObject(NAMESPACE, METHOD_NAME);
            Req.addProperty("oid", strings[0]);
            // scode is sent as an int under the name the service expects, next to the ID as "oid".
            Req.addProperty("scode",scode);
            SoapSerializationEnvelope envelope = new SoapSerializationEnvelope(SoapEnvelope.VER11);
            // Matches the encoding that .NET web services expect.
            envelope.dotNet = true;
            envelope.setOutputSoapObject(Req);
            HttpTransportSE httpTransport = new HttpTransportSE(URL);
            try {
                httpTransport.call(SOAP_ACTION, envelope);
                Object response = envelope.getResponse();
                Webresponse = response.toString();
            } catch (Exception e) {
                e.printStackTrace();
                // Any failure, including a null response, lands here and the method returns the
                // previous Webresponse.
                Log.i("ERROR", e.toString());
            }
            return Webresponse;
        }
    }
}
