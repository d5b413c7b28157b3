/*
 * Builds a fixed script URL, appends the caller's query string, and fetches it on a background
 * thread through ManagerHttp. The text goes to an AsyncSelectUserResponder. Loading fires first on
 * the UI thread, then Loaded with the response, or Cancelled if the task was cancelled.
 */
package com.raltavel.crime.detector;

import android.content.Context;
import android.os.AsyncTask;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.NameValuePair;

/**
 * Calls the user selection script with the given query string and passes
 * the response to the responder.
 */
public class AsyncSelectUser extends AsyncTask<String, Void, String> {

	/**
	 * DOMAIN, REG_01a and FILE_PHP are concatenated in doInBackground to form the script address.
	 */
	static String DOMAIN = "http://www.report-service.example/new/";
	static String REG_01a = "01a_SELECT_PI_FROM_User";
	static String FILE_PHP = ".php";

	public interface AsyncSelectUserResponder {
		public void selectUserLoaded(String response);

		public void selectUserCancelled();

		public void selectUserLoading();
	}

	public AsyncSelectUserResponder responder;

	Context context;

	public AsyncSelectUser(AsyncSelectUserResponder responder) {
		this.responder = responder;
	}

	@Override
	protected String doInBackground(String... params) {

		String SELECT_FILE = DOMAIN + REG_01a + FILE_PHP;
		String PARAMETER_STRING = params[0].toString();

		// Failure text here differs from the NETWORK ERROR used by the Reg and Rep tasks, so
		// callers must check for this exact string.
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
		responder.selectUserCancelled();
	}

	@Override
	protected void onPostExecute(String result) {
		super.onPostExecute(result);
		responder.selectUserLoaded(result);
	}

	@Override
	protected void onPreExecute() {
		super.onPreExecute();
		responder.selectUserLoading();
	}
}
