/*
 * Drives the tabbed report screen. Tab 0 sends a crime at the GPS fix, tab 1 colours the offender
 * figure by touch, tab 2 sends details and shows the crime type, and tab 3 shows the police number
 * for the language. The id of the last report is kept in the ReportPrefs shared preferences, and
 * the later tabs act only when it is set. The older ActivityMap and the SignalementView drawing
 * loop are checked on their own.
 */
package com.raltavel.crime.detector;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.TabActivity;
import android.content.Intent;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.Surface;
import android.view.SurfaceHolder;
import android.view.View;
import android.view.ViewGroup;

import java.util.List;
import java.util.Map;
import java.util.concurrent.CopyOnWriteArrayList;

import org.junit.Test;

import phone.Phone;

/**
 * Reporting a crime, its offender's colours, its details, the police number.
 */
public class ReportTest extends AppTest {

	TabActivity startReport() {
		return (TabActivity) start("com.raltavel.crimedetector.START");
	}

	String currentReportID() {
		// Nothing is the default, read while no report has been stored yet.
		return app.getSharedPreferences("ReportPrefs", 0).getString("currentReportID", "Nothing");
	}

	// tab 1: picks the crime type in the report dialog
	Activity report(int type) {
		Activity map = Phone.tab(startReport(), 0);
		click(map, R.id.btn_map_ReportCrime);
		// The dialog item index is the crime type code sent as RC; for example, item 2 gives RC 2.
		shadowOf((AlertDialog) Phone.dialog(map)).clickOnItem(type);
		return map;
	}

	@Test
	public void reportIsStoredAtTheGpsFixAndItsIdKept() {
		Activity map = report(2);
		// The backend numbers reports from 1, and each new id replaces the kept one, so the second
		// report leaves 2.
		assertTrue(waitFor(() -> backend.reports.size() == 1 && currentReportID().equals("1")));
		// The report button stays disabled after sending.
		assertFalse(map.findViewById(R.id.btn_map_ReportCrime).isEnabled());

		report(0);
		assertTrue(waitFor(() -> backend.reports.size() == 2 && currentReportID().equals("2")));
		for (Map<String, String> stored : backend.reports) {
			assertEquals(Phone.DEVICE_ID, stored.get("PI"));
			assertEquals(String.valueOf(LAT), stored.get("Lat"));
			assertEquals(String.valueOf(LON), stored.get("Lon"));
		}
		assertEquals("2", backend.reports.get(0).get("RC"));
		assertEquals("0", backend.reports.get(1).get("RC"));
	}

	@Test
	public void reportWithoutAPositionIsNotSent() {
		// 0, 0 is what GpsTracker gives when there is no fix, so it counts as no position.
		Phone.setFix(0, 0);
		report(2);
		assertTrue(toasted("No position! \n\n Please try again."));
		assertFalse(backend.requests.contains("03a_INSERT_INTO_Report_PI"));
	}

	static void touch(View view, int action, float x, float y) {
		long now = SystemClock.uptimeMillis();
		// The down time and event time are the same, and meta state 0 means no modifier keys.
		view.dispatchTouchEvent(MotionEvent.obtain(now, now, action, x, y, 0));
	}

	// picks a body part, then a colour of the palette, and lets go over it
	static void pick(View figure, float partY) {
		touch(figure, MotionEvent.ACTION_DOWN, 72, partY);
		touch(figure, MotionEvent.ACTION_MOVE, 204, 160);
		touch(figure, MotionEvent.ACTION_UP, 204, 160);
	}

	@Test
	public void releaseOverThePaletteStoresTheFourColoursOfTheReport() {
		report(2);
		assertTrue(waitFor(() -> currentReportID().equals("1")));
		View figure = ((ViewGroup) Phone.tab(startReport(), 1).findViewById(android.R.id.content)).getChildAt(0);

		// Makes two picks, at heights 40 and 120; the stored row must then hold all four colours.
		pick(figure, 40);
		pick(figure, 120);
		// Only C2 is waited for, so the other three must be stored no later than it.
		assertTrue(waitFor(() -> "285AC8".equals(backend.reports.get(0).get("C2"))));
		assertEquals("E0AC82", backend.reports.get(0).get("C1"));
		assertEquals("000000", backend.reports.get(0).get("C3"));
		assertEquals("000000", backend.reports.get(0).get("C4"));
	}

	@Test
	public void coloursWithoutAReportAreNotSent() {
		View figure = ((ViewGroup) Phone.tab(startReport(), 1).findViewById(android.R.id.content)).getChildAt(0);
		pick(figure, 120);
		assertTrue(toasted("No crime is reported yet"));
		// No colour update request is sent while no report is kept.
		assertFalse(backend.requests.contains("03b_UPDATE_REPORT_COLOR"));
	}

	@Test
	public void detailsOfTheCurrentReportAreSentAndItsTypeShown() {
		report(2);
		assertTrue(waitFor(() -> currentReportID().equals("1")));
		Activity details = Phone.tab(startReport(), 2);
		type(details, R.id.et_description_Details, "Tall man, red jacket");
		click(details, R.id.btn_description_Update);

		// The stored details gain a full stop: "Tall man, red jacket" becomes "Tall man, red
		// jacket.".
		assertTrue(waitFor(() -> "Tall man, red jacket.".equals(backend.reports.get(0).get("Details"))));
		// Type code 2 is shown as Robbery.
		assertTrue(waitFor(() -> text(details, R.id.tv_description_TypeOfCrimeContent).equals("Robbery")));
	}

	@Test
	public void detailsWithoutAReportSayNoCrimeIsReported() {
		Activity details = Phone.tab(startReport(), 2);
		// With no kept report, no request creates one, and the type field says so.
		assertTrue(waitFor(() -> text(details, R.id.tv_description_TypeOfCrimeContent).equals("No crime is reported")));
		assertTrue(backend.reports.isEmpty());
	}

	@Test
	public void callPoliceShowsTheNumberOfTheLanguage() {
		// With no stored language, the strings are English.
		assertEquals("Call 911!", text(Phone.tab(startReport(), 3), R.id.tv_callpolice_call));

		ManagerDB db = new ManagerDB(app);
		db.open();
		// The language comes from the local table, and ManagerLanguage must be rebuilt before the
		// tab reads it.
		db.insertRow("0701234567", "SV");
		db.close();
		new ManagerLanguage(app);
		assertEquals("Ring 112!", text(Phone.tab(startReport(), 3), R.id.tv_callpolice_call));
	}

	@Test
	public void oldMapReportsAtTheLastKnownLocationAndKeepsTheId() {
		// ActivityMap is started by class, outside the tab host, and reports at the last known
		// location.
		Activity map = Phone.start(new Intent(app, ActivityMap.class));
		click(map, R.id.btn_map_ReportCrime);
		shadowOf((AlertDialog) Phone.dialog(map)).clickOnItem(3);

		assertTrue(waitFor(() -> currentReportID().equals("1")));
		Map<String, String> stored = backend.reports.get(0);
		assertEquals("3", stored.get("RC"));
		assertEquals(Phone.DEVICE_ID, stored.get("PI"));
		assertEquals(String.valueOf(LAT), stored.get("Lat"));
		assertFalse(map.findViewById(R.id.btn_map_ReportCrime).isEnabled());
	}

	@Test
	public void oldMapSendsTheSwedishTypeAsTheBackendNamesIt() {
		ManagerDB db = new ManagerDB(app);
		db.open();
		db.insertRow("0701234567", "SV");
		db.close();
		new ManagerLanguage(app);
		Activity map = Phone.start(new Intent(app, ActivityMap.class));
		click(map, R.id.btn_map_ReportCrime);
		// Under Swedish, item 0 still sends RC 0, so the code does not depend on the language.
		shadowOf((AlertDialog) Phone.dialog(map)).clickOnItem(0);

		assertTrue(waitFor(() -> currentReportID().equals("1")));
		assertEquals("0", backend.reports.get(0).get("RC"));
	}

	@Test
	public void signalementViewDrawsItsSilhouetteWhereItIsPressed() throws Exception {
		SignalementView view = new SignalementView(app);
		List<Canvas> frames = new CopyOnWriteArrayList<>();
		// The holder is swapped for Screen so that every finished frame is kept. The list is
		// copy-on-write because the drawing thread adds frames while the test thread reads them.
		view.holder = new Screen(frames);

		view.resume();
		assertTrue(view.t.isAlive());
		assertTrue(waitFor(() -> frames.size() > 0));
		// Robolectric records draw calls as text, so each frame's description names every drawn
		// image and where it was drawn.
		assertTrue(shadowOf(frames.get(0)).getDescription().contains("drawable/signalement_body at (0,50)"));

		touch(view, MotionEvent.ACTION_DOWN, 30, 70);
		assertTrue(waitFor(() -> shadowOf(frames.get(frames.size() - 1)).getDescription().contains("drawable/signalement_body at (30,70)")));
		assertTrue(shadowOf(frames.get(0)).getDescription().contains("drawable/splash_screen_menu"));

		// t is read before pause, because the test expects pause to leave it null and the thread
		// stopped.
		Thread drawing = view.t;
		view.pause();
		assertFalse(drawing.isAlive());
		assertNull(view.t);
	}

	// the phone's screen surface, which Robolectric's SurfaceView does not give
	static class Screen implements SurfaceHolder {
		final List<Canvas> frames;

		Screen(List<Canvas> frames) {
			this.frames = frames;
		}

		public Surface getSurface() {
			return new Surface() {
				@Override
				public boolean isValid() {
					return true;
				}
			};
		}

		public Canvas lockCanvas() {
			// A new canvas per lock gives each frame its own recorded description.
			return new Canvas();
		}

		public void unlockCanvasAndPost(Canvas canvas) {
			frames.add(canvas);
		}

		public Canvas lockCanvas(Rect dirty) {
			return lockCanvas();
		}

		/**
		 * Callbacks are dropped, so surface lifecycle calls never reach the view; the test calls
		 * resume and pause itself.
		 */
		public void addCallback(Callback callback) {
		}

		public void removeCallback(Callback callback) {
		}

		public boolean isCreating() {
			return false;
		}

		public void setType(int type) {
		}

		public void setFixedSize(int width, int height) {
		}

		public void setSizeFromLayout() {
		}

		public void setFormat(int format) {
		}

		public void setKeepScreenOn(boolean screenOn) {
		}

		public Rect getSurfaceFrame() {
			return new Rect();
		}
	}
}
