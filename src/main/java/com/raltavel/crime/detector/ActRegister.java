/*
 * Registers this device with the server in three steps, each keyed by the device id read from
 * TelephonyManager. On creation it hides the form and queries the server with the device id
 * (Reg01d); the reply fills user's PN and PK, and only then is the form shown with the phone field
 * prefilled. The Get key button texts the PK held in user to the entered number and then sends
 * that number to the server (Reg01e). The Register key button sends the typed value (Reg01f) and
 * opens the menu only when the reply carries the same PK. All three requests share latestTask, so
 * starting one cancels the one before; each Loading callback creates a new progressDialog, and the
 * matching Cancelled or Loaded callback closes it.
 */
package com.raltavel.crime.detector;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.telephony.SmsManager;
import android.telephony.TelephonyManager;
import android.view.Gravity;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ActRegister extends Activity implements
		AsyncReg01d.AsyncReg01dResponder, AsyncReg01e.AsyncReg01eResponder,
		AsyncReg01f.AsyncReg01fResponder {
	/** objects */
	objUser user = new objUser("", "", "", "", "", "", "", "", "", "");
	ManagerLanguage ml;

	/**
	 * Each Reg01 method cancels this before starting a new task and stores the new one here, so a
	 * later request supersedes an earlier one that is still running.
	 */
	private AsyncTask<String, Void, String> latestTask;
	/**
	 * Created and shown in each Loading callback, so the cancel calls below depend on one having
	 * run first.
	 */
	private ProgressDialog progressDialog;

	/** Views of form */
	Button btn_register_GetKey, btn_register_RegisterKey;
	EditText et_register_PhoneNumber, et_register_RegisterKey;
	LinearLayout ll_register_Key, ll_register_PhoneNumber;
	TextView tv_register_error_PhoneKey, tv_register_error_PhoneNumber,
			tv_register_PhoneNumber, tv_register_RegisterKey,
			tv_register_info;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.act_register);

		ml = new ManagerLanguage(this);
		// Besides hiding the form, this binds every view field that the listeners below and the
		// Loaded callbacks dereference, so it must run before them.
		setViewAllGone();

		TelephonyManager tm = (TelephonyManager) getSystemService(Context.TELEPHONY_SERVICE);
		// The same device id goes out as PI in all three requests; Reg01e and Reg01f read it again
		// from TelephonyManager.
		String PI = tm.getDeviceId().toString();

		// Look up any user already registered with this device id
			Reg01d(PI);

		btn_register_GetKey.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// The PK in the message is whatever parseResultReg01d last stored in user, so it
				// reflects the server row found at start-up.
				String sMessage = "EN: This is a message from Crime Detector \n\n Your key is: "
						+ user.getPK()
						+ "\n\nYou can read more at:\n http://www.appinfo.example";
				String smsPhonenumber = et_register_PhoneNumber.getText()
						.toString().trim();
				// Only plain digits pass: "0123456789" is accepted, while "+123 456" shows the
				// phone-number error and nothing is sent.
				if (stringContainsOnlyNumbers(smsPhonenumber)) {
					/**
					 * If error was displayed then first disable it. Then
					 * register the phone number by sending the sms and go to
					 * phoneNumber registry parser
					 */
					tv_register_error_PhoneNumber.setVisibility(View.GONE);
					try {
						SmsManager smsManager = SmsManager.getDefault();
						// No sent or delivery intents are passed, so "Message sent" only means the
						// call did not throw; Reg01e runs only on that path.
						smsManager.sendTextMessage(smsPhonenumber, null,
								sMessage, null, null);
						toastT("Message sent");
						Reg01e(smsPhonenumber);
					} catch (Exception e) {
						e.printStackTrace();
						toastT("Message was not sent.\nTry to restart Crime Detector");
					}
				} else {
					tv_register_error_PhoneNumber.setVisibility(View.VISIBLE);
				}
			}
		});

		btn_register_RegisterKey.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				String PK = et_register_RegisterKey.getText().toString().trim();
				// Same digit-only rule as the phone number; on failure the key error shows and no
				// request starts.
				if (stringContainsOnlyNumbers(PK)) {
					/**
					 * If error was displayed then first disable it. Then
					 * register the key and go to phoneKey registry
					 * parser
					 */
					tv_register_error_PhoneKey.setVisibility(View.GONE);
					Reg01f(PK);
				} else {
					tv_register_error_PhoneKey.setVisibility(View.VISIBLE);
				}
			}
		});
	}

	/**
	 * GO TO ACT MENU
	 */
	private void goToActMenu() {
		// Relies on AsyncReg01fLoading having created the dialog; the non-matching branch of
		// AsyncReg01fLoaded cancels it itself instead.
		progressDialog.cancel();
		// Implicit intent by action name, so the menu screen must declare this action; onPause
		// then finishes this screen once the menu covers it.
		Intent intent = new Intent("com.raltavel.crimedetector.MENU");
		startActivity(intent);
	}

	/**
	 * VIEW OF ACT REGISTER
	 */
	private void setViewAllGone() {
		ll_register_PhoneNumber = (LinearLayout) findViewById(R.id.ll_register_PhoneNumber);
		ll_register_PhoneNumber.setVisibility(View.GONE);
		tv_register_info = (TextView) findViewById(R.id.tv_register_info);
		tv_register_info.setVisibility(View.GONE);
		tv_register_PhoneNumber = (TextView) findViewById(R.id.tv_register_PhoneNumber);
		tv_register_PhoneNumber.setVisibility(View.GONE);
		et_register_PhoneNumber = (EditText) findViewById(R.id.et_register_PhoneNumber);
		et_register_PhoneNumber.setVisibility(View.GONE);
		tv_register_error_PhoneNumber = (TextView) findViewById(R.id.tv_register_error_PhoneNumber);
		tv_register_error_PhoneNumber.setVisibility(View.GONE);
		btn_register_GetKey = (Button) findViewById(R.id.btn_register_GetKey);
		btn_register_GetKey.setVisibility(View.GONE);
		ll_register_Key = (LinearLayout) findViewById(R.id.ll_register_Key);
		ll_register_Key.setVisibility(View.GONE);

		tv_register_RegisterKey = (TextView) findViewById(R.id.tv_register_RegisterKey);
		tv_register_RegisterKey.setVisibility(View.GONE);
		et_register_RegisterKey = (EditText) findViewById(R.id.et_register_RegisterKey);
		et_register_RegisterKey.setVisibility(View.GONE);
		tv_register_error_PhoneKey = (TextView) findViewById(R.id.tv_register_error_PhoneKey);
		tv_register_error_PhoneKey.setVisibility(View.GONE);
		btn_register_RegisterKey = (Button) findViewById(R.id.btn_register_RegisterKey);
		btn_register_RegisterKey.setVisibility(View.GONE);
	}

	/**
	 * Rebinds and shows every form view with localized texts, prefilling the phone field with PN
	 * and the key field with PK. The two error labels get their texts here but stay hidden until a
	 * failed check makes them visible.
	 */
	private void setViewVisible(String PN, String PK) {
		ll_register_PhoneNumber = (LinearLayout) findViewById(R.id.ll_register_PhoneNumber);
		ll_register_PhoneNumber.setVisibility(View.VISIBLE);
		tv_register_info = (TextView) findViewById(R.id.tv_register_info);
		tv_register_info.setVisibility(View.VISIBLE);
		tv_register_info.setText(ml.registerRegisterInfo);
		tv_register_PhoneNumber = (TextView) findViewById(R.id.tv_register_PhoneNumber);
		tv_register_PhoneNumber.setVisibility(View.VISIBLE);
		tv_register_PhoneNumber
				.setText(ml.registerRegisterYourPhoneNumber);
		et_register_PhoneNumber = (EditText) findViewById(R.id.et_register_PhoneNumber);
		et_register_PhoneNumber.setVisibility(View.VISIBLE);
		et_register_PhoneNumber.setText(PN);
		tv_register_error_PhoneNumber = (TextView) findViewById(R.id.tv_register_error_PhoneNumber);
		tv_register_error_PhoneNumber.setVisibility(View.GONE);
		tv_register_error_PhoneNumber
				.setText(ml.registerRegisterYourPhoneNumberError);
		btn_register_GetKey = (Button) findViewById(R.id.btn_register_GetKey);
		btn_register_GetKey.setVisibility(View.VISIBLE);
		btn_register_GetKey
				.setText(ml.registerRegisterYourPhoneNumberButton);
		ll_register_Key = (LinearLayout) findViewById(R.id.ll_register_Key);
		ll_register_Key.setVisibility(View.VISIBLE);

		tv_register_RegisterKey = (TextView) findViewById(R.id.tv_register_RegisterKey);
		tv_register_RegisterKey.setVisibility(View.VISIBLE);
		tv_register_RegisterKey.setText(ml.registerRegisterYourKey);
		et_register_RegisterKey = (EditText) findViewById(R.id.et_register_RegisterKey);
		et_register_RegisterKey.setVisibility(View.VISIBLE);
		et_register_RegisterKey.setText(PK);
		tv_register_error_PhoneKey = (TextView) findViewById(R.id.tv_register_error_PhoneKey);
		tv_register_error_PhoneKey.setVisibility(View.GONE);
		tv_register_error_PhoneKey
				.setText(ml.registerRegisterYourKeyError);
		btn_register_RegisterKey = (Button) findViewById(R.id.btn_register_RegisterKey);
		btn_register_RegisterKey.setVisibility(View.VISIBLE);
		btn_register_RegisterKey
				.setText(ml.registerRegisterYourKeyButton);
	}

	/**
	 * FIRST REGISTRATION WITH SEARCHING THE DB FOR ANY REGISTERING IN THIS PI
	 */
	private void Reg01d(String PI) {
		if (latestTask != null)
			latestTask.cancel(true);

		String[] paramArray = { PI };
		// The query name and the device id are combined into one string that AsyncReg01d receives
		// as its single execute argument.
		String param = ManagerCleanData.getPathAndParamStringFromArray(
				"01d_SELECT_ALL_FROM_USER_WHERE_PI", paramArray, false);
		latestTask = new AsyncReg01d(this).execute(param);
	}

	@Override
	public void AsyncReg01dLoading() {
		// Not cancelable by the user, so it stays up until the Cancelled or Loaded callback
		// cancels it.
		progressDialog = new ProgressDialog(this);
		progressDialog.setMessage("Connecting...");
		progressDialog.setCancelable(false);
		progressDialog.show();
	}

	@Override
	public void AsyncReg01dCancelled() {
		progressDialog.cancel();
	}

	@Override
	public void AsyncReg01dLoaded(String result) {
		progressDialog.cancel();

		parseResultReg01d(result);

		// The form is shown only after parsing so the phone field gets the number found for this
		// device; if the reply held no row, user's PN keeps whatever it held before.
		setViewVisible(user.getPN(), "");
	}

	public void parseResultReg01d(String result) {
		try {
			// Each row overwrites PN and PK, so with several rows the last one wins; "[]" leaves
			// user unchanged, and malformed JSON is logged while values from rows read before the
			// failure are kept.
			JSONArray jsonarr = new JSONArray(result);
			for (int i = 0; i < jsonarr.length(); i++) {
				// Get the JSONObject from the array
				JSONObject jsonobj = jsonarr.getJSONObject(i);
				user.setPN(jsonobj.getString("PN"));
				user.setPK(jsonobj.getString("PK"));
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}

	/**
	 * SECOND REGISTRATION - UPDATING THE NEW PN AFTER SENDING SMS
	 */
	private void Reg01e(String PN) {
		if (latestTask != null)
			latestTask.cancel(true);

		TelephonyManager tm = (TelephonyManager) getSystemService(Context.TELEPHONY_SERVICE);
		String PI = tm.getDeviceId().toString();

		String[] paramArray = { PN, PI };
		String param = ManagerCleanData.getPathAndParamStringFromArray(
				"01e_UPDATE_User_SET_PN", paramArray, false);
		latestTask = new AsyncReg01e(this).execute(param);
	}

	@Override
	public void AsyncReg01eLoading() {
		progressDialog = new ProgressDialog(this);
		progressDialog.setMessage("Connecting...");
		progressDialog.setCancelable(false);
		progressDialog.show();
	}

	@Override
	public void AsyncReg01eCancelled() {
		progressDialog.cancel();
	}

	@Override
	public void AsyncReg01eLoaded(String result) {
		progressDialog.cancel();
		// The reply is not parsed here; the form is redrawn with the number the user typed and an
		// empty key field.
		String smsPhonenumber = et_register_PhoneNumber.getText().toString()
				.trim();
		setViewVisible(smsPhonenumber, "");
	}

	public void parseResultReg01e(String result) {
		// Closes the dialog before parsing; the parse itself matches parseResultReg01d.
		progressDialog.cancel();
		try {
			JSONArray jsonarr = new JSONArray(result);
			for (int i = 0; i < jsonarr.length(); i++) {
				// Get the JSONObject from the array
				JSONObject jsonobj = jsonarr.getJSONObject(i);
				user.setPN(jsonobj.getString("PN"));
				user.setPK(jsonobj.getString("PK"));
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}

	/**
	 * THIRD REGISTRATION - UPDATING THE NEW PK AFTER USER HAS ENTERED IT
	 */
	private void Reg01f(String PK) {
		if (latestTask != null)
			latestTask.cancel(true);

		TelephonyManager tm = (TelephonyManager) getSystemService(Context.TELEPHONY_SERVICE);
		String PI = tm.getDeviceId().toString();

		String[] paramArray = { PK, PI };
		String param = ManagerCleanData.getPathAndParamStringFromArray(
				"01f_UPDATE_User_SET_ACTIVE", paramArray, false);
		latestTask = new AsyncReg01f(this).execute(param);
	}

	@Override
	public void AsyncReg01fLoading() {
		progressDialog = new ProgressDialog(this);
		progressDialog.setMessage("Connecting...");
		progressDialog.setCancelable(false);
		progressDialog.show();
	}

	@Override
	public void AsyncReg01fCancelled() {
		progressDialog.cancel();
	}

	@Override
	public void AsyncReg01fLoaded(String result) {
		// Only a reply that holds the entered key means the server activated this device. A wrong
		// key or a failed update shows the key error instead.
		if (parseResultReg01f(result)
				&& user.getPK().equals(et_register_RegisterKey.getText().toString().trim())) {
			goToActMenu();
		} else {
			// The dialog is closed here because goToActMenu, which would otherwise do it, is not
			// reached on this path.
			progressDialog.cancel();
			tv_register_error_PhoneKey.setVisibility(View.VISIBLE);
		}
	}

	/**
	 * True when the reply held at least one row.
	 */
	public boolean parseResultReg01f(String result) {
		try {
			// Example: "[]" returns false and leaves user unchanged; a JSONException on any row
			// returns false even though earlier rows were already copied into user.
			JSONArray jsonarr = new JSONArray(result);
			for (int i = 0; i < jsonarr.length(); i++) {
				// Get the JSONObject from the array
				JSONObject jsonobj = jsonarr.getJSONObject(i);
				user.setPN(jsonobj.getString("PN"));
				user.setPK(jsonobj.getString("PK"));
			}
			return jsonarr.length() > 0;
		} catch (JSONException e) {
			e.printStackTrace();
			return false;
		}
	}

	/***
	 * Finishes the Activity as soon as it is paused.
	 */
	@Override
	protected void onPause() {
		super.onPause();
		// Because of this, starting the menu or any other screen ends this one, so Back does not
		// return here.
		finish();
	}

	/**
	 * STRING AND TOASTS
	 */

	public boolean stringContainsOnlyNumbers(String text) {
		// The + quantifier already rejects the empty string; any space, sign or letter makes the
		// result false.
		return text.matches("[0-9]+") && text.length() > 0;
	}

	private void toastT(String tempMsg) {
		// Short toast pinned to the top edge; toastM and toastB differ only by placing it in the
		// centre or at the bottom.
		Toast appMsg = Toast.makeText(this, tempMsg, Toast.LENGTH_SHORT);
		appMsg.setGravity(Gravity.TOP, 0, 0);
		appMsg.show();
	}

	private void toastM(String tempMsg) {
		Toast appMsg = Toast.makeText(this, tempMsg, Toast.LENGTH_SHORT);
		appMsg.setGravity(Gravity.CENTER, 0, 0);
		appMsg.show();
	}

	private void toastB(String tempMsg) {
		Toast appMsg = Toast.makeText(this, tempMsg, Toast.LENGTH_SHORT);
		appMsg.setGravity(Gravity.BOTTOM, 0, 0);
		appMsg.show();
	}
}
