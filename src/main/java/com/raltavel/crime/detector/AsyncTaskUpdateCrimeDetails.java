/*
 * Calls the server script named by UPDATE_REPORTED_CRIME_DETAILS on a background thread and hands
 * its text reply to a responder. The responder is notified on the UI thread three ways: when
 * loading starts, when the reply arrives, and on cancellation, with only one of the last two ever
 * firing.
 */
package com.raltavel.crime.detector;

import android.content.Context;
import android.os.AsyncTask;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.NameValuePair;

public class AsyncTaskUpdateCrimeDetails extends AsyncTask<String, Void, String> {

	public AsyncTaskUpdateCrimeDetailsResponder responder;
	Context context;

	static String DOMAIN = "http://www.app-backend.example/";
	static String UPDATE_REPORTED_CRIME_DETAILS = "updateReportedCrimeDetails_azifp";
	static String  FILE_PHP = ".php";

	public AsyncTaskUpdateCrimeDetails(AsyncTaskUpdateCrimeDetailsResponder responder) {
			this.responder = responder;
	}
	
	
	@Override
	protected String doInBackground(String... params) {
		String scriptPHPName = DOMAIN + UPDATE_REPORTED_CRIME_DETAILS + FILE_PHP; 
		// A missing or null first argument throws here, outside the try, instead of producing the
		// fallback. Otherwise the value is joined straight after FILE_PHP.
		String parameterString = params[0].toString();
		String response = "ASYNC ERROR";
		try{
			List<NameValuePair> pairs = new ArrayList<NameValuePair>();
			ManagerHttp managerHttp = new ManagerHttp();
			// An empty pairs list is passed, so any data for the script has to be carried in the
			// URL suffix. Any exception leaves "ASYNC ERROR" as the result.
			response =  managerHttp.getResponseFromUrlString(scriptPHPName + parameterString, pairs);
		}catch (Exception e) {
			
		}
		
		return response;
	}

	@Override
	protected void onPreExecute() {
		super.onPreExecute();
		responder.updateReportedCrimeDetailsLoading();
	}
	
	@Override
	protected void onCancelled() {
		super.onCancelled();
		responder.updateReportedCrimeDetailsCancelled();
	}
	
	@Override
	protected void onPostExecute(String result) {
		super.onPostExecute(result);
		// This runs on the UI thread with either the server text or "ASYNC ERROR".
		responder.updateReportedCrimeDetailsLoaded(result);
	}
		
		public interface AsyncTaskUpdateCrimeDetailsResponder {

			public void updateReportedCrimeDetailsLoading();
       
			public void updateReportedCrimeDetailsLoaded(String result);

			public void updateReportedCrimeDetailsCancelled();
	}

}
