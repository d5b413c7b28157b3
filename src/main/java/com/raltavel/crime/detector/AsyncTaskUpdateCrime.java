/*
 * Calls the server script named by UPDATE_REPORTED_CRIME on a background thread with a
 * caller-supplied suffix, and passes the text reply to a responder. The steps run in this order:
 * updateReportedCrimeLoading on the UI thread, the request in the background, then
 * updateReportedCrimeLoaded with the reply, or updateReportedCrimeCancelled if the task was
 * cancelled.
 */
package com.raltavel.crime.detector;

import android.content.Context;
import android.os.AsyncTask;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.NameValuePair;

public class AsyncTaskUpdateCrime extends AsyncTask<String, Void, String> {

	public AsyncTaskUpdateCrimeResponder responder;
	Context context;

	static String DOMAIN = "http://www.app-backend.example/";
	static String UPDATE_REPORTED_CRIME = "updateReportedCrime_azitd";
	static String  FILE_PHP = ".php";

	public AsyncTaskUpdateCrime(AsyncTaskUpdateCrimeResponder responder) {
			this.responder = responder;
	}
	
	
	@Override
	protected String doInBackground(String... params) {
		String scriptPHPName = DOMAIN + UPDATE_REPORTED_CRIME + FILE_PHP; 
		// This must be non-null and present, because it is read outside the try. It is appended
		// with no separator, so "?x=1" requests UPDATE_REPORTED_CRIME + FILE_PHP + "?x=1" under
		// DOMAIN.
		String parameterString = params[0].toString();
		// This is returned unchanged when the request throws.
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
		responder.updateReportedCrimeLoading();
	}
	
	@Override
	protected void onCancelled() {
		super.onCancelled();
		responder.updateReportedCrimeCancelled();
	}
	
	@Override
	protected void onPostExecute(String result) {
		super.onPostExecute(result);
		responder.updateReportedCrimeLoaded(result);
	}
		
		public interface AsyncTaskUpdateCrimeResponder {

			public void updateReportedCrimeLoading();
       
			public void updateReportedCrimeLoaded(String result);

			public void updateReportedCrimeCancelled();
	}

}
