/*
 * Runs a startup check keyed on the phone's device ID, then opens the menu, a login fragment or
 * the connection-problems screen. onCreate starts Reg01a, a lookup by device ID. An empty result
 * sends the device to Reg01b, which inserts it with a random key; a found row goes straight to
 * Reg01c. A successful insert also leads into Reg01c, which reads the Active flag and FBID to pick
 * the next screen. Each step builds a request string with ManagerCleanData, runs its async task
 * and continues in the responder callbacks, with latestTask and the shared user object carrying
 * state between steps.
 */
package com.raltavel.crime.detector;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.telephony.TelephonyManager;
import android.view.Gravity;
import android.widget.Toast;

import java.security.SecureRandom;
import java.util.Random;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ActConnecting extends FragmentActivity implements
											AsyncReg01a.AsyncReg01aResponder,
											AsyncReg01b.AsyncReg01bResponder,
											AsyncReg01c.AsyncReg01cResponder,
											AsyncConnectionLog.AsyncConnectionLogResponder{
	private ProgressDialog progressDialog;
	/**
	 * Holds the request started last, so the next step can cancel it before replacing it;
	 * ConnectionLog shares the same field.
	 */
	private AsyncTask<String, Void, String> latestTask;
	/**
	 * Every field starts as "", and the parse methods fill PI, Message, Active and FBID in place,
	 * so the Loaded callbacks read the values the parsers left here.
	 */
	objUser user = new objUser("","","","","","","","","","");
	/**
	 * Set in AsyncReg01cLoaded just before MainFragment is built, which receives the value at
	 * construction.
	 */
	boolean IsRegisteredAsFbUser;
	public static final String PREFS = "ReportPrefs";
	private MainFragment mainFragment;
	private boolean canInsert = true;
	private ManagerLanguage ml;
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.act_connecting);

// Get PI
		TelephonyManager tm = (TelephonyManager) getSystemService(Context.TELEPHONY_SERVICE);
		// The device ID is read again in each Loaded callback instead of being passed along, so
		// every step sends the same value.
		String PI = tm.getDeviceId().toString();
		Reg01a(PI);

	}
	
	////////////////////////////////////////////////////////////////////////////////////// NAVIGATION
					private void goToActConnectionProblems(){
						Intent i = new Intent("com.raltavel.crimedetector.CONNECTIONPROBLEMS");
						startActivity(i);
					}
				
					private void goToActRegister(){
						Intent i = new Intent("com.raltavel.crimedetector.REGISTER");
						startActivity(i);
					}
				
					private void goToActLogin(){
						// The fragment is added over android.R.id.content on top of this
						// activity's own layout; no new activity is started.
						mainFragment = new MainFragment(IsRegisteredAsFbUser);
						getSupportFragmentManager().beginTransaction().add(android.R.id.content, this.mainFragment).commit();
					}
					
					/**
					 * Same body as goToActLogin; the two paths differ only in the
					 * IsRegisteredAsFbUser value set before the call.
					 */
					private void goToActLoginAsRegisteredFbUser(){
						mainFragment = new MainFragment(IsRegisteredAsFbUser);
						getSupportFragmentManager().beginTransaction().add(android.R.id.content, this.mainFragment).commit();
					}
					
					private void goToActMenu(){
						Intent i = new Intent("com.raltavel.crimedetector.MENU");
						startActivity(i);
					}
				
					
///////////////////////////////////////////////////////////////////////////////////////Reg01a
			
					private void Reg01a(final String PI){
						// Only one request is tracked at a time. Starting any step cancels
						// whichever task latestTask still holds.
						if (latestTask != null) {
							latestTask.cancel(true);
						}
				
						String [] paramArray = {PI};
						String param = ManagerCleanData.getPathAndParamStringFromArray("01a_SELECT_PI_FROM_User", paramArray, false);
				
						// The task reports back through the AsyncReg01a callbacks below, which
						// drive the rest of the flow.
						this.latestTask = new AsyncReg01a(this).execute(param);
					}
				
					@Override
					public void AsyncReg01aLoading() {
						// Builds the dialog that the Cancelled callbacks and onPause later cancel.
						progressDialog = new ProgressDialog(this);
						progressDialog.setMessage("Connecting...");
						progressDialog.setCancelable(false);
					}
				
					@Override
					public void AsyncReg01aCancelled() {
						// A cancelled lookup ends the flow on the problems screen.
						progressDialog.cancel();	
						goToActConnectionProblems();
					}
				
					@Override
					public void AsyncReg01aLoaded(String result) {	
						// Get PI, PNE
						TelephonyManager tm = (TelephonyManager) getSystemService(Context.TELEPHONY_SERVICE);
						String PI = tm.getDeviceId().toString();	
						// A SIM that gives no line number sends "" as the number.
						String PNE = tm.getLine1Number() == null ? "" : tm.getLine1Number().toString();
						// The SIM country ISO is joined to the line number when a new user gets
						// registered.
						String ISO = tm.getSimCountryIso().toString();
						
						
						// Parsing has to come before the check below, because user starts with
						// every field "" and only the parse fills PI. A reply that is no JSON has
						// started the problems screen, and the flow ends here.
						if (!parseResultReg01a(result)){
							return;
						}
						
						// An empty PI means the lookup returned no row, so this device gets
						// registered next.
						if (user.getPI().trim().equals("")){
							// Gives a five-digit key from 11111 to 99999 inclusive.
							String PK = createPK(11111,99999);
							// The third value joins number and ISO with "x", e.g. an empty number
							// and "us" give "xus".
							Reg01b(PI, PK, PNE + "x" + ISO);
						}
						else{
							// A known device skips registration and goes straight to the Active
							// check.
							Reg01c(PI);
						}
					}
				
					public boolean parseResultReg01a(String result){
						try{
							JSONArray jsonarr = new JSONArray (result);
							
							// With several rows the last PI wins; an empty array leaves PI as "",
							// which AsyncReg01aLoaded reads as an unknown device.
							for (int i=0; i < jsonarr.length(); i++){
								JSONObject jsonobj = jsonarr.getJSONObject(i);							
								user.setPI(jsonobj.getString("PI"));						
							}
							return true;
						}
						catch(JSONException e){
							e.printStackTrace();
							goToActConnectionProblems();
							return false;
						}
					}
					
					
////////////////////////////////////////////////////////////////////////////////////// Reg01b
				
					private void Reg01b(final String PI, final String PK,final String pne){
						if (latestTask != null) {
							latestTask.cancel(true);
						}
				
						// The joined number and ISO pass through ManagerCleanData.isAlpha before
						// they go into the request.
						String PNE = ManagerCleanData.isAlpha(pne, false);
						
						String [] paramArray = {PI, PK, PNE};
						
						String param = ManagerCleanData.getPathAndParamStringFromArray("01b_INSERT_INTO_User_SET_PI", paramArray, false);
				
						this.latestTask = new AsyncReg01b(this).execute(param);
					}
				
					@Override
					public void AsyncReg01bLoading() {
						progressDialog = new ProgressDialog(this);
						progressDialog.setMessage("Connecting...");
						progressDialog.setCancelable(false);
					}
				
					@Override
					public void AsyncReg01bCancelled() {
						progressDialog.cancel();	
						goToActConnectionProblems();
					}
				
					@Override
					public void AsyncReg01bLoaded(String result) {				
						// Get PI
						TelephonyManager tm = (TelephonyManager) getSystemService(Context.TELEPHONY_SERVICE);
						// Read here so the Active check can follow a successful insert with the
						// same ID.
						String PI = tm.getDeviceId().toString();						
						if (!parseResultReg01b(result)){
							return;
						}
							
						// Only the exact reply USER_INSERTED after trimming continues; any other
						// text, or "" from an empty array, opens the problems screen.
						if (user.getMessage().trim().equals("USER_INSERTED")){
							
							Reg01c(PI);
						}
						else {
							goToActConnectionProblems();
						}
					}
				
					public boolean parseResultReg01b(String result){
						try{
							JSONArray jsonarr = new JSONArray (result);
							
							for (int i=0; i < jsonarr.length(); i++){
								JSONObject jsonobj = jsonarr.getJSONObject(i);
								user.setMessage(jsonobj.getString("Message"));
							
							}
							return true;
						}
						catch(JSONException e){
							e.printStackTrace();
							goToActConnectionProblems();
							return false;
						}
					}

////////////////////////////////////////////////////////////////////////////////////// Reg01c
			private void Reg01c(final String PI){
						if (latestTask != null) {
							latestTask.cancel(true);
						}
				
						String [] paramArray = {PI};
						String param = ManagerCleanData.getPathAndParamStringFromArray("01c_SELECT_Active_FROM_User_WHERE_PI", paramArray, false);
				
						this.latestTask = new AsyncReg01c(this).execute(param);
					}
				
					@Override
					public void AsyncReg01cLoading() {
						progressDialog = new ProgressDialog(this);
						progressDialog.setMessage("Connecting...");
						progressDialog.setCancelable(false);
					}
				
					@Override
					public void AsyncReg01cCancelled() {
						progressDialog.cancel();
						goToActConnectionProblems();
					}
				
					@Override
					public void AsyncReg01cLoaded(String result) {
						// Reset before parsing, so a failed parse leaves the flag false.
						this.IsRegisteredAsFbUser = false;
						TelephonyManager tm = (TelephonyManager) getSystemService(Context.TELEPHONY_SERVICE);
						String PI = tm.getDeviceId().toString();	
						
						if (!parseResultReg01c(result)){
							return;
						}
						
						// Active "1" means the user can go straight to the menu; any other value,
						// including "", falls to the login paths.
						if (user.getActive().trim().equals("1")){			
							goToActMenu();
						}
						else {
							// An FBID longer than three characters after trimming counts as
							// registered, e.g. "12345" takes the FBID login, while "abc" or ""
							// takes the plain login.
							if (user.getFBID().trim().length() > 3){
								this.IsRegisteredAsFbUser = true;	
								goToActLoginAsRegisteredFbUser();
							}
							else{
								this.IsRegisteredAsFbUser = false;
								goToActLogin();
							}
						}	
					}
				
					/**
					 * A row without "Active" or "FBID" throws JSONException, opens the problems
					 * screen and gives false. With several rows, the last one wins.
					 */
					public boolean parseResultReg01c(String result){
						try{
							JSONArray jsonarr = new JSONArray (result);
							
							for (int i=0; i < jsonarr.length(); i++){
								JSONObject jsonobj = jsonarr.getJSONObject(i);					
								user.setActive(jsonobj.getString("Active"));	
								user.setFBID(jsonobj.getString("FBID"));	
							}
							return true;
						}
						catch(JSONException e){
							e.printStackTrace();
							goToActConnectionProblems();
							return false;
						}
					}
				
					
				
				
////////////////////////////////////////////////////////////////////////////////////// TOAST
						
					private void toastT(String message) {
						Toast m=Toast.makeText(this, message, Toast.LENGTH_SHORT);
						m.setGravity(Gravity.TOP, 0, 0);
					    m.show();
					}
					
					private void toastM(String message) {
						Toast m=Toast.makeText(this, message, Toast.LENGTH_SHORT);
						m.setGravity(Gravity.CENTER, 0, 0);
					    m.show();
					}
				
					private void toastB(String message) {
						Toast m=Toast.makeText(this, message, Toast.LENGTH_SHORT);
						m.setGravity(Gravity.BOTTOM, 0, 0);
					    m.show();
					}
					
				
					@Override
					protected void onPause() {
						super.onPause();
						// Closes any open dialog when the activity leaves the foreground.
						this.progressDialog.cancel();
					}
	
					//////////////////////////////////////////////////////////////// CREATE USER
						public String createPK(int min, int max)
						{	
							Random rRandomNumber = new SecureRandom();
							// nextInt gets bound max - min + 1, so for 11111 and 99999 it draws 0
							// to 88888 and the shift by min gives 11111 to 99999.
							int nRandomNumber = rRandomNumber.nextInt((max - min) + 1) + min;
				
							String result = Integer.toString(nRandomNumber);
				
							return result;
						}
						
					///////////////////////////////////////////////////////////////////////// LOG
				
						private void ConnectionLog(final String LogMessage){
							if (latestTask != null) {
								latestTask.cancel(true);
							}
				
							TelephonyManager tm = (TelephonyManager) getSystemService(Context.TELEPHONY_SERVICE);
							String PI = tm.getDeviceId().toString();	
				
							String [] paramArray = {PI, ManagerCleanData.isAlpha(LogMessage, false)};
							String param = ManagerCleanData.getPathAndParamStringFromArray("INSERT_LOG_MESSAGE", paramArray, false);
				
							this.latestTask = new AsyncConnectionLog(this).execute(param);
						}
						
						@Override
						public void AsyncConnectionLogLoading() {
						}
				
						@Override
						public void AsyncConnectionLogCancelled() {
						}
				
						@Override
						public void AsyncConnectionLogLoaded(String result) {
						}
				
}
