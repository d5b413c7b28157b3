/*
 * Calls the server script named by SET_REPORTED_CRIME_CHILD on a background thread and passes its
 * text reply to a responder of type AsyncSearchingForCrimesResponder. The responder is told of
 * loading on the UI thread first, then gets exactly one of the loaded or cancelled callbacks.
 */
package com.raltavel.crime.detector;

import android.content.Context;
import android.os.AsyncTask;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.NameValuePair;

public class AsynkTaskSearchingForCrimes extends AsyncTask<String, Void, String> {

	public AsyncSearchingForCrimesResponder responder;
	Context context;

	static String DOMAIN = "http://www.app-backend.example/";
	static String SET_REPORTED_CRIME_CHILD = "setReportedCrimeChild_apstd";
	static String  FILE_PHP = ".php";
	
	public AsynkTaskSearchingForCrimes(AsyncSearchingForCrimesResponder responder) {
					this.responder = responder;
		}

	@Override
	protected String doInBackground(String... params) {
		
		String scriptPHPName = DOMAIN + SET_REPORTED_CRIME_CHILD + FILE_PHP; 
		// This must be present and non-null, because it is read before the try. It is appended
		// with no separator after FILE_PHP, so "?p=2" requests DOMAIN + SET_REPORTED_CRIME_CHILD +
		// FILE_PHP + "?p=2".
		String parameterString = params[0].toString();
		// This stays the result when the request throws, and is then passed to
		// searchForReportedCrimeChildLoaded.
		String response = "ASYNC ERROR";
		try{
			List<NameValuePair> pairs = new ArrayList<NameValuePair>();
			ManagerHttp managerHttp = new ManagerHttp();
			response =  managerHttp.getResponseFromUrlString(scriptPHPName + parameterString, pairs);
		}catch (Exception e) {
			
		}
		
		return response;
	}
	
	@Override
	protected void onPreExecute() {
		super.onPreExecute();
		responder.searchForReportedCrimeChildLoading();
	}
	
	@Override
	protected void onCancelled() {
		super.onCancelled();
		responder.searchForReportedCrimeChildCancelled();
	}
	
	@Override
	protected void onPostExecute(String result) {
		super.onPostExecute(result);
		responder.searchForReportedCrimeChildLoaded(result);
	}
		
	public interface AsyncSearchingForCrimesResponder {

		public void searchForReportedCrimeChildLoading();

		public void searchForReportedCrimeChildLoaded(String result);

		public void searchForReportedCrimeChildCancelled();
	}

}
