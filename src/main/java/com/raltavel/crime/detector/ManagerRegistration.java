/*
 * Draws a uniform value in [min, max] from a new SecureRandom on each call; for example, min 1000
 * and max 9999 give nextInt(9000) + 1000.
 */
package com.raltavel.crime.detector;

import java.security.SecureRandom;
import java.util.Random;

/**
 * Makes the random codes used for registration keys and notification ids.
 */
public class ManagerRegistration {

	// a whole number from min to max, both included, as text
	public String createRegisterCode(int min, int max) {
		Random rRandomNumber = new SecureRandom();
		// If max is below min, the bound is zero or negative and nextInt throws
		// IllegalArgumentException.
		int nRandomNumber = rRandomNumber.nextInt((max - min) + 1) + min;
		return Integer.toString(nRandomNumber);
	}
}
