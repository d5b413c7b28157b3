/*
 * Fetches from a fixed script on the report service, with the caller's query string appended, on a
 * background thread via ManagerHttp. The response goes to an
 * AsyncTaskGetCrimeSignalementResponder. Loading runs on the UI thread first, then Loaded receives
 * the text, or Cancelled is called instead if the task was cancelled.
 */
package com.raltavel.crime.detector;

import android.content.Context;
import android.os.AsyncTask;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.NameValuePair;

public class AsyncTaskGetCrimeSignalement extends
		AsyncTask<String, Void, String> {

	/**
	 * These three constants are joined into the script URL in doInBackground.
	 */
	static String DOMAIN = "http://www.report-service.example/";
	static String GET_CRIME_SIGNALEMENT = "getCrimeSignalementCrime_azdbo";
	static String FILE_PHP = ".php";

	public interface AsyncTaskGetCrimeSignalementResponder {

		public void getCrimeSignalementLoaded(String response);

		public void getCrimeSignalementCancelled();

		public void getCrimeSignalementLoading();
	}

	public AsyncTaskGetCrimeSignalementResponder responder;

	Context context;

	public AsyncTaskGetCrimeSignalement(
			AsyncTaskGetCrimeSignalementResponder responder) {
		this.responder = responder;
	}

	@Override
	protected String doInBackground(String... params) {
		String SELECT_FILE = DOMAIN + GET_CRIME_SIGNALEMENT + FILE_PHP;
		String PARAMETER_STRING = params[0].toString();
		// This is returned and passed to Loaded when ManagerHttp throws. It is the same failure
		// text as AsyncSelectUser, not NETWORK ERROR.
		String response = "ASYNC ERROR";

		try {

			List<NameValuePair> paramsList = new ArrayList<NameValuePair>();

			ManagerHttp managerHttp = new ManagerHttp();

			response = managerHttp.getResponseFromUrlString(SELECT_FILE
					+ PARAMETER_STRING, paramsList);

		} catch (Exception e) {

		}
		return response;

	}

	@Override
	protected void onCancelled() {
		super.onCancelled();
		responder.getCrimeSignalementCancelled();
	}

	@Override
	protected void onPostExecute(String result) {
		super.onPostExecute(result);
		responder.getCrimeSignalementLoaded(result);
	}

	@Override
	protected void onPreExecute() {
		super.onPreExecute();
		responder.getCrimeSignalementLoading();
	}
}
