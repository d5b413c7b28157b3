package com.raltavel.crime.detector;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.support.v4.app.FragmentActivity;
import android.telephony.SmsManager;
import android.telephony.TelephonyManager;
import android.view.View;
import android.view.ViewGroup;

import java.net.ServerSocket;
import java.util.Map;

import org.junit.Test;

import phone.Phone;

/**
 * The start, the sign-in and the key registrations.
 */
public class StartTest extends AppTest {

	static Activity launch() {
		return start(Intent.ACTION_MAIN);
	}

	static MainFragment signIn(Activity connecting) {
		waitFor(() -> ((FragmentActivity) connecting).getSupportFragmentManager().findFragmentById(android.R.id.content) != null);
		return (MainFragment) ((FragmentActivity) connecting).getSupportFragmentManager().findFragmentById(android.R.id.content);
	}

	@Test
	public void newDeviceIsAddedInactiveAndGetsTheSignInScreen() {
		MainFragment signIn = signIn(launch());

		assertEquals(1, backend.users.size());
		Map<String, String> user = backend.users.get(0);
		assertEquals(Phone.DEVICE_ID, user.get("PI"));
		assertEquals("0", user.get("Active"));
		assertTrue(user.get("PK").matches("[0-9]{5}"));
		assertEquals(Phone.LINE_NUMBER + "x" + Phone.SIM_COUNTRY, user.get("PNE"));
		assertEquals(backend.requests.subList(0, 3).toString(),
				"[01a_SELECT_PI_FROM_User, 01b_INSERT_INTO_User_SET_PI, 01c_SELECT_Active_FROM_User_WHERE_PI]");
		assertTrue(signIn.getView().isShown());
	}

	@Test
	public void simWithoutALineNumberStillAddsTheDevice() {
		shadowOf(app.getSystemService(TelephonyManager.class)).setLine1Number(null);
		signIn(launch());
		assertEquals("x" + Phone.SIM_COUNTRY, backend.users.get(0).get("PNE"));
	}

	@Test
	public void activeDeviceGoesToTheMenu() {
		user(Phone.DEVICE_ID, "46701234567", "12345", "1");
		assertTrue(follow(launch()) instanceof ActivityMenu);
	}

	@Test
	public void noBackendEndsOnConnectionProblemsWhoseReloadConnectsAgain() throws Exception {
		try (ServerSocket closed = new ServerSocket(0)) {
			Phone.pointAt(closed.getLocalPort());
		}
		Activity problems = follow(launch());

		assertTrue(problems instanceof ActConnectionProblems);
		assertTrue(text(problems, R.id.tv_connection_problems_text).startsWith("Connection problems!"));
		assertEquals("Reload", text(problems, R.id.btn_connection_problems_reload));
		Phone.nextStarted(1000);
		click(problems, R.id.btn_connection_problems_reload);
		assertTrue(follow(problems) instanceof ActConnecting);
	}


	@Test
	public void connectionProblemsLogsTheVisit() {
		start("com.raltavel.crimedetector.CONNECTIONPROBLEMS");
		assertTrue(waitFor(() -> !backend.log.isEmpty()));
		assertEquals(Phone.DEVICE_ID + ": ConnectionProblemsView : PN : ", backend.log.get(0));
	}

	@Test
	public void keyRegistrationSendsTheKeyBySmsAndActivatesTheDevice() {
		Activity connecting = launch();
		// the fragment's view holds its one button
		((ViewGroup) signIn(connecting).getView()).getChildAt(0).performClick();
		Activity register = follow(connecting);
		assertTrue(register instanceof ActRegister);
		assertTrue(waitFor(() -> register.findViewById(R.id.btn_register_GetKey).isShown()));
		String key = backend.users.get(0).get("PK");

		// letters in the number show the error label and send nothing
		type(register, R.id.et_register_PhoneNumber, "0701x");
		click(register, R.id.btn_register_GetKey);
		assertEquals(View.VISIBLE, register.findViewById(R.id.tv_register_error_PhoneNumber).getVisibility());
		assertEquals(null, shadowOf(SmsManager.getDefault()).getLastSentTextMessageParams());

		type(register, R.id.et_register_PhoneNumber, "0701234567");
		click(register, R.id.btn_register_GetKey);
		assertEquals("0701234567", shadowOf(SmsManager.getDefault()).getLastSentTextMessageParams().getDestinationAddress());
		assertTrue(shadowOf(SmsManager.getDefault()).getLastSentTextMessageParams().getText().contains("Your key is: " + key));
		assertTrue(waitFor(() -> "0701234567".equals(backend.users.get(0).get("PN"))));

		type(register, R.id.et_register_RegisterKey, "12a");
		click(register, R.id.btn_register_RegisterKey);
		assertEquals(View.VISIBLE, register.findViewById(R.id.tv_register_error_PhoneKey).getVisibility());

		// a key the server does not hold shows the error label and opens no menu
		type(register, R.id.et_register_RegisterKey, String.valueOf(Integer.parseInt(key) % 88888 + 11111));
		click(register, R.id.btn_register_RegisterKey);
		assertTrue(waitFor(() -> register.findViewById(R.id.tv_register_error_PhoneKey).isShown()));
		assertNull(shadowOf(app).peekNextStartedActivity());
		assertEquals("0", backend.users.get(0).get("Active"));

		type(register, R.id.et_register_RegisterKey, key);
		click(register, R.id.btn_register_RegisterKey);
		assertTrue(follow(register) instanceof ActivityMenu);
		assertEquals("1", backend.users.get(0).get("Active"));
		assertTrue(follow(launch()) instanceof ActivityMenu);
	}

	@Test
	public void oldStartChecksTheStoredNumber() {
		ManagerDB db = new ManagerDB(app);
		db.open();
		db.insertRow("0701234567", "EN");
		db.close();
		user(ManagerLanguage.phoneID, "0701234567", "12345", "1");
		assertTrue(follow(start("com.raltavel.crimedetector.LOADINGPROCESS")) instanceof ActivityMenu);
		assertEquals("0701234567", app.getSharedPreferences("ReportPrefs", 0).getString("phoneNumber", ""));

		backend.users.get(0).put("Active", "0");
		Activity register = follow(start("com.raltavel.crimedetector.LOADINGPROCESS"));
		assertTrue(register instanceof ActRegister);
		assertEquals("0701234567", register.getIntent().getStringExtra("PHONENUMBER"));
	}

	@Test
	public void oldRegistrationSendsTheKeyAndActivatesWithIt() {
		Intent intent = new Intent(app, ActivityRegister.class).putExtra("PHONENUMBER", "0701234567");
		Activity register = Phone.start(intent);
		click(register, R.id.btn_register_GetKey);
		assertTrue(waitFor(() -> shadowOf(SmsManager.getDefault()).getLastSentTextMessageParams() != null));
		Map<String, String> user = backend.users.get(0);
		assertEquals("0701234567", user.get("PN"));
		assertTrue(shadowOf(SmsManager.getDefault()).getLastSentTextMessageParams().getText().contains("Your key is: " + user.get("PK")));

		String wrongKey = String.valueOf(Integer.parseInt(user.get("PK")) % 88888 + 11111);
		assertNotEquals(user.get("PK"), wrongKey);
		type(register, R.id.et_register_RegisterKey, wrongKey);
		click(register, R.id.btn_register_RegisterKey);
		assertTrue(toasted("Something went wrong! "));
		assertEquals("0", user.get("Active"));

		type(register, R.id.et_register_RegisterKey, user.get("PK"));
		click(register, R.id.btn_register_RegisterKey);
		assertTrue(follow(register) instanceof ActivityMenu);
		assertEquals("1", user.get("Active"));
	}

	@Test
	public void oldRegistrationUsesTheTypedNumberAndTheDeviceId() {
		Activity register = Phone.start(new Intent(app, ActivityRegister.class));
		type(register, R.id.et_register_PhoneNumber, "0701234567");
		click(register, R.id.btn_register_GetKey);
		assertTrue(waitFor(() -> shadowOf(SmsManager.getDefault()).getLastSentTextMessageParams() != null));
		assertEquals("0701234567", shadowOf(SmsManager.getDefault()).getLastSentTextMessageParams().getDestinationAddress());
		Map<String, String> user = backend.users.get(0);
		assertEquals(Phone.DEVICE_ID, user.get("PI"));

		type(register, R.id.et_register_RegisterKey, user.get("PK"));
		click(register, R.id.btn_register_RegisterKey);
		assertTrue(follow(register) instanceof ActivityMenu);
	}

	@Test
	public void registerNewShowsTheFormToAKnownDeviceAndSendsAnUnknownOneToConnect() {
		Activity unknown = Phone.start(new Intent(app, ActivityRegisterNew.class));
		Intent connect = Phone.nextStarted(10000);
		assertEquals("com.raltavel.crimedetector.CONNECT", connect.getAction());
		assertTrue(Phone.start(connect) instanceof ActConnecting);
		assertEquals(View.GONE, unknown.findViewById(R.id.ll_register_PhoneNumber).getVisibility());

		user(Phone.DEVICE_ID, "", "12345", "0");
		Activity known = Phone.start(new Intent(app, ActivityRegisterNew.class));
		assertTrue(waitFor(() -> known.findViewById(R.id.ll_register_PhoneNumber).getVisibility() == View.VISIBLE));
	}
}
