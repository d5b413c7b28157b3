/*
 * Drives the crime list and single-crime screens against seeded backend rows. Rows are checked
 * through each ListView's adapter, the comment dialog is found by its MyDialog tag, and the
 * offender-colour screen is checked through the paints of its ManagerSignalementCrime. Data
 * reaches the screens asynchronously, so every check first waits for the adapter, a request name,
 * a stored row or a toast.
 */
package com.raltavel.crime.detector;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.LightingColorFilter;
import android.support.v4.app.FragmentActivity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import java.util.Map;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;

import phone.Phone;

/**
 * The crimes list, one crime with its comments, adding a comment, the offender colours.
 */
public class CrimesTest extends AppTest {

	static ListView list(Activity screen, int id) {
		ListView list = (ListView) screen.findViewById(id);
		// Waits until the adapter is set, since reading rows earlier would hit a null adapter.
		waitFor(() -> list.getAdapter() != null);
		return list;
	}

	static String row(ListView list, int position, int id) {
		// Builds the row view straight from the adapter, so the row need not be on screen; passing
		// null forces a fresh view.
		View row = list.getAdapter().getView(position, null, list);
		return ((TextView) row.findViewById(id)).getText().toString();
	}

	// Update, then the user scrolls the long list on before the reply comes
	static void updateAndScroll(Activity screen, int list, int update) {
		ListView rows = list(screen, list);
		// Fewer children than adapter items proves the list is longer than the screen, so the
		// scroll below really moves it.
		assertTrue(waitFor(() -> rows.getChildCount() > 0 && rows.getChildCount() < rows.getAdapter().getCount()));
		click(screen, update);
		rows.scrollListBy(rows.getHeight());
		assertTrue(waitFor(() -> rows.getAdapter().getCount() == 30));
	}

	@Test
	public void bothListsCanBeScrolledWhileTheyUpdate() {
		Map<String, String> robbery = report("2", LAT, LON);
		// Each pass adds one detected type 4 report and one more comment on the robbery, so both
		// lists outgrow the screen.
		for (int i = 0; i < 30; i++) {
			detection(report("4", LAT, LON), LAT, LON, "261215143000", "");
			detection(robbery, LAT, LON, "261215143000", "Comment " + i);
		}
		updateAndScroll(start("com.raltavel.crimedetector.LISTCRIMES"), R.id.lv_view_crimes_ListViewCrimes, R.id.btn_view_crimes_Update);
		updateAndScroll(viewCrime(robbery), R.id.lv_view_crime_ListViewCrime, R.id.btn_view_crime_Update);
	}

	Activity viewCrime(Map<String, String> report) {
		return Phone.start(new Intent("com.raltavel.crimedetector.VIEWCRIME").putExtra("ID", report.get("ID")));
	}

	@Test
	public void listShowsEachDetectedReportAndOpensTheTappedOne() {
		Map<String, String> robbery = report("2", LAT, LON);
		Map<String, String> rape = report("0", LAT + 0.01, LON);
		// The expected distances are report-to-detection, not phone-to-report. 0.001° of latitude
		// is about 111 m. 0.002° of longitude at latitude 59.33° is about 0.002 × 111 km × cos
		// 59.33° ≈ 113 m.
		detection(robbery, LAT + 0.001, LON, "261215143000", "");
		detection(rape, LAT + 0.01, LON + 0.002, "261214091500", "");
		Activity crimes = start("com.raltavel.crimedetector.LISTCRIMES");

		ListView list = list(crimes, R.id.lv_view_crimes_ListViewCrimes);
		assertEquals(2, list.getAdapter().getCount());
		assertEquals("Robbery", row(list, 0, R.id.tvItemViewCrimesReportedCrime));
		assertEquals("About 111 meters from you.", row(list, 0, R.id.tvItemViewCrimesDistance));
		// The 12-digit date shows as its first six digits, a dash, then the next four digits split
		// as hh:mm.
		assertEquals("261215 - 14:30", row(list, 0, R.id.tvItemViewCrimesDate));
		assertEquals("Rape", row(list, 1, R.id.tvItemViewCrimesReportedCrime));
		assertEquals("About 113 meters from you.", row(list, 1, R.id.tvItemViewCrimesDistance));

		// Clicking row 1 must open ActivityViewCrime carrying that row's report id in the ID
		// extra.
		shadowOf(list).performItemClick(1);
		Activity crime = follow(crimes);
		assertTrue(crime instanceof ActivityViewCrime);
		assertEquals(rape.get("ID"), crime.getIntent().getStringExtra("ID"));

		click(start("com.raltavel.crimedetector.LISTCRIMES"), R.id.btn_view_crimes_Update);
		// Each screen load sends one 04a request and each Update sends one more: two list screens
		// opened plus one Update give three.
		assertTrue(waitFor(() -> backend.requests.stream().filter(r -> r.startsWith("04a")).count() == 3));
	}

	@Test
	public void emptyListSaysNoCrimesReported() {
		start("com.raltavel.crimedetector.LISTCRIMES");
		assertTrue(toasted("No crimes reported!"));
	}

	@Test
	public void crimeShowsItsCommentsAndUpdates() {
		Map<String, String> robbery = report("2", LAT, LON);
		detection(robbery, LAT, LON, "261215143000", "Tall man");
		detection(robbery, LAT, LON, "261215150500", "Red jacket");
		Activity crime = viewCrime(robbery);

		ListView list = list(crime, R.id.lv_view_crime_ListViewCrime);
		assertEquals(2, list.getAdapter().getCount());
		// Messages are shown with a leading space.
		assertEquals(" Tall man", row(list, 0, R.id.tvItemViewCrimeMessage));
		// The second detection's date, 261215150500, is shown in row 1 in the hh:mm form.
		assertEquals("261215 - 15:05", row(list, 1, R.id.tvItemViewCrimeDate));

		// This detection is added after the screen has loaded, so only Update can bring in the
		// third row.
		detection(robbery, LAT, LON, "261215160000", "Ran north");
		click(crime, R.id.btn_view_crime_Update);
		assertTrue(waitFor(() -> list.getAdapter().getCount() == 3));
	}

	@Test
	public void crimeWithoutCommentsAsksForTheFirst() {
		viewCrime(report("2", LAT, LON));
		assertTrue(toasted("Be the first to comment!"));
	}

	@Test
	public void commentTypedInTheDialogIsStoredAndShown() {
		Map<String, String> robbery = report("2", LAT, LON);
		FragmentActivity crime = (FragmentActivity) viewCrime(robbery);
		click(crime, R.id.btn_view_crime_Add);
		// The dialog is a fragment under the MyDialog tag; its edit text and buttons are read
		// straight from its fields.
		waitFor(() -> crime.getSupportFragmentManager().findFragmentByTag("MyDialog") != null);
		SignalementDialogView dialog = (SignalementDialogView) crime.getSupportFragmentManager().findFragmentByTag("MyDialog");
		// Non-ASCII letters must survive cleaning and URL encoding and come back unchanged in the
		// stored row and in the list.
		dialog.et_dialog_signalement_Send.setText("Han bar en grön jacka!");
		dialog.btn_dialog_signalement_Send.performClick();

		// Sending restarts the crime screen, so the list is read from the new activity.
		Activity again = follow(crime);
		assertTrue(again instanceof ActivityViewCrime);
		Map<String, String> comment = backend.reportDetected.get(0);
		assertEquals(robbery.get("ID"), comment.get("RID"));
		assertEquals(Phone.DEVICE_ID, comment.get("PI"));
		assertEquals("Han bar en grön jacka!", comment.get("Details"));
		assertEquals(String.valueOf(LAT), comment.get("Lat"));
		ListView list = list(again, R.id.lv_view_crime_ListViewCrime);
		assertEquals(" Han bar en grön jacka!", row(list, 0, R.id.tvItemViewCrimeMessage));
	}

	@Test
	public void commentDialogKeepsItsCrimeWhenTheScreenIsRecreated() {
		Map<String, String> robbery = report("2", LAT, LON);
		ActivityController<ActivityViewCrime> controller = Robolectric.buildActivity(ActivityViewCrime.class,
				new Intent("com.raltavel.crimedetector.VIEWCRIME").putExtra("ID", robbery.get("ID"))).setup();
		click(controller.get(), R.id.btn_view_crime_Add);
		waitFor(() -> controller.get().getSupportFragmentManager().findFragmentByTag("MyDialog") != null);
		// recreate destroys and rebuilds the activity. The restored dialog is a new instance, so
		// it is looked up again, and it must still send for the robbery's id.
		controller.recreate();

		SignalementDialogView dialog = (SignalementDialogView) controller.get().getSupportFragmentManager().findFragmentByTag("MyDialog");
		dialog.et_dialog_signalement_Send.setText("Tall man");
		dialog.btn_dialog_signalement_Send.performClick();
		assertTrue(waitFor(() -> backend.reportDetected.size() == 1));
		assertEquals(robbery.get("ID"), backend.reportDetected.get(0).get("RID"));
	}

	@Test
	public void closingTheDialogRightAfterSendKeepsTheComment() {
		FragmentActivity crime = (FragmentActivity) viewCrime(report("2", LAT, LON));
		click(crime, R.id.btn_view_crime_Add);
		waitFor(() -> crime.getSupportFragmentManager().findFragmentByTag("MyDialog") != null);
		SignalementDialogView dialog = (SignalementDialogView) crime.getSupportFragmentManager().findFragmentByTag("MyDialog");
		dialog.et_dialog_signalement_Send.setText("Tall man");
		dialog.btn_dialog_signalement_Send.performClick();
		// Close follows Send at once, so the comment must already be on its way or be kept through
		// the dismissal.
		dialog.btn_dialog_signalement_Close.performClick();

		assertTrue(waitFor(() -> backend.reportDetected.size() == 1));
		// A condition that is never true turns waitFor into a fixed pause, giving any later
		// request time to arrive before the last check.
		Phone.waitFor(() -> false, 1000);
		assertEquals("Tall man", backend.reportDetected.get(0).get("Details"));
	}

	static ManagerSignalementCrime figure(Activity screen) {
		// ActivitySignalementCrime sets the figure as its content view, so it is the content
		// frame's first child.
		return (ManagerSignalementCrime) ((ViewGroup) screen.findViewById(android.R.id.content)).getChildAt(0);
	}

	@Test
	public void signalementOfTheCrimeDrawsItsStoredColours() {
		Map<String, String> robbery = report("2", LAT, LON);
		// The colours go into the seeded row before the screen asks for them. They are six hex
		// digits without #, while Color.parseColor needs the #.
		robbery.put("C1", "E0AC82");
		robbery.put("C2", "285AC8");
		robbery.put("C3", "102030");
		robbery.put("C4", "000000");
		Activity crime = viewCrime(robbery);
		assertEquals("To signalement", text(crime, R.id.btn_view_crime_ToSignalement));
		click(crime, R.id.btn_view_crime_ToSignalement);
		Activity signalement = follow(crime);
		assertTrue(signalement instanceof ActivitySignalementCrime);

		ManagerSignalementCrime figure = figure(signalement);
		// The test draws once before waiting for the 04d_SELECT_Report_COLOR request, then keeps
		// redrawing until the reply shows in the head paint's filter.
		figure.draw(new Canvas());
		assertTrue(waitFor(() -> backend.requests.contains("04d_SELECT_Report_COLOR")));
		assertTrue(waitFor(() -> {
			figure.draw(new Canvas());
			return ((LightingColorFilter) figure.headPaint.getColorFilter()).getColorMultiply() == Color.parseColor("#E0AC82");
		}));
		assertEquals(Color.parseColor("#285AC8"), ((LightingColorFilter) figure.bodyPaint.getColorFilter()).getColorMultiply());
		assertEquals(Color.parseColor("#102030"), ((LightingColorFilter) figure.legsPaint.getColorFilter()).getColorMultiply());
		assertEquals(Color.BLACK, ((LightingColorFilter) figure.footPaint.getColorFilter()).getColorMultiply());
	}

	@Test
	public void signalementOfACrimeWithoutColoursSaysNoData() {
		// report() leaves C1 to C4 empty, and the figure must answer that with a No data toast
		// when drawn.
		Map<String, String> robbery = report("2", LAT, LON);
		Activity signalement = Phone.start(new Intent("com.raltavel.crimedetector.SIGNALEMENTCRIME").putExtra("ID", robbery.get("ID")));
		figure(signalement).draw(new Canvas());
		assertTrue(toasted("No data"));
	}
}
