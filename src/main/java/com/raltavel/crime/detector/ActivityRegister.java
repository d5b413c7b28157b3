/*
 * Registers a phone with a server-side registry in two steps. The Get key button checks the typed
 * number, saves it in the local ManagerDB and generates a random five-digit key. It then sends
 * number, key and ManagerLanguage.phoneID through AsyncTaskSetAndInactivateRegistry, and the key
 * the server returns is texted to that number. The Register key button sends the stored number and
 * the typed key through AsyncTaskSetAndActivateRegistry, and a reply of "true" opens the menu
 * screen. Both tasks share latestTask, progressDialog and asyncTriesCounter, and report back
 * through the responder callbacks this activity implements.
 */
package com.raltavel.crime.detector;

import android.app.ProgressDialog;
import android.content.Intent;
import android.database.Cursor;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.telephony.SmsManager;
import android.view.Gravity;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import java.security.SecureRandom;
import java.util.Random;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ActivityRegister extends FragmentActivity implements AsyncTaskSetAndInactivateRegistry.AsyncTaskSetAndInactivateRegistryResponder, AsyncTaskSetAndActivateRegistry.AsyncTaskSetAndActivateRegistryResponder {
	ProgressDialog progressDialog;
	/**
	 * Counts loading and cancel callbacks since the last result; both Loaded handlers reject a
	 * result once it reaches 3 and reset it to 0 either way.
	 */
	private int asyncTriesCounter = 0;
	/**
	 * Number the key is requested for and texted to. It is set from the PHONENUMBER extra and
	 * replaced by each valid Get key entry, and it stays null if neither happens.
	 */
	private String phoneNumber;
	
	ManagerRegistration mr;
	ManagerLanguage ml;
	private ManagerDB db;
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
     * Most recent registry task; each new request cancels it first, so only one request of either
     * kind is meant to be running.
     */
    private AsyncTask<String, Void, String> latestTask;

	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_register);
		ml = new ManagerLanguage(this);
	    /*Will pass phone to register or activate*/
	   Bundle extras = getIntent().getExtras(); 
	    if(extras !=null)
	    {
	        phoneNumber= extras.getString("PHONENUMBER"); 
	    }
	    
		 ll_register_PhoneNumber = (LinearLayout)findViewById(R.id.ll_register_PhoneNumber);   
		 tv_register_info = (TextView)findViewById(R.id.tv_register_info);    
		 tv_register_PhoneNumber = (TextView)findViewById(R.id.tv_register_PhoneNumber);    
		 et_register_PhoneNumber = (EditText)findViewById(R.id.et_register_PhoneNumber);    
		 tv_register_error_PhoneNumber = (TextView)findViewById(R.id.tv_register_error_PhoneNumber);    
		 btn_register_GetKey = (Button)findViewById(R.id.btn_register_GetKey);    
		 ll_register_Key = (LinearLayout)findViewById(R.id.ll_register_Key);    
		 tv_register_RegisterKey = (TextView)findViewById(R.id.tv_register_RegisterKey);    
		 et_register_RegisterKey = (EditText)findViewById(R.id.et_register_RegisterKey);    
		 tv_register_error_PhoneKey = (TextView)findViewById(R.id.tv_register_error_PhoneKey);    
		 btn_register_RegisterKey = (Button)findViewById(R.id.btn_register_RegisterKey); 
      
		tv_register_PhoneNumber.setText(ManagerLanguage.registerRegisterYourPhoneNumber);
		tv_register_info.setText("\nYou need to get a register key.\n\n");
		et_register_PhoneNumber.setText(phoneNumber);
		tv_register_error_PhoneNumber.setText(ManagerLanguage.registerRegisterYourPhoneNumberError);
		btn_register_GetKey.setText(ManagerLanguage.registerRegisterYourPhoneNumberButton);

		tv_register_RegisterKey.setText("\n"+ManagerLanguage.registerRegisterYourKey);
		et_register_RegisterKey.setText("");
		tv_register_error_PhoneKey.setText(ManagerLanguage.registerRegisterYourKeyError);
		btn_register_RegisterKey.setText(ManagerLanguage.registerRegisterYourKeyButton);
		
		tv_register_error_PhoneKey.setVisibility(View.INVISIBLE);

     // stringContainsOnlyNumbers runs first and returns false for null, so length() is never
     // reached when the extra was missing.
     if (stringContainsOnlyNumbers(phoneNumber) && phoneNumber.length() > 0) { 
          tv_register_error_PhoneNumber.setVisibility(View.INVISIBLE);
     }else{
    	 tv_register_error_PhoneNumber.setVisibility(View.INVISIBLE);
	 }
     
	 btn_register_GetKey.setOnClickListener(new OnClickListener(){
		 @Override
		 public void onClick(View v) {

		  String etPhoneNumber = et_register_PhoneNumber.getText().toString().trim();
		  
		  // Only digits are accepted after trimming; inner spaces, a leading plus sign or dashes
		  // fail the check and show the error text.
		  if (stringContainsOnlyNumbers(etPhoneNumber) && etPhoneNumber.length() > 0 ) { 
			  tv_register_error_PhoneNumber.setVisibility(View.INVISIBLE);		 
			  phoneNumber = etPhoneNumber;

           try {				
 				openDB();
 				insertPhoneNumber(etPhoneNumber);
 				closeDB();
 			} catch (Exception e) {
 				e.printStackTrace();
 			}finally{
 				// Because this is in finally, the key request is sent even when opening the
 				// database or the insert threw; the exception is only printed.
 				// createRegisterKey(11111, 99999) always yields five digits, matching the length
 				// check of the Register key button.
 				setAndInactivateRegistryRegistry(etPhoneNumber, createRegisterKey(11111,99999));
 			}

		  }else{
			  tv_register_error_PhoneNumber.setVisibility(View.VISIBLE);
		  }

		 }
		});
	 
		 btn_register_RegisterKey.setOnClickListener(new OnClickListener(){
			 @Override
			 public void onClick(View v) {
	
			  String etRegisterKey = et_register_RegisterKey.getText().toString().trim();
			  
			  // The key must be exactly five digits, the length of every key from
			  // createRegisterKey. phoneNumber must also hold a number from the extra or from an
			  // earlier Get key press, or the phone number error shows instead.
			  if (stringContainsOnlyNumbers(etRegisterKey) && etRegisterKey.length() == 5) { 
				  if (stringContainsOnlyNumbers(phoneNumber) && phoneNumber.length() > 0 ) { 
				  tv_register_error_PhoneKey.setVisibility(View.INVISIBLE);
	          
				  setAndActivateRegistryRegistry(phoneNumber, etRegisterKey);
				  }else{
					  tv_register_error_PhoneNumber.setVisibility(View.VISIBLE);
				  }
			  }else{
				  tv_register_error_PhoneKey.setVisibility(View.VISIBLE);
			  }
	
			 }
			});
	}
	
	
					protected void onPause() {
						super.onPause();
						// Finishing on pause means any number or key typed so far is lost once the
						// activity leaves the foreground.
						finish(); 
					}   
					
					@Override
				    protected void onDestroy() {
				      super.onDestroy();
				      closeDB();
				      finish(); 
				    }
					
					private void openDB() {
						db = new ManagerDB(this);
						db.open();
					}
					private void closeDB() {
						// The database is only opened once a phone number is submitted.
						if (db != null) {
							db.close();
						}
					}
					
					/**
					 * Walks every row and keeps column 1 of the last row returned, or "" when the
					 * table is empty; it needs db opened by openDB first.
					 */
					private String getPhoneNumberFromDbPhone() {
						String GET="";
						Cursor cursor = db.getAllRows();
						if (cursor.moveToFirst()) {
							do {
								GET=cursor.getString(1);
							} while (cursor.moveToNext());
						}
						cursor.close();
						return GET;
					}

					/**
					 * Stores the number with "EN" as the second value of the row.
					 */
					private void insertPhoneNumber(String phonenumber) {
						// Save the new row to the database.
						db.insertRow(phonenumber, "EN");
					}						

	
	/**
	 * Both arguments pass through ManagerCleanData.isNumeric and are trimmed, then joined in the
	 * order number, key, phone ID by getParamStringFromArray. This activity is handed to the task
	 * as its responder.
	 */
	public void                     setAndInactivateRegistryRegistry(String _phoneNumber, String _generatedKey) {
        /*clear the async task*/
        if(latestTask != null){
            latestTask.cancel(true);
        }
        
        String PN = ManagerCleanData.isNumeric(_phoneNumber,false).trim();
        String PK = ManagerCleanData.isNumeric(_generatedKey,false).trim();
        String PI = ManagerLanguage.phoneID.trim();
        
        String[] paramArray = {PN, PK, PI};
        
        String param = ManagerCleanData.getParamStringFromArray(paramArray, false);
        latestTask = new AsyncTaskSetAndInactivateRegistry(this).execute(param);                              
    }
	
	 
	/**
	 * Builds the parameters the same way as setAndInactivateRegistryRegistry, but the key is the
	 * one the user typed and the task is AsyncTaskSetAndActivateRegistry.
	 */
	public void                     setAndActivateRegistryRegistry(String _phoneNumber, String _generatedKey) {
        /*clear the async task*/
        if(latestTask != null){
            latestTask.cancel(true);
        }
        String PN = ManagerCleanData.isNumeric(_phoneNumber,false).trim();
        String PK = ManagerCleanData.isNumeric(_generatedKey,false).trim();
        String PI = ManagerLanguage.phoneID.trim();
        
        String[] paramArray = {PN, PK, PI};
        
        String param = ManagerCleanData.getParamStringFromArray(paramArray, false);
        latestTask = new AsyncTaskSetAndActivateRegistry(this).execute(param);                              
    }
	
	
	public boolean stringContainsOnlyNumbers(String text){
	    // The regex "[0-9]+" already rejects an empty string, so the length test adds nothing;
	    // null returns false rather than throwing.
	    return text != null && text.matches("[0-9]+") && text.length() > 0;
	}
	
	public String createRegisterKey(int min, int max) {
         Random rRandomNumber = new SecureRandom();
         // The +1 is to ensure the user gets back the max number, and 0 isn't the first option for min
         int nRandomNumber = rRandomNumber.nextInt(max-min+1) + min;
         return Integer.toString(nRandomNumber);
    }
	
	private void toast(String message){
		  int duration = Toast.LENGTH_SHORT;
		  Toast toast = Toast.makeText(this, message, duration);
		  // Shows the toast near the top, 20 pixels down from the edge.
		  toast.setGravity(Gravity.TOP, 0, 20);
		  toast.show();
	  } 
	
	 @Override
	    public void                     setAndInactivateRegistryLoading(){
		 // This method adds 2 to the counter, one at the start and one at the end. With no cancel
		 // since the last result, the counter is 2 when the result arrives and passes the below-3
		 // test. One cancel callback in between makes it 3, and that result is rejected.
		 asyncTriesCounter++;
		 progressDialog = new ProgressDialog(ActivityRegister.this);
			progressDialog.setMessage("Sending key...");
			// Because it is not cancelable, the dialog stays until a Cancelled or Loaded callback
			// dismisses it.
			progressDialog.setCancelable(false); // set cancelable to false
			progressDialog.show(); // show progress dialog
			asyncTriesCounter++;
	    }
	    @Override
	    public void                     setAndInactivateRegistryCancelled(){
	    	asyncTriesCounter++;
	    	progressDialog.cancel();
	    }
	 
	    @Override  
	    public void                     setAndInactivateRegistryLoaded(String result)
	    {
	    	progressDialog.cancel();
	    	// A result is accepted only when the counter is below 3, the number is numeric, the
	    	// reply is neither "false" nor empty, and popKey finds a numeric PK. popKey returns
	    	// "Key Error." on malformed JSON and "" on an empty array, and both fail the numeric
	    	// test.
	    	if (asyncTriesCounter < 3 && stringContainsOnlyNumbers(phoneNumber) && !result.trim().equals("false") && !result.trim().equals("") && stringContainsOnlyNumbers(popKey(result))) {
	    		asyncTriesCounter = 0;
	    		String pop = popKey(result);
	    		String textMSG = "EN: This is a message from Crime Detector " +
	    				"\n\n Your key is: " + pop +
	    				"\n\nYou can read more at:\n http://www.reportapp.example";
	    		
	    		try {
		    		  SmsManager smsManager = SmsManager.getDefault();
		    		  // No sent or delivery intents are passed, so "Message sent" only means the
		    		  // call did not throw. Sending needs the SEND_SMS permission, and a
		    		  // SecurityException without it is caught and printed.
		    		  smsManager.sendTextMessage(phoneNumber, null, textMSG, null, null);
		    		  toast("Message sent");
		        }catch (Exception e){
	    		  e.printStackTrace();
		        }
	    		// The loading-process screen opens only when latestTask reports it was cancelled;
	    		// otherwise the activity stays open so the key from the SMS can be entered.
	    		if(latestTask.isCancelled()){
	    			Intent intent = new Intent("com.raltavel.crimedetector.LOADINGPROCESS");
	    			startActivity(intent);
	    		}
	    		
	    	}else{
	    		asyncTriesCounter = 0;
	    		toast("Something went wrong! \n Please try again. \n Try to estart program.");
	    		if(latestTask.isCancelled()){
	    			Intent intent = new Intent("com.raltavel.crimedetector.LOADINGPROCESS");
	    			startActivity(intent);
	    		}
	    	}
	    }
	    
	    /**
	     * Returns the PK value of the last object in the reply array, since each loop pass
	     * overwrites calBackKey; for [{"PK":"12345"}] it returns "12345". A missing PK field also
	     * throws JSONException and yields "Key Error.".
	     */
	    private String popKey(String val) {
	    	try {
	    		
	    		String calBackKey = "";
		      JSONArray jsonarr = new JSONArray(val);  
		       for(int i=0; i<jsonarr.length(); i++){
		            JSONObject jsonobj = jsonarr.getJSONObject(i);  
		            calBackKey = jsonobj.getString("PK");
		       }
		       return calBackKey;
		    }catch (JSONException e) {
		           e.printStackTrace();
		           return "Key Error.";
		    }
	    }
	    
	    @Override
	    public void                     setAndActivateRegistryLoading(){
	    	progressDialog = new ProgressDialog(ActivityRegister.this);
			progressDialog.setMessage("Loading...");
			progressDialog.setCancelable(false); // set cancelable to false
			progressDialog.show(); // show progress dialog
			// One increment per activate request, so a result after a single load sees a counter
			// of 1.
			asyncTriesCounter++;
	    }
	    @Override
	    public void                     setAndActivateRegistryCancelled(){
	    	asyncTriesCounter++;
	    	progressDialog.cancel();
	    }
	 
	    @Override  
	    public void                     setAndActivateRegistryLoaded(String result)
	    {
	    	progressDialog.cancel();
	    	// Only the exact reply "true", ignoring surrounding whitespace, opens the menu. Any
	    	// other reply, or a counter of 3 or more, shows an error toast and leaves the user on
	    	// this screen.
	    	if (asyncTriesCounter < 3 && result.trim().equals("true")) {
	    		asyncTriesCounter = 0;
	    		Intent intent = new Intent("com.raltavel.crimedetector.MENU");
	    		startActivity(intent);
	    	}else{
	    		asyncTriesCounter = 0;
	    		toast("Something went wrong! ");
	    	}
	    }
	    
}
