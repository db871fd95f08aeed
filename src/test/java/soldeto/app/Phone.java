package soldeto.app;

import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Looper;
import android.telephony.TelephonyManager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.TextView;

import java.util.function.BooleanSupplier;

import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowNetworkInfo;

import soldeto.server.AppServer;

/** The host's part for tests and the start: a phone with an IMEI, a network and the server stand-in. */
public final class Phone {

	/**
	 * Fifteen digits. The app sends it as its token, and the server ties it to the member who
	 * signed up last.
	 */
	public static final String IMEI = "860000000000001";

	private Phone() {
	}

	public static AppServer setUp() {
		AppServer server = AppServer.start();
		Application app = RuntimeEnvironment.getApplication();
		// getDeviceId needs READ_PHONE_STATE; without the grant the shadow gives no id.
		shadowOf(app).grantPermissions(Manifest.permission.READ_PHONE_STATE);
		TelephonyManager tm = (TelephonyManager) app.getSystemService(Context.TELEPHONY_SERVICE);
		shadowOf(tm).setDeviceId(IMEI);
		shadowOf(tm).setSimState(TelephonyManager.SIM_STATE_READY);
		network(true);
		return server;
	}

	/** Connects or disconnects the phone's network. */
	public static void network(boolean on) {
		ConnectivityManager cm = (ConnectivityManager) RuntimeEnvironment.getApplication()
				.getSystemService(Context.CONNECTIVITY_SERVICE);
		// A null active network means no connection at all; a connected Wi-Fi network means
		// online.
		shadowOf(cm).setActiveNetworkInfo(on ? ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED,
				ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.CONNECTED) : null);
	}

	/** Lets background work come back through the main looper until the condition holds (10 s at most). */
	public static boolean waitFor(BooleanSupplier done) {
		long end = System.currentTimeMillis() + 10000;
		while (true) {
			// Idling runs queued main-thread work, such as an AsyncTask's onPostExecute, that a
			// background thread posted.
			shadowOf(Looper.getMainLooper()).idle();
			if (done.getAsBoolean()) {
				return true;
			}
			// The deadline is checked only after the condition, so a condition already true passes
			// even after 10 s.
			if (System.currentTimeMillis() > end) {
				return false;
			}
			try {
				// The pause gives the server and the background threads time to answer.
				Thread.sleep(20);
			} catch (InterruptedException e) {
				return false;
			}
		}
	}

	/** Waits until what the screen shows has stayed the same for a while. */
	public static void settle(View root) {
		// One-slot arrays let the lambda update the last text seen and the time it changed.
		String[] last = { texts(root) };
		long[] since = { System.currentTimeMillis() };
		waitFor(() -> {
			String now = texts(root);
			if (!now.equals(last[0])) {
				last[0] = now;
				since[0] = System.currentTimeMillis();
			}
			// The result of waitFor is ignored: if the screen keeps changing, settle simply
			// returns after the 10 s cap.
			return System.currentTimeMillis() - since[0] > 1500;
		});
	}

	/** The texts of the visible views under root, list rows included, one a line. */
	public static String texts(View root) {
		StringBuilder out = new StringBuilder();
		collect(root, out);
		return out.toString();
	}

	private static void collect(View v, StringBuilder out) {
		// A hidden or gone view drops its whole subtree.
		if (v.getVisibility() != View.VISIBLE) {
			return;
		}
		if (v instanceof TextView && ((TextView) v).getText().length() > 0) {
			out.append(((TextView) v).getText()).append('\n');
		}
		// Rows are built through getView, so rows off screen count too. An AdapterView's own
		// children are skipped so that no row is counted twice.
		if (v instanceof AdapterView && ((AdapterView<?>) v).getAdapter() != null) {
			AdapterView<?> list = (AdapterView<?>) v;
			for (int i = 0; i < list.getAdapter().getCount(); i++) {
				View row = list.getAdapter().getView(i, null, list);
				if (row != null) {
					collect(row, out);
				}
			}
		} else if (v instanceof ViewGroup) {
			ViewGroup g = (ViewGroup) v;
			for (int i = 0; i < g.getChildCount(); i++) {
				collect(g.getChildAt(i), out);
			}
		}
	}
}
