package com.raltavel.crime.detector;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.net.ServerSocket;
import java.util.ArrayList;
import java.util.List;

import org.junit.Test;

import phone.Phone;

/**
 * A request helper makes one GET off the UI thread and hands the reply, or its error text,
 * to its responder.
 */
public class RequestTest extends AppTest {

	List<String> replies = new ArrayList<>();

	void request() {
		String url = ManagerCleanData.getPathAndParamStringFromArray("01a_SELECT_PI_FROM_User", new String[] { Phone.DEVICE_ID }, false);
		new AsyncTaskPathParameter(new AsyncTaskPathParameter.AsyncTaskPathParameterResponder() {
			public void AsyncLoading() {
				replies.add("loading");
			}

			public void AsyncLoaded(String result) {
				replies.add(result);
			}

			public void AsyncCancelled() {
			}
		}).execute(url);
	}

	@Test
	public void replyReachesTheResponder() {
		user(Phone.DEVICE_ID, "", "12345", "0");
		request();
		assertTrue(waitFor(() -> replies.size() == 2));
		assertEquals("[loading, [{\"PI\":\"" + Phone.DEVICE_ID + "\"}]]", replies.toString());
	}

	@Test
	public void unreachableServerGivesTheErrorText() throws Exception {
		try (ServerSocket closed = new ServerSocket(0)) {
			Phone.pointAt(closed.getLocalPort());
		}
		request();
		assertTrue(waitFor(() -> replies.size() == 2));
		assertEquals("NETWORK ERROR", replies.get(1));
	}
}
