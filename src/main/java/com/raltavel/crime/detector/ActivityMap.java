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
import android.os.Build;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.view.Menu;
import android.view.View;
import android.widget.Button;
import android.widget.Toast;

import com.google.android.gms.location.LocationListener;
import com.google.android.gms.maps.CameraUpdate;
import com.google.android.gms.maps.CameraUpdateFactory;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.SupportMapFragment;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.MarkerOptions;

public class ActivityMap extends FragmentActivity implements
		LocationListener, AsyncTaskReportCrime.AsyncTaskReportCrimeResponder {
	

	private static final int ALERT_DIALOG = 1;
	private static final int REPORT_DIALOG = 2;
	public static final String PREFS = "ReportPrefs";
	
	private GoogleMap googleMap;
	LocationManager locationManager;
	ProgressDialog progressDialog;

	private Button btnBackToMenu;
	private Button btnReportCrime;
	
	SharedPreferences savedReportPrefs;
	private ManagerLanguage ml;
    /**
     * The order here is the order of the dialog items, so the clicked index "which" picks the
     * crime type directly.
     */
    final String[] reportedCrimeType = new String[] { ManagerLanguage.predefCrimeTypesRape, ManagerLanguage.predefCrimeTypesDomesticViolence, ManagerLanguage.predefCrimeTypesRobbery, ManagerLanguage.predefCrimeTypesBulgaryTheft, ManagerLanguage.predefCrimeTypesOther, ManagerLanguage.predefCrimeTypesTestMessage };
    boolean crimeReported = false;
    
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_map_extra);
		
	    // Reset currentReportID until a new report is confirmed
	    SharedPreferences ReportPrefs = getSharedPreferences(PREFS, MODE_PRIVATE);
	    SharedPreferences.Editor editor = ReportPrefs.edit();
	    // Clear any ID left from an earlier report so a stale ID is not kept. Only a reply
	    // containing "true" stores a new one.
	    editor.putString("currentReportID", "Nothing");
	    editor.commit();
		

		btnReportCrime = (Button) findViewById(R.id.btn_map_ReportCrime);
		btnBackToMenu = (Button) findViewById(R.id.btn_map_BackToMenu);

		// create class object
		ml = new ManagerLanguage(this);

		setUpMapIfNeeded();	
		btnReportCrime.setText(ManagerLanguage.mapReportCrime);
		btnBackToMenu.setText("<");
					
		// ============================ BUTTONS =======================
		
		// ========== Report Crime ==========
		btnReportCrime.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {

				// Let the user pick the crime type to report
				showDialog(REPORT_DIALOG);
				

			}
		});
		
		// ========== Back to Menu ==========
		btnBackToMenu.setOnClickListener(new View.OnClickListener() {
			public void onClick(View view) {
				// make an intent for the menu action.
				Intent intent = new Intent("com.raltavel.crimedetector.MENU");
				// clear activities above the menu from the back stack.
				intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
				startActivity(intent);
			}
		});

	}

	@Override
	protected Dialog onCreateDialog(int id, Bundle args) {
		Dialog dialog = null;
		AlertDialog.Builder builder = new AlertDialog.Builder(this);
		switch (id) {
		case REPORT_DIALOG:
			builder.setTitle("Select Crime To Report").setItems(reportedCrimeType, new DialogInterface.OnClickListener() {
			    public void onClick(DialogInterface dialog, int which) {
			    	if(reportedCrimeType[which].toString() == ManagerLanguage.predefCrimeTypesTestMessage){
			    		Toast.makeText(ActivityMap.this, ManagerLanguage.mapReportCrimeTestPosReportedToast, Toast.LENGTH_SHORT).show();
			    	}
			    	setUpMap(reportedCrimeType[which].toString());
			    }
			});

			dialog = builder.create();
			
			break;
		default:
			dialog = null;
		}

		return dialog;
	}

	private AsyncTask<String, Void, String> latestTask;
	private void reportCrime(String message, double Lati, double Long) {
	
		
		// ====== DEFAULT INFO ========
		String PN = "";
		String PI = "";
		String LAT = "";
		String LON = "";
		String RM = "";
		String D = "";
		String C1 = "";
		String C2 = "";
		String C3 = "";
		String C4 = "";
		

		// Cancel async task if one is already active
		if (latestTask != null) {
			// Only one report request runs at a time, so a newer report cancels the one still in
			// flight.
			latestTask.cancel(true);
		}
		
		
		
		// GET saved Phone Number
	    savedReportPrefs = getSharedPreferences(PREFS, MODE_PRIVATE);
		// "Nothing" is the default when no phone number was saved. It still goes through the
		// numeric cleanup below.
		PN = savedReportPrefs.getString("phoneNumber", "Nothing");
		
		// The phone's ID is its device id, as ManagerLanguage holds it
		PI = ManagerLanguage.phoneID;
		// Dots are removed and the ID is lowercased, so for example "ABC.12" becomes "abc12".
		PI = PI.replace(".", "");
		PI = PI.toLowerCase().trim(); // Cleans up string.
		
		// Add message
		RM = message;
		
		// TODO Add dialog of typed message.
		D = "No details yet.";
		
		// TODO Get selected Crime Types
		C1 = "000000";
		C2 = "000000";
		C3 = "000000";
		C4 = "000000";
		
		// Replace Swedish characters in the message.
    	if(RM.equals("Våldtäkt")){
    		RM = "Valdtakt";
    	} else if(RM.equals("Våld i hemmet")){
    		RM = "Vald i hemmet";
    	} else if(RM.equals("Rån")){
    		RM = "Ran";
    	} else if(RM.equals("Stöld")){
    		RM = "Stold";
    	} else if(RM.equals("Annan")){
    		RM = "Annan";
    	} else if(RM.equals("Test meddelande")){
    		RM = "Test meddelande";
    	}


		// Clean up the values before sending them
		PN = ManagerCleanData.isNumeric(PN, false);
		RM = ManagerCleanData.isAlpha(RM, false);
		D = ManagerCleanData.isAlpha(D, false);
		C1 = ManagerCleanData.isNumeric(C1, false);
		C2 = ManagerCleanData.isNumeric(C2, false);
		C3 = ManagerCleanData.isNumeric(C3, false);
		C4 = ManagerCleanData.isNumeric(C4, false);
		LAT = ManagerCleanData.isNumeric(String.valueOf(Lati).trim(), false);
		LON = ManagerCleanData.isNumeric(String.valueOf(Long).trim(), false);
		
		// Build the parameter string
		String[] paramArray = new String[]{PN, PI, LAT, LON, RM, D, C1, C2, C3, C4};
		String param = ManagerCleanData.getParamStringFromArray(paramArray, false);
		
		// Start the report task
		latestTask = new AsyncTaskReportCrime(this).execute(param);
		

	}

	/**
	 * The map is fetched only once. When getMap returns null, no position is drawn.
	 */
	private void setUpMapIfNeeded() {
		// Do a null check to confirm that we have not already instantiated the
		// map.
		if (googleMap == null) {
			// Try to obtain the map from the SupportMapFragment.
			googleMap = ((SupportMapFragment) getSupportFragmentManager()
					.findFragmentById(R.id.map)).getMap();

			// Check if we were successful in obtaining the map.
			if (googleMap != null)
				setUpMap("Your Position");
		}
	}

	private void setUpMap(String reportMessage) {

		// Enable MyLocation Button in the Map. Without a map, drawing is skipped and the report
		// still goes.
		if (googleMap != null)
			googleMap.setMyLocationEnabled(true);

		// Getting LocationManager object from System Service
		// LOCATION_SERVICE
		locationManager = (LocationManager) getSystemService(Context.LOCATION_SERVICE);

		boolean statusOfGPS = locationManager
				.isProviderEnabled(LocationManager.GPS_PROVIDER);

		/**
		 * Description: Marks the last known location on the map and moves the
		 * camera there. For a crime report, reports it if GPS is enabled,
		 * otherwise shows the GPS status. Without a known location, goes back
		 * to the menu.
		 */
		// Creating a criteria object to retrieve provider
		Criteria criteria = new Criteria();

		// Getting the name of the best provider
		String provider = locationManager.getBestProvider(criteria, true); 

		// Getting Current Location (none while no provider is enabled)
		Location myLocation = provider == null ? null : locationManager.getLastKnownLocation(provider);

		// Change the map type if you want
		if (googleMap != null)
			googleMap.setMapType(GoogleMap.MAP_TYPE_NORMAL);
		
		// Without a last known location nothing is marked or reported, and the user is sent back
		// to the menu.
		if (myLocation != null) {
			double latitude = myLocation.getLatitude();
			double longitude = myLocation.getLongitude();
			LatLng latlng = new LatLng(latitude, longitude);
			if (googleMap != null) {
				// The camera jumps to zoom 7 first, so the animation below zooms in from there to
				// street level 15 at the user's position.
				googleMap.moveCamera(CameraUpdateFactory.zoomTo(7));

				googleMap.addMarker(new MarkerOptions().position(
						new LatLng(latitude, longitude)).title(reportMessage));

				CameraUpdate DefaultCameraPosition = CameraUpdateFactory
						.newLatLngZoom(latlng, 15);

				googleMap.animateCamera(DefaultCameraPosition);
			}

			// "Your Position" only marks the user on the map. Any other text is a crime type from
			// the dialog and is reported when GPS is enabled.
			if (!reportMessage.equals("Your Position")) {

				if (statusOfGPS) {
					reportCrime(reportMessage, latitude, longitude);
					Toast.makeText(getApplicationContext(), ManagerLanguage.mapReportCrimeToast, Toast.LENGTH_SHORT).show();
					
					// Mark the crime as reported.
					crimeReported = true;
					
				} else {
					// if GPS is disabled, shows the GPS status.
					Toast.makeText(
							getApplicationContext(),
							"GPS status: " + statusOfGPS,
							Toast.LENGTH_SHORT).show();
				}
	
			}

		} else {
			Intent intent = new Intent("com.raltavel.crimedetector.MENU");
			toast("GPS?");
			intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
			startActivity(intent);

		}

	}

	protected void onPause() {
		super.onPause();
	}

	private void toast(String stringy) {
		Toast.makeText(this, stringy, Toast.LENGTH_SHORT).show();
	}

	@Override
	public void onLocationChanged(Location location) {
		
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		// Inflate the menu; this adds items to the action bar if it is present.
		getMenuInflater().inflate(R.menu.activity_activity_map, menu);
		return true;
	}

	@Override
	public void setReportedCrimeLoading() {
		// This must run before setReportedCrimeCancelled or setReportedCrimeLoaded, because both
		// cancel this dialog.
		progressDialog = new ProgressDialog(this);
        progressDialog.setMessage("Loading...");
        progressDialog.setCancelable(false);
        progressDialog.show();
		
	}



	@Override
	public void setReportedCrimeCancelled() {
		progressDialog.cancel();
	}

	@Override
	public void setReportedCrimeLoaded(String result) {
		// the loading is finished. close dialog
		progressDialog.cancel();
		
		// Success means "true" appears anywhere in the trimmed reply. The button is then disabled,
		// so this activity sends at most one confirmed report.
		if (result.trim().contains("true")){
			btnReportCrime.setTextColor(Color.GRAY);
			btnReportCrime.setText(ManagerLanguage.mapReportCrimeEnabled);
			btnReportCrime.setEnabled(false);
			
		    SharedPreferences ReportPrefs = getSharedPreferences(PREFS, MODE_PRIVATE);
		    SharedPreferences.Editor editor = ReportPrefs.edit();
		    // The stored ID is everything from the eighth character on. The reply must be at least
		    // seven characters long, or substring throws.
		    editor.putString("currentReportID", result.substring(7));
		    editor.commit();			
		}
		
		
	}

	@Override
	protected void onResume() {
		
		super.onResume();
		
	}


	
}
