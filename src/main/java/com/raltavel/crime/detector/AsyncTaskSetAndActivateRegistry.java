/*
 * Calls the server script named by SET_REGISTER_KEY_ACTIVE with a caller-supplied suffix on a
 * background thread and hands the text reply to a responder. The responder is invoked on the UI
 * thread for the start, then for either completion or cancellation. Since the constructor stores
 * it unchecked, a null responder fails at onPreExecute.
 */
package com.raltavel.crime.detector;

import android.content.Context;
import android.os.AsyncTask;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.NameValuePair;

public class AsyncTaskSetAndActivateRegistry extends AsyncTask<String, Void, String> {

	public AsyncTaskSetAndActivateRegistryResponder responder;
	Context context;

	static String DOMAIN = "http://www.app-backend.example/";
	static String SET_REGISTER_KEY_ACTIVE = "setRegisterKeyInDbNetActive_hemst";
	static String  FILE_PHP = ".php";

	public AsyncTaskSetAndActivateRegistry(AsyncTaskSetAndActivateRegistryResponder responder) {
			this.responder = responder;
	}
	
	
	@Override
	protected String doInBackground(String... params) {
		String scriptPHPName = DOMAIN + SET_REGISTER_KEY_ACTIVE + FILE_PHP; 
		// The argument is appended with no separator: "?k=v" becomes DOMAIN +
		// SET_REGISTER_KEY_ACTIVE + FILE_PHP + "?k=v". It is read outside the try, so a null value
		// throws.
		String parameterString = params[0].toString();
		// Any exception in the request leaves this fallback as the result that
		// setAndActivateRegistryLoaded receives.
		String response = "ASYNC ERROR";
		try{
			List<NameValuePair> pairs = new ArrayList<NameValuePair>();
			ManagerHttp managerHttp = new ManagerHttp();
			response =  managerHttp.getResponseFromUrlString(scriptPHPName + parameterString, pairs);
		}catch (Exception e) {}
		
		return response;
	}

	@Override
	protected void onPreExecute() {
		super.onPreExecute();
		responder.setAndActivateRegistryLoading();
	}
	
	@Override
	protected void onCancelled() {
		super.onCancelled();
		responder.setAndActivateRegistryCancelled();
	}
	
	@Override
	protected void onPostExecute(String result) {
		super.onPostExecute(result);
		responder.setAndActivateRegistryLoaded(result);
	}
		
		public interface AsyncTaskSetAndActivateRegistryResponder {

			public void setAndActivateRegistryLoading();
       
			public void setAndActivateRegistryLoaded(String result);

			public void setAndActivateRegistryCancelled();
	}

}
