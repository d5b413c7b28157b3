/*
 * Requests the URL given to execute in the background using ManagerHttp and delivers the response
 * to an AsyncRep05a_FBResponder. The UI thread gets Loading before the request. It then gets
 * Loaded with the text, or Cancelled if the task was cancelled before finishing.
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
public class AsyncRep05a_FB extends AsyncTask<String, Void, String> {

	/**
	 * The owner's callbacks, all called on the UI thread.
	 */
	public interface AsyncRep05a_FBResponder {
		public void AsyncRep05a_FBLoaded(String response);

		public void AsyncRep05a_FBCancelled();

		public void AsyncRep05a_FBLoading();
	}

	public AsyncRep05a_FBResponder responder;

	Context context;

	public AsyncRep05a_FB(AsyncRep05a_FBResponder responder) {
		this.responder = responder;
	}

	@Override
	protected String doInBackground(String... params) {
		String PARAMETER_STRING = params[0].toString();

		// This text is returned and passed to Loaded whenever the fetch throws an exception.
		String response = "NETWORK ERROR";

		try {
			List<NameValuePair> paramsList = new ArrayList<NameValuePair>();

			ManagerHttp managerHttp = new ManagerHttp();

			// The empty list means the URL must carry every parameter.
			response = managerHttp.getResponseFromUrlString(PARAMETER_STRING,
					paramsList);

		} catch (Exception e) {

		}

		return response;

	}

	@Override
	protected void onCancelled() {
		super.onCancelled();
		responder.AsyncRep05a_FBCancelled();
	}

	@Override
	protected void onPostExecute(String result) {
		super.onPostExecute(result);
		responder.AsyncRep05a_FBLoaded(result);
	}

	@Override
	protected void onPreExecute() {
		super.onPreExecute();
		responder.AsyncRep05a_FBLoading();
	}
}
