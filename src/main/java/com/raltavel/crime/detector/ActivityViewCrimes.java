/*
 * Lists the reports returned for this device's id and opens one of them when its row is tapped.
 * onCreate sets the button texts and calls Rep04a, which cancels any earlier task, reads the
 * device id from TelephonyManager and starts an AsyncRep04a request. The task reports back through
 * AsyncRep04aLoading, AsyncRep04aCancelled and AsyncRep04aLoaded, which share progressDialog. A
 * reply with rows is parsed into arrayOfWebData, then the adapter is set and the row click
 * listener is registered. Each row shows the report's RC text, its distance in meters computed by
 * dist, and a formatted date. The activity finishes itself whenever it is paused.
 */
package com.raltavel.crime.detector;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.AsyncTask;
import android.os.Bundle;
import android.telephony.TelephonyManager;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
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

public class ActivityViewCrimes extends Activity
                                implements AsyncRep04a.AsyncRep04aResponder {
	
    //Elements.
	private Button btn_view_crimes_BackToMenu;
	private Button btn_view_crimes_Update;
	
	public static final String PREFS = "ReportPrefs";
	/**
	 * Latest request from Rep04a, cancelled before the next one starts so that only one is in
	 * flight.
	 */
	private AsyncTask<String, Void, String> latestTask;
	/**
	 * Set by AsyncRep04aLoading and closed by the Cancelled or Loaded callback of the same
	 * request.
	 */
	ProgressDialog progressDialog;
	private ManagerLanguage ml;
	
	// Array of web data
    List<objReported> arrayOfWebData = new ArrayList<objReported>();
	
	@Override
     protected void onCreate(Bundle savedInstanceState) {
          super.onCreate(savedInstanceState);
          setContentView(R.layout.activity_view_crimes);
          
          //Load all ids into objects.
          btn_view_crimes_BackToMenu = (Button)findViewById(R.id.btn_view_crimes_BackToMenu);
          btn_view_crimes_Update     = (Button)findViewById(R.id.btn_view_crimes_Update);
          
          //Set text. Use language class.
          btn_view_crimes_BackToMenu.setText(ManagerLanguage.viewBack);
          btn_view_crimes_Update.setText(ManagerLanguage.viewUpdate);

          //Call for the users crimes they have reported before.
          Rep04a();
          
          //Button: Back to the menu.
          btn_view_crimes_BackToMenu.setOnClickListener(new View.OnClickListener() {
    			
    			@Override
    			public void onClick(View v) {	
    				Intent intent = new Intent("com.raltavel.crimedetector.MENU");
    				// FLAG_ACTIVITY_CLEAR_TOP brings a menu activity already in this task to the
    				// front and removes the activities above it, instead of stacking a new one.
    				intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
    				startActivity(intent);
    			}
    		});
          
          //Button: Update.
          btn_view_crimes_Update.setOnClickListener(new View.OnClickListener() {
    			
    			@Override
    			public void onClick(View v) {	
    				// AsyncRep04aLoaded appends without clearing, so the list is emptied here to
    				// keep rows from being duplicated, and shown emptied until the reply comes.
    				arrayOfWebData.clear();
    				populateListView();
    				Rep04a();
    			}
    		});
	}

	@Override
	protected void onPause() {
		super.onPause();
		// Every pause ends the activity, so opening a report or the menu leaves nothing of this
		// screen to return to.
		finish();
	}
	
	private void populateListView() {
		// Each call sets a new adapter over arrayOfWebData itself, so the rows reflect that list's
		// contents when drawn.
		ArrayAdapter<objReported> adapter = new MyListAdapter();
		ListView list = (ListView) findViewById(R.id.lv_view_crimes_ListViewCrimes);
	    list.setAdapter(adapter);
    }
	
	private void registerClickCallBack() {
                ListView list = (ListView) findViewById(R.id.lv_view_crimes_ListViewCrimes);
                // The position indexes arrayOfWebData, and it matches the shown rows because the
                // adapter wraps that same list.
                list.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                      @Override
                      public void onItemClick(AdapterView<?> parent, View viewClicked,  int position, long id) {
                            objReported currendItem = arrayOfWebData.get(position);

                            Intent intent = new Intent("com.raltavel.crimedetector.VIEWCRIME");
                            
                            // The report's ID goes in the "ID" extra, the key ActivityViewCrime
                            // reads in onCreate.
                            intent.putExtra("ID", currendItem.getID());
                            
                            startActivity(intent);
                      }
                });
    }
	 
	/**
	 * Fills each item_view_crimes row from arrayOfWebData by position, reusing convertView when
	 * one is given.
	 */
	private class MyListAdapter extends ArrayAdapter<objReported> {
        public MyListAdapter() { 
        	super(ActivityViewCrimes.this, R.layout.item_view_crimes, arrayOfWebData);
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
                // Make sure we have a view to work with (may have been given null)
               
        	View itemView = convertView;
                if (itemView == null) {
                        itemView = getLayoutInflater().inflate(R.layout.item_view_crimes, parent, false);
                }
               
                // Find the item to work with
                objReported currendItem = arrayOfWebData.get(position);
               
                // Fill the view
                //Reported crime textview.
                TextView tvReportedCrime = (TextView) itemView.findViewById(R.id.tvItemViewCrimesReportedCrime);
                tvReportedCrime.setText(currendItem.getRC());
               
                //Get the coordinates of the item at this position.
                String DLat = currendItem.getDLat();
                String DLon = currendItem.getDLon();
                String Lat = currendItem.getLat();
                String Lon = currendItem.getLon();
                
                //Distance
                TextView tvDistance = (TextView) itemView.findViewById(R.id.tvItemViewCrimesDistance);
                // Lat/Lon is the first point and DLat/DLon the second; the formula gives the same
                // distance either way, and a coordinate that is not numeric makes dist throw
                // NumberFormatException.
                String distance = dist(Lat, Lon, DLat, DLon);
                tvDistance.setText(ManagerLanguage.viewAboutMeters + distance + ManagerLanguage.viewMetersFromYou);
                
                //Date
                TextView tvDate = (TextView) itemView.findViewById(R.id.tvItemViewCrimesDate);
                // Dates needs at least ten characters; for example, "1402151430" is shown as
                // "140215 - 14:30".
                tvDate.setText(currendItem.getDates().subSequence(0, 6) + 
                		" - "+currendItem.getDates().subSequence(6, 8) + ":" + 
                		currendItem.getDates().subSequence(8, 10));

                
                // Recolors each row view already attached to the list when this runs; unlike the
                // single-report screen, rows are not disabled here.
                for(int i = 0; i <  parent.getChildCount(); i++){
	                parent.getChildAt(i).setBackgroundColor(Color.rgb(0, 14, 32));
            	}

                return itemView;
        }       
	}
	
	private void Rep04a(){
		   // A cancelled request ends in onCancelled rather than onPostExecute, so only the newest
		   // reply reaches AsyncRep04aLoaded.
		   if (latestTask != null) {
			   latestTask.cancel(true);
	        }
	   
		   TelephonyManager tm = (TelephonyManager)this.getSystemService(Context.TELEPHONY_SERVICE);
		   // The device id is the only query parameter, so the request is keyed on this device;
		   // getDeviceId requires the READ_PHONE_STATE permission.
		   String PI = tm.getDeviceId().toString();
	       
		   String [] paramArray = {PI};
		   // The query name and the one-element array become the single string handed to the task.
		   String params = ManagerCleanData.getPathAndParamStringFromArray("04a_SELECT_REPORT_WERE_PI_AND_STATUS", paramArray, false);
		   latestTask = new AsyncRep04a(this).execute(params);
	}

    public void AsyncRep04aLoading() {
		progressDialog = new ProgressDialog(this);
		progressDialog.setMessage("Connecting...");
		progressDialog.setCancelable(false);
		progressDialog.show();
	}

	public void AsyncRep04aCancelled() {
		progressDialog.cancel();
	}

    public void AsyncRep04aLoaded(String result) {
		progressDialog.cancel();
    	// A trimmed reply of "[]" means no rows; the same toast is shown when parsing leaves the
    	// list empty, for example when the reply is not a JSON array.
    	if(!result.trim().equals("[]")){
    		 parseResultRep04a(result);
    			if(arrayOfWebData.size() > 0){
    				 populateListView();
    				 // The click listener is registered only once rows exist; registering again on
    				 // later loads replaces the earlier listener.
    				 registerClickCallBack();
    			}
    			else
    			{
    				toastM("No crimes reported!");
    			}
    		
    	}else
    	{
    		toastM("No crimes reported!");
    	}
    	
	}
    
	
    
	/**
	 * Appends one objReported per array element using eight string keys; a missing key throws,
	 * which ends the loop and keeps the rows added before it.
	 */
	public void parseResultRep04a(String result) {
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
	    * Haversine distance in meters between two points given as decimal-degree strings, rounded
	    * to a whole number; for example, (0, 0) to (0, 0.001) gives a longitude difference of
	    * about 1.745e-5 rad, a of about 7.6e-11, c of about 1.745e-5 and d = 6367000 × 1.745e-5 ≈
	    * 111.1, returned as "111".
	    */
	   private String dist(String lat1Str,String lon1Str,String lat2Str,String lon2Str)
       {
               // Equals pi / 180 and turns degrees into radians.
               double toRadians = 0.017453292519943295;
               
               double lat1 = Double.parseDouble(lat1Str);
               double lon1 = Double.parseDouble(lon1Str);
               double lat2 = Double.parseDouble(lat2Str);
               double lon2 = Double.parseDouble(lon2Str);
               
               //Convert lon and lat difference to radian.
               double latDiff_radian = (lat2 - lat1) * toRadians;
               double longDiff_radian = (lon2 - lon1) * toRadians;
               
               //The earths radius in meters.
          double R = 6367000;

          //Haversine formula.
          double a = Math.sin(latDiff_radian/2)*Math.sin(latDiff_radian/2)+
                          Math.cos(lat1*toRadians)*Math.cos(lat2*toRadians)*
                          Math.sin(longDiff_radian/2)*Math.sin(longDiff_radian/2);
          // c is the central angle between the two points in radians, so R times c is the arc
          // length in meters.
          double c = 2 * Math.atan2(Math.sqrt(a), Math.sqrt(1-a));
          double d = R * c;
         
        
          //Returns distance with no decimals.
          return String.valueOf(Math.round(d));
       }
	
	 private void toastT(String message){
			Toast toast = Toast.makeText(this, message, Toast.LENGTH_SHORT);
			toast.setGravity(Gravity.TOP, 0, 0);
			toast.show();
		}
		
		/**
		 * Short toast centered on screen; toastT and toastB differ only in placing it at the top
		 * or the bottom.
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

		/**
		 * These three list-crimes callbacks have empty bodies, so calling them has no effect.
		 */
		public void getListCrimesLoading() {
		}

		public void getListCrimesCancelled() {
		}

		public void getListCrimesLoaded(String result) {
		}


}
