/*
 * Runs one request off the UI thread and reports its progress to a responder. onPreExecute calls
 * AsyncConnectionLogLoading, doInBackground hands the first argument to ManagerHttp, and
 * onPostExecute passes the reply text to AsyncConnectionLogLoaded. A cancelled task calls
 * AsyncConnectionLogCancelled in place of the loaded callback.
 */
package com.raltavel.crime.detector;

import android.content.Context;
import android.os.AsyncTask;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.NameValuePair;

public class AsyncConnectionLog extends AsyncTask<String, Void, String>
{
	/**
	 * Every lifecycle callback calls this, so it must be non-null before execute.
	 */
	public AsyncConnectionLogResponder responder;
    Context context;
    
    public interface AsyncConnectionLogResponder {
              public void AsyncConnectionLogLoading();
              public void AsyncConnectionLogCancelled();
              public void AsyncConnectionLogLoaded(String result);
    }

    public AsyncConnectionLog(AsyncConnectionLogResponder responder){
              this.responder = responder;
    }
    @Override
    protected String doInBackground(String... params) {
                  
              String PARAMETER_STRING = params[0].toString();
              // Stays "NETWORK ERROR" if any exception is thrown below, so the responder gets that
              // text instead of an error.
              String response = "NETWORK ERROR";
              
              try{
                   
              //Manager for the http.
              List<NameValuePair> paramsList = new ArrayList<NameValuePair>();
              ManagerHttp managerHttp = new ManagerHttp();
              
              //Get results from the ManagerHttp.
              response = managerHttp.getResponseFromUrlString(PARAMETER_STRING, paramsList);
              
              }catch(Exception e){}
              
              return response;
    }
    
    @Override
    protected void onCancelled() {
              super.onCancelled();
              responder.AsyncConnectionLogCancelled();
    }

    @Override
    protected void onPostExecute(String result) {
              super.onPostExecute(result);
              responder.AsyncConnectionLogLoaded(result);
    }

    @Override
    protected void onPreExecute() {
              super.onPreExecute();
              responder.AsyncConnectionLogLoading();
    }
}
