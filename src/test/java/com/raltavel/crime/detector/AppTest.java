/*
 * Base for the Robolectric tests. Before each test it starts a fresh backend, points the phone at
 * it, fixes the position at LAT, LON and loads the language strings; after each test it stops the
 * backend. Subclasses seed backend rows with user, report and detection, then drive screens with
 * start, follow, click, type and text. They poll for results with waitFor and toasted.
 */
package com.raltavel.crime.detector;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.widget.TextView;

import java.util.Map;
import java.util.function.BooleanSupplier;

import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import backend.BackendStub;
import phone.Phone;

/**
 * The phone (Robolectric) with the backend stand-in behind it, started on a free loopback port.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTest {
	static final double LAT = 59.3293, LON = 18.0686;

	BackendStub backend;
	Application app;

	@Before
	public void setUpPhone() throws Exception {
		// The order matters: the backend's port is only known once it is running, and the phone
		// must point at it before any screen sends a request.
		backend = new BackendStub(0);
		Phone.pointAt(backend.port());
		Phone.setUp(LAT, LON);
		app = RuntimeEnvironment.getApplication();
		// the strings of the stored language, as the menu loads them
		new ManagerLanguage(app);
	}

	@After
	public void stopBackend() {
		backend.stop();
	}

	Map<String, String> user(String pi, String pn, String pk, String active) {
		return BackendStub.add(backend.users, "PI", pi, "PN", pn, "PK", pk, "PNE", "", "Active", active, "FBID", "", "LANGUAGE", "EN");
	}

	Map<String, String> report(String rc, double lat, double lon) {
		return BackendStub.add(backend.reports, "PN", "000", "PI", "other", "RC", rc, "Date", "261201120000",
				"Lat", String.valueOf(lat), "Lon", String.valueOf(lon), "Details", "", "C1", "", "C2", "", "C3", "", "C4", "");
	}

	Map<String, String> detection(Map<String, String> report, double lat, double lon, String date, String details) {
		// Links the detection to its report through the report map's ID, with this phone's device
		// id as the detector.
		return BackendStub.add(backend.reportDetected, "RID", report.get("ID"), "PI", Phone.DEVICE_ID,
				"Lat", String.valueOf(lat), "Lon", String.valueOf(lon), "Date", date, "Details", details);
	}

	static Activity start(String action) {
		return Phone.start(new Intent(action));
	}

	static Activity follow(Activity from) {
		return Phone.follow(from, 10000);
	}

	static boolean waitFor(BooleanSupplier condition) {
		return Phone.waitFor(condition, 10000);
	}

	static void click(Activity screen, int id) {
		screen.findViewById(id).performClick();
	}

	static void type(Activity screen, int id, String text) {
		((TextView) screen.findViewById(id)).setText(text);
	}

	static String text(Activity screen, int id) {
		return ((TextView) screen.findViewById(id)).getText().toString();
	}

	static boolean toasted(String text) {
		// Only the latest toast is compared, so a later toast hides an earlier match.
		return waitFor(() -> text.equals(ShadowToast.getTextOfLatestToast()));
	}
}
