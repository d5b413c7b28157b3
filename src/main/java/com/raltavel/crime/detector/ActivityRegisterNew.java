/*
 * Decides at start-up which screen follows for this device. It reads the device ID from
 * TelephonyManager, hides every registration view and sends the ID with the User-table path name
 * through AsyncTaskPathParameter. The reply arrives in AsyncLoaded, which parses it with
 * parseResult. An empty result list opens the connect screen and a non-empty one shows the full
 * registration form, while a reply that is not a JSON array opens the loading-process screen. The
 * progress dialog is created in AsyncLoading and dismissed in parseResult or AsyncCancelled.
 */
package com.raltavel.crime.detector;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.telephony.TelephonyManager;
import android.view.Gravity;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;

public class ActivityRegisterNew extends Activity implements AsyncTaskPathParameter.AsyncTaskPathParameterResponder {
	    
	ProgressDialog progressDialog;
    private ManagerLanguage ml;
    
	objUser resultRow;
	/**
	 * Rows parsed from server replies, with only the PI field of each objUser filled. The list is
	 * only ever appended to, so its size counts every row parsed by this instance.
	 */
	List<objUser> arrayOfWebData = new ArrayList<objUser>();
	
	LinearLayout ll_register_PhoneNumber;
    TextView tv_register_info;
    TextView tv_register_PhoneNumber;
    EditText et_register_PhoneNumber;
    TextView tv_register_error_PhoneNumber;
    Button btn_register_GetKey;
    LinearLayout ll_register_Key;
    TextView tv_register_RegisterKey;
    EditText et_register_RegisterKey;
    TextView tv_register_error_PhoneKey;
    Button btn_register_RegisterKey;
    
    /**
     * Pending server request; Reg01a and Reg01b cancel it before starting another.
     */
    private AsyncTask<String, Void, String> latestTask;
    
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_register);
		
		TelephonyManager tm = (TelephonyManager) this.getSystemService(
				  Context.TELEPHONY_SERVICE);
		
		// getDeviceId needs the READ_PHONE_STATE permission; this ID is the only value sent to the
		// server here.
		String PI = tm.getDeviceId().toString();
		
		/* Asynchronously looks up the PI of this phone in the User table of the database.*/

		setViewAllGone();
		// All views stay hidden until the reply decides which screen to show.
		Reg01a(PI);
	}
			
	/**
	 * Looks up each view from activity_register and stores it in its field while hiding it, so the
	 * screen stays empty while the lookup runs.
	 */
	private void setViewAllGone() {
		ll_register_PhoneNumber = (LinearLayout)findViewById(R.id.ll_register_PhoneNumber);
		ll_register_PhoneNumber.setVisibility(View.GONE);  		
		tv_register_info = (TextView)findViewById(R.id.tv_register_info);    
		tv_register_info.setVisibility(View.GONE);   
		tv_register_PhoneNumber = (TextView)findViewById(R.id.tv_register_PhoneNumber); 
		tv_register_PhoneNumber.setVisibility(View.GONE);   
		et_register_PhoneNumber = (EditText)findViewById(R.id.et_register_PhoneNumber);  
		et_register_PhoneNumber.setVisibility(View.GONE);   
		tv_register_error_PhoneNumber = (TextView)findViewById(R.id.tv_register_error_PhoneNumber); 
		tv_register_error_PhoneNumber.setVisibility(View.GONE);  
		btn_register_GetKey = (Button)findViewById(R.id.btn_register_GetKey); 
		btn_register_GetKey.setVisibility(View.GONE);  
		ll_register_Key = (LinearLayout)findViewById(R.id.ll_register_Key); 
		ll_register_Key.setVisibility(View.GONE);  
		tv_register_RegisterKey = (TextView)findViewById(R.id.tv_register_RegisterKey); 
		tv_register_RegisterKey.setVisibility(View.GONE);  
		et_register_RegisterKey = (EditText)findViewById(R.id.et_register_RegisterKey); 
		et_register_RegisterKey.setVisibility(View.GONE);  
		tv_register_error_PhoneKey = (TextView)findViewById(R.id.tv_register_error_PhoneKey); 
		tv_register_error_PhoneKey.setVisibility(View.GONE);  
		btn_register_RegisterKey = (Button)findViewById(R.id.btn_register_RegisterKey);
		btn_register_RegisterKey.setVisibility(View.GONE); 
	}
	
	private void goToActConnect() {
		Intent intent = new Intent("com.raltavel.crimedetector.CONNECT");
		startActivity(intent);
	}
	
	
	/**
	 * Hides everything first, then looks up each view again and shows it. This includes both error
	 * texts, which are therefore visible as soon as the form appears.
	 */
	private void setViewRegister() {

		setViewAllGone();
		
		ll_register_PhoneNumber = (LinearLayout)findViewById(R.id.ll_register_PhoneNumber);
		ll_register_PhoneNumber.setVisibility(View.VISIBLE);  		
		tv_register_info = (TextView)findViewById(R.id.tv_register_info);    
		tv_register_info.setVisibility(View.VISIBLE);   
		tv_register_PhoneNumber = (TextView)findViewById(R.id.tv_register_PhoneNumber); 
		tv_register_PhoneNumber.setVisibility(View.VISIBLE);   
		et_register_PhoneNumber = (EditText)findViewById(R.id.et_register_PhoneNumber);  
		et_register_PhoneNumber.setVisibility(View.VISIBLE);   
		tv_register_error_PhoneNumber = (TextView)findViewById(R.id.tv_register_error_PhoneNumber); 
		tv_register_error_PhoneNumber.setVisibility(View.VISIBLE);  
		btn_register_GetKey = (Button)findViewById(R.id.btn_register_GetKey); 
		btn_register_GetKey.setVisibility(View.VISIBLE);  
		ll_register_Key = (LinearLayout)findViewById(R.id.ll_register_Key); 
		ll_register_Key.setVisibility(View.VISIBLE);  
		tv_register_RegisterKey = (TextView)findViewById(R.id.tv_register_RegisterKey); 
		tv_register_RegisterKey.setVisibility(View.VISIBLE);  
		et_register_RegisterKey = (EditText)findViewById(R.id.et_register_RegisterKey); 
		et_register_RegisterKey.setVisibility(View.VISIBLE);  
		tv_register_error_PhoneKey = (TextView)findViewById(R.id.tv_register_error_PhoneKey); 
		tv_register_error_PhoneKey.setVisibility(View.VISIBLE);  
		btn_register_RegisterKey = (Button)findViewById(R.id.btn_register_RegisterKey);
		btn_register_RegisterKey.setVisibility(View.VISIBLE);
	}
				    
	/**
	 * Sends the device ID under the path name "01a_SELECT_PI_FROM_User".
	 * ManagerCleanData.getPathAndParamStringFromArray builds the single string the task receives,
	 * and this activity is passed as its responder.
	 */
	private void Reg01a(String PI) {
        /*clear the async task*/
        if(latestTask != null){
            latestTask.cancel(true);
        }
        
        String[] paramArray = {PI};
        
        String param = ManagerCleanData.getPathAndParamStringFromArray("01a_SELECT_PI_FROM_User", paramArray, false);
        latestTask = new AsyncTaskPathParameter(this).execute(param);                              
    }
	
	/**
	 * Builds the same request as Reg01a, but with the path name "01b_INSERT_INTO_User_SET_PI".
	 */
	private void Reg01b(String PI) {
        /*clear the async task*/
        if(latestTask != null){
            latestTask.cancel(true);
        }
        
        String[] paramArray = {PI};
        
        String param = ManagerCleanData.getPathAndParamStringFromArray("01b_INSERT_INTO_User_SET_PI", paramArray, false);
        latestTask = new AsyncTaskPathParameter(this).execute(param);                              
    }
	
	@Override
    public void                     AsyncLoading(){
		progressDialog = new ProgressDialog(ActivityRegisterNew.this);
		progressDialog.setMessage("Connecting...");
		// Because it is not cancelable, the dialog blocks the screen until parseResult or
		// AsyncCancelled dismisses it.
		progressDialog.setCancelable(false); // set cancelable to false
		progressDialog.show(); // show progress dialog
    }
    @Override
    public void                     AsyncCancelled(){
    	progressDialog.cancel();
    }
 
    @Override  
    public void                     AsyncLoaded(String result)
    {
    	// a reply that is no JSON has started the loading screen instead
    	if(!parseResult(result)){
    		return;
    	}
    	// A reply of [] leaves the list empty and opens the connect screen; one or more rows show
    	// the registration form.
    	if(arrayOfWebData.size() == 0){
    		// Go to connectWindow.
    		goToActConnect();
    	}else{
    		setViewRegister();
    	}
    }
    
    public boolean parseResult(String result) {

        // The dialog is dismissed first so it closes on both the success and the failure path.
        progressDialog.cancel();

	    try {

	       JSONArray jsonarr = new JSONArray(result);  
	       for(int i=0; i<jsonarr.length(); i++){
	            // Every array element must be an object with a PI field; a missing field or a
	            // non-object element throws JSONException and takes the failure path. The other
	            // nine constructor arguments are empty strings.
	            resultRow = new objUser("", "", "", jsonarr.getJSONObject(i).getString("PI"), "", "", "", "", "", "");
	            arrayOfWebData.add(resultRow);
	       }
	       return true;

	    }catch (JSONException e) {
	           e.printStackTrace();
	        // A reply that cannot be parsed opens the loading-process screen with CHANGELANGUAGE
	        // set to true, and the false result tells AsyncLoaded to stop.
	        Intent intent = new Intent("com.raltavel.crimedetector.LOADINGPROCESS");
		    intent.putExtra("CHANGELANGUAGE", true);
		    startActivity(intent);
		    return false;
	    } 
	}
    
	/**
	 * The three toast helpers differ only in gravity: top, center and bottom, each with no offset.
	 */
	private void toastT(String message){
		  int duration = Toast.LENGTH_SHORT;
		  Toast toast = Toast.makeText(this, message, duration);
		  toast.setGravity(Gravity.TOP, 0, 0);
		  toast.show();
	  } 
	private void toastM(String message){
		  int duration = Toast.LENGTH_SHORT;
		  Toast toast = Toast.makeText(this, message, duration);
		  toast.setGravity(Gravity.CENTER, 0, 0);
		  toast.show();
	  } 
	private void toastB(String message){
		  int duration = Toast.LENGTH_SHORT;
		  Toast toast = Toast.makeText(this, message, duration);
		  toast.setGravity(Gravity.BOTTOM, 0, 0);
		  toast.show();
	  } 
}
