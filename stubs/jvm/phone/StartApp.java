// Starts the app in its host: Robolectric plays the phone, the backend stand-in plays the server.
// It starts the launcher screen and follows every screen the app starts, printing each one with
// its visible texts. Run: mvn -q test -Dtest=StartApp (README); -Dbackend.port=N uses a stand-in
// already running on that loopback port instead of its own.
package phone;

import android.app.Activity;
import android.content.Intent;

import backend.BackendStub;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class StartApp {

	@Test
	public void start() throws Exception {
		String port = System.getProperty("backend.port");
		BackendStub backend = port == null ? new BackendStub(0) : null;
		Phone.pointAt(port == null ? backend.port() : Integer.parseInt(port));
		Phone.setUp(59.3293, 18.0686);

		String app = RuntimeEnvironment.getApplication().getPackageName();
		Intent launcher = RuntimeEnvironment.getApplication().getPackageManager().getLaunchIntentForPackage(app);
		Activity screen = Phone.start(launcher);
		for (int step = 0; screen != null && step < 20; step++) {
			Activity next = Phone.follow(screen, 5000);
			System.out.println("== " + screen.getClass().getSimpleName() + ": " + Phone.texts(screen));
			screen = next;
		}
		if (backend != null) {
			backend.stop();
		}
	}
}
