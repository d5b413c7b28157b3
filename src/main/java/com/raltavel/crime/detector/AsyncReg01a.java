/*
 * Sends one request through ManagerHttp on a background thread and forwards its lifecycle to an
 * AsyncReg01aResponder. The loading callback runs first on the UI thread, then either the loaded
 * callback with the reply text or, after cancel, the cancelled callback.
 */
package com.raltavel.crime.detector;

import android.content.Context;
import android.os.AsyncTask;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.NameValuePair;

public class AsyncReg01a extends AsyncTask<String, Void, String>
{
	 public AsyncReg01aResponder responder;
     Context context;
     
     public interface AsyncReg01aResponder {
               public void AsyncReg01aLoading();
               public void AsyncReg01aCancelled();
               public void AsyncReg01aLoaded(String result);
     }

     /**
      * The responder receives all three callbacks and has to be set before execute.
      */
     public AsyncReg01a(AsyncReg01aResponder responder){
               this.responder = responder;
     }
     @Override
     protected String doInBackground(String... params) {
                   
               String PARAMETER_STRING = params[0].toString();
               // Kept as the result when any exception is caught, so the responder sees this text
               // rather than a thrown error.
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
               responder.AsyncReg01aCancelled();
     }

     @Override
     protected void onPostExecute(String result) {
               super.onPostExecute(result);
               responder.AsyncReg01aLoaded(result);
     }

     @Override
     protected void onPreExecute() {
               super.onPreExecute();
               responder.AsyncReg01aLoading();
     }
}
