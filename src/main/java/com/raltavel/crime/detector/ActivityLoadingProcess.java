package com.raltavel.crime.detector;

import android.app.Activity;
import android.content.Intent;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.os.AsyncTask;
import android.os.Bundle;
import android.widget.Toast;

/**
 * Start screen. It reads a stored phone number from the local DB and checks it with the server. It
 * then opens the menu or the register form.
 */
public class ActivityLoadingProcess extends Activity implements
		AsyncTaskSearchingForRegistry.AsyncTaskSearchingForRegistryResponder {
	public static final String PREFS = "ReportPrefs";
	private ManagerDB db;
	// stays empty when the DB can't be read, which leads to registration
	private String phoneNumber = "";
	private AsyncTask<String, Void, String> latestTask;
	/**
	 * Counts Loading and Cancelled callbacks. From 3 on, any reply leads to the register form.
	 */
	private int asyncTriesCounter = 0;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_loading_process);

		// LETS GO REGISTER?
		goRegister();
	}

	/**
	 * If a phone number is stored, search the registry for it, else go to the
	 * register form
	 */
	protected void goRegister() {
		Intent intent;
		try {
			openDB();
			phoneNumber = getPhoneNumberFromDbPhone().trim();
			closeDB();
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			// Runs whether or not the DB read succeeded. An empty number goes straight to
			// registration.
			if (phoneNumber.length() > 0) {
				searchingForRegistry(phoneNumber);
			} else {
				intent = new Intent("com.raltavel.crimedetector.REGISTER");
				intent.putExtra("PHONENUMBER", phoneNumber);
				startActivity(intent);
			}
		}
	}

	public void searchingForRegistry(String phoneNumber) {
		if (latestTask != null)
			latestTask.cancel(true);

		String param;
		String PN, PI;

		// A stored number with non-digits starts no request, so the user stays on this screen.
		if (stringContainsOnlyNumbers(phoneNumber)) {
			if (phoneNumber.length() > 0) {
				PN = phoneNumber;
				PN = ManagerCleanData.isNumeric(PN, false);
				// PI here comes from ManagerLanguage.phoneID, not from TelephonyManager.
				PI = ManagerLanguage.phoneID;

				String[] paramArray = { PN, PI };
				param = ManagerCleanData
						.getParamStringFromArray(paramArray, false);
				latestTask = new AsyncTaskSearchingForRegistry(
						this).execute(param);
			}
		}
	}

	public boolean stringContainsOnlyNumbers(String text) {
		return text.matches("[0-9]+") && text.length() > 0;
	}

	@Override
	protected void onPause() {
		super.onPause();
		// Leaving the screen ends it, so the start checks run again on the next launch.
		finish();
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		closeDB();
	}

	/**
	 * DB FUNCTIONS
	 */
	// initialize db
	private void openDB() {
		db = new ManagerDB(this);
		db.open();
	}

	// close db
	private void closeDB() {
		db.close();
	}

	// get phone number if it is in db
	private String getPhoneNumberFromDbPhone() {

		// If several rows exist, the value in column 1 of the last row is kept.
		Cursor cursor = db.getAllRows();
		String phoneNumber = "";
		if (cursor.moveToFirst()) {
			do {
				phoneNumber = cursor.getString(1);
			} while (cursor.moveToNext());
		}
		cursor.close();
		return phoneNumber;
	}

	private void toast(String message) {
		Toast.makeText(this, message, Toast.LENGTH_SHORT).show();
	}

	@Override
	public void searchingForRegistryLoading() {
		asyncTriesCounter++;
	}

	@Override
	public void searchingForRegistryCancelled() {
		asyncTriesCounter++;
	}

	@Override
	public void searchingForRegistryLoaded(String result) {

		if (asyncTriesCounter < 3) {
			// Only an exact "true" reply after trimming counts as registered.
			if (result.trim().equals("true")) {
				if (latestTask != null)
					latestTask.cancel(true);

				SharedPreferences ReportPrefs = getSharedPreferences(PREFS, MODE_PRIVATE);
				SharedPreferences.Editor editor = ReportPrefs.edit();
				editor.putString("phoneNumber", phoneNumber);
				// commit() writes synchronously, so the number is stored before the menu starts.
				editor.commit(); // commit the prefs, else they are not saved

				Intent intent = new Intent("com.raltavel.crimedetector.MENU");
				startActivity(intent);
			} else {
				if (latestTask != null)
					latestTask.cancel(true);

				// if no match is found send him to the register form
				Intent intent = new Intent("com.raltavel.crimedetector.REGISTER");
				intent.putExtra("PHONENUMBER", phoneNumber);
				startActivity(intent);
			}
		} else {
			if (latestTask != null)
				latestTask.cancel(true);

			// after too many tries get him to the register form
			Intent intent = new Intent("com.raltavel.crimedetector.REGISTER");
			intent.putExtra("PHONENUMBER", phoneNumber);
			startActivity(intent);
		}
	}
}
