/*
 * Requests the server's list-crimes script on a background thread and hands the text reply to a
 * responder. The responder hears of loading first, then gets either the reply or a cancellation.
 */
package com.raltavel.crime.detector;

import android.content.Context;
import android.os.AsyncTask;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.NameValuePair;

public class AsyncTaskListCrimes extends AsyncTask<String, Void, String> {

	public AsyncTaskListCrimesResponder responder;
	Context context;

	static String DOMAIN = "http://www.app-backend.example/";
	static String GET_LIST_CRIMES = "selectListCrimes_ezird";
	static String  FILE_PHP = ".php";

	public AsyncTaskListCrimes(AsyncTaskListCrimesResponder responder) {
			this.responder = responder;
	}
	
	
	@Override
	protected String doInBackground(String... params) {
		String scriptPHPName = DOMAIN + GET_LIST_CRIMES + FILE_PHP; 
		// This is read outside the try, so calling execute with no argument, or with a null one,
		// throws instead of yielding "ASYNC ERROR". The text is appended with no separator: "?a=1"
		// requests DOMAIN + GET_LIST_CRIMES + FILE_PHP + "?a=1".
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
		responder.getListCrimesLoading();
	}
	
	@Override
	protected void onCancelled() {
		super.onCancelled();
		responder.getListCrimesCancelled();
	}
	
	@Override
	protected void onPostExecute(String result) {
		super.onPostExecute(result);
		// After a cancel, Android calls onCancelled in place of this method, so the responder gets
		// only one of the two endings.
		responder.getListCrimesLoaded(result);
	}
		
		public interface AsyncTaskListCrimesResponder {

			public void getListCrimesLoading();
       
			public void getListCrimesLoaded(String result);

			public void getListCrimesCancelled();
	}

}
