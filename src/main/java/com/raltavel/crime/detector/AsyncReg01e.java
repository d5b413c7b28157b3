/*
 * Requests a caller-supplied URL off the main thread with ManagerHttp and reports the outcome to
 * an AsyncReg01eResponder. Loading is signalled first on the UI thread, then the background fetch
 * runs. The result goes to Loaded, or Cancelled is called instead when the task is cancelled.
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
public class AsyncReg01e extends AsyncTask<String, Void, String> {

    /**
     * Callbacks are invoked on the UI thread in the order Loading, then Loaded or Cancelled.
     */
    public interface AsyncReg01eResponder {
        public void AsyncReg01eLoaded(String response);

        public void AsyncReg01eCancelled();

        public void AsyncReg01eLoading();
    }

    public AsyncReg01eResponder responder;

    Context context;

    public AsyncReg01e(AsyncReg01eResponder responder) {
        this.responder = responder;
    }

    @Override
    protected String doInBackground(String... params) {
        String PARAMETER_STRING = params[0].toString();

        // If ManagerHttp throws, this text is returned and passed to Loaded, so the responder must
        // recognise it as the failure value.
        String response = "NETWORK ERROR";

        try {
            List<NameValuePair> paramsList = new ArrayList<NameValuePair>();

            ManagerHttp managerHttp = new ManagerHttp();

            // An empty parameter list is sent, so everything the request needs must already be
            // inside the URL string.
            response = managerHttp.getResponseFromUrlString(PARAMETER_STRING,
                    paramsList);

        } catch (Exception e) {

        }

        return response;

    }

    @Override
    protected void onCancelled() {
        super.onCancelled();
        responder.AsyncReg01eCancelled();
    }

    @Override
    protected void onPostExecute(String result) {
        super.onPostExecute(result);
        responder.AsyncReg01eLoaded(result);
    }

    @Override
    protected void onPreExecute() {
        super.onPreExecute();
        responder.AsyncReg01eLoading();
    }
}
