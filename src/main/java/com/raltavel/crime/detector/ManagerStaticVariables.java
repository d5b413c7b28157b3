package com.raltavel.crime.detector;

/**
 * This class is to store all the static global variables used in the application
 * 
 *
 */
public class ManagerStaticVariables {
	    
	    // domain of the server
	    public static String sDomainURL="http://www.app-portal.example/";
	    
	    // text of the registration SMS, followed by the code
	    public static String sSmsRegisterCodeMessage ="Registration request from www.app-portal.example\n\nYour registration code is: \n";
	    
	    // logout time limit
	    public static int nLimitTime = 20;
		
	};
