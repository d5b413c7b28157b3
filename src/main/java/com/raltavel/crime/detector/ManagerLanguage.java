/*
 * Loads the UI text for one language into static string fields that the rest of the app can read.
 * The constructor sets the shared phoneID from the telephony service, opens the local database and
 * reads the stored language code. It then closes the database and calls setLanguage, which fills
 * every static text field from one branch picked by that code. Because the fields are static, each
 * new instance overwrites the text for all readers. getLanguages and convertLanguagesToShort serve
 * a language chooser through two index-aligned arrays.
 */
package com.raltavel.crime.detector;

import android.content.Context;
import android.database.Cursor;
import android.os.Build;
import android.telephony.TelephonyManager;

public class ManagerLanguage {

	/**
	 * Set only by openDB and used between openDB and closeDB inside the constructor; it is null
	 * until the first openDB call.
	 */
	private ManagerDB db;
	
	//static string for phoneidentity: the device id, set by every instance
	static String phoneID = Build.ID.replace(".", "").toLowerCase().trim();
	
	//chooser titles
	String[] sLanguages = {"English", "Svenska"};
	/**
	 * Index-aligned with sLanguages, so the entry the user picks at position i maps to the code at
	 * the same i, for example 1 gives "SV".
	 */
	String[] sLanguagesShort = {"EN", "SV"};
	
	/**
	 * Kept so that openDB can build its ManagerDB from the same context the instance was created
	 * with.
	 */
	Context context;
	
	//language variable from db
	String sLanguage;
	
	//titles
	static String tabOne;
	/**
	 * These static text fields stay null until some instance runs setLanguage. After that they
	 * hold the text of the most recently constructed instance.
	 */
	static String tabTwo;
	static String tabThree;
	static String tabFour;
	
	//register
	static String registerRegisterInfo;
	static String registerRegisterYourPhoneNumber;
	static String registerRegisterYourPhoneNumberError;
	static String registerRegisterYourPhoneNumberButton;
	static String registerRegisterYourKey;
	static String registerRegisterYourKeyError;
	static String registerRegisterYourKeyButton;
	static String registerTestSmsButton;
	
	//menu
	static String menuReportCrime;
	static String menuViewCrimes;
	static String menuDetectorOn;
	static String menuDetectorOff;
	static String menuScanOnce;
	static String menuLanguage;
	
	//map
	static String mapReportCrime;
	static String mapReportCrimeEnabled;
	static String mapReportCrimeToast;
	static String mapReportCrimeStartIsReportedToast; 
	static String mapReportCrimeStartIsNotReportedToast;
	static String mapReportCrimeTestPosReportedToast;
	
	//listener
	static String signalementCrimeIsNotReportedToast; 
	static String signalementUpdated;
	static String detailsUpdate;
	static String detailsTypeOfCrimeHeader;
	static String detailsTypeOfCrimeContentLoading;
	static String detailsTypeOfCrimeContentIsNotReported;
	
	static String detailsHeader;
	static String detailsEtHint;
	static String detailsCrimeIsNotReportedToast;
	static String callPoliceNumber;
	
	static String viewUpdate;
	static String viewBack;
	static String viewAboutMeters;
	static String viewMetersFromYou;
	
	//viewcrime
	static String viewCrimeUpdate;
	static String viewCrimeBack;
	static String viewCrimeWatchSignalementButton;
	static String viewCrimeAddCommentButton;
	static String viewCrimeInformedTime;
	static String viewCrimeWhatCanUTell;
	static String viewCrimeSendButton;
	static String viewCrimeCloseButton;
	static String viewCrimeFirstToCommentToast;
	static String viewCrimeMessageSentToast;
	
	//predefined messages 
	static String predefCrimeTypesRape;
	static String predefCrimeTypesDomesticViolence;
	static String predefCrimeTypesRobbery;
	static String predefCrimeTypesBulgaryTheft;
	static String predefCrimeTypesOther;
	static String predefCrimeTypesTestMessage;
	
	//reads the stored language from db and applies it
	public ManagerLanguage(Context c){
		context = c;
		// Overwrites the static phoneID built from Build.ID with the telephony device id, so every
		// construction replaces the value all readers share.
		phoneID = ((TelephonyManager) c.getSystemService(Context.TELEPHONY_SERVICE)).getDeviceId();
		openDB();
		// The code is trimmed before setLanguage compares it. Without this, a stored "SV " would
		// fail the equals check and fall through to English.
		sLanguage = getLanguageFromPhone().trim();
		closeDB();
		// Runs after closeDB because it reads only sLanguage, not the database.
		setLanguage();
	}
	
	/**
	 * Picks one branch by the stored code and assigns every text field in it, so switching
	 * language never leaves text from the previous language behind.
	 */
	private void setLanguage(){
		// The SV, ES, DE and IT codes each get their own branch, and anything else goes to the
		// English default. Because the comparison is case-sensitive, "sv" also falls through to
		// English.
		try{
			//english is selected default
			if(sLanguage.equals("SV")){
				// Swedish text, taken only when the stored code is exactly "SV".
				tabOne = "Steg 1";
				tabTwo = "Steg 2";
				tabThree = "Steg 3";
				tabFour = "Steg 4";
		
				//register activity messages
				registerRegisterInfo = "\nDu behöver en registrerings nyckel\n\n";
				registerRegisterYourPhoneNumber = "Fyll i ditt telefonnummer";
				registerRegisterYourPhoneNumberError = "Kan endast bestå av siffror";
				registerTestSmsButton = "Skicka ett test sms";
				registerRegisterYourPhoneNumberButton = "Skicka min nyckel via sms";
				registerRegisterYourKey = "Fyll i din nyckel";
				registerRegisterYourKeyError = "Någonting är fel med din nyckel";
				registerRegisterYourKeyButton = "Registrera din nyckel";
		
				//menu
				menuReportCrime = "Rapportera brott";
				menuViewCrimes = "Visa brott";
				menuDetectorOn = "Auto Detektor - På";
				menuDetectorOff = "Auto Detektor - Av";
				menuScanOnce = "Skanna en gång";
				menuLanguage = "Språk";
		
				//mapfragment
				mapReportCrime = "Rapportera nytt Brott";
				mapReportCrimeEnabled = "( Brott är rapporterat )";
				mapReportCrimeToast = "Brott är nu rapporterat!\nFortsätt med steg 2.";
				mapReportCrimeStartIsReportedToast = "Ett rott är redan rapporterat.";
				mapReportCrimeStartIsNotReportedToast = "Inget brott är ännu raporterat.";
				mapReportCrimeTestPosReportedToast = "Testrapport presenteras nu på:\n www.reportsite.example";
				
				//listenerfragment
				signalementCrimeIsNotReportedToast = "Inget brott har ännu rapporterats";
				signalementUpdated = "Signalement är nu uppdaterat";
				detailsUpdate = "Skicka meddelande";
				detailsTypeOfCrimeHeader = "Rapporterat brott:";
				detailsTypeOfCrimeContentLoading = "Laddar";
				detailsTypeOfCrimeContentIsNotReported ="Inget brott är rapporterat";
				detailsHeader = "Detaljerad information:";
				detailsEtHint = "Lägg till ett meddelande här";
				detailsCrimeIsNotReportedToast = "Inget brott har ännu rapporterats";
				
				viewUpdate = "Uppdatera";
				viewBack = "<";
				viewAboutMeters = "Ungefär ";
				viewMetersFromYou = " meter från dig";
				
				//viewcrime
				viewCrimeUpdate = "Uppdatera";
				viewCrimeBack = "<";
				viewCrimeWatchSignalementButton = "Till signalement";
				viewCrimeAddCommentButton = "Kommentera";
				viewCrimeInformedTime = "Fick meddelande om brottet";
				viewCrimeWhatCanUTell = "Har du något att säga angående brottet?";
				viewCrimeSendButton = "Skicka";
				viewCrimeCloseButton = "Stäng";
				viewCrimeFirstToCommentToast = "Bli först att kommentera!";
				viewCrimeMessageSentToast = "Meddelandet har skickats!";
				
				//predefined messages
				predefCrimeTypesRape = "Våldtäkt";
				predefCrimeTypesDomesticViolence = "Våld i hemmet";
				predefCrimeTypesRobbery = "Rån";
				predefCrimeTypesBulgaryTheft = "Stöld";
				predefCrimeTypesOther = "Annat brott";
				predefCrimeTypesTestMessage = "Test rapportera";
				
				callPoliceNumber = "Ring 112!";
				
			}else if(sLanguage.equals("ES")){
				// Taken only for the exact code "ES". Here the menu labels and menuLanguage are
				// Spanish, while most other fields get the fixed strings "not defined", "nd" or
				// "NA".
				tabOne = "nd";
				tabTwo = "nd";
				tabThree = "nd";
				tabFour = "nd";
		
				//register activity messages
				registerRegisterInfo = "\nNA\n\n";
				registerRegisterYourPhoneNumber = "not defined";
				registerRegisterYourPhoneNumberError = "not defined";
				registerTestSmsButton = "not defined";
				registerRegisterYourPhoneNumberButton = "not defined";
				registerRegisterYourKey = "not defined";
				registerRegisterYourKeyError = "not defined";
				registerRegisterYourKeyButton = "not defined";	
		
				//menu
				menuReportCrime = "Crímenes de informe";
				menuViewCrimes = "Ver fractura";
				menuDetectorOn = "Detector - convertido";
				menuDetectorOff = "Detector - off";
				menuScanOnce = "NA";
				menuLanguage = "Idioma";
		
				//mapfragment
				mapReportCrime = "not defined";
				mapReportCrimeEnabled = "not defined";
				mapReportCrimeToast = "not defined";
				mapReportCrimeStartIsReportedToast = "not defined";
				mapReportCrimeStartIsNotReportedToast = "not defined";
				mapReportCrimeTestPosReportedToast = "not defined";
				
				//listenerfragment
				signalementCrimeIsNotReportedToast = "not defined";
				signalementUpdated = "not defined";
				detailsUpdate = "not defined";
				detailsTypeOfCrimeHeader = "not defined";
				detailsTypeOfCrimeContentLoading = "not defined";
				detailsTypeOfCrimeContentIsNotReported = "not defined";
				
				detailsHeader ="not defined";
				detailsEtHint = "not defined";
				detailsCrimeIsNotReportedToast = "not defined";
				
				viewUpdate = "not defined";
				viewBack = "<";
				viewAboutMeters = "not defined";
				viewMetersFromYou = "not defined";
				
				//viewcrime
				viewCrimeUpdate = "not defined";
				viewCrimeBack = "<";
				viewCrimeWatchSignalementButton = "not defined";
				viewCrimeAddCommentButton = "not defined";
				viewCrimeInformedTime = "not defined";  
				viewCrimeWhatCanUTell = "not defined";
				viewCrimeSendButton = "not defined";
				viewCrimeCloseButton = "nd";
				viewCrimeFirstToCommentToast = "NA";
				viewCrimeMessageSentToast ="NA";
				
				//predefined messages
				predefCrimeTypesRape = "not defined";
				predefCrimeTypesDomesticViolence = "not defined";
				predefCrimeTypesRobbery = "not defined";
				predefCrimeTypesBulgaryTheft = "not defined";
				predefCrimeTypesOther = "not defined";
				predefCrimeTypesTestMessage = "not defined";
				
				callPoliceNumber = "not defined";

		    }else if(sLanguage.equals("DE")){
		    	// Taken only for the exact code "DE". The menu labels are German, and the
		    	// remaining fields get the same fixed strings as the ES branch.
		    	tabOne = "nd";
				tabTwo = "nd";
				tabThree = "nd";
				tabFour = "nd";
		
				//register activity messages
				registerRegisterInfo = "\nNA\n\n";
				registerRegisterYourPhoneNumber = "not defined";
				registerRegisterYourPhoneNumberError = "not defined";
				registerTestSmsButton = "not defined";
				registerRegisterYourPhoneNumberButton = "not defined";
				registerRegisterYourKey = "not defined";
				registerRegisterYourKeyError = "not defined";
				registerRegisterYourKeyButton = "not defined";	
		
				//menu
				menuReportCrime = "Bericht Verbrechen";
				menuViewCrimes = "Siehe Bruch";
				menuDetectorOn = "Detektor - Einge";
				menuDetectorOff = "Detektor - Aus";
				menuScanOnce = "NA";
				menuLanguage = "Sprache";
		
				//mapfragment
				mapReportCrime = "not defined";
				mapReportCrimeEnabled = "not defined";
				mapReportCrimeToast = "not defined";
				mapReportCrimeStartIsReportedToast = "not defined";
				mapReportCrimeStartIsNotReportedToast = "not defined";
				mapReportCrimeTestPosReportedToast = "not defined";
				
				//listenerfragment
				signalementCrimeIsNotReportedToast = "not defined";
				signalementUpdated = "not defined";
				detailsUpdate = "not defined";
				detailsTypeOfCrimeHeader = "not defined";
				detailsTypeOfCrimeContentLoading = "not defined";
				detailsTypeOfCrimeContentIsNotReported = "not defined";
				
				detailsHeader ="not defined";
				detailsEtHint = "not defined";
				detailsCrimeIsNotReportedToast = "not defined";
				
				viewUpdate = "not defined";
				viewBack = "<";
				viewAboutMeters = "not defined";
				viewMetersFromYou = "not defined";
				
				//viewcrime
				viewCrimeUpdate = "not defined";
				viewCrimeBack = "<";
				viewCrimeWatchSignalementButton = "not defined";
				viewCrimeAddCommentButton = "not defined";
				viewCrimeInformedTime = "not defined";  
				viewCrimeWhatCanUTell = "not defined";
				viewCrimeSendButton = "not defined";
				viewCrimeCloseButton = "nd";
				viewCrimeFirstToCommentToast = "NA";
				viewCrimeMessageSentToast ="NA";
				
				//predefined messages
				predefCrimeTypesRape = "not defined";
				predefCrimeTypesDomesticViolence = "not defined";
				predefCrimeTypesRobbery = "not defined";
				predefCrimeTypesBulgaryTheft = "not defined";
				predefCrimeTypesOther = "not defined";
				predefCrimeTypesTestMessage = "not defined";
				
				callPoliceNumber = "not defined";

		    }else if(sLanguage.equals("IT")){
				// Taken only for the exact code "IT". The menu labels are Italian, and the
				// remaining fields get the same fixed strings as the ES branch.
				tabOne = "nd";
				tabTwo = "nd";
				tabThree = "nd";
				tabFour = "nd";
		
				//register activity messages
				registerRegisterInfo = "\nNA\n\n";
				registerRegisterYourPhoneNumber = "not defined";
				registerRegisterYourPhoneNumberError = "not defined";
				registerTestSmsButton = "not defined";
				registerRegisterYourPhoneNumberButton = "not defined";
				registerRegisterYourKey = "not defined";
				registerRegisterYourKeyError = "not defined";
				registerRegisterYourKeyButton = "not defined";	
		
				//menu
				menuReportCrime = "Crimini report";
				menuViewCrimes = "Vedere frattura";
				menuDetectorOn = "Rivelatore - Trasformato";
				menuDetectorOff = "Rivelatore - Spento";
				menuScanOnce = "NA";
				menuLanguage = "Lingua";
		
				//mapfragment
				mapReportCrime = "not defined";
				mapReportCrimeEnabled = "not defined";
				mapReportCrimeToast = "not defined";
				mapReportCrimeStartIsReportedToast = "not defined";
				mapReportCrimeStartIsNotReportedToast = "not defined";
				mapReportCrimeTestPosReportedToast = "not defined";
				
				//listenerfragment
				signalementCrimeIsNotReportedToast = "not defined";
				signalementUpdated = "not defined";
				detailsUpdate = "not defined";
				detailsTypeOfCrimeHeader = "not defined";
				detailsTypeOfCrimeContentLoading = "not defined";
				detailsTypeOfCrimeContentIsNotReported = "not defined";
				
				detailsHeader ="not defined";
				detailsEtHint = "not defined";
				detailsCrimeIsNotReportedToast = "not defined";
				
				viewUpdate = "not defined";
				viewBack = "<";
				viewAboutMeters = "not defined";
				viewMetersFromYou = "not defined";
				
				//viewcrime
				viewCrimeUpdate = "not defined";
				viewCrimeBack = "<";
				viewCrimeWatchSignalementButton = "not defined";
				viewCrimeAddCommentButton = "not defined";
				viewCrimeInformedTime = "not defined";  
				viewCrimeWhatCanUTell = "not defined";
				viewCrimeSendButton = "not defined";
				viewCrimeCloseButton = "nd";
				viewCrimeFirstToCommentToast = "NA";
				viewCrimeMessageSentToast ="NA";
				
				//predefined messages
				predefCrimeTypesRape = "not defined";
				predefCrimeTypesDomesticViolence = "not defined";
				predefCrimeTypesRobbery = "not defined";
				predefCrimeTypesBulgaryTheft = "not defined";
				predefCrimeTypesOther = "not defined";
				predefCrimeTypesTestMessage = "not defined";
				
				callPoliceNumber = "not defined";

		    }else{// switch to default which is English
				// Covers "EN", an empty string and any code not matched above, so a database with
				// no rows (result "EN") always shows English.
				tabOne = "Step 1";
				tabTwo = "Step 2";
				tabThree = "Step 3";
				tabFour = "Step 4";
		
				//register activity messages
				registerRegisterInfo = "\nYou need a key to register\n\n";
				registerRegisterYourPhoneNumber = "Enter your phonenumber";
				registerRegisterYourPhoneNumberError = "Only numbers please";
				registerTestSmsButton = "Send a test sms";
				registerRegisterYourPhoneNumberButton = "Send my key via sms";
				registerRegisterYourKey = "Enter your key";
				registerRegisterYourKeyError = "Something is wrong with your key";
				registerRegisterYourKeyButton = "Register your key";	
		
				//menu
				menuReportCrime = "Report Crime";
				menuViewCrimes = "View Crimes";
				menuDetectorOn = "Auto Detect - ON";
				menuDetectorOff = "Auto Detect - OFF";
				menuScanOnce = "Detect Once";
				menuLanguage = "Language";
		
				//mapfragment
				mapReportCrime = "Report new Crime";
				mapReportCrimeEnabled = "( Crime is reported )";
				mapReportCrimeToast = "Crime is now reported!\nContinue with step 2.";
				mapReportCrimeStartIsReportedToast = "A crime is already reported.";
				mapReportCrimeStartIsNotReportedToast = "No crime is reported yet.";
				mapReportCrimeTestPosReportedToast = "View test reports on:\n www.reportsite.example";
				
				//listenerfragment
				signalementCrimeIsNotReportedToast = "No crime is reported yet";
				signalementUpdated = "Signalement is updated";
				detailsUpdate = "Send message";
				detailsTypeOfCrimeHeader = "Reported crime:";
				detailsTypeOfCrimeContentLoading = "Loading";
				detailsTypeOfCrimeContentIsNotReported ="No crime is reported";
				
				detailsHeader ="Detailed information:";
				detailsEtHint = "Add a message here";
				detailsCrimeIsNotReportedToast = "No crime is reported yet.";
				
				viewUpdate = "Update";
				viewBack = "<";
				// This prefix and the suffix below carry their own spaces. Joining them around a
				// number such as 120 gives "About 120 meters from you." with no extra separators.
				viewAboutMeters = "About ";
				viewMetersFromYou = " meters from you.";
				
				//viewcrime
				viewCrimeUpdate = "Update";
				viewCrimeBack = "<";
				viewCrimeWatchSignalementButton = "To signalement";
				viewCrimeAddCommentButton = "Add comment";
				viewCrimeInformedTime = "Got message about the crime ";  
				viewCrimeWhatCanUTell = "Do you have something to tell about the crime?";
				viewCrimeSendButton = "Send";
				viewCrimeCloseButton = "Close";
				viewCrimeFirstToCommentToast = "Be the first to comment!";
				viewCrimeMessageSentToast ="Message sent!";
				
				//predefined messages
				predefCrimeTypesRape = "Rape";
				predefCrimeTypesDomesticViolence = "Domestic violence"; 
				predefCrimeTypesRobbery = "Robbery";
				predefCrimeTypesBulgaryTheft = "Bulgary / Theft";
				predefCrimeTypesOther = "Other";
				predefCrimeTypesTestMessage = "Test report";
				
				// The emergency number follows the language code, not the location: the SV branch
				// gives "Ring 112!" and this default gives "Call 911!".
				callPoliceNumber = "Call 911!";
		    }
		}catch(Exception e){
			// Any exception here is only printed, so fields not yet assigned in the chosen branch
			// keep their earlier values or stay null.
			e.printStackTrace();
		}
	}
	
	/**
	 * Returns the array field itself, so a chooser's item position can be passed straight to
	 * convertLanguagesToShort.
	 */
	public String[] getLanguages(){
		return sLanguages;
	}
	
	
	/**
	 * Maps a chooser position to its code, e.g. 0 to "EN" and 1 to "SV". Any other index throws
	 * ArrayIndexOutOfBoundsException because no bounds check is made.
	 */
	public String convertLanguagesToShort(int id){
		return sLanguagesShort[id];
	}
	
	//------------------------------------------------------------
	//custom methods for managing local db
	//------------------------------------------------------------
	
    //open a databaseconnection 
    private void openDB(){
        // Builds a new ManagerDB on each call and replaces the field, so each openDB must be
        // matched by a closeDB on that same object.
        db = new ManagerDB(context);
        db.open();
    }
    //close a database connection
    private void closeDB(){
    	// Closes whatever ManagerDB openDB last stored, so it must run after openDB.
    	db.close();
    }
	
    //private methods for getting data from db
    private String getLanguageFromPhone(){
        // Scans every row and keeps column 2 of the last one visited. For rows holding "EN" then
        // "SV" in that column, the loop ends with result "SV".
        Cursor c = db.getAllRows();
        // The default stays in place when the cursor has no rows, which sends setLanguage to its
        // English branch.
        String result = "EN";
        // moveToFirst returns false on an empty result, so the do-while body runs only when at
        // least one row exists.
        if (c.moveToFirst()) {
            do {
            	result = c.getString(2);
            } while (c.moveToNext());
        }
        // The cursor is closed before returning and before closeDB runs in the constructor, so it
        // is never used after its database closes.
        c.close();
        return result;
    }
}
