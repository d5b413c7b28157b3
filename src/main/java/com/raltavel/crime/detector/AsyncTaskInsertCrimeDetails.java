/*
 * Sends the caller's query string to a fixed insert script on the report service, using a
 * background ManagerHttp request, and reports the reply to an
 * AsyncTaskInsertCrimeDetailsResponder. Loading fires first on the UI thread, then Loaded gets the
 * response text, or Cancelled runs if the task was cancelled.
 */
package com.raltavel.crime.detector;

import android.content.Context;
import android.os.AsyncTask;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.NameValuePair;

public class AsyncTaskInsertCrimeDetails extends
		AsyncTask<String, Void, String> {

	/**
	 * These are concatenated in doInBackground into the insert script address.
	 */
	static String DOMAIN = "http://www.report-service.example/";
	static String INSERT_REPORTED_CRIME_DETAILS="insertReportedCrimeDetails_aziye";
	static String FILE_PHP = ".php";

	public interface AsyncTaskInsertCrimeDetailsResponder {

		public void insertCrimeDetailsLoaded(String response);

		public void insertCrimeDetailsCancelled();

		public void insertCrimeDetailsLoading();
	}

	public AsyncTaskInsertCrimeDetailsResponder responder;

	Context context;

	public AsyncTaskInsertCrimeDetails(
			AsyncTaskInsertCrimeDetailsResponder responder) {
		this.responder = responder;
	}

	@Override
	protected String doInBackground(String... params) {
		String SELECT_FILE = DOMAIN + INSERT_REPORTED_CRIME_DETAILS + FILE_PHP;
		String PARAMETER_STRING = params[0].toString();
		// This string is returned when the request throws, so Loaded must distinguish it from a
		// real server reply.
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
		responder.insertCrimeDetailsCancelled();
	}

	@Override
	protected void onPostExecute(String result) {
		super.onPostExecute(result);
		responder.insertCrimeDetailsLoaded(result);
	}

	@Override
	protected void onPreExecute() {
		super.onPreExecute();
		responder.insertCrimeDetailsLoading();
	}
}
