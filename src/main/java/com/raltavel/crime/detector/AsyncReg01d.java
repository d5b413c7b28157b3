/*
 * Fetches a complete URL, passed as the first argument to execute, on a background thread through
 * ManagerHttp and hands the response text to an AsyncReg01dResponder. The AsyncTask lifecycle
 * drives the callbacks: Loading runs on the UI thread before the fetch. Then Loaded receives the
 * result, or Cancelled runs instead if the task was cancelled.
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
public class AsyncReg01d extends AsyncTask<String, Void, String> {

    /**
     * The owner implements these callbacks, and all three run on the UI thread. The responder must
     * be non-null because every lifecycle hook dereferences it.
     */
    public interface AsyncReg01dResponder {
        public void AsyncReg01dLoaded(String response);

        public void AsyncReg01dCancelled();

        public void AsyncReg01dLoading();
    }

    public AsyncReg01dResponder responder;

    Context context;

    public AsyncReg01d(AsyncReg01dResponder responder) {
        this.responder = responder;
    }

    @Override
    protected String doInBackground(String... params) {
        // The whole URL comes from params[0]. Calling execute with no arguments throws here,
        // before the try, so that failure does not become the error string.
        String PARAMETER_STRING = params[0].toString();

        String response = "NETWORK ERROR";

        try {
            List<NameValuePair> paramsList = new ArrayList<NameValuePair>();

            ManagerHttp managerHttp = new ManagerHttp();

            response = managerHttp.getResponseFromUrlString(PARAMETER_STRING,
                    paramsList);

        } catch (Exception e) {

        }

        return response;

    }

    @Override
    protected void onCancelled() {
        super.onCancelled();
        responder.AsyncReg01dCancelled();
    }

    @Override
    protected void onPostExecute(String result) {
        super.onPostExecute(result);
        responder.AsyncReg01dLoaded(result);
    }

    @Override
    protected void onPreExecute() {
        super.onPreExecute();
        responder.AsyncReg01dLoading();
    }
}
