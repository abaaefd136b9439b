/*
 * Collects a typed question with its subject, email and the chosen age and gender. When a
 * connection is found, Send passes them to the service as intent extras; otherwise it shows a
 * toast and the no-connection dialog. While the fragment is started, a receiver for the service's
 * MY_ACTION broadcast asks the host, through CallbackArchives, to show the archive.
 */
package ir.lormevel.rullings_vsearch;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.Spinner;
import android.widget.Toast;

import ir.lormevel.services.Question_Send_Service;

/**
 * The typed question: Send hands the question, subject, email, age and gender to
 * Question_Send_Service, and the tracking codes open once it has saved a valid code.
 */
public class Question_Send_Fragment extends Fragment implements View.OnClickListener {
    EditText edtQuestion;
    EditText edtSubject;
    EditText edtEmail;
    Spinner spnAge;
    Spinner spnSex;
    MyReceiver myReceiver;
    private VoiceFragments.CallbackArchives callbackArchive;

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        try {
            // Casting at attach makes a host without CallbackArchives fail here, logged and
            // rethrown, instead of when a broadcast later arrives.
            callbackArchive = (VoiceFragments.CallbackArchives) activity;
        } catch (ClassCastException e) {
            Log.e(getClass().getSimpleName(), activity.getClass().getSimpleName()
                    + " must implement Callback interface!", e);
            throw e;
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.question_send_fragment, container, false);
        edtQuestion = (EditText) rootView.findViewById(R.id.edtQuestion);
        edtSubject = (EditText) rootView.findViewById(R.id.edtSubject);
        edtEmail = (EditText) rootView.findViewById(R.id.edtEmail);
        spnAge = (Spinner) rootView.findViewById(R.id.spnAge);
        spnSex = (Spinner) rootView.findViewById(R.id.spnSex);
        rootView.findViewById(R.id.btnSend).setOnClickListener(this);
        return rootView;
    }

    @Override
    public void onClick(View v) {
        // Connectivity is checked on each click, but the fields are not checked, so empty fields
        // are sent as empty strings.
        if (new Internet_Connect(getActivity()).getConnectivityStatus()) {
            Intent intent = new Intent(getActivity(), Question_Send_Service.class);
            intent.putExtra("Question_Send", edtQuestion.getText().toString());
            intent.putExtra("SPINNER", spnAge.getSelectedItem().toString());
            intent.putExtra("SEX", spnSex.getSelectedItem().toString());
            intent.putExtra("Subject", edtSubject.getText().toString());
            intent.putExtra("Email", edtEmail.getText().toString());
            getActivity().startService(intent);
        } else {
            Toast.makeText(getActivity(), "NO NETWORK", Toast.LENGTH_SHORT).show();
            ShowNoConnectionDialog.showNoConnectionDialog(getActivity());
        }
    }

    @Override
    public void onStart() {
        // The receiver is registered in onStart and unregistered in onStop, so a broadcast sent
        // while the fragment is stopped is not received and the archive is not opened.
        myReceiver = new MyReceiver();
        getActivity().registerReceiver(myReceiver, new IntentFilter(Question_Send_Service.MY_ACTION));
        super.onStart();
    }

    @Override
    public void onStop() {
        getActivity().unregisterReceiver(myReceiver);
        super.onStop();
    }

    private class MyReceiver extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            // Any MY_ACTION broadcast triggers this; the intent's extras are not read.
            callbackArchive.Get_Archive();
        }
    }
}
