/*
 * Calls the server script named by CHECK_IF_REGISTER_KEY_ACTIVE on a background thread and passes
 * its text reply to a responder. Construct the task with a responder, then execute it once with
 * one string. searchingForRegistryLoading fires first on the UI thread, followed by exactly one of
 * the loaded or cancelled callbacks.
 */
package com.raltavel.crime.detector;

import android.content.Context;
import android.os.AsyncTask;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.NameValuePair;

public class AsyncTaskSearchingForRegistry extends AsyncTask<String, Void, String> {

	public AsyncTaskSearchingForRegistryResponder responder;
	Context context;

	static String DOMAIN = "http://www.app-backend.example/";
	static String CHECK_IF_REGISTER_KEY_ACTIVE = "checkIfRegisterKeyInDbNetActive_opzqt";
	static String  FILE_PHP = ".php";

	public AsyncTaskSearchingForRegistry(AsyncTaskSearchingForRegistryResponder responder) {
			this.responder = responder;
	}
	
	
	@Override
	protected String doInBackground(String... params) {
		String scriptPHPName = DOMAIN + CHECK_IF_REGISTER_KEY_ACTIVE + FILE_PHP; 
		// Because this is read before the try, a missing or null argument throws instead of
		// producing "ASYNC ERROR". The value is joined directly after FILE_PHP.
		String parameterString = params[0].toString();
		String response = "ASYNC ERROR";
		try{
			List<NameValuePair> pairs = new ArrayList<NameValuePair>();
			ManagerHttp managerHttp = new ManagerHttp();
			// A new ManagerHttp is made for each request and given an empty pairs list, so the
			// only request data built here is the URL string.
			response =  managerHttp.getResponseFromUrlString(scriptPHPName + parameterString, pairs);
		}catch (Exception e) {
			
		}
		
		return response;
	}

	@Override
	protected void onPreExecute() {
		super.onPreExecute();
		responder.searchingForRegistryLoading();
	}
	
	@Override
	protected void onCancelled() {
		super.onCancelled();
		responder.searchingForRegistryCancelled();
	}
	
	@Override
	protected void onPostExecute(String result) {
		super.onPostExecute(result);
		responder.searchingForRegistryLoaded(result);
	}
		
		public interface AsyncTaskSearchingForRegistryResponder {

			public void searchingForRegistryLoading();
       
			public void searchingForRegistryLoaded(String result);

			public void searchingForRegistryCancelled();
	}
}
