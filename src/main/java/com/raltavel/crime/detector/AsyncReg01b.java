package com.raltavel.crime.detector;

import android.content.Context;
import android.os.AsyncTask;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.NameValuePair;

/**
 * Performs one ManagerHttp request off the UI thread for an AsyncReg01bResponder. It signals
 * loading before the work, hands the reply text to AsyncReg01bLoaded on completion, and calls
 * AsyncReg01bCancelled instead if the task is cancelled.
 */
public class AsyncReg01b extends AsyncTask<String, Void, String>
{
	public AsyncReg01bResponder responder;
    Context context;
    
    public interface AsyncReg01bResponder {
              public void AsyncReg01bLoading();
              public void AsyncReg01bCancelled();
              public void AsyncReg01bLoaded(String result);
    }

    public AsyncReg01b(AsyncReg01bResponder responder){
              this.responder = responder;
    }
    @Override
    protected String doInBackground(String... params) {
                  
              // Only params[0] is used; a call to execute with no arguments fails here, outside
              // the try.
              String PARAMETER_STRING = params[0].toString();
              // Any exception below leaves this as the result delivered to the responder.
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
              responder.AsyncReg01bCancelled();
    }

    @Override
    protected void onPostExecute(String result) {
              super.onPostExecute(result);
              responder.AsyncReg01bLoaded(result);
    }

    @Override
    protected void onPreExecute() {
              super.onPreExecute();
              responder.AsyncReg01bLoading();
    }
}
