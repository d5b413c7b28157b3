package com.raltavel.crime.detector;

import android.content.Context;
import android.os.AsyncTask;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.NameValuePair;

/**
 * Wraps a single ManagerHttp call in an AsyncTask for an AsyncReg01cResponder. AsyncReg01cLoading
 * runs before the background work, and AsyncReg01cLoaded gets the reply text afterwards, unless
 * the task was cancelled, in which case AsyncReg01cCancelled runs.
 */
public class AsyncReg01c extends AsyncTask<String, Void, String>
{
	public AsyncReg01cResponder responder;
    Context context;
    
    public interface AsyncReg01cResponder {
              public void AsyncReg01cLoading();
              public void AsyncReg01cCancelled();
              public void AsyncReg01cLoaded(String result);
    }

    public AsyncReg01c(AsyncReg01cResponder responder){
              this.responder = responder;
    }
    @Override
    protected String doInBackground(String... params) {
                  
              // Reads only the first argument, so execute needs at least one; extra arguments are
              // ignored.
              String PARAMETER_STRING = params[0].toString();
              // If an exception is caught below, this text is what AsyncReg01cLoaded receives.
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
              responder.AsyncReg01cCancelled();
    }

    @Override
    protected void onPostExecute(String result) {
              super.onPostExecute(result);
              responder.AsyncReg01cLoaded(result);
    }

    @Override
    protected void onPreExecute() {
              super.onPreExecute();
              responder.AsyncReg01cLoading();
    }
}
