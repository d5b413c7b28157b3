/*
 * Hosts a ManagerSignalementCrime, built from this activity and the launching intent's crime id,
 * as the whole screen.
 */
package com.raltavel.crime.detector;

import android.app.Activity;
import android.os.Bundle;

/**
 * Shows the offender colours of the crime whose id comes in the "ID" extra.
 */
public class ActivitySignalementCrime extends Activity {

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(new ManagerSignalementCrime(this, getIntent().getStringExtra("ID")));
	}
}
