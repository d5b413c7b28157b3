/*
 * Shows a map at the device's position and lets the user report a crime of a chosen type there.
 * onCreate sets up the map and two buttons. The report button opens a list dialog whose chosen
 * index goes to Rep03a, which reads the GpsTracker position, builds an insert request with device
 * ID, time and coordinates, and runs AsyncRep03a. A reply carrying an ID is saved as
 * currentReportID in the ReportPrefs preferences and the report button is disabled; without an ID
 * the button stays enabled for another try.
 */
package com.raltavel.crime.detector;

import android.app.AlertDialog;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.location.Criteria;
import android.location.Location;
import android.location.LocationManager;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.telephony.TelephonyManager;
import android.view.Gravity;
import android.view.Menu;
import android.view.View;
import android.widget.Button;
import android.widget.Toast;

import com.google.android.gms.maps.CameraUpdate;
import com.google.android.gms.maps.CameraUpdateFactory;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.SupportMapFragment;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.MarkerOptions;

import java.text.SimpleDateFormat;
import java.util.Calendar;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ActMap extends FragmentActivity implements

					AsyncRep03a.AsyncRep03aResponder{
					
					private ProgressDialog progressDialog;
					public static final String PREFS = "ReportPrefs";
				    
				    private GoogleMap googleMap;
				    
				    /**
				     * Replaced by a new GpsTracker each time setUpMap or Rep03a runs, so each
				     * report reads a fresh position.
				     */
				    GpsTracker gps;
				    LocationManager locationManager;
				    
				    private AsyncTask<String, Void, String> latestTask;
				    objUser user = new objUser("","","","","","","","","","");
				    /**
				     * ID starts as "", so a reply that gives no ID leaves it empty, which
				     * AsyncRep03aLoaded treats as failure.
				     */
				    objReport report = new objReport("","","","");
				    
				    private Button btnReportCrime, btnBackToMenu;
				    private ManagerLanguage ml;
				    
				    /**
				     * Passed to showDialog and matched in onCreateDialog.
				     */
				    private static final int REPORT_DIALOG = 2;
				    
					/**
					 * The position in this array is the crime code sent to the server: the first
					 * entry sends "0" and the sixth, the test message, sends "5".
					 */
					final String[] reportedCrimeType = {ManagerLanguage.predefCrimeTypesRape,
																ManagerLanguage.predefCrimeTypesDomesticViolence,
																ManagerLanguage.predefCrimeTypesRobbery,
																ManagerLanguage.predefCrimeTypesBulgaryTheft,
																ManagerLanguage.predefCrimeTypesOther,
																ManagerLanguage.predefCrimeTypesTestMessage,
																};
	
				
				    public void onCreate(Bundle savedInstanceState) {
				    	super.onCreate(savedInstanceState);	 
						setContentView(R.layout.activity_map_extra);
						
						btnReportCrime = (Button) findViewById(R.id.btn_map_ReportCrime);
						btnBackToMenu = (Button) findViewById(R.id.btn_map_BackToMenu);
						ml = new ManagerLanguage(this);
						
				    	// Runs before the button text is set and listeners attached; the map setup
				    	// reads the position and centres the camera.
				    	setUpMapIfNeeded();
				    	
				    	btnReportCrime.setText(ManagerLanguage.mapReportCrime);
				    	btnBackToMenu.setText("<");
			
					//////////////////////////////////// Get Rap Type & uppdate db
					
					
													    	
					    	btnReportCrime.setOnClickListener(new View.OnClickListener() {
								    	  @Override
								    	  public void onClick(View view) {	
										  				showDialog(REPORT_DIALOG);
								    	  }
					    	  });
					    	
					    	btnBackToMenu.setOnClickListener(new View.OnClickListener() {
						    	  @Override
						    	  public void onClick(View view) {	
						    		  Intent intent = new Intent("com.raltavel.crimedetector.MENU");
						    		  // CLEAR_TOP brings an existing menu activity forward and
						    		  // removes the activities above it; finish also closes this
						    		  // one.
						    		  intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
						    		  startActivity(intent);
						    		  finish();
						    	  }
							});
					    	
				    }
				    
				    private void Rep03a(final String RC){
				    	gps = new GpsTracker(this);
						
						if(gps.canGetLocation()){ // gps enabled
				    		// The position counts as missing when both coordinate strings start
				    		// with the character "0", as 0.0 and 0.0 do; a negative value starts
				    		// with "-" and passes this check.
				    		if (String.valueOf(gps.getLatitude()).trim().substring(0,1).equals("0") &&
				    			String.valueOf(gps.getLongitude()).trim().substring(0,1).equals("0")){ 
				    			
				    			toastM("No position! \n\n Please try again.");
				    		}
				    		
				    		else{
				    			
				    			if (latestTask != null) {
				    				latestTask.cancel(true);
				    			}
				    			
				    			// The number field is sent as the fixed "000" here.
				    			String PN = "000";
				    			TelephonyManager tm = (TelephonyManager) getSystemService(Context.TELEPHONY_SERVICE);
				    			String PI = tm.getDeviceId().toString();	
				    			
				    			// Twelve digits: two each for year, month, day, hour, minute and
				    			// second.
				    			String Date = getCurrTime();
				    			String Lat = ManagerCleanData.isNumeric(String.valueOf(gps.getLatitude()).trim(), false); 
				    			String Lon = ManagerCleanData.isNumeric(String.valueOf(gps.getLongitude()).trim(), false);
				    			
				    			// The order here is the order in which the request string carries
				    			// the fields.
				    			String [] paramArray = {PN, PI, RC, Date, Lat, Lon};
				    			
				    			String param = ManagerCleanData.getPathAndParamStringFromArray("03a_INSERT_INTO_Report_PI", paramArray, false);
				    			
				    			this.latestTask = new AsyncRep03a(this).execute(param);
				    		}
						} else{	// can't get location
							// GPS or Network is not enabled
							// Ask user to enable GPS/network in settings
							gps.showSettingsAlert();
			    		}
				    }
				    
					@Override
					public void AsyncRep03aLoading() {
						// Unlike the connecting screen, this dialog is shown, and it blocks input
						// until the reply or a cancel closes it.
						progressDialog = new ProgressDialog(this);
						progressDialog.setMessage("Connecting...");
						progressDialog.setCancelable(false);
						progressDialog.show();
					}
				
					@Override
					public void AsyncRep03aCancelled() {
						progressDialog.cancel();	
					}
				
					@Override
					public void AsyncRep03aLoaded(String result) {
						// Parse errors are only printed, so a bad reply leaves the ID as it was
						// and the failure branch runs while it is still "".
						parseResultRep03a(result);
	
						progressDialog.cancel();
						if (report.getID().trim().length() > 0){
							toastM("Report Success! \n\n Go to step 2!");						
							// The ID is kept under currentReportID in the private ReportPrefs
							// file, where it outlives this activity.
							SharedPreferences ReportPrefs = getSharedPreferences(PREFS, MODE_PRIVATE);
					    	SharedPreferences.Editor editor = ReportPrefs.edit();
					    			editor.putString("currentReportID", this.report.getID().trim());
					    			editor.commit();
					    	
					    	// Disabling the button after a success blocks a second report from
					    	// this screen.
					    	btnReportCrime.setEnabled(false);		

							btnReportCrime.setTextColor(Color.GRAY);
						}
						else{
							toastM("Connection problems! \n\n Please try again.");
							btnReportCrime.setEnabled(true);
									
							btnReportCrime.setTextColor(Color.WHITE);
						}		
					}
				
					public void parseResultRep03a(String result){
						try{
							JSONArray jsonarr = new JSONArray (result);
							
							for (int i=0; i < jsonarr.length(); i++){
								JSONObject jsonobj = jsonarr.getJSONObject(i);							
								// With several rows the last ID wins.
								report.setID(jsonobj.getString("ID"));						
							}
						}
						catch(JSONException e){
							e.printStackTrace();
						}
					}
				    
//////////////////////////////////////////////////////////////////////////////////////////////////////		
				    private void setUpMapIfNeeded() 
				    {
				            // Do a null check to confirm that we have not already instantiated the map.

				        	if (googleMap == null) 
				            {
				        		// Get Fragment 
				        		
				        		SupportMapFragment fm = ((SupportMapFragment)getSupportFragmentManager().findFragmentById(R.id.map));
				        		// When getMap returns null, setUpMap is skipped and the map stays
				        		// unconfigured.
				        		googleMap = fm.getMap();
				        		if (googleMap != null)
				        		{
				        			setUpMap("Your Position");
				        		}
				            }
				    }
				    
				    
				    private void setUpMap(String reportMessage)
				    {
				    		googleMap.setMyLocationEnabled(true);
				    		
				    		// CALL LocationManager as below
				    		locationManager = (LocationManager) getSystemService(Context.LOCATION_SERVICE);
				    		
				    		boolean isGPSEnabled = locationManager.isProviderEnabled(LocationManager.GPS_PROVIDER);
				    		
				    		Criteria criteria = new Criteria();
				    		// Passing true limits the choice to enabled providers; with none
				    		// enabled the result is null.
				    		String provider = locationManager.getBestProvider(criteria, true);
				    		// no provider is enabled: no location, the GpsTracker below offers the settings
				    		Location myLocation = provider == null ? null : locationManager.getLastKnownLocation(provider);
				    		
				    		// CALL GpsTracker as below
				    		googleMap.setMapType(GoogleMap.MAP_TYPE_NORMAL);
				    		gps = new GpsTracker(ActMap.this);
				    		 
				    		// check if GPS enabled		
				    		if(gps.canGetLocation()){
				                
				            	double latitude = gps.getLatitude();
				                double longitude = gps.getLongitude();
				                
				                LatLng latlng = new LatLng(latitude, longitude);

				            	// Sets a wide zoom first; the animated move below then centres on
				            	// the position at zoom 15.
				            	googleMap.moveCamera(CameraUpdateFactory.zoomTo(7));
				                
				                // Adding marker on the Google Map
		    		            googleMap.addMarker(new MarkerOptions().position(
		    		            		new LatLng(latitude,longitude)).title(reportMessage));
   		            		    
		    		            // Changing camera position
		    		            CameraUpdate center=
		    		            		CameraUpdateFactory.newLatLngZoom(latlng, 15);
		    		            googleMap.animateCamera(center);
				            }
				            else{	// can't get location
				                // GPS or Network is not enabled
				                // Ask user to enable GPS/network in settings
				                gps.showSettingsAlert();
				            }
				    }
				
					/**
					 * The managed dialog for an id is created on its first showDialog call, and
					 * later calls reuse it.
					 */
					protected Dialog onCreateDialog(int id, Bundle args) {
			
						Dialog dialog = null;
			
						AlertDialog.Builder builder = new AlertDialog.Builder(this);
						
						switch (id) {
						
						case REPORT_DIALOG:			

						    	builder.setTitle("Select Crime To Report")		     		    
						    		.setItems(reportedCrimeType,
						    				new DialogInterface.OnClickListener() {
						    				public void onClick(DialogInterface dialog, int which) {
						    					// == compares references; it matches because the
						    					// array entry is the same object read from
						    					// ManagerLanguage.predefCrimeTypesTestMessage when
						    					// the array was built.
						    					if(reportedCrimeType[which].toString() == 
						    							ManagerLanguage.predefCrimeTypesTestMessage){			    						    					
						    						
						    						Toast.makeText(ActMap.this, ManagerLanguage.mapReportCrimeTestPosReportedToast, Toast.LENGTH_SHORT).show();
						    					}
				    				
												
												// The index becomes the crime code as a string, e.g.
												// 2 gives "2"; the test entry is still sent as a
												// report after its toast.
												Rep03a(""+which);
						    				}
						    			});
						   	dialog = builder.create();
						   	break;			   	
						
						default:					
						    break;
						}
						return dialog;
					}
					
					private void toastT(String message) {
						Toast m=Toast.makeText(this, message, Toast.LENGTH_SHORT);
						m.setGravity(Gravity.TOP, 0, 0);
					    m.show();
					}
					
					private void toastM(String message) {
						Toast m=Toast.makeText(this, message, Toast.LENGTH_SHORT);
						m.setGravity(Gravity.CENTER, 0, 0);
					    m.show();
					}

					private void toastB(String message) {
						Toast m=Toast.makeText(this, message, Toast.LENGTH_SHORT);
						m.setGravity(Gravity.BOTTOM, 0, 0);
					    m.show();
					}
					
					public String getCurrTime() {
						SimpleDateFormat df = new SimpleDateFormat("yyMMddHHmmss");
						
						String date = df.format(Calendar.getInstance().getTime());
						return date;
					}

					@Override
					public boolean onCreateOptionsMenu(Menu menu) {
						// Inflate the menu; this adds items to the action bar if it is present.
						getMenuInflater().inflate(R.menu.activity_activity_map, menu);
						return true;
					}
	
				    @Override
				    protected void onResume() {
				        super.onResume();
				    }
				    
				 
}
