// Host side of the phone, on Robolectric (the app's host here): sets the device's stand-ins
// (Robolectric's telephony, GPS, SMS and sound shadows), points the app's HTTP at the backend
// stand-in through the JVM's proxy setting, and does what Android does when the app starts a
// screen: resolves the intent from the manifest, pauses the screen left and starts the new one.
package phone;

import static org.robolectric.Shadows.shadowOf;
import static org.robolectric.util.reflector.Reflector.reflector;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.app.TabActivity;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.location.Location;
import android.location.LocationManager;
import android.os.Bundle;
import android.os.Looper;
import android.telephony.SmsManager;
import android.telephony.TelephonyManager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.function.BooleanSupplier;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.util.reflector.Direct;
import org.robolectric.util.reflector.ForType;

public class Phone {
	public static final String DEVICE_ID = "356938035643809";
	public static final String LINE_NUMBER = "46701234567";
	public static final String SIM_COUNTRY = "se";

	private static final Map<Activity, ActivityController<? extends Activity>> screens = new HashMap<>();

	// the device: its id, line number and SIM country, a GPS fix, the permissions and the sound
	public static void setUp(double latitude, double longitude) {
		Application app = RuntimeEnvironment.getApplication();
		TelephonyManager tm = app.getSystemService(TelephonyManager.class);
		shadowOf(tm).setDeviceId(DEVICE_ID);
		shadowOf(tm).setLine1Number(LINE_NUMBER);
		shadowOf(tm).setSimCountryIso(SIM_COUNTRY);
		shadowOf(SmsManager.getDefault()).clearLastSentTextMessageParams();
		shadowOf(app).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION,
				Manifest.permission.READ_PHONE_STATE, Manifest.permission.SEND_SMS, Manifest.permission.INTERNET);
		ShadowMediaPlayer.setMediaInfoProvider(dataSource -> new ShadowMediaPlayer.MediaInfo(200, 0));
		setFix(latitude, longitude);
	}

	// the GPS is on and its last fix is here
	public static Location setFix(double latitude, double longitude) {
		LocationManager lm = RuntimeEnvironment.getApplication().getSystemService(LocationManager.class);
		shadowOf(lm).setProviderEnabled(LocationManager.GPS_PROVIDER, true);
		Location fix = new Location(LocationManager.GPS_PROVIDER);
		fix.setLatitude(latitude);
		fix.setLongitude(longitude);
		fix.setTime(System.currentTimeMillis());
		shadowOf(lm).setLastKnownLocation(LocationManager.GPS_PROVIDER, fix);
		return fix;
	}

	// every request of the app goes to the server on this loopback port
	public static void pointAt(int port) {
		System.setProperty("http.proxyHost", "127.0.0.1");
		System.setProperty("http.proxyPort", String.valueOf(port));
	}

	// lets the main looper run (AsyncTask replies, posted work) until the condition holds
	public static boolean waitFor(BooleanSupplier condition, long millis) {
		long end = System.currentTimeMillis() + millis;
		while (true) {
			shadowOf(Looper.getMainLooper()).idle();
			if (condition.getAsBoolean()) {
				return true;
			}
			if (System.currentTimeMillis() > end) {
				return false;
			}
			try {
				Thread.sleep(10);
			} catch (InterruptedException e) {
				throw new IllegalStateException(e);
			}
		}
	}

	// starts the screen the intent resolves to in the manifest
	public static Activity start(Intent intent) {
		Application app = RuntimeEnvironment.getApplication();
		ResolveInfo info = app.getPackageManager().resolveActivity(intent, 0);
		if (info == null) {
			throw new IllegalStateException("No screen for " + intent);
		}
		try {
			Class<? extends Activity> screen = Class.forName(info.activityInfo.name).asSubclass(Activity.class);
			ActivityController<? extends Activity> controller = Robolectric.buildActivity(screen, intent).setup();
			screens.put(controller.get(), controller);
			return controller.get();
		} catch (ClassNotFoundException e) {
			throw new IllegalStateException(e);
		}
	}

	// the intent of the last screen the app started, or null when it started none within millis
	public static Intent nextStarted(long millis) {
		Application app = RuntimeEnvironment.getApplication();
		waitFor(() -> shadowOf(app).peekNextStartedActivity() != null, millis);
		Intent last = null;
		for (Intent next; (next = shadowOf(app).getNextStartedActivity()) != null;) {
			last = next;
		}
		return last;
	}

	// waits for the app to start a screen, leaves the current one as Android would, starts the new one
	public static Activity follow(Activity from, long millis) {
		Intent next = nextStarted(millis);
		if (next == null) {
			return null;
		}
		if (screens.containsKey(from)) {
			screens.remove(from).pause().stop();
		}
		return start(next);
	}

	// the tab's screen, started as the TabHost would start it
	public static Activity tab(TabActivity host, int index) {
		host.getTabHost().setCurrentTab(index);
		return start(shadowOf(shadowOf(host.getTabHost()).getCurrentTabSpec()).getContentAsIntent());
	}

	// The dialog the screen last asked for with showDialog(id). Robolectric's showDialog asks only
	// onCreateDialog(id), where Android asks onCreateDialog(id, args), which the app overrides: this
	// shows it as Android does.
	public static Dialog dialog(Activity screen) {
		reflector(DirectActivity.class, screen).showDialog(shadowOf(screen).getLastShownDialogId(), null);
		return ShadowDialog.getLatestDialog();
	}

	@ForType(Activity.class)
	interface DirectActivity {
		@Direct
		boolean showDialog(int id, Bundle args);
	}

	// the texts a user sees on the screen
	public static List<String> texts(Activity screen) {
		List<String> texts = new ArrayList<>();
		collect(screen.getWindow().getDecorView(), texts);
		return texts;
	}

	private static void collect(View view, List<String> texts) {
		if (view.getVisibility() != View.VISIBLE) {
			return;
		}
		if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
			texts.add(((TextView) view).getText().toString());
		}
		if (view instanceof ViewGroup) {
			for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
				collect(((ViewGroup) view).getChildAt(i), texts);
			}
		}
	}
}
