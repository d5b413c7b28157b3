/*
 * Fetches the URL given to execute off the UI thread using ManagerHttp and reports to an
 * AsyncRep02bResponder. Loading runs first. When the fetch finishes, Loaded gets the response,
 * unless the task was cancelled, in which case only Cancelled is called.
 */
package com.raltavel.crime.detector;

import android.content.Context;
import android.os.AsyncTask;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.NameValuePair;

/**
 * Requests the given URL in the background and passes the response to the
 * responder.
 */
public class AsyncRep02b extends AsyncTask<String, Void, String> {

	/**
	 * The owner's callbacks, all called on the UI thread.
	 */
	public interface AsyncRep02bResponder {
		public void AsyncRep02bLoaded(String response);

		public void AsyncRep02bCancelled();

		public void AsyncRep02bLoading();
	}

	public AsyncRep02bResponder responder;

	Context context;

	public AsyncRep02b(AsyncRep02bResponder responder) {
		this.responder = responder;
	}

	@Override
	protected String doInBackground(String... params) {
		String PARAMETER_STRING = params[0].toString();

		// This is returned whenever the fetch throws, so callers must treat it as the failure
		// value.
		String response = "NETWORK ERROR";

		try {
			List<NameValuePair> paramsList = new ArrayList<NameValuePair>();

			ManagerHttp managerHttp = new ManagerHttp();

			// An empty list is passed, so the full query must be in the URL.
			response = managerHttp.getResponseFromUrlString(PARAMETER_STRING,
					paramsList);

		} catch (Exception e) {

		}

		return response;

	}

	@Override
	protected void onCancelled() {
		super.onCancelled();
		responder.AsyncRep02bCancelled();
	}

	@Override
	protected void onPostExecute(String result) {
		super.onPostExecute(result);
		responder.AsyncRep02bLoaded(result);
	}

	@Override
	protected void onPreExecute() {
		super.onPreExecute();
		responder.AsyncRep02bLoading();
	}
}
