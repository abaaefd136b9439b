/*
 * Sends a user's question, age, gender and email to a SOAP web service as a JSON string, then
 * saves the tracking code it returns with today's Persian date. Each start runs the synchronized
 * handleStart on a new thread. handleStart reads the intent extras into fields, maps the gender
 * text to 1 or 0, waits on QuestionSend_Service and stores the reply only when isNoTrackingCode
 * accepts it as a code. ThreadFinish_Send then broadcasts "MY_ACTION" for a valid code only and
 * stops the service in either case.
 */
package ir.lormevel.services;

import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.IBinder;
import android.util.Log;

import ir.lormevel.persian.date.CivilDate;
import ir.lormevel.persian.date.DateConverter;
import ir.lormevel.persian.date.PersianDate;
import ir.lormevel.query_sql.Save_TackingCode;
import ir.lormevel.rullings_vsearch.R;
import ir.lormevel.structures.TrackingCode_Structure;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.concurrent.ExecutionException;

import org.ksoap2.SoapEnvelope;
import org.ksoap2.serialization.SoapObject;
import org.ksoap2.serialization.SoapSerializationEnvelope;
import org.ksoap2.transport.HttpTransportSE;

public class Question_Send_Service extends Service {

    String URL = "http://clienthost.example/WebServiceClient/userpage.asmx";
    /**
     * Marker returned when the call fails. Since it is not all digits, isNoTrackingCode treats it
     * as no code.
     */
    String Webresponse = "IS NULL ?";
    String Question_Send;
    String Email;
    String sex;
    String Subject;
    /**
     * 1 for the female string and 0 for the male string, both taken from the app's resources.
     */
    int SEX;
    int spinnerAge;
    String TrackingCode;

    /**
     * The same action string as in GetResponse_Service, so the receiver in VoiceFragments, while
     * registered, also reacts to this broadcast.
     */
    public static final String MY_ACTION = "MY_ACTION";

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

        Question_Send=intent.getStringExtra("Question_Send");
        // The age arrives as text and is parsed before the try. A missing or non-numeric value
        // throws here, before the finally block, so no finish thread runs.
        spinnerAge=Integer.parseInt(intent.getStringExtra("SPINNER"));
        sex=intent.getStringExtra("SEX");
        // Below, gender text is compared without case. Text that matches neither resource string
        // leaves SEX at its value from the previous start, which is 0 at first.
        Subject=intent.getStringExtra("Subject");

        //set 1 or 0 for woman or man .... cause set boolean is difficulty
        if(sex.equalsIgnoreCase(getResources().getString(R.string.Female))){SEX=1;}
        else if(sex.equalsIgnoreCase(getResources().getString(R.string.Male))){SEX=0;}

        Email=intent.getStringExtra("Email");
        try {
            Params param = new Params(Question_Send,spinnerAge,SEX,Email);
            // get() blocks this worker thread until the service replies; the reply, or the failure
            // marker, becomes the tracking code.
            TrackingCode=  new QuestionSend_Service().execute(param).get();

            //**************************************get date system in format foer PersianDate******************************
            //get date system
            SimpleDateFormat sdf = new SimpleDateFormat("yyyy:MM:dd");
            // The pattern yields year, month and day joined by colons, so the split below gives
            // exactly three numeric parts for CivilDate.
            String Date=sdf.format(new Date());
            //split Date
            String[] strSplit = Date.split(":");
            //set CivilDate
            CivilDate civilDate = new CivilDate(Integer.parseInt(strSplit[0]), Integer.parseInt(strSplit[1]), Integer.parseInt(strSplit[2]));
            //..................................Date in format Persian................................
            PersianDate persianDate= DateConverter.civilToPersian(civilDate);
            // The stored date is the Persian year, month and day joined with slashes.
            Date=persianDate.getYear()+"/"+persianDate.getMonth()+"/"+persianDate.getDayOfMonth();

            //***********************************Save tracking code*************************************
            if(!isNoTrackingCode(String.valueOf(TrackingCode))){ // only a valid tracking code is saved
                Save_TackingCode SaveCode=new Save_TackingCode();
                SaveCode.InsertData(new TrackingCode_Structure(TrackingCode,Date,Question_Send,Email,Subject),context);
            }

        } catch (InterruptedException e) {
            e.printStackTrace();
        } catch (ExecutionException e) {
            e.printStackTrace();
        }finally {
            // Runs even after an exception inside the try, so the service stops whether or not a
            // code was saved.
            ThreadFinish_Send thread_finish=new ThreadFinish_Send();
            thread_finish.start();
        }
    }

    public class ThreadFinish_Send extends Thread{
        @Override
        public void run() {

            if(!isNoTrackingCode(String.valueOf(TrackingCode))){ // tell the activity when the tracking code is valid
                //send broadcast to the activity
                Intent i =new Intent();
                i.setAction(MY_ACTION);
                sendBroadcast(i);
                // stopSelf() without a start id stops the service even if another start is
                // waiting; both branches stop it.
                stopSelf();
            } else {
                Log.i("SDSDWWESDDS","-");
                stopSelf();
            }
        }
    }
    // true when s is no tracking code: a negative error code, the text of a failed call, or nothing
    public boolean isNoTrackingCode(String s) {
        boolean noTrackingCode = false;

        // String.valueOf turns a null code into "null". That text, like "-1", "" or "IS NULL ?",
        // fails the all-digits match and counts as no code, while "12345" passes.
        if (!s.matches("\\d+")) {
            noTrackingCode = true;
        }
        return noTrackingCode;
    }

    // escape text placed inside a single-quoted JSON string
    private static String escapeJson(String value) {
        if (value == null) {
            return null;
        }
        // Backslashes are doubled first, so the backslashes added before quotes are not doubled
        // again: a'b\c becomes a\'b\\c. A null value yields null, which the concatenation turns
        // into the text null.
        return value.replace("\\", "\\\\").replace("'", "\\'");
    }

    //................................... public class get ResponseServer ...................................
    public class QuestionSend_Service extends AsyncTask<Params, String, String> {

        String NAMESPACE = "http://tempuri.org/";
        String METHOD_NAME = "SendQuestionSiri";
        String SOAP_ACTION = "http://tempuri.org/SendQuestionSiri";
        @Override
        protected String doInBackground(Params... params) {
            Webresponse = "IS NULL ?"; // a failed call gives no reply, not the last call's
            SoapObject request = new SoapObject(NAMESPACE, METHOD_NAME);

            // Single-quoted JSON built by hand. Only the question and the email are escaped;
            // Gender and Age are ints, and LanguageID is 0. For example, question a, sex 1, email
            // e and age 30 give {'Question':'a','Gender':1,'LanguageID':0,'Email':'e','Age':30}.
            String Json_Sendquestion="{\'Question\':\'"+
                    escapeJson(params[0].Question_Send)+
                    "\',\'Gender\':"+params[0].sex+",\'LanguageID\':0,\'Email\':\'"
                    +escapeJson(params[0].Email)+"\',\'Age\':"+params[0].spinnerAge+"}";

            request.addProperty("obj", Json_Sendquestion);
            request.addProperty("security",0); // service security code

            SoapSerializationEnvelope envelope = new SoapSerializationEnvelope(
                    SoapEnvelope.VER11);
            envelope.dotNet = true;
            envelope.setOutputSoapObject(request);

            HttpTransportSE conn = new HttpTransportSE(URL);

            try {
                conn.call(SOAP_ACTION, envelope);
                Object response = envelope.getResponse(); // get response
                // A null response or a network failure is caught and leaves the marker as the
                // result.
                Webresponse=response.toString();
            }
            catch (Exception e)
            {
                e.printStackTrace();
                Log.i("ERROR",e.toString());
            }
            return Webresponse;
        }
    }

    /**
     * Carries the form values into the task as one argument; sex here holds the 1 or 0 from SEX,
     * not the gender text.
     */
    private static class Params{
        String Question_Send;
        int spinnerAge;
        int sex;
        String Email;

        Params(String Question_Send, int spinnerAge, int sex, String Email) {
            this.Question_Send = Question_Send;
            this.spinnerAge = spinnerAge;
            this.sex = sex;
            this.Email = Email;
        }
    }
}
