/*
 * Shows the rows returned for one report id as a list, each row showing its Details text and a
 * date, and lets the user reload them, add one through a dialog, or go to the signalement or menu
 * screens. onCreate reads the id from the intent extras and calls Rep04b, which cancels any
 * earlier task and starts an AsyncRep04b request. That task reports back through
 * AsyncRep04bLoading, AsyncRep04bCancelled and AsyncRep04bLoaded, which share progressDialog.
 * Loaded replies are parsed into arrayOfWebData, and MyListAdapter draws rows straight from that
 * list. The activity finishes itself whenever it is paused.
 */
package com.raltavel.crime.detector;

import android.app.ProgressDialog;
import android.content.Intent;
import android.graphics.Color;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentManager;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ActivityViewCrime extends FragmentActivity
implements AsyncTaskViewCrime.AsyncTaskViewCrimeResponder,
		   SignalementDialogView.Communicator,
		   AsyncRep04b.AsyncRep04bResponder{
 	//Elements.
	private Button btn_view_crime_BackToMenu;
	private Button btn_view_crime_Update;
	private Button btn_view_crime_Add;
	private Button btn_view_crime_ToSignalement;
	
	/**
	 * Report id read from the "ID" intent extra; it is sent with every Rep04b call and handed to
	 * the dialog and the signalement screen, and it stays null if the intent carries no extras.
	 */
	private String id;
	/**
	 * Most recent request started by Rep04b or getViewCrime, kept so that the next call can cancel
	 * it before starting another.
	 */
	private AsyncTask<String, Void, String> latestTask;
	/**
	 * Created anew by each Loading callback and closed by the matching Cancelled or Loaded
	 * callback, so a Loading call has to come first.
	 */
	ProgressDialog progressDialog;
	ManagerLanguage ml;
	
	private boolean firstCrimeDetails = true;
	// Array of web data
    List<objReported> arrayOfWebData = new ArrayList<objReported>();
    
    TextView tv_view_crime_id;
	Button    btn_view_to_signalement;
    Button    btn_view_add_comment;
    ObjectReportedCrimeChild resultRow;
    
	@Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_view_crime);
        
        // Get data from the main screen
        Bundle extras = getIntent().getExtras();
     
        // If data exists...
        if (extras != null) {
                id = extras.getString("ID");
        }
        
        //Load all ids into objects.
        btn_view_crime_BackToMenu  = (Button)findViewById(R.id.btn_view_crime_BackToMenu);
        btn_view_crime_Update      = (Button)findViewById(R.id.btn_view_crime_Update);
        btn_view_crime_Add         = (Button)findViewById(R.id.btn_view_crime_Add);
        btn_view_crime_ToSignalement = (Button)findViewById(R.id.btn_view_crime_ToSignalement);
        
        //Set text. Use language class.
        btn_view_crime_BackToMenu.setText(ManagerLanguage.viewCrimeBack);
        btn_view_crime_Update.setText(ManagerLanguage.viewCrimeUpdate);
        btn_view_crime_Add.setText(ManagerLanguage.viewCrimeAddCommentButton);
        btn_view_crime_ToSignalement.setText(ManagerLanguage.viewCrimeWatchSignalementButton);
        
        //Call for stored data.
        Rep04b(id);
        
        //Button: Back to the menu.
        btn_view_crime_BackToMenu.setOnClickListener(new View.OnClickListener() {
  			
  			@Override
  			public void onClick(View v) {
  				// Starts the menu screen by its action name; because onPause finishes this
  				// activity, it is not kept to come back to.
  				Intent intent = new Intent("com.raltavel.crimedetector.MENU");
  		    	startActivity(intent);
  			}
  		});
        
        //Button: Update.
        btn_view_crime_Update.setOnClickListener(new View.OnClickListener() {
  			
  			@Override
  			public void onClick(View v) {
  				// Emptying the list and setting a fresh adapter shows an empty list while the new
  				// request runs; AsyncRep04bLoaded also clears the list before it parses.
  				arrayOfWebData.clear();
  				populateListView();
  				Rep04b(id);
  				toastM("Update..");
  			}
  		});
        
        //Add comment button.
        btn_view_crime_Add.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {	
				showDialog(v);
			}
		});
        
        //To signalement screen with info about the crime that was reported.
        btn_view_crime_ToSignalement.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {	
				Intent intent = new Intent("com.raltavel.crimedetector.SIGNALEMENTCRIME");
				
				// The signalement screen receives the id under the same "ID" key that this
				// activity reads in onCreate.
				intent.putExtra("ID", id);
				
				startActivity(intent);
			}
		});

	}
	
   //Start the dialog, starting the popup.
   public void showDialog(View v) {
       FragmentManager fragmentManager = getSupportFragmentManager();
       // The dialog gets this activity and the current id; when it calls onDialogMessage, the list
       // is reloaded.
       SignalementDialogView dockingDialog = new SignalementDialogView(ActivityViewCrime.this, id);
       dockingDialog.show(fragmentManager, "MyDialog");
    }
   
	
	private void Rep04b(String ID){
		   // Cancelling the previous task keeps one request in flight from this screen; a
		   // cancelled AsyncTask runs onCancelled instead of onPostExecute.
		   if (latestTask != null) {
			   latestTask.cancel(true);
	        }
	       
		   String [] paramArray = {ID};
		   // The query name and the one-element parameter array are combined into one string,
		   // which becomes the task's only argument.
		   String params = ManagerCleanData.getPathAndParamStringFromArray("04b_SELECT_REPORT_WHERE_ID_AND_STATUS", paramArray, false);
		   latestTask = new AsyncRep04b(this).execute(params);
	}

    public void AsyncRep04bLoading() {
		this.progressDialog = new ProgressDialog(this);
		this.progressDialog.setMessage("Connecting...");
		this.progressDialog.setCancelable(false);
		this.progressDialog.show();
	}

	public void AsyncRep04bCancelled() {
		this.progressDialog.cancel();
	}

    public void AsyncRep04bLoaded(String result) {
    	this.progressDialog.cancel();
    	//Clear locations in arrayOfWedata.
    	arrayOfWebData.clear();
		
    	//Check if there is some data to look at.
    	if(!result.trim().equals("[]")){
    		 // A trimmed reply of exactly "[]" means no rows and skips parsing; any other text is
    		 // parsed, and text that is not a JSON array leaves the list empty because
    		 // parseResultRep04b catches the JSONException.
    		 parseResultRep04b(result);
    		 
    		 if(arrayOfWebData.size() > 0){
    			 populateListView();
    		 }
    		    			
    	} 
    	
    	//Let the user know if there are no comments yet.
    	if(arrayOfWebData.size() == 0){
    		// An empty list still gets a fresh adapter, so rows from an earlier load do not stay
    		// on screen beside the toast.
    		populateListView();
    		toastM(ManagerLanguage.viewCrimeFirstToCommentToast);
    	}
    }
    
	
    
	/**
	 * Appends one objReported per array element, reading eight keys as strings; a missing key
	 * throws, which ends the loop and keeps the rows already added.
	 */
	public void parseResultRep04b(String result) {
		try {
			JSONArray jsonarr = new JSONArray(result);
				
			for(int i = 0; i < jsonarr.length(); i++) {
				JSONObject jsonobj = jsonarr.getJSONObject(i);
				
				objReported resultRow = new objReported(
						jsonobj.getString("ID"),jsonobj.getString("RC"), 
						jsonobj.getString("Dates"), jsonobj.getString("Lat"), 
						jsonobj.getString("Lon"), jsonobj.getString("DLat"), 
						jsonobj.getString("DLon"), jsonobj.getString("Details"));
				
				arrayOfWebData.add(resultRow);	
			}
		} catch (JSONException e) {
		    e.printStackTrace();
		}
	}
	
	
    /**
     * Same cancel-then-start pattern as Rep04b, but it sends only the parameter string to
     * AsyncTaskViewCrime; its callbacks reuse progressDialog.
     */
    private void getViewCrime(String ID) {
        if (latestTask != null) {
               latestTask.cancel(true);
        }
       
        String[] paramArray = { ID };
        String params = ManagerCleanData.getParamStringFromArray(paramArray, false);
        latestTask = new AsyncTaskViewCrime(this).execute(params);
    }

	
    public void getViewCrimeLoading() {
    	progressDialog = new ProgressDialog(this);
        progressDialog.setMessage("Loading...");
        progressDialog.setCancelable(false);
        progressDialog.show();
	}

    public void getViewCrimeCancelled() {
		progressDialog.cancel();
	}
    
	/**
	 * The result text is not read; the list is rebuilt from arrayOfWebData as it stands.
	 */
	public void getViewCrimeLoaded(String result) {
		progressDialog.cancel();
		String ReportedMessage = "Rapporterat";
		createView(ReportedMessage);
	}
	
	private void createView(String ReportedMessage) {
		populateListView();
	}
	
	/**
	 * A new adapter is set on each call; it wraps arrayOfWebData itself, so the rows shown are
	 * whatever that list holds when the ListView draws.
	 */
	private void populateListView() {
		ArrayAdapter<objReported> adapter = new MyListAdapter();
		ListView list = (ListView) findViewById(R.id.lv_view_crime_ListViewCrime);
	    list.setAdapter(adapter);
    }
	
	 /**
	  * Builds each item_view_crime row from arrayOfWebData by position, reusing convertView when
	  * the ListView offers one.
	  */
	 private class MyListAdapter extends ArrayAdapter<objReported> {
	        public MyListAdapter() { 
	        	super(ActivityViewCrime.this, R.layout.item_view_crime, arrayOfWebData);
	        }

	        @Override
	        public View getView(int position, View convertView, ViewGroup parent) {
	                // Make sure we have a view to work with (may have been given null)
	               
	        	View itemView = convertView;
	                if (itemView == null) {
	                        itemView = getLayoutInflater().inflate(R.layout.item_view_crime, parent, false);
	                }
	               
	                // Find the item to work with
	                objReported currendItem = arrayOfWebData.get(position);
	               
	                // Fill the view
	                //Comment textview.
	                TextView tvMessage = (TextView) itemView.findViewById(R.id.tvItemViewCrimeMessage);
	                tvMessage.setText(" " + currendItem.getDetails());
	               
	                //Date
	                TextView tvDate = (TextView) itemView.findViewById(R.id.tvItemViewCrimeDate);
	                // Dates needs at least ten characters; for example, "1402151430" is shown as
	                // "140215 - 14:30".
	                tvDate.setText(currendItem.getDates().subSequence(0, 6) + 
	                		" - "+currendItem.getDates().subSequence(6, 8) + ":" + 
	                		currendItem.getDates().subSequence(8, 10));

	                
	                // Recolors and disables each row view already attached to the list when this
	                // call runs; the row being returned is reached only once it is attached.
	                for(int i = 0; i <  parent.getChildCount(); i++){
		                parent.getChildAt(i).setBackgroundColor(Color.rgb(0, 14, 32));
		                parent.getChildAt(i).setEnabled(false);
	            	}

	                return itemView;
	        }       
	}
	 
	@Override
	public void onDialogMessage(String message) {
		// Reloads the list after the dialog reports back, then shows the dialog's message.
		Rep04b(id);
		toastM(message);
	
	}
	
	@Override
	protected void onPause() {
		super.onPause();
		// Because the activity finishes on every pause, leaving for the menu or the signalement
		// screen ends it rather than keeping it to return to.
		finish();
	}
	
	private void toastT(String message){
		Toast toast = Toast.makeText(this, message, Toast.LENGTH_SHORT);
		toast.setGravity(Gravity.TOP, 0, 0);
		toast.show();
	}
	
	/**
	 * Short toast centered on screen; toastT and toastB differ only in placing it at the top or
	 * the bottom.
	 */
	private void toastM(String message){
		Toast toast = Toast.makeText(this, message, Toast.LENGTH_SHORT);
		toast.setGravity(Gravity.CENTER, 0, 0);
		toast.show();
	}
	
	private void toastB(String message){
		Toast toast = Toast.makeText(this, message, Toast.LENGTH_SHORT);
		toast.setGravity(Gravity.BOTTOM, 0, 0);
		toast.show();
	}

}
