/*
 * Sends a question text to a SOAP web service and replaces the stored responses with the rulings
 * it returns as a JSON array. VoiceFragments starts it with the recognized phrase in the
 * "MQuestion" extra. Each start runs the synchronized handleStart on a new thread. handleStart
 * clears the table, waits on Get_Responce_Service and saves one row per array element;
 * ThreadFinish then broadcasts "MY_ACTION" and stops the service.
 */
package ir.lormevel.services;

import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.IBinder;
import android.util.Log;

import ir.lormevel.query_sql.Delete_GetResponse;
import ir.lormevel.query_sql.Save_GetResponse;
import ir.lormevel.structures.GetReponse_Structure;

import java.util.concurrent.ExecutionException;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import org.ksoap2.SoapEnvelope;
import org.ksoap2.serialization.SoapObject;
import org.ksoap2.serialization.SoapSerializationEnvelope;
import org.ksoap2.transport.HttpTransportSE;

public class GetResponse_Service extends Service {

    String URL = "http://voice.clienthost.example/webservice/sirimakarem.asmx";
    /**
     * Marker returned when the call fails. It is neither "[]" nor JSON, so handleStart's parse
     * throws and nothing is saved.
     */
    String Webresponse = "IS NULL ?";
    String Question;
    int scode = 0; // service security code

    /**
     * The same action string that VoiceFragments registers for; its receiver then asks the
     * activity to show the saved responses.
     */
    public static final String MY_ACTION = "MY_ACTION";

    Context context;
    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    @Override
    public void onCreate() {
        context = this;
        Log.i("okok","ooo:ooo");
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
        //clear stored responses
        Delete_GetResponse delete_GetResponse=new Delete_GetResponse();
        // Old responses are deleted before the request, so after a failed call or an empty reply
        // the table stays empty.
        delete_GetResponse.DeleteData(context);

        Question=intent.getStringExtra("MQuestion");
        Log.i("okok","ooo: "+Question);
        try {
            // get() blocks this worker thread until the call returns. The result is never null,
            // because the task returns Webresponse, which it resets first.
            String resultJson = new Get_Responce_Service().execute(Question).get();
            Log.i("okok","ooo: "+resultJson);
            // An exact "[]" means no rulings and skips parsing. Any other text, including the
            // failure marker, goes to the JSON parser.
            if (!resultJson.contentEquals("[]")){
                try {
                    JSONArray rulings = new JSONArray(resultJson);

                    // Each element becomes one saved row. getString or getInt on a missing or
                    // mismatched field throws JSONException, which ends the loop; rows saved
                    // before that stay in the table.
                    for (int counter = 0; counter < rulings.length(); counter++) {
                        JSONObject object = rulings.getJSONObject(counter);

                        Save_GetResponse save_getResponse=new Save_GetResponse();
                        // ParentID is the only field read as an int; the others are passed on as
                        // strings.
                        save_getResponse.InsertData(new GetReponse_Structure(
                                object.getString("Id"),
                                object.getString("Title"),
                                object.getString("MetaDataID"),
                                object.getString("Comment"),
                                object.getString("Tafsir"),
                                object.getString("CategoryID"),
                                object.getInt("ParentID"),
                                object.getString("LanguageID"),
                                object.getString("TypeInfo"),
                                object.getString("TableName"),
                                object.getString("Pavaragi")),context);
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        } catch (InterruptedException e) {
            e.printStackTrace();
        } catch (ExecutionException e) {
            e.printStackTrace();
        }finally {
            // ThreadFinish starts whether the fetch succeeded, returned nothing or failed inside
            // the try, so the fragment hears "MY_ACTION" and shows whatever is stored.
            ThreadFinish threadfinish=new ThreadFinish();
            threadfinish.start();
        }
    }
    public class ThreadFinish extends Thread{
        @Override
        public void run() {

            //send broadcast to the activity

            Intent i =new Intent();
            i.setAction(MY_ACTION);
            sendBroadcast(i);
            // stopSelf() without a start id stops the service even if another start is waiting on
            // handleStart.
            stopSelf();

        }
    }
    //............................. public class get ResponseServer ...................................
    public class Get_Responce_Service extends AsyncTask<String, String, String> {

        String NAMESPACE = "http://tempuri.org/";
        String METHOD_NAME = "GetData";
        String SOAP_ACTION = "http://tempuri.org/GetData";

        @Override
        protected String doInBackground(String... params) {
            Webresponse = "IS NULL ?"; // a failed call gives no reply, not the last call's
            SoapObject request = new SoapObject(NAMESPACE, METHOD_NAME);
            // The question goes out as "str", together with the security code 0.
            request.addProperty("str", params[0]);
            request.addProperty("scode", scode);

            SoapSerializationEnvelope envelope = new SoapSerializationEnvelope(
                    SoapEnvelope.VER11);
            envelope.dotNet = true;

            envelope.setOutputSoapObject(request);

            HttpTransportSE conn = new HttpTransportSE(URL);

            try {
                conn.call(SOAP_ACTION, envelope);

                Object response = envelope.getResponse(); // get response

                // A null response throws here and, like a network failure, leaves the "IS NULL ?"
                // marker as the result.
                Webresponse = response.toString();
            } catch (Exception e) {
                e.printStackTrace();
                Log.i("ERROR", e.toString());
            }
            return Webresponse;
        }
    }
}
