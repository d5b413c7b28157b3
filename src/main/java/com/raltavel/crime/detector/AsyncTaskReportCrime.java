/*
 * Calls the server script named by SET_REPORTED_CRIME with a suffix supplied by the caller, and
 * passes its text reply to a responder. setReportedCrimeLoading runs on the UI thread before the
 * request starts, then exactly one of the loaded or cancelled callbacks follows.
 */
package com.raltavel.crime.detector;

import android.content.Context;
import android.os.AsyncTask;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.NameValuePair;

public class AsyncTaskReportCrime extends AsyncTask<String, Void, String> {

	public AsyncTaskReportCrimeResponder responder;
	Context context;

	static String DOMAIN = "http://www.app-backend.example/";
	static String SET_REPORTED_CRIME = "setReportedCrime_aurtd";
	static String  FILE_PHP = ".php";

	public AsyncTaskReportCrime(AsyncTaskReportCrimeResponder responder) {
			this.responder = responder;
	}
	
	
	@Override
	protected String doInBackground(String... params) {
		String scriptPHPName = DOMAIN + SET_REPORTED_CRIME + FILE_PHP; 
		// This must be the first execute argument and must not be null, because it is read outside
		// the try. It is appended verbatim after FILE_PHP, so any query separator has to be part
		// of it.
		String parameterString = params[0].toString();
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
		responder.setReportedCrimeLoading();
	}
	
	@Override
	protected void onCancelled() {
		super.onCancelled();
		responder.setReportedCrimeCancelled();
	}
	
	@Override
	protected void onPostExecute(String result) {
		super.onPostExecute(result);
		// This also receives "ASYNC ERROR" when the request threw, because doInBackground then
		// returns its fallback unchanged.
		responder.setReportedCrimeLoaded(result);
	}
		
		public interface AsyncTaskReportCrimeResponder {

			public void setReportedCrimeLoading();
       
			public void setReportedCrimeLoaded(String result);

			public void setReportedCrimeCancelled();
	}

}
