/*
 * Mutable holder whose constructor and setters store the four colour strings unchecked, so a wrong
 * format only shows up where the strings are parsed. C1 through C4 keep the head-to-feet order.
 */
package com.raltavel.crime.detector;

/**
 * The four colours (RRGGBB) of a report's offender: head, body, legs and feet.
 */
public class objSign {

	private String C1;
	private String C2;
	private String C3;
	private String C4;

	public objSign(String c1, String c2, String c3, String c4) {
		C1 = c1;
		C2 = c2;
		C3 = c3;
		C4 = c4;
	}

	public String getC1() {
		return C1;
	}
	public void setC1(String c1) {
		C1 = c1;
	}
	public String getC2() {
		return C2;
	}
	public void setC2(String c2) {
		C2 = c2;
	}
	public String getC3() {
		return C3;
	}
	public void setC3(String c3) {
		C3 = c3;
	}
	public String getC4() {
		return C4;
	}
	public void setC4(String c4) {
		C4 = c4;
	}
}
