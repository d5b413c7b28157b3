/*
 * Shows a dialog where the user types details about the crime with a given id and sends them.
 * Pressing send tells the host activity through Communicator. Rep04c then builds a request from
 * the id, device ID, cleaned text, current GPS position and timestamp and runs it through
 * AsyncRep04c. When that request completes and the dialog is still attached, AsyncRep04cLoaded
 * closes the dialog and opens the crime view for the same id. The id travels in the fragment
 * arguments, so onAttach restores it both for a new dialog and for one Android re-creates.
 */
package com.raltavel.crime.detector;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.telephony.TelephonyManager;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import java.text.SimpleDateFormat;
import java.util.Calendar;

public class SignalementDialogView extends DialogFragment implements OnClickListener, AsyncRep04c.AsyncRep04cResponder {

    Context context;
    
    /**
     * The host activity. onAttach casts it, so an activity that does not implement Communicator
     * throws ClassCastException on attach.
     */
    Communicator communicator;

    TextView    tv_dialog_signalement_Send;
    Button      btn_dialog_signalement_Send;
    Button      btn_dialog_signalement_Close;
    EditText    et_dialog_signalement_Send;
    
    GpsTracker                          gps;
    
    String id;
    
    ManagerLanguage         ml;
    
    ProgressDialog                      progressDialog;
    
    /**
     * Holds the pending insert, so a second send press cancels the first request before starting a
     * new one.
     */
    private AsyncTask<String, Void, String> latestTask;
    
    String message;
     
    interface Communicator {
        public void onDialogMessage(String message);
    }
    
    // Android makes the dialog again with this one when it restores its screen.
    public SignalementDialogView() {
    }
    
    /**
     * Stores the id in the field and in the arguments; onAttach later reads it back from the
     * arguments.
     */
    public SignalementDialogView(Context cont, String _id) {
        context = cont;
        id = _id;
        // kept in the arguments, which Android restores with the dialog
        Bundle args = new Bundle();
        args.putString("ID", _id);
        setArguments(args);
    }
    
    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        communicator = (Communicator) activity;
        context = activity;
        // Requires arguments with an ID entry. A dialog made with the empty constructor and no
        // setArguments call gets null from getArguments and fails here.
        id = getArguments().getString("ID");
    }
    
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup continer, Bundle savedInstanceState) {
        
        View view = inflater.inflate(R.layout.dialog_signalement, null );
        
        tv_dialog_signalement_Send     = (TextView) view.findViewById(R.id.tv_dialog_signalement_Send);
        tv_dialog_signalement_Send.setText(ManagerLanguage.viewCrimeWhatCanUTell);
        
        et_dialog_signalement_Send     = (EditText) view.findViewById(R.id.et_dialog_signalement_Send);
        
        btn_dialog_signalement_Send     = (Button) view.findViewById(R.id.btn_dialog_signalement_Send);
        btn_dialog_signalement_Send.setText(ManagerLanguage.viewCrimeSendButton);
        btn_dialog_signalement_Send.setOnClickListener(this);
        
        btn_dialog_signalement_Close     = (Button) view.findViewById(R.id.btn_dialog_signalement_Close);
        btn_dialog_signalement_Close.setText(ManagerLanguage.viewCrimeCloseButton);
        btn_dialog_signalement_Close.setOnClickListener(this);

        // The back key and taps outside cannot close the dialog; only the Close button or a
        // finished send does.
        setCancelable(false);
        
        return view;
    };

    @Override
    public void onClick(View v) {
        
        if (v.getId() == R.id.btn_dialog_signalement_Send) {
            // The confirmation goes to the activity before the request starts, so it shows even if
            // the insert never completes.
            communicator.onDialogMessage(ManagerLanguage.viewCrimeMessageSentToast);
            
            // Read when the button is pressed, so an empty field still sends a request.
            message = et_dialog_signalement_Send.getText().toString();

            Rep04c(message);
            
        }
        
        if (v.getId() == R.id.btn_dialog_signalement_Close) {
            dismiss();
        }
        
    }
    
    private void Rep04c(String message) {
        
        // Cancels any pending insert, cleans the text with ManagerCleanData.isAlpha and the
        // coordinates with isNumeric. It then sends six values in the order id, device ID, text,
        // latitude, longitude, date.
        if (latestTask != null) {
            latestTask.cancel(true);
        }
        
//      ##########RID
        String ID = id;
      
//      ##########PI
        TelephonyManager tm = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
        String PI = tm.getDeviceId().toString();
  
//      ##########D
        
        String D = ManagerCleanData.isAlpha(message, false);

//      ##########Date
        String Date = getCurrTime();
        
        // The position comes from a new GpsTracker created at send time.
        gps = new GpsTracker(context);
          double latitude = gps.getLatitude();
         
          double longitude = gps.getLongitude(); 

//      ##########Lat
        String Lat = ManagerCleanData.isNumeric(String.valueOf(latitude).trim(), false);
        
//      ##########Lon
        String Lon = ManagerCleanData.isNumeric(String.valueOf(longitude).trim(), false);

        String[] paramArray = { ID, PI, D, Lat, Lon, Date };
        String param = ManagerCleanData.getPathAndParamStringFromArray("04c_INSERT_INTO_ReportDetected_Details", paramArray, false);
        
        latestTask = new AsyncRep04c(this).execute(param);
    }

    @Override
    public void AsyncRep04cLoading() {
    }

    @Override
    public void AsyncRep04cCancelled() {
    }

    /**
     * Runs only after the insert completes. It closes the dialog and opens the crime view for the
     * same id, unless the dialog was closed before: it then has no screen to do that from.
     */
    @Override
    public void AsyncRep04cLoaded(String result) {
        if (!isAdded()) {
            return;
        }
        
        dismiss();
        
        // An activity must declare this action in its intent filter, and it receives the same id
        // under the ID extra.
        Intent intent = new Intent("com.raltavel.crimedetector.VIEWCRIME");
        intent.putExtra("ID", id);
        
        startActivity(intent);
    }
    
    //No action defined for inserts
    public void insertCrimeDetailsLoading() {
    }

    public void insertCrimeDetailsCancelled() {        
    }

    public void insertCrimeDetailsLoaded(String result) {    
    }
    
    //Toast with position: T = top, M = middle, B = bottom
    private void toastT(String message){
        Toast toast = Toast.makeText(context, message, Toast.LENGTH_SHORT); //you can add Toast.LENGTH_LONG
        toast.setGravity(Gravity.TOP, 0, 0);
        toast.show();
    }
    private void toastM(String message){
        Toast toast = Toast.makeText(context, message, Toast.LENGTH_SHORT); //you can add Toast.LENGTH_LONG
        toast.setGravity(Gravity.CENTER, 0, 0);
        toast.show();
    }
    private void toastB(String message){
        Toast toast = Toast.makeText(context, message, Toast.LENGTH_SHORT); //you can add Toast.LENGTH_LONG
        toast.setGravity(Gravity.BOTTOM, 0, 0);
        toast.show();
    }
    
    /**
     * Twelve-digit local timestamp: year, month, day, 24-hour hour, minute and second, two digits
     * each.
     */
    public String getCurrTime() {
        SimpleDateFormat df = new SimpleDateFormat("yyMMddHHmmss");
        String date = df.format(Calendar.getInstance().getTime());
        return date;
    }

}
