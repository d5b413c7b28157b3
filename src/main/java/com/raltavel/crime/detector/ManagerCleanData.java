/*
 * Static helpers that strip request values down to a fixed character set and turn an ordered list
 * of values into a server script URL. The query is positional and carries no parameter names.
 */
package com.raltavel.crime.detector;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;

/**
 * Cleans the values sent to the server and builds the request strings from them.
 */
public class ManagerCleanData {

	// keeps letters (any alphabet's), digits, spaces and . , : ! ? -
	public static String isAlpha(String text, boolean flag) {
		// \p{L} keeps non-ASCII letters such as å or ä, while only ASCII digits survive; a null
		// text throws NullPointerException.
		return text.replaceAll("[^\\p{L}0-9 .,:!?-]", "");
	}

	// keeps digits, '.' and '-'
	public static String isNumeric(String text, boolean flag) {
		return text.replaceAll("[^0-9.-]", "");
	}

	// "?" and the values, each URL-encoded, in order, joined by "&"
	public static String getParamStringFromArray(String[] values, boolean flag) {
		StringBuilder param = new StringBuilder("?");
		for (int i = 0; i < values.length; i++) {
			if (i > 0) {
				param.append("&");
			}
			try {
				// URLEncoder turns a space into + and & into %26, so a value cannot split the
				// query. UTF-8 is always supported, so the catch does not fire.
				param.append(URLEncoder.encode(values[i], "UTF-8"));
			} catch (UnsupportedEncodingException e) {
				throw new IllegalStateException(e);
			}
		}
		return param.toString();
	}

	// the server script path, e.g. sDomainURL + "01a_SELECT_PI_FROM_User.php?123"
	public static String getPathAndParamStringFromArray(String path, String[] values, boolean flag) {
		return ManagerStaticVariables.sDomainURL + path + ".php" + getParamStringFromArray(values, flag);
	}
}
