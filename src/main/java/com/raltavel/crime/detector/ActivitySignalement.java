/*
 * Shows a ManagerSignalement instance as the whole content view and inflates the
 * activity_signalement options menu; onPause clears the managerSignalement field.
 */
package com.raltavel.crime.detector;

import android.app.Activity;
import android.os.Bundle;
import android.view.Menu;

public class ActivitySignalement extends Activity {
	private ManagerSignalement managerSignalement;
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// The view is built directly from this activity and is not kept in a field.
		setContentView(new ManagerSignalement(this));
	}
	
	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		// Inflate the menu; this adds items to the action bar if it is present.
		getMenuInflater().inflate(R.menu.activity_signalement, menu);
		return true;
	}
	
	protected void onPause() {
		super.onPause();
		managerSignalement = null;
	}
}
