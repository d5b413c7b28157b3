/*
 * Fetches one reply on a background thread and reports it to an AsyncGetUserResponder.
 * AsyncGetUserLoading runs before the work, AsyncGetUserLoaded receives the reply text afterwards,
 * and AsyncGetUserCancelled replaces the loaded call when the task is cancelled.
 */
package com.raltavel.crime.detector;

import android.content.Context;
import android.os.AsyncTask;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.NameValuePair;

public class AsyncGetUser extends AsyncTask<String, Void, String>
{
	public AsyncGetUserResponder responder;
    Context context;
    
    public interface AsyncGetUserResponder {
              public void AsyncGetUserLoading();
              public void AsyncGetUserCancelled();
              public void AsyncGetUserLoaded(String result);
    }

    public AsyncGetUser(AsyncGetUserResponder responder){
              this.responder = responder;
    }
    @Override
    protected String doInBackground(String... params) {
                  
              // Only the first argument is read; execute needs at least one, and it is read
              // outside the try.
              String PARAMETER_STRING = params[0].toString();
              // Returned unchanged when any exception is caught below, so failures reach the
              // responder as this text.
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
              responder.AsyncGetUserCancelled();
    }

    @Override
    protected void onPostExecute(String result) {
              super.onPostExecute(result);
              responder.AsyncGetUserLoaded(result);
    }

    @Override
    protected void onPreExecute() {
              super.onPreExecute();
              responder.AsyncGetUserLoading();
    }
}
