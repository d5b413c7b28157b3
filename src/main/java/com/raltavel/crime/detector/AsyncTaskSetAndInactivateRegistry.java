package com.raltavel.crime.detector;

import android.content.Context;
import android.os.AsyncTask;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.NameValuePair;

/**
 * Calls the server script named by SET_REGISTER_KEY_INACTIVE on a background thread and passes its
 * text reply to a responder. An AsyncTask instance runs only once, and a second execute throws
 * IllegalStateException, so a new task is needed for each request. The responder gets the loading
 * callback first, then the loaded or cancelled one.
 */
public class AsyncTaskSetAndInactivateRegistry extends AsyncTask<String, Void, String> {

	public AsyncTaskSetAndInactivateRegistryResponder responder;
	Context context;

	static String DOMAIN = "http://www.app-backend.example/";
	static String SET_REGISTER_KEY_INACTIVE = "setRegisterKeyInDbNetInactive_xaqve";
	static String  FILE_PHP = ".php";

	public AsyncTaskSetAndInactivateRegistry(AsyncTaskSetAndInactivateRegistryResponder responder) {
			this.responder = responder;
	}
	
	
	@Override
	protected String doInBackground(String... params) {
		String scriptPHPName = DOMAIN + SET_REGISTER_KEY_INACTIVE + FILE_PHP; 
		// This is read before the try, so execute must receive at least one non-null string. The
		// string is concatenated verbatim onto the script path.
		String parameterString = params[0].toString();
		// This fallback becomes the reply whenever the request throws, so
		// setAndInactivateRegistryLoaded receives "ASYNC ERROR" instead of server text.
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
		responder.setAndInactivateRegistryLoading();
	}
	
	@Override
	protected void onCancelled() {
		super.onCancelled();
		responder.setAndInactivateRegistryCancelled();
	}
	
	@Override
	protected void onPostExecute(String result) {
		super.onPostExecute(result);
		responder.setAndInactivateRegistryLoaded(result);
	}
		
		public interface AsyncTaskSetAndInactivateRegistryResponder {

			public void setAndInactivateRegistryLoading();
       
			public void setAndInactivateRegistryLoaded(String result);

			public void setAndInactivateRegistryCancelled();
	}

}
