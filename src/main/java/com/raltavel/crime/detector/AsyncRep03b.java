/*
 * Downloads the response for a URL passed to execute, on a background thread through ManagerHttp,
 * and hands it to an AsyncRep03bResponder. The order is Loading, then the fetch, then Loaded, or
 * Cancelled when the task has been cancelled.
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
public class AsyncRep03b extends AsyncTask<String, Void, String> {

	/**
	 * The caller's callbacks, all delivered on the UI thread.
	 */
	public interface AsyncRep03bResponder {
		public void AsyncRep03bLoaded(String response);

		public void AsyncRep03bCancelled();

		public void AsyncRep03bLoading();
	}

	public AsyncRep03bResponder responder;

	Context context;

	public AsyncRep03b(AsyncRep03bResponder responder) {
		this.responder = responder;
	}

	@Override
	protected String doInBackground(String... params) {
		String PARAMETER_STRING = params[0].toString();

		// This value is kept and returned if the fetch throws, and Loaded receives it.
		String response = "NETWORK ERROR";

		try {
			List<NameValuePair> paramsList = new ArrayList<NameValuePair>();

			ManagerHttp managerHttp = new ManagerHttp();

			// The empty list means all parameters must already be encoded into the URL.
			response = managerHttp.getResponseFromUrlString(PARAMETER_STRING,
					paramsList);

		} catch (Exception e) {

		}

		return response;

	}

	@Override
	protected void onCancelled() {
		super.onCancelled();
		responder.AsyncRep03bCancelled();
	}

	@Override
	protected void onPostExecute(String result) {
		super.onPostExecute(result);
		responder.AsyncRep03bLoaded(result);
	}

	@Override
	protected void onPreExecute() {
		super.onPreExecute();
		responder.AsyncRep03bLoading();
	}
}
