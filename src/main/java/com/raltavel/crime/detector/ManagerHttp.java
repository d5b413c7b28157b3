/*
 * Appends any name-value pairs to the URL's query, opens the connection, reads the whole body into
 * memory and decodes it as UTF-8 whatever the reply declares. The connection is disconnected even
 * when reading throws.
 */
package com.raltavel.crime.detector;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.util.List;

import org.apache.http.NameValuePair;

/**
 * Sends one HTTP GET and returns the reply body as text. Any failure is thrown to the caller.
 */
public class ManagerHttp {

	public String getResponseFromUrlString(String url, List<NameValuePair> pairs) throws Exception {
		// The pairs, when any, are added to the query of the url.
		StringBuilder query = new StringBuilder();
		for (NameValuePair pair : pairs) {
			// The first pair starts the query with ? unless the url already has one. For example,
			// url x.php?7 with pair a=b becomes x.php?7&a=b. A null pairs list throws here.
			query.append(query.length() == 0 && !url.contains("?") ? "?" : "&");
			query.append(URLEncoder.encode(pair.getName(), "UTF-8")).append("=").append(URLEncoder.encode(pair.getValue(), "UTF-8"));
		}

		HttpURLConnection connection = (HttpURLConnection) new URL(url + query).openConnection();
		try {
			InputStream in = connection.getInputStream();
			ByteArrayOutputStream body = new ByteArrayOutputStream();
			byte[] buffer = new byte[4096];
			for (int n; (n = in.read(buffer)) != -1;) {
				body.write(buffer, 0, n);
			}
			return body.toString("UTF-8");
		} finally {
			connection.disconnect();
		}
	}
}
