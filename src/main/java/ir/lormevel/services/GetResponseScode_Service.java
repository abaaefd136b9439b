/*
 * Asks a SOAP web service for the question stored under a numeric code and logs the reply. Each
 * start runs handleStart on a new thread. The synchronized method parses the "SCode_Question"
 * extra, runs QuestionSend_Service, waits for its reply and then stops the service for that start
 * id. Nothing is stored or broadcast.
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

public class GetResponseScode_Service extends Service {

    String URL = "http://clienthost.example/WebServiceClient/userpage.asmx";
    /**
     * Marker result for a failed call; reset at the start of each call.
     */
    String Webresponse = "IS NULL ?";
    String SCode_Question;
    int Code_Question;
    int scode = 0; // service security code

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
        return START_NOT_STICKY;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    // one start at a time: the fields hold the values of one start
    synchronized void handleStart(Intent intent , int StartId){
        SCode_Question=intent.getStringExtra("SCode_Question");
        // Parsing happens before the try, so a missing or non-numeric extra throws
        // NumberFormatException here, and handleStart ends without reaching stopSelf.
        Code_Question=Integer.parseInt(SCode_Question);
        try {
            // The int code is widened to long in Params; for example "42" becomes 42 and is sent
            // as "coderahghiry".
            Params param=new Params(scode,Code_Question);
            String result= new QuestionSend_Service().execute(param).get();
            Log.i("ASDASDASDAS",result);
        } catch (InterruptedException e) {
            e.printStackTrace();
        } catch (ExecutionException e) {
            e.printStackTrace();
        }
        // stopSelf(StartId) stops the service only if no newer start has arrived since, so a
        // queued start still runs.
        stopSelf(StartId);
    }

    //................................... public class get ResponseServer ...................................
    public class QuestionSend_Service extends AsyncTask<Params, String, String> {

        String NAMESPACE = "http://tempuri.org/";
        String METHOD_NAME = "GetQuestionOfCodeAndEmailSiri";
        String SOAP_ACTION = "http://tempuri.org/GetQuestionOfCodeAndEmailSiri";
        @Override
        protected String doInBackground(Params... params) {
            Webresponse = "IS NULL ?"; // a failed call gives no reply, not the last call's
            SoapObject request = new SoapObject(NAMESPACE, METHOD_NAME);
            // Both values come from the Params object, not from the service fields. The email sent
            // is a fixed value.
            request.addProperty("security", params[0].scode);
            request.addProperty("coderahghiry", params[0].Code_Question);
            request.addProperty("email","user@mail.example");

            SoapSerializationEnvelope envelope = new SoapSerializationEnvelope(
                    SoapEnvelope.VER11);
            envelope.dotNet = true;
            envelope.setOutputSoapObject(request);

            HttpTransportSE conn = new HttpTransportSE(URL);

            try {
                conn.call(SOAP_ACTION, envelope);
                Object response = envelope.getResponse(); // get response
                Webresponse=response.toString();
            } catch (Exception e) {
                e.printStackTrace();
                Log.i("ERROR",e.toString());
            }
            return Webresponse;
        }
    }

    /**
     * Carries the security code and the question code into the task as one argument.
     */
    private static class Params{
        int scode;long Code_Question;

        Params(int scode, long Code_Question) {
            this.scode = scode;
            this.Code_Question = Code_Question;
        }
    }
}
