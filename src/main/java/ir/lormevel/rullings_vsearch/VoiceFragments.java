/*
 * Shows a screen of four image buttons that either hand control to the host activity through
 * callback interfaces or start a Persian speech recognizer. A recognized phrase is sent to
 * GetResponse_Service, and when a "MY_ACTION" broadcast arrives, the receiver registered between
 * onStart and onStop asks the activity to show the responses. onAttach must succeed first, because
 * the click handler and the receiver call the activity through the callback fields it sets.
 * onActivityResult hands the recognizer's reply to SpeechResultTask through the _requestCode,
 * _resultCode and _data fields.
 */
package ir.lormevel.rullings_vsearch;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.ActivityInfo;
import android.os.AsyncTask;
import android.os.Bundle;
import android.speech.RecognizerIntent;
import android.support.v4.app.Fragment;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.Toast;

import ir.lormevel.services.GetResponse_Service;

import java.util.ArrayList;
import java.util.concurrent.ExecutionException;

public class VoiceFragments extends Fragment implements View.OnClickListener {

    /**
     * Request code that marks the recognizer's reply; SpeechResultTask ignores replies with any
     * other code.
     */
    private final int REQ_CODE_SPEECH_INPUT = 100;
    private ImageButton btnSpeak;
    private ImageButton ImgKeyBoard;
    private ImageButton ImgArchive;
    private ImageButton imgResult;
    private String _Question = null;
    /**
     * Taken from the container in onCreateView; used for the connectivity check, the no-connection
     * dialog and starting the service.
     */
    Context context;
    /**
     * These three fields carry onActivityResult's arguments into SpeechResultTask, which reads
     * them on its worker thread.
     */
    int _requestCode;
    int _resultCode;
    Intent _data;
    /**
     * Created in each onStart and unregistered in onStop, so the field names the instance that is
     * currently registered.
     */
    MyReceiver myReceiver;
    //CallBacks
    private CallbackQuestions callbackQuestion;
    private CallbackResponseShows CallbackResponseShow;
    private CallbackArchives callbackArchive;
    private ResponseList_Fragment.CallbackResponseArchives callbackResponseArchive;

    /**
     * The host activity must implement all four callback interfaces. For the first one it lacks,
     * the cast fails, the error is logged and the ClassCastException is rethrown, so attaching
     * fails.
     */
    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        //set callBack
        try {
            callbackQuestion = (CallbackQuestions) activity;
        } catch (ClassCastException e) {
            Log.e(getClass().getSimpleName(), activity.getClass().getSimpleName()
                    + " must implement Callback interface!", e);
            throw e;
        }
        try {
            CallbackResponseShow = (CallbackResponseShows) activity;
        } catch (ClassCastException e) {
            Log.e(getClass().getSimpleName(), activity.getClass().getSimpleName()
                    + " must implement Callback interface!", e);
            throw e;
        }
        try {
            callbackArchive = (CallbackArchives) activity;
        } catch (ClassCastException e) {
            Log.e(getClass().getSimpleName(), activity.getClass().getSimpleName()
                    + " must implement Callback interface!", e);
            throw e;
        }
        try {
            callbackResponseArchive = (ResponseList_Fragment.CallbackResponseArchives) activity;
        } catch (ClassCastException e) {
            Log.e(getClass().getSimpleName(), activity.getClass().getSimpleName()
                    + " must implement Callback interface!", e);
            throw e;
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        // Inflated with attachToRoot false because the fragment manager adds the returned view to
        // the container itself.
        View rootView = inflater.inflate(R.layout.voice_fragment, container, false);
        //..........................get context..................................................................
        context = container.getContext();
        //------------------initialize Objects-------------------------------------------------------
        initialize(rootView);
        //------------------setOnClickListener-------------------------------------------------------
        ImgKeyBoard.setOnClickListener(this);
        btnSpeak.setOnClickListener(this);
        ImgArchive.setOnClickListener(this);
        imgResult.setOnClickListener(this);
        return rootView;
    }

    /**
     * Buttons are told apart by reference, so each branch fires only for the view that initialize
     * stored.
     */
    @Override
    public void onClick(View v) {
        if (v == ImgKeyBoard) {
            callbackQuestion.Question_Send_Fragment();
        } else if (v == btnSpeak) {
            promptSpeechInput(getString(R.string.speech_prompt));
        } else if (v == ImgArchive) {
            callbackArchive.Get_Archive();
        } else if (v == imgResult) {
            callbackResponseArchive.ResponseArchive_Fragment();
        }

    }

    /**
     * Recognition starts only when Internet_Connect reports a connection. Otherwise the user gets
     * a toast and the no-connection dialog instead.
     */
    private void promptSpeechInput(String promptStr) {
        //----------------------Show dialog message if there is no internet---------------------------
        Internet_Connect IC = new Internet_Connect(context);
        if (IC.getConnectivityStatus()) {
            Intent intent = new Intent(RecognizerIntent.ACTION_RECOGNIZE_SPEECH);
            // Free-form model with the "fa-IR" language tag, so the recognizer listens for open
            // Persian speech.
            intent.putExtra(RecognizerIntent.EXTRA_LANGUAGE_MODEL, RecognizerIntent.LANGUAGE_MODEL_FREE_FORM);
            intent.putExtra(RecognizerIntent.EXTRA_LANGUAGE, "fa-IR");
            intent.putExtra(RecognizerIntent.EXTRA_PROMPT, promptStr);
            try {
                // Started from the fragment so that the reply comes back to this fragment's
                // onActivityResult. A device with no recognizer throws ActivityNotFoundException,
                // which turns into a short toast.
                startActivityForResult(intent, REQ_CODE_SPEECH_INPUT);
            } catch (ActivityNotFoundException a) {
                Toast.makeText(getActivity().getApplicationContext(),
                        getString(R.string.speech_not_supported),
                        Toast.LENGTH_SHORT).show();
            }
        } else {
            Toast.makeText(getActivity(), "NO NETWORK", Toast.LENGTH_SHORT).show();
            ShowNoConnectionDialog.showNoConnectionDialog(context);
        }
    }

    /**
     * Called for every request the fragment started. The values are stored in fields, and then
     * SpeechResultTask runs with them. get() waits on the calling thread until doInBackground
     * returns. An exception inside the task, such as one from an empty result list, arrives as an
     * ExecutionException and is only printed.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        _requestCode = requestCode;
        _resultCode = resultCode;
        _data = data;
        try {
            new SpeechResultTask().execute("OK").get();
        } catch (InterruptedException e) {
            e.printStackTrace();
        } catch (ExecutionException e) {
            e.printStackTrace();
        }
    }

    /**
     * Only a reply with request code 100, RESULT_OK and non-null data leads anywhere. Its first,
     * highest-ranked hypothesis becomes _Question and is sent to GetResponse_Service under the
     * "MQuestion" extra. The "OK" argument is not read, and onPostExecute only calls super.
     */
    public class SpeechResultTask extends AsyncTask<String, String, String> {
        @Override
        protected String doInBackground(String... params) {
            switch (_requestCode) {
                case REQ_CODE_SPEECH_INPUT: {
                    if (_resultCode == Activity.RESULT_OK && null != _data) {
                        ArrayList<String> result = _data
                                .getStringArrayListExtra(RecognizerIntent.EXTRA_RESULTS);
                        _Question = result.get(0);
                        Log.i("VOICE_QUESTION", _Question);
                        //start service get Response Question From Web
                        Intent intent = new Intent(getActivity(), GetResponse_Service.class);
                        intent.putExtra("MQuestion", _Question);
                        context.startService(intent);
                    }
                    break;
                }
            }
            return "OK";
        }

        @Override
        protected void onPostExecute(String s) {
            super.onPostExecute(s);
        }

    }

    private void initialize(View view) {
        //voice Keyboard
        btnSpeak = (ImageButton) view.findViewById(R.id.btnSpeak);
        //Get keyboard
        ImgKeyBoard = (ImageButton) view.findViewById(R.id.ImgKeyBoard);
        //get Archive
        ImgArchive = (ImageButton) view.findViewById(R.id.ImgArchive);
        //Get Result
        imgResult = (ImageButton) view.findViewById(R.id.ImgResult);
    }

    /**
     * Registers for the "MY_ACTION" broadcast that GetResponse_Service sends when it finishes, so
     * the activity is told only while this fragment is started. onStop must unregister this same
     * instance.
     */
    @Override
    public void onStart() {
        myReceiver = new MyReceiver();
        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction("MY_ACTION");
        getActivity().registerReceiver(myReceiver, intentFilter);
        super.onStart();
    }

    @Override
    public void onStop() {
        getActivity().unregisterReceiver(myReceiver);
        super.onStop();
    }

    /**
     * Locks the host activity to portrait each time the fragment resumes; the null check covers a
     * fragment that has no activity.
     */
    @Override
    public void onResume() {
        super.onResume();
        if (getActivity() != null) {
            getActivity().setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        }
    }

    /**
     * Any "MY_ACTION" broadcast, whether from GetResponse_Service or Question_Send_Service, makes
     * the activity show the responses. The intent's content is not read.
     */
    private class MyReceiver extends BroadcastReceiver {

        @Override
        public void onReceive(Context context, Intent intent) {
            CallbackResponseShow.Get_ResponseShow();
        }
    }

    /**
     * Implemented by the host activity, as onAttach requires; each call hands the next screen or
     * step to the activity.
     */
    public interface CallbackResponseShows {
        void Get_ResponseShow();
    }

    public interface CallbackQuestions {
        void Question_Send_Fragment();
    }

    public interface CallbackArchives {
        void Get_Archive();
    }
}
