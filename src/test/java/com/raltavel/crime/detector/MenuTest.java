/*
 * Checks the menu screen with a registered, active user seeded for this phone. It covers the
 * labels, one-shot detection near and far from a report, the behaviour with GPS off, the auto
 * detector driven by simulated location updates, and the language choice stored in the local
 * database. Results are read from backend rows and request names, Robolectric's notification and
 * dialog shadows, and ManagerLanguage's static strings.
 */
package com.raltavel.crime.detector;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Notification;
import android.app.NotificationManager;
import android.database.Cursor;
import android.location.Location;
import android.location.LocationManager;
import android.os.Looper;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.junit.Test;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowMediaPlayer;

import phone.Phone;

/**
 * The menu, the detectors and the language.
 */
public class MenuTest extends AppTest {

	Activity menu() {
		// Seeds the user row keyed by this phone's device id before the menu starts, so the menu's
		// user lookup finds it.
		user(Phone.DEVICE_ID, "0701234567", "12345", "1");
		return start("com.raltavel.crimedetector.MENU");
	}

	List<Notification> notifications() {
		return shadowOf(app.getSystemService(NotificationManager.class)).getAllNotifications();
	}

	@Test
	public void menuLoadsTheUserAndShowsTheLabels() {
		Activity menu = menu();
		assertTrue(waitFor(() -> backend.requests.contains("SELECT_USER")));
		assertEquals("Report Crime", text(menu, R.id.btn_menu_ReportCrime));
		assertEquals("View Crimes", text(menu, R.id.btn_menu_ViewCrime));
		assertEquals("Detect Once", text(menu, R.id.btn_menu_scan_once));
		assertEquals("Auto Detect - OFF", text(menu, R.id.btn_menu_DetectorOnOff));
		assertEquals("Language", text(menu, R.id.btn_menu_Language));
	}

	@Test
	public void detectOnceNearAReportStoresTheDetectionAndNotifies() {
		Map<String, String> report = report("2", LAT, LON);
		// The fix is 0.001° north of the report, about 111 m away, which matches the notification
		// text.
		Phone.setFix(LAT + 0.001, LON);
		Activity menu = menu();
		click(menu, R.id.btn_menu_scan_once);

		assertTrue(toasted("REPORT DETECTED!"));
		assertEquals(1, backend.reportDetected.size());
		Map<String, String> detection = backend.reportDetected.get(0);
		assertEquals(report.get("ID"), detection.get("RID"));
		assertEquals(Phone.DEVICE_ID, detection.get("PI"));
		assertEquals(String.valueOf(LAT + 0.001), detection.get("Lat"));
		// Date must be 12 digits, the same shape as the seeded dates.
		assertTrue(detection.get("Date").matches("[0-9]{12}"));
		Notification n = notifications().get(0);
		assertEquals("Detected crime: Robbery!", n.extras.getString(Notification.EXTRA_TITLE));
		assertEquals("A crime was detected about 111m from you!", n.extras.getString(Notification.EXTRA_TEXT));
	}

	@Test
	public void detectOnceFarFromAnyReportStoresNothing() {
		report("2", LAT, LON);
		// 0.1° north is about 11 km away, which the test expects to count as far.
		Phone.setFix(LAT + 0.1, LON);
		Activity menu = menu();
		click(menu, R.id.btn_menu_scan_once);

		// Waits until the reports have been fetched, then pauses so that a stray insert or
		// notification would already have arrived.
		assertTrue(waitFor(() -> backend.requests.contains("02a_SELECT_Report")));
		Phone.waitFor(() -> false, 300);
		assertTrue(backend.reportDetected.isEmpty());
		assertTrue(notifications().isEmpty());
	}

	@Test
	public void detectOnceWithoutGpsMarksTheButtonAndOffersTheSettings() {
		// Only the GPS provider is switched off.
		shadowOf(app.getSystemService(LocationManager.class)).setProviderEnabled(LocationManager.GPS_PROVIDER, false);
		Activity menu = menu();
		click(menu, R.id.btn_menu_scan_once);

		assertEquals("Report Crime  (GPS?)", text(menu, R.id.btn_menu_ReportCrime));
		assertFalse(menu.findViewById(R.id.btn_menu_ReportCrime).isEnabled());
		assertTrue(ShadowAlertDialog.getLatestAlertDialog().isShowing());
		// No report fetch is sent without a position.
		assertFalse(backend.requests.contains("02a_SELECT_Report"));
	}

	@Test
	public void autoDetectorNotifiesOnEachGpsUpdateUntilItIsTurnedOff() {
		report("0", LAT, LON);
		LocationManager lm = app.getSystemService(LocationManager.class);
		Activity menu = menu();
		click(menu, R.id.btn_menu_DetectorOnOff);
		assertEquals("Auto Detect - ON", text(menu, R.id.btn_menu_DetectorOnOff));

		List<ShadowMediaPlayer> sounds = new ArrayList<>();
		// The listener is set before the fix, so the notification sound's player is captured when
		// it is created.
		ShadowMediaPlayer.setCreateListener((player, sound) -> sounds.add(sound));
		// 0.002° east at this latitude is about 113 m from the rape report.
		Location near = Phone.setFix(LAT, LON + 0.002);
		shadowOf(lm).simulateLocation(near);
		assertTrue(waitFor(() -> notifications().size() == 1));
		assertEquals("Detected crime: Rape!", notifications().get(0).extras.getString(Notification.EXTRA_TITLE));
		assertEquals(1, backend.reportDetected.size());
		// the sound's player is released once it has played
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
		assertEquals(ShadowMediaPlayer.State.END, sounds.get(0).getState());

		click(menu, R.id.btn_menu_DetectorOnOff);
		assertEquals("Auto Detect - OFF", text(menu, R.id.btn_menu_DetectorOnOff));
		// The same fix sent again after turning the detector off must store nothing more, and no
		// location listener may remain registered.
		shadowOf(lm).simulateLocation(near);
		Phone.waitFor(() -> false, 300);
		assertEquals(1, backend.reportDetected.size());
		assertTrue(shadowOf(lm).getLocationUpdateListeners().isEmpty());
	}

	@Test
	public void languageChoiceIsStoredAndEveryScreenFollowsIt() {
		Activity menu = menu();
		click(menu, R.id.btn_menu_Language);
		// Item 1 is Swedish: the choice is written to the local table and the app restarts at the
		// connecting screen.
		shadowOf((AlertDialog) Phone.dialog(menu)).clickOnItem(1);

		assertEquals("com.raltavel.crimedetector.CONNECTING", Phone.nextStarted(1000).getAction());
		ManagerDB db = new ManagerDB(app);
		db.open();
		Cursor rows = db.getAllRows();
		// Exactly one row remains, so the choice replaces the stored row rather than adding one.
		assertEquals(1, rows.getCount());
		rows.moveToFirst();
		assertEquals("SV", rows.getString(2));
		rows.close();
		db.close();
		// ManagerLanguage loads into static fields, so it must be rebuilt to pick up the new
		// language.
		new ManagerLanguage(app);
		assertEquals("Rapportera brott", ManagerLanguage.menuReportCrime);
		assertEquals("Ring 112!", ManagerLanguage.callPoliceNumber);

		Activity again = start("com.raltavel.crimedetector.MENU");
		click(again, R.id.btn_menu_Language);
		// Item 0 switches back to English.
		shadowOf((AlertDialog) Phone.dialog(again)).clickOnItem(0);
		new ManagerLanguage(app);
		assertEquals("Report Crime", ManagerLanguage.menuReportCrime);
	}
}
