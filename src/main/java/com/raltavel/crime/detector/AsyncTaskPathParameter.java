/*
 * Requests whatever full URL the caller passes to execute, on a background thread, and hands the
 * text reply to a responder. The responder is told of loading first, then gets either the reply or
 * a cancellation.
 */
package com.raltavel.crime.detector;

import android.content.Context;
import android.os.AsyncTask;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.NameValuePair;

public class AsyncTaskPathParameter extends AsyncTask<String, Void, String> {

	public AsyncTaskPathParameterResponder responder;
	Context context;

	public AsyncTaskPathParameter(AsyncTaskPathParameterResponder responder) {
			this.responder = responder;
	}
	
	
	@Override
	protected String doInBackground(String... params) {
		String pathAndParameter = params[0].toString();		
		// Unlike the tasks that hold a fixed script name, nothing is prepended to the argument
		// here. This fallback text stays the result, and reaches AsyncLoaded, whenever the request
		// throws.
		String response = "NETWORK ERROR";
		try{
			List<NameValuePair> pairs = new ArrayList<NameValuePair>();
			ManagerHttp managerHttp = new ManagerHttp();
			response =  managerHttp.getResponseFromUrlString(pathAndParameter, pairs);
		}catch (Exception e) {
			
		}
		
		return response;
	}

	@Override
	protected void onPreExecute() {
		super.onPreExecute();
		responder.AsyncLoading();
	}
	
	@Override
	protected void onCancelled() {
		super.onCancelled();
		responder.AsyncCancelled();
	}
	
	@Override
	protected void onPostExecute(String result) {
		super.onPostExecute(result);
		responder.AsyncLoaded(result);
	}
		
		public interface AsyncTaskPathParameterResponder {

			public void AsyncLoading();
       
			public void AsyncLoaded(String result);

			public void AsyncCancelled();
	}

}
