/*
 * Shows a fixed connection-problems message with a Reload button and sends a log entry to the
 * server as the screen opens. onCreate starts the log request first, then fills and shows the text
 * and button, and only then attaches the click handler. Reload starts the connecting screen again,
 * and onPause finishes this activity, so returning to it needs a new visit.
 */
package com.raltavel.crime.detector;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.telephony.TelephonyManager;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

public class ActConnectionProblems extends Activity implements
				AsyncConnectionLog.AsyncConnectionLogResponder{
	
	 private AsyncTask<String, Void, String> latestTask;
	TextView tv_connection_problems_text;
	Button btn_connection_problems_reload;
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);	 
		setContentView(R.layout.act_connection_problems);
		
		TelephonyManager tm = (TelephonyManager) getSystemService(Context.TELEPHONY_SERVICE);
		String PI = "";
		try {
			PI = tm.getDeviceId().toString();
		}
		catch (Exception e){
			e.printStackTrace();
		}
		
		// Sent as the log text after passing through ManagerCleanData.isAlpha in ConnectionLog.
		String LogMessage = "ConnectionProblemsView : PN : "; 
		
////// Set Texts etc
			ConnectionLog(LogMessage);
			// Must run before the listener below, because this call is what assigns
			// btn_connection_problems_reload; before it the field is null.
			setViewVisible();
			
			btn_connection_problems_reload.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					// Starts the connecting flow again, which repeats the whole device check from
					// its first step.
					Intent i = new Intent("com.raltavel.crimedetector.CONNECTING");
					startActivity(i);
				}
			}); 
	}
	
	////////////////////////////// SET ALL VIEW GONE
	private void setViewAllGone(){
		tv_connection_problems_text = (TextView) findViewById(R.id.tv_connection_problems_text);
		tv_connection_problems_text.setVisibility(View.GONE);	
		
		btn_connection_problems_reload = (Button) findViewById(R.id.btn_connection_problems_reload);
		btn_connection_problems_reload.setVisibility(View.GONE);	
	}
	
	////////////////////////////// SET ALL VIEW VISIBLE
	private void setViewVisible(){
		tv_connection_problems_text = (TextView) findViewById(R.id.tv_connection_problems_text);
		String problemsText = "Connection problems!\n\n" +
					"For more information go to:\n" +
					"www.support-site.example\n\n" +
					"Or\n\n" +
					"Contact:\n" +
					"info@support-site.example";
	
		tv_connection_problems_text.setText(problemsText);
		tv_connection_problems_text.setVisibility(View.VISIBLE);	
		
		btn_connection_problems_reload = (Button) findViewById(R.id.btn_connection_problems_reload);
		btn_connection_problems_reload.setText("Reload");
		btn_connection_problems_reload.setVisibility(View.VISIBLE);	
	}
	
	@Override
	protected void onPause() {
		super.onPause();
		// The screen closes once it leaves the foreground, so Reload or any other exit removes it.
		finish();
	}

////////////////////////////////////////////////////////////////////////////////////////////////////// LOG
		private void ConnectionLog(final String LogMessage){
			// Only one log request is tracked; an earlier one still running is cancelled.
			if (latestTask != null) {
				latestTask.cancel(true);
			}
	
			TelephonyManager tm = (TelephonyManager) getSystemService(Context.TELEPHONY_SERVICE);
			String PI = tm.getDeviceId().toString();	
	
			String [] paramArray = {PI, ManagerCleanData.isAlpha(LogMessage, false)};
			// The request string pairs the device ID with the cleaned message under the
			// INSERT_LOG_MESSAGE step.
			String param = ManagerCleanData.getPathAndParamStringFromArray("INSERT_LOG_MESSAGE", paramArray, false);
	
			this.latestTask = new AsyncConnectionLog(this).execute(param);
		}
		
		@Override
		public void AsyncConnectionLogLoading() {
		}

		@Override
		public void AsyncConnectionLogCancelled() {
		}

		@Override
		public void AsyncConnectionLogLoaded(String result) {
		}
	
}
