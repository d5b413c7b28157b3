/*
 * Sends the free-text details of the currently reported crime to the server and shows the crime
 * type returned in the reply. The crime id comes from the "ReportPrefs" preferences under
 * "currentReportID"; the id and the text are cleaned by ManagerCleanData and passed as one
 * parameter string to AsyncTaskUpdateCrimeDetails. A request starts in onCreate, on each Update
 * click and in onResume, and latestTask makes each new request cancel the previous one. The
 * Loading and Loaded callbacks then drive the large crime-type label.
 */
package com.raltavel.crime.detector;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.Gravity;
import android.view.Menu;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

public class ActivityDescription extends Activity implements
		AsyncTaskUpdateCrimeDetails.AsyncTaskUpdateCrimeDetailsResponder {
	ManagerLanguage ml;
	ProgressDialog progressDialog;
	/**
	 * Same preferences file name that ActivityLoadingProcess writes the phone number into.
	 */
	public static final String PREFS = "ReportPrefs";
	SharedPreferences savedReportPrefs;
	LinearLayout llButtons;
	private Button btnDescriptionUpdate;
	private TextView tvDescriptionTypeOfCrime, tvDescriptionTypeOfCrimeLarge,
			tvDescriptionDetail;
	private EditText etDescriptionDetail;
	private String ReportedCrime = "";

	private AsyncTask<String, Void, String> latestTask;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_description);

		llButtons = (LinearLayout) findViewById(R.id.ll_description_Buttons);

		btnDescriptionUpdate = (Button) findViewById(R.id.btn_description_Update);
		btnDescriptionUpdate.setText(ManagerLanguage.detailsUpdate);
		tvDescriptionTypeOfCrime = (TextView) findViewById(R.id.tv_description_TypeOfCrime);
		tvDescriptionTypeOfCrime.setText(ManagerLanguage.detailsTypeOfCrimeHeader);
		tvDescriptionTypeOfCrimeLarge = (TextView) findViewById(R.id.tv_description_TypeOfCrimeContent);
		tvDescriptionTypeOfCrimeLarge
				.setText(ManagerLanguage.detailsTypeOfCrimeContentLoading);
		tvDescriptionDetail = (TextView) findViewById(R.id.tv_description_Details);
		tvDescriptionDetail.setText(ManagerLanguage.detailsHeader);
		etDescriptionDetail = (EditText) findViewById(R.id.et_description_Details);
		etDescriptionDetail.setHint(ManagerLanguage.detailsEtHint);
		etDescriptionDetail.clearFocus();

		// ONLOAD
		updateChangesForCrimesDetails();

		btnDescriptionUpdate.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				updateChangesForCrimesDetails();
			}
		});
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		// Inflate the menu; this adds items to the action bar if it is present.
		getMenuInflater().inflate(R.menu.activity_description, menu);
		return true;
	}

	public void updateChangesForCrimesDetails() {
		// send the details of the reported crime
		if (latestTask != null)
			latestTask.cancel(true);

		savedReportPrefs = getSharedPreferences(PREFS, MODE_PRIVATE);
		// "Nothing" marks that no report is saved; the Loaded callback tests for the same default.
		String CrimeId = savedReportPrefs.getString("currentReportID", "Nothing");
		CrimeId = ManagerCleanData.isNumeric(CrimeId, false);
		
		// The period is appended before cleaning, so isAlpha never receives an empty string even
		// when the field is blank.
		String D = etDescriptionDetail.getText().toString()+".";
		D = ManagerCleanData.isAlpha(D, false);
		
		String[] paramArray = { CrimeId, D };
		// The id goes first and the details second in the parameter string.
		String param = ManagerCleanData.getParamStringFromArray(
				paramArray, false);
		latestTask = new AsyncTaskUpdateCrimeDetails(this)
				.execute(param);
	}

	@Override
	public void updateReportedCrimeDetailsLoading() {
		// Resets the label to the loading text each time a request starts, so an earlier error or
		// result is replaced.
		ReportedCrime = ManagerLanguage.detailsTypeOfCrimeContentLoading;
		tvDescriptionTypeOfCrimeLarge.setText(ReportedCrime);
	}

	@Override
	public void updateReportedCrimeDetailsCancelled() {
	}

	@Override
	public void updateReportedCrimeDetailsLoaded(String result) {
		// check for the crime reported
		savedReportPrefs = getSharedPreferences(PREFS, MODE_PRIVATE);
		if (!savedReportPrefs.getString("currentReportID", "Nothing").equals(
				"Nothing")) {
			// The crime is reported, check the server answer
			if (result.contains("true")) {
				// Shown only when the server took the details.
				toast("Sent");

				// Keeps everything after the first seven characters as the crime type; for example
				// a 12-character reply shows its last 5 characters.
				ReportedCrime = result.substring(7);

				tvDescriptionTypeOfCrimeLarge.setTextColor(Color.WHITE);
				tvDescriptionTypeOfCrimeLarge.setText(ReportedCrime);
			} else {
				ReportedCrime = "Error! Press update.";

				tvDescriptionTypeOfCrimeLarge.setTextColor(Color.RED);
				tvDescriptionTypeOfCrimeLarge.setText(ReportedCrime);
			}
		} else {
			// no crime id is saved
			ReportedCrime = ManagerLanguage.detailsTypeOfCrimeContentIsNotReported;

			tvDescriptionTypeOfCrimeLarge.setTextColor(Color.RED);
			tvDescriptionTypeOfCrimeLarge.setText(ReportedCrime);
			toast(ManagerLanguage.detailsCrimeIsNotReportedToast);
		}
	}

	private void toast(String tempMsg) {
		Toast appMsg = Toast.makeText(this, tempMsg, Toast.LENGTH_SHORT);
		appMsg.setGravity(Gravity.TOP, 0, 0);
		appMsg.show();
	}

	@Override
	protected void onResume() {
		super.onResume();
		// On first start this runs right after onCreate, so the request begun there is cancelled
		// and replaced by this one.
		updateChangesForCrimesDetails();
	}
}
