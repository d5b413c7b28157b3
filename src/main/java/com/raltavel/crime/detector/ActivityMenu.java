/*
 * Main menu screen that reads the device id and stored phone number, looks the user up on the
 * server, and offers buttons to report a crime, list crimes, toggle location tracking, change
 * language or scan once for a nearby report. A scan reads a GPS fix and sends it as a 02a request;
 * if the reply names a report, a 02b request logs the detection, and its reply raises a
 * notification with the crime type and its distance in metres. Each request cancels latestTask,
 * stores its own task there, and drives progressDialog through Loading, Cancelled and Loaded
 * callbacks on the matching responder interface.
 */
package com.raltavel.crime.detector;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.location.Location;
import android.media.MediaPlayer;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v4.app.NotificationCompat;
import android.telephony.TelephonyManager;
import android.view.Gravity;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.Button;
import android.widget.Toast;

import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.Calendar;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * All four request types share the one latestTask field and the one progressDialog
 * field, so only one request runs at a time.
 */
public class ActivityMenu extends Activity implements AsyncGetUser.AsyncGetUserResponder, AsyncUpdateLanguage.AsyncUpdateLanguageResponder, AsyncRep02a.AsyncRep02aResponder, AsyncRep02b.AsyncRep02bResponder {

	// ///////////////////////////////////////////////////////////////////////////// MAIN VARIABLES
	// /////////////////////////////////////////////////////////////////////////////////////////
	// Shared preferences
	public static final String PREFS = "ReportPrefs";
	/**
	 * Opened in onCreate from the ReportPrefs file; only the phoneNumber entry is read here.
	 */
	SharedPreferences savedReportPrefs;

	// DB Helper
	ManagerDB db;

	// User
	objUser user = new objUser("", "", "", "", "", "", "", "", "", "");
	/**
	 * Built from sPhoneNumber; the detector button calls its add and remove location manager
	 * methods.
	 */
	ManagerUser users;
	/**
	 * Holds "Nothing" when no phoneNumber has been saved; it is sent with the report screen intent
	 * and written to the database on a language change.
	 */
	String sPhoneNumber;
	String language;

	/**
	 * Used only to produce the notification id in sendNotification.
	 */
	ManagerRegistration mr = new ManagerRegistration();

	// Layout
	ManagerLanguage ml;
	/**
	 * Texts come from static ManagerLanguage fields, so they follow whatever language
	 * ManagerLanguage was loaded with when onCreate ran.
	 */
	Button btnMenuReportCrime, btnMenuViewCrime, btnMenuDetectorOnOff, btnMenuLanguage, btn_menu_scan_once;

	// Asynk
	private AsyncTask<String, Void, String> latestTask;
	/**
	 * Replaced by a new dialog in every Loading callback and cancelled in the matching Cancelled
	 * or Loaded callback.
	 */
	private ProgressDialog progressDialog;

	// Detections
	boolean bIsSearcingLocation = false;

	// Report report
	objReport report;

	// GPS
	GpsTracker gps;

	boolean flag = false;

	// ///////////////////////////////////////////////////////////////////////////// ONCREATE
	// /////////////////////////////////////////////////////////////////////////////////////////
	public void onCreate(final Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		// set layout
		setContentView(R.layout.activity_menu);

		// get bundle extras
		Bundle extrasBundle = getIntent().getExtras();
		if (extrasBundle != null)
			language = extrasBundle.getString("LANGUAGE");

		// get device id
		TelephonyManager tm = (TelephonyManager) getSystemService(Context.TELEPHONY_SERVICE);
		// The device id is the user key for every request on this screen; the same lookup is
		// repeated in Rep02a, Rep02b and onCreateDialog.
		String PI = tm.getDeviceId().toString();
		GetUser(PI);

		// get all saved preferences
		savedReportPrefs = getSharedPreferences(ActivityMenu.PREFS, MODE_PRIVATE);
		// Read after GetUser has started; the user lookup uses only the device id, so this order
		// does not affect it.
		sPhoneNumber = savedReportPrefs.getString("phoneNumber", "Nothing");
		ml = new ManagerLanguage(this);

		// load user and report
		users = new ManagerUser(this, sPhoneNumber);

		// BUTTON: Report Crime
		btnMenuReportCrime = (Button) findViewById(R.id.btn_menu_ReportCrime);
		btnMenuReportCrime.setText(ManagerLanguage.menuReportCrime);
		btnMenuReportCrime.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				isGpsActiveReport();
			}
		});

		// BUTTON: View Crime
		btnMenuViewCrime = (Button) findViewById(R.id.btn_menu_ViewCrime);
		btnMenuViewCrime.setText(ManagerLanguage.menuViewCrimes);
		btnMenuViewCrime.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent intListCrimes = new Intent("com.raltavel.crimedetector.LISTCRIMES");
				startActivity(intListCrimes);
			}
		});

		// MENU: Detector button
		btnMenuDetectorOnOff = (Button) findViewById(R.id.btn_menu_DetectorOnOff);
		btnMenuDetectorOnOff.setText(ManagerLanguage.menuDetectorOff);
		btnMenuDetectorOnOff.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				// bIsSearcingLocation starts false and the button starts with the Off text, so the
				// first press adds the location manager and each later press flips both flag and
				// text.
				if (bIsSearcingLocation) {
					bIsSearcingLocation = false;
					users.removeLocationManager();
					btnMenuDetectorOnOff.setText(ManagerLanguage.menuDetectorOff);
				} else {
					bIsSearcingLocation = true;
					users.addLocationManager();
					btnMenuDetectorOnOff.setText(ManagerLanguage.menuDetectorOn);
				}
			}
		});

		// BUTTON: Language
		btnMenuLanguage = (Button) findViewById(R.id.btn_menu_Language);
		btnMenuLanguage.setText(ManagerLanguage.menuLanguage);
		btnMenuLanguage.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				showDialog(LANGUAGE_DIALOG);
			}
		});

		// BUTTON: Scan once
		btn_menu_scan_once = (Button) findViewById(R.id.btn_menu_scan_once);
		btn_menu_scan_once.setText(ManagerLanguage.menuScanOnce);
		btn_menu_scan_once.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				isGpsActiveOrSet();
			}
		});
	}

	// ///////////////////////////////////////////////////////////////////////////// GPS ACTIVE
	// /////////////////////////////////////////////////////////////////////////////////////////
	private void isGpsActiveReport() { // check if gps services are running! otherwise ask to turn it on!

		// create class object
		gps = new GpsTracker(ActivityMenu.this);

		// check if GPS enabled
		if (gps.canGetLocation()) {
			// A successful check restores the normal, white, enabled state that a failed check may
			// have set earlier.
			btnMenuReportCrime.setEnabled(true);
			btnMenuReportCrime.setText(ManagerLanguage.menuReportCrime);
			btnMenuReportCrime.setTextColor(Color.WHITE);

			// open report view
			Intent activityReportIntent = new Intent("com.raltavel.crimedetector.START");
			activityReportIntent.putExtra("PHONENUMBER", sPhoneNumber);
			startActivity(activityReportIntent);
		} else {
			// Once disabled, this button can no longer be pressed, so only a successful check from
			// the scan-once button enables it again.
			btnMenuReportCrime.setEnabled(false);
			btnMenuReportCrime.setText(ManagerLanguage.menuReportCrime + "  (GPS)");
			btnMenuReportCrime.setTextColor(Color.RED);
			// GPS is not enabled ask user to enable GPS
			gps.showSettingsAlert();
		}
	}

	/**
	 * Scan-once path: with GPS on it sends the current fix to Rep02a, which may chain into Rep02b
	 * and a notification; otherwise it marks the report button with "(GPS?)" and shows the
	 * settings alert.
	 */
	private void isGpsActiveOrSet() { // check if gps services are running! otherwise ask to turn it on!

		// create class object
		gps = new GpsTracker(ActivityMenu.this);

		// check if GPS enabled
		if (gps.canGetLocation()) {
			btnMenuReportCrime.setEnabled(true);
			btnMenuReportCrime.setText(ManagerLanguage.menuReportCrime);
			btnMenuReportCrime.setTextColor(Color.WHITE);

			// get location
			double latitude = gps.getLatitude();
			double longitude = gps.getLongitude();

			// search report
			Rep02a(latitude, longitude);

		} else {
			btnMenuReportCrime.setEnabled(false);
			btnMenuReportCrime.setText(ManagerLanguage.menuReportCrime + "  (GPS?)");
			btnMenuReportCrime.setTextColor(Color.RED);
			// GPS is not enabled ask user to enable GPS
			gps.showSettingsAlert();
		}
	}

	// ///////////////////////////////////////////////////////////////////////////// OTHER
	// /////////////////////////////////////////////////////////////////////////////////////////
	private void goToActMenu() {

		// Closes the progress dialog before finishing so it is not left attached to a finished
		// activity, then opens the activity for the MENU action.
		progressDialog.cancel();
		finish();

		Intent activityReportIntent = new Intent("com.raltavel.crimedetector.MENU");
		startActivity(activityReportIntent);
	}

	// ///////////////////////////////////////////////////////////////////////////// USER
	// /////////////////////////////////////////////////////////////////////////////////////////
	// EXECUTE
	private void GetUser(String PI) {
		// Any request still running is cancelled so its callbacks cannot overwrite progressDialog
		// or the shared result fields.
		if (latestTask != null) {
			latestTask.cancel(true);
		}

		String[] paramArray = { PI };
		// The key SELECT_USER and the device id are packed by ManagerCleanData into the single
		// string the task executes with.
		String param = ManagerCleanData.getPathAndParamStringFromArray("SELECT_USER", paramArray, false);
		latestTask = new AsyncGetUser(this).execute(param);
	}

	// EVENTS
	public void AsyncGetUserLoading() {
		progressDialog = new ProgressDialog(this);
		progressDialog.setMessage("Connecting...");
		progressDialog.setCancelable(false);
		progressDialog.show();
	}

	public void AsyncGetUserCancelled() {
		progressDialog.cancel();
	}

	/**
	 * Parses first and then closes the dialog, so user fields are set before the screen is
	 * released.
	 */
	public void AsyncGetUserLoaded(String result) {
		parseResultAsyncGetUser(result);
		progressDialog.cancel();
	}

	// PARSE STRING TO ANDROID OBJECT
	public void parseResultAsyncGetUser(String result) {
		// Each array element overwrites PN, PK and LANGUAGE, so with several rows the last one
		// wins; an empty array leaves the user as it was, and a JSON error is logged after keeping
		// any fields already set.
		try {
			JSONArray jsonarr = new JSONArray(result);
			for (int i = 0; i < jsonarr.length(); i++) {
				JSONObject jsonobj = jsonarr.getJSONObject(i);
				user.setPN(jsonobj.getString("PN"));
				user.setPK(jsonobj.getString("PK"));
				user.setLANGUAGE(jsonobj.getString("LANGUAGE"));
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}

	// ///////////////////////////////////////////////////////////////////////////// LANGUAGE
	// /////////////////////////////////////////////////////////////////////////////////////////
	// EXECUTE
	private void UpdateLanguage(String PI, String language) {
		if (latestTask != null) {
			latestTask.cancel(true);
		}

		String[] paramArray = { PI, language };
		// Parameters go in the order device id then language under the UPDATE_LANGUAGE key.
		String param = ManagerCleanData.getPathAndParamStringFromArray("UPDATE_LANGUAGE", paramArray, false);
		latestTask = new AsyncUpdateLanguage(this).execute(param);
	}

	// EVENTS
	public void AsyncUpdateLanguageLoading() {
		progressDialog = new ProgressDialog(this);
		progressDialog.setMessage("Connecting...");
		progressDialog.setCancelable(false);
		progressDialog.show();
	}

	public void AsyncUpdateLanguageCancelled() {
		progressDialog.cancel();
	}

	public void AsyncUpdateLanguageLoaded(String result) {
		// The reply text is not inspected; any completion leads to goToActMenu.
		goToActMenu();
	}

	// ///////////////////////////////////////////////////////////////////////////// Rep02a
	// /////////////////////////////////////////////////////////////////////////////////////////
	// EXECUTE
	private void Rep02a(double latitude, double longitude) {
		if (latestTask != null) {
			latestTask.cancel(true);
		}

		TelephonyManager tm = (TelephonyManager) getSystemService(Context.TELEPHONY_SERVICE);
		// The device id is read again here rather than taken from the user object.
		String PI = tm.getDeviceId().toString();

		// Check for numeric
		String Lat = ManagerCleanData.isNumeric(String.valueOf(latitude).trim(), false);
		// Each coordinate is turned to text, trimmed and passed through ManagerCleanData.isNumeric
		// before being packed in the order Lat, Lon, PI under the 02a_SELECT_Report key.
		String Lon = ManagerCleanData.isNumeric(String.valueOf(longitude).trim(), false);

		String[] paramArray = { Lat, Lon, PI };
		String param = ManagerCleanData.getPathAndParamStringFromArray("02a_SELECT_Report", paramArray, false);
		latestTask = new AsyncRep02a(this).execute(param);
	}

	// EVENTS
	public void AsyncRep02aLoading() {
		progressDialog = new ProgressDialog(this);
		progressDialog.setMessage("Connecting...");
		progressDialog.setCancelable(false);
		progressDialog.show();
	}

	public void AsyncRep02aCancelled() {
		progressDialog.cancel();
	}

	/**
	 * report is rebuilt with empty fields by the parse, so when the server returns no rows its ID
	 * stays "" and no 02b request is sent; a non-blank ID starts Rep02b, which cancels nothing
	 * live because this task has already finished.
	 */
	public void AsyncRep02aLoaded(String result) {
		parseResultRep02a(result);
		progressDialog.cancel();

		// update report detector
		if (report.getID().trim().length() > 0)
			Rep02b(report.getID());
	}

	// PARSE STRING TO ANDROID OBJECT
	public void parseResultRep02a(String result) {
		// Resetting report here means a failed or empty reply never leaves values from an earlier
		// scan in place.
		report = new objReport("", "", "", "");
		try {
			JSONArray jsonarr = new JSONArray(result);
			for (int i = 0; i < jsonarr.length(); i++) {
				JSONObject jsonobj = jsonarr.getJSONObject(i);
				report.setID(jsonobj.getString("ID"));
				report.setLat(jsonobj.getString("Lat"));
				report.setLon(jsonobj.getString("Lon"));
				report.setRC(jsonobj.getString("RC"));
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}

	// ///////////////////////////////////////////////////////////////////////////// Rep02b
	// /////////////////////////////////////////////////////////////////////////////////////////
	// EXECUTE
	private void Rep02b(String RID) {
		if (latestTask != null) {
			latestTask.cancel(true);
		}

		// Get phone imei
		TelephonyManager tm = (TelephonyManager) getSystemService(Context.TELEPHONY_SERVICE);
		// Parameters are the report id, device id, a fresh GPS fix and the yyMMddHHmmss time, in
		// that order, under the 02b key.
		String PI = tm.getDeviceId().toString();

		// get date
		String Date = getCurrTime();

		// get location
		gps = new GpsTracker(ActivityMenu.this);
		// A new GpsTracker is made, so this fix may differ from the one sent in the 02a request.
		double latitude = gps.getLatitude();
		double longitude = gps.getLongitude();

		// check for numerical
		String Lat = ManagerCleanData.isNumeric(String.valueOf(latitude).trim(), false);
		String Lon = ManagerCleanData.isNumeric(String.valueOf(longitude).trim(), false);

		String[] paramArray = { RID, PI, Lat, Lon, Date };
		String param = ManagerCleanData.getPathAndParamStringFromArray("02b_INSERT_INTO_ReportDetected_SET_RID", paramArray, false);
		latestTask = new AsyncRep02b(this).execute(param);

	}

	// EVENTS
	public void AsyncRep02bLoading() {
		progressDialog = new ProgressDialog(this);
		progressDialog.setMessage("Connecting...");
		progressDialog.setCancelable(false);
		progressDialog.show();
	}

	public void AsyncRep02bCancelled() {
		progressDialog.cancel();
	}

	/**
	 * Shows a toast, closes the dialog, then takes a third GPS fix to measure how far the device
	 * now is from the reported position.
	 */
	public void AsyncRep02bLoaded(String result) {
		toastM("REPORT DETECTED!");
		progressDialog.cancel();

		// notification
		gps = new GpsTracker(ActivityMenu.this);
		double latitude = gps.getLatitude();
		double longitude = gps.getLongitude();
		// These plain String.valueOf texts go straight to dist, which parses them with
		// Double.parseDouble.
		String DLat = String.valueOf(latitude).trim();
		String DLon = String.valueOf(longitude).trim();

		// get crime string
		int crimeCode = Integer.parseInt(report.getRC());
		String crimeMessage = "";
		switch (crimeCode) {
		case 0:
			crimeMessage = ManagerLanguage.predefCrimeTypesRape;
			break;
		case 1:
			crimeMessage = ManagerLanguage.predefCrimeTypesDomesticViolence;
			break;
		case 2:
			crimeMessage = ManagerLanguage.predefCrimeTypesRobbery;
			break;
		case 3:
			crimeMessage = ManagerLanguage.predefCrimeTypesBulgaryTheft;
			break;
		case 4:
			crimeMessage = ManagerLanguage.predefCrimeTypesOther;
			break;
		case 5:
			crimeMessage = ManagerLanguage.predefCrimeTypesTestMessage;
			break;
		}

		// create message
		sendNotification(crimeMessage, dist(report.getLat(), report.getLon(), DLat, DLon));

	}

	/**
	 * Fills the shared report from a reply with ID, Lat, Lon and RC, the last row winning, and
	 * logs a JSON error without resetting report.
	 */
	public void parseResultRep02b(String result) {
		try {
			JSONArray jsonarr = new JSONArray(result);
			for (int i = 0; i < jsonarr.length(); i++) {
				JSONObject jsonobj = jsonarr.getJSONObject(i);
				report.setID(jsonobj.getString("ID"));
				report.setLat(jsonobj.getString("Lat"));
				report.setLon(jsonobj.getString("Lon"));
				report.setRC(jsonobj.getString("RC"));
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}

	@Override
	protected void onPause() {
		super.onPause();
	}

	// ///////////////////////////////////////////////////////////////////////////// Dialog
	// /////////////////////////////////////////////////////////////////////////////////////////
	private static final int LANGUAGE_DIALOG = 1;

	@Override
	protected Dialog onCreateDialog(int id, Bundle args) {
		// Stays null for any id other than LANGUAGE_DIALOG, so only that dialog can be built.
		Dialog dialog = null;
		AlertDialog.Builder builder = new AlertDialog.Builder(this);

		/* GET THE DEVICE ID */
		TelephonyManager tm = (TelephonyManager) getSystemService(Context.TELEPHONY_SERVICE);
		// The device id is copied into the user each time a dialog is created.
		user.setPI(tm.getDeviceId().toString());

		switch (id) {
		case LANGUAGE_DIALOG:
			builder.setTitle("Select language").setItems(ml.getLanguages(), new DialogInterface.OnClickListener() {
				public void onClick(DialogInterface dialog, int which) {

					// Any failure in the database steps or in starting the activity is caught and
					// shown as the bilingual toast, leaving the language unchanged.
					try { // delete all previously saved categories
						openDB();
						db.deleteAll();
						closeDB();

						// insert
						openDB();
						// After deleteAll the table holds just this one row: the phone number and
						// the short language code for the chosen list index.
						db.insertRow(sPhoneNumber, ml.convertLanguagesToShort(which));
						closeDB();

						// start actActivating
						Intent intRegister = new Intent("com.raltavel.crimedetector.CONNECTING");
						// bundle
						intRegister.putExtra("CHANGELANGUAGE", true);
						// launch intent
						startActivity(intRegister);

					} catch (Exception ex) {
						ex.printStackTrace();
						toastM("EN: You cant change language. \n SV: Du kan inte ändra språk.");
					}
				}
			});
			dialog = builder.create();
			break;
		}
		return dialog;
	}

	// /////////////////////////////////////////////////////////////////////////////////////////
	// DATABASE
	// /////////////////////////////////////////////////////////////////////////////////////////
	// Opens the database
	private void openDB() {
		// A new ManagerDB is created on every open, so each openDB must be followed by closeDB
		// before the next open reuses the field.
		db = new ManagerDB(this);
		db.open();
	}

	// Closes the database
	private void closeDB() {
		db.close();
	}

	// ///////////////////////////////////////////////////////////////////////////// NOTIFICATION
	// /////////////////////////////////////////////////////////////////////////////////////////
	@SuppressWarnings("deprecation")
	private void sendNotification(String reportMess, String reportDistance) {

		Intent notificationIntent = new Intent();
		// The empty intent gives the notification a content intent; together with FLAG_AUTO_CANCEL
		// a tap just dismisses it.
		PendingIntent pIntent = PendingIntent.getActivity(this, 0, notificationIntent, 0);

		// build notification
		Notification n = new NotificationCompat.Builder(this).setTicker("Detected crime: " + reportMess + "!").setContentTitle("Detected crime: " + reportMess + "!").setContentText("A crime was detected about "
				+ reportDistance + "m from you!").setSmallIcon(R.drawable.ic_launcher).setContentIntent(pIntent).getNotification();

		n.flags = Notification.FLAG_AUTO_CANCEL; // close notification after use

		NotificationManager notificationManager = (NotificationManager) getSystemService(NOTIFICATION_SERVICE);
		// The string from createRegisterCode is parsed as the notification id; a new id lets
		// notifications stack, while a repeated id replaces the earlier one.
		notificationManager.notify(Integer.parseInt(mr.createRegisterCode(1000, 9000)), n);

		// sound
		MediaPlayer mPlayer = MediaPlayer.create(this, R.raw.notify_sound);
		// Either exception from prepare is only logged, so playback is still attempted below.
		try {
			mPlayer.prepare();
		} catch (IllegalStateException e) {
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		}

		if (!mPlayer.isPlaying())
			mPlayer.start();

		// the player is released once the sound has played
		mPlayer.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
			// Releasing on completion frees the player once the sound ends, since no reference to
			// it is kept elsewhere.
			public void onCompletion(MediaPlayer mp) {
				mp.release();
			}
		});
	}

	// ///////////////////////////////////////////////////////////////////////////// DISTANCE
	// /////////////////////////////////////////////////////////////////////////////////////////
	// Distance between two points in m
	private String dist(String latText1, String lonText1, String latText2, String lonText2) {

		// convert numerical
		double lat1 = Double.parseDouble(latText1);
		// Any text that is not a number makes parseDouble throw NumberFormatException before the
		// distance is computed.
		double lon1 = Double.parseDouble(lonText1);
		double lat2 = Double.parseDouble(latText2);
		double lon2 = Double.parseDouble(lonText2);

		// Haversine great-circle distance on a sphere of radius 6367 km; for example 0.001 degrees
		// of latitude apart at the same longitude gives dLat about 0.00001745 rad, c the same, and
		// 6367 times that times 1000 is about 111 metres, returned as "111".
		double R = 6367; // km
		double d2r = Math.PI / 180;
		double dLong = (lon2 - lon1) * d2r;
		double dLat = (lat2 - lat1) * d2r;
		double a = Math.sin(dLat / 2) * Math.sin(dLat / 2) + Math.cos(lat1 * d2r) * Math.cos(lat2 * d2r) * Math.sin(dLong / 2) * Math.sin(dLong / 2);
		// atan2 of sqrt(a) and sqrt(1 - a) gives the central angle for a between 0 and 1, up to pi
		// for opposite points.
		double c = 2 * Math.atan2(Math.sqrt(a), Math.sqrt(1 - a));
		double dist = R * c * 1000; // m
		// Rounded to whole metres and returned as text for the notification body.
		return String.valueOf(Math.round(dist));
	}

	// ///////////////////////////////////////////////////////////////////////////// TOAST
	// /////////////////////////////////////////////////////////////////////////////////////////
	private void toastT(String message) {
		// Shown at the top; used for the coordinates in onLocationChanged.
		Toast toast = Toast.makeText(ActivityMenu.this, message, Toast.LENGTH_SHORT);
		toast.setGravity(Gravity.TOP, 0, 0);
		toast.show();
	}

	private void toastM(String message) {
		// Shown centred; used for the detection message and the language change error.
		Toast toast = Toast.makeText(ActivityMenu.this, message, Toast.LENGTH_SHORT);
		toast.setGravity(Gravity.CENTER, 0, 0);
		toast.show();
	}

	private void toastB(String message) {
		// Shown at the bottom of the screen.
		Toast toast = Toast.makeText(ActivityMenu.this, message, Toast.LENGTH_SHORT);
		toast.setGravity(Gravity.BOTTOM, 0, 0);
		toast.show();
	}

	// ///////////////////////////////////////////////////////////////////////////// GPS
	// /////////////////////////////////////////////////////////////////////////////////////////
	public void onLocationChanged(Location location) {
		// Shows the new fix as two lines, latitude then longitude, in a top toast.
		String Text = "Lat: " + location.getLatitude() + "\nLon: " + location.getLongitude();
		// update
		toastT(Text);
	}

	// ///////////////////////////////////////////////////////////////////////////// GET DATE
	// /////////////////////////////////////////////////////////////////////////////////////////
	@SuppressLint("SimpleDateFormat")
	public String getCurrTime() {
		// Yields twelve digits, two each for year, month, day, hour, minute and second in the
		// device's default time zone, and is sent as the detection time in Rep02b.
		SimpleDateFormat df = new SimpleDateFormat("yyMMddHHmmss");
		String date = df.format(Calendar.getInstance().getTime());
		return date;
	}

}
