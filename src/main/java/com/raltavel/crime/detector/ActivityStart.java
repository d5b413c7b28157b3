/*
 * Builds the main tabbed screen with four tabs, each hosting its own activity through an intent.
 * The tabs are labelled with ManagerLanguage.tabOne to tabFour, and the screen opens on the first.
 * Leaving the screen removes currentReportID from the ReportPrefs shared preferences and finishes
 * the activity, so the next launch starts without that key.
 */
package com.raltavel.crime.detector;

import android.app.TabActivity;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.Menu;
import android.widget.TabHost;

public class ActivityStart extends TabActivity 
implements TabHost.OnTabChangeListener {
	private ManagerLanguage ml;
	/**
	 * Public name of the shared-preferences file whose currentReportID entry onPause removes.
	 */
	public final static String PREFS = "ReportPrefs";
	private TabHost mTabHost;

	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_start);

		mTabHost = getTabHost();

		// Tab for Report
		Intent  r1 = new Intent(this, ActMap.class);
		TabHost.TabSpec spec1 = mTabHost.newTabSpec("reportcrime").
				setIndicator(ManagerLanguage.tabOne).
				setContent(r1);

		// Tab for Signalement
		Intent  r2 = new Intent(this, ActivitySignalement.class);
		TabHost.TabSpec spec2 = mTabHost.newTabSpec("updatesignalement").
				setIndicator(ManagerLanguage.tabTwo).
				setContent(r2);

		// Tab for Description
		Intent  r3 = new Intent(this, ActivityDescription.class);
		TabHost.TabSpec spec3 = mTabHost.newTabSpec("description").
				setIndicator(ManagerLanguage.tabThree).
				setContent(r3);

		// Tab for Call Police
		Intent  r4 = new Intent(this, ActivityCallPolice.class);
		TabHost.TabSpec spec4 = mTabHost.newTabSpec("callpolice").
				setIndicator(ManagerLanguage.tabFour).
				setContent(r4);

		// Adding tabs to host
		mTabHost.addTab(spec1);
		mTabHost.addTab(spec2);
		mTabHost.addTab(spec3);
		mTabHost.addTab(spec4);
		// Index 0 is the first tab added, the ActMap tab.
		mTabHost.setCurrentTab(0);
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		// Inflate the menu; this adds items to the action bar if it is present.
		getMenuInflater().inflate(R.menu.activity_start, menu);
		return true;
	}
	
	public void onTabChanged(String tabId) {
	}
	
	protected void onPause() {
		super.onPause();
	    SharedPreferences prefs = getSharedPreferences(PREFS, MODE_PRIVATE);
	    // commit writes synchronously before finish runs; removing an absent key changes nothing.
	    prefs.edit().remove("currentReportID").commit();
	    finish(); 
	} 
}
