/*
 * Fetches the URL passed to execute on a background thread through ManagerHttp and reports to an
 * AsyncRep04dResponder. Loading runs first on the UI thread. Then Loaded gets the response text,
 * or Cancelled is called instead if the task was cancelled.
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
public class AsyncRep04d extends AsyncTask<String, Void, String> {

	/**
	 * Implemented by the owner, and every callback runs on the UI thread.
	 */
	public interface AsyncRep04dResponder {
		public void AsyncRep04dLoaded(String response);

		public void AsyncRep04dCancelled();

		public void AsyncRep04dLoading();
	}

	public AsyncRep04dResponder responder;

	Context context;

	public AsyncRep04d(AsyncRep04dResponder responder) {
		this.responder = responder;
	}

	@Override
	protected String doInBackground(String... params) {
		String PARAMETER_STRING = params[0].toString();

		// This becomes the result whenever ManagerHttp throws, and Loaded receives it.
		String response = "NETWORK ERROR";

		try {
			List<NameValuePair> paramsList = new ArrayList<NameValuePair>();

			ManagerHttp managerHttp = new ManagerHttp();

			// An empty list is passed, so all request data must be in the URL string.
			response = managerHttp.getResponseFromUrlString(PARAMETER_STRING,
					paramsList);

		} catch (Exception e) {

		}

		return response;

	}

	@Override
	protected void onCancelled() {
		super.onCancelled();
		responder.AsyncRep04dCancelled();
	}

	@Override
	protected void onPostExecute(String result) {
		super.onPostExecute(result);
		responder.AsyncRep04dLoaded(result);
	}

	@Override
	protected void onPreExecute() {
		super.onPreExecute();
		responder.AsyncRep04dLoading();
	}
}
