/*
 * Builds a single Register button as the fragment's whole view. Tapping it starts whichever
 * activity answers the com.raltavel.crimedetector.REGISTER action, so the registration screen is
 * reached by intent action, not by class.
 */
package com.raltavel.crime.detector;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;

/**
 * Sign-in screen shown over ActConnecting for a device that is not active. It leads to the key
 * registration. Facebook sign-in is not part of this app.
 */
public class MainFragment extends Fragment {

	boolean isRegisteredAsFbUser;

	public MainFragment(boolean isRegisteredAsFbUser) {
		this.isRegisteredAsFbUser = isRegisteredAsFbUser;
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		Button btnRegister = new Button(getActivity());
		btnRegister.setText("Register");
		btnRegister.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// This is an implicit intent: if no activity is declared for this action,
				// startActivity throws ActivityNotFoundException.
				Intent intent = new Intent("com.raltavel.crimedetector.REGISTER");
				startActivity(intent);
			}
		});
		return btnRegister;
	}
}
