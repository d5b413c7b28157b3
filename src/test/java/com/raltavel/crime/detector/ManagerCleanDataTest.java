/*
 * Plain JUnit checks of ManagerCleanData that need no Android runtime.
 */
package com.raltavel.crime.detector;

import static org.junit.Assert.assertEquals;

import org.junit.Test;

/**
 * The rules every request rests on: what the cleaners keep and the URL that is built.
 */
public class ManagerCleanDataTest {

	@Test
	public void isAlphaKeepsLettersDigitsSpacesAndPunctuationOnly() {
		assertEquals("Tall man, 180 cm: red jacket! Bag? - no.", ManagerCleanData.isAlpha("Tall man, 180 cm: red jacket! Bag? - no.", false));
		// The slash goes, but the spaces on both sides of it stay, leaving two.
		assertEquals("Bulgary  Theft", ManagerCleanData.isAlpha("Bulgary / Theft", false));
		// The quote, angle brackets, semicolon, parentheses, percent sign, ampersand, equals sign
		// and newline are all dropped.
		assertEquals("ab c", ManagerCleanData.isAlpha("a&b='\"<>;()%\n c", false));
		assertEquals("Våldtäkt", ManagerCleanData.isAlpha("Våldtäkt", false));
	}

	@Test
	public void isNumericKeepsDigitsPointsAndMinus() {
		assertEquals("-12.5", ManagerCleanData.isNumeric("-12.5", false));
		// The surrounding spaces and the letter E are dropped.
		assertEquals("59.3293", ManagerCleanData.isNumeric(" 59.3293E ", false));
		assertEquals("", ManagerCleanData.isNumeric("Nothing", false));
	}

	@Test
	public void urlHoldsTheScriptAndEachValueEncodedInOrder() {
		// "a b&c=d" encodes to a+b%26c%3Dd, and the empty value leaves &&, so every value keeps
		// its position.
		assertEquals(ManagerStaticVariables.sDomainURL + "04c_INSERT_INTO_ReportDetected_Details.php?7&a+b%26c%3Dd&&59.3",
				ManagerCleanData.getPathAndParamStringFromArray("04c_INSERT_INTO_ReportDetected_Details", new String[] { "7", "a b&c=d", "", "59.3" }, false));
		// An empty array still yields the leading ?.
		assertEquals("?", ManagerCleanData.getParamStringFromArray(new String[0], false));
	}
}
