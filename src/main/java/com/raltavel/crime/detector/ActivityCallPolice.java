/*
 * Shows the police number from the static ManagerLanguage.callPoliceNumber in one text view and
 * inflates the screen's options menu; it keeps no other logic or state.
 */
package com.raltavel.crime.detector;

import android.app.Activity;
import android.os.Bundle;
import android.view.Menu;
import android.widget.TextView;

public class ActivityCallPolice extends Activity {
	
	TextView tvCallPolice;
	ManagerLanguage ml;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_callpolice);
		
		tvCallPolice = (TextView) findViewById(R.id.tv_callpolice_call);
		tvCallPolice.setText(ManagerLanguage.callPoliceNumber);
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		getMenuInflater().inflate(R.menu.activity_call_police, menu);
		return true;
	}
}
