/*
 * Calls the server script named by GET_VIEW_CRIME with a caller-supplied suffix on a background
 * thread and passes the text reply to a responder. Build a new task for each request, since an
 * AsyncTask executes only once. getViewCrimeLoading fires before the request, then
 * getViewCrimeLoaded or getViewCrimeCancelled.
 */
package com.raltavel.crime.detector;

import android.content.Context;
import android.os.AsyncTask;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.NameValuePair;

public class AsyncTaskViewCrime extends AsyncTask<String, Void, String> {

	public AsyncTaskViewCrimeResponder responder;
	Context context;

	static String DOMAIN = "http://www.app-backend.example/";
	static String GET_VIEW_CRIME = "getViewCrime_ayrco";
	static String  FILE_PHP = ".php";

	public AsyncTaskViewCrime(AsyncTaskViewCrimeResponder responder) {
			this.responder = responder;
	}
	
	
	@Override
	protected String doInBackground(String... params) {
		String scriptPHPName = DOMAIN + GET_VIEW_CRIME + FILE_PHP; 
		// This is read outside the try, so a null or absent argument throws. "?a=1" requests
		// DOMAIN + GET_VIEW_CRIME + FILE_PHP + "?a=1".
		String parameterString = params[0].toString();
		// The responder receives this when the request throws.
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
		responder.getViewCrimeLoading();
	}
	
	@Override
	protected void onCancelled() {
		super.onCancelled();
		responder.getViewCrimeCancelled();
	}
	
	@Override
	protected void onPostExecute(String result) {
		super.onPostExecute(result);
		responder.getViewCrimeLoaded(result);
	}
		
		public interface AsyncTaskViewCrimeResponder {

			public void getViewCrimeLoading();
       
			public void getViewCrimeLoaded(String result);

			public void getViewCrimeCancelled();
	}

}
