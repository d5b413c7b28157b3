/*
 * Requests a full URL, given as the only execute argument, on a background thread and hands the
 * text reply to a responder. The responder hears of loading first, then gets either the reply or a
 * cancellation.
 */
package com.raltavel.crime.detector;

import android.content.Context;
import android.os.AsyncTask;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.NameValuePair;

public class AsyncUpdateLanguage extends AsyncTask<String, Void, String> {

	public AsyncUpdateLanguageResponder responder;
	Context context;

	public AsyncUpdateLanguage(AsyncUpdateLanguageResponder responder) {
			this.responder = responder;
	}
	
	
	@Override
	protected String doInBackground(String... params) {
		String pathAndParameter = params[0].toString();		
		// No base path is added here, so the caller supplies the complete address. If the request
		// throws, this "NETWORK ERROR" text is what AsyncUpdateLanguageLoaded receives.
		String response = "NETWORK ERROR";
		try{
			List<NameValuePair> pairs = new ArrayList<NameValuePair>();
			ManagerHttp managerHttp = new ManagerHttp();
			response =  managerHttp.getResponseFromUrlString(pathAndParameter, pairs);
		}catch (Exception e) {}
		
		return response;
	}

	@Override
	protected void onPreExecute() {
		super.onPreExecute();
		responder.AsyncUpdateLanguageLoading();
	}
	
	@Override
	protected void onCancelled() {
		super.onCancelled();
		responder.AsyncUpdateLanguageCancelled();
	}
	
	@Override
	protected void onPostExecute(String result) {
		super.onPostExecute(result);
		// When the task is cancelled, Android calls onCancelled instead of this method.
		responder.AsyncUpdateLanguageLoaded(result);
	}
		
		public interface AsyncUpdateLanguageResponder {

			public void AsyncUpdateLanguageLoading();
       
			public void AsyncUpdateLanguageLoaded(String result);

			public void AsyncUpdateLanguageCancelled();
	}

}
