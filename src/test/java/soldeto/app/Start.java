package soldeto.app;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.widget.Toast;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

/**
 * The host's part in starting the app: mvn -q test -Dtest=Start [-Dactivity=soldeto.app.MainActivity].
 * It starts the manifest's launcher activity (or the one named) on a phone with an IMEI and a network,
 * lets its background work finish and prints what the screen shows. It asserts nothing.
 */
@RunWith(RobolectricTestRunner.class)
public class Start {

	@Test
	@SuppressWarnings("unchecked")
	public void start() throws Exception {
		Phone.setUp();
		Context app = RuntimeEnvironment.getApplication();
		// The default is the launcher activity from the manifest; -Dactivity names another screen.
		Intent launch = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
		Class<? extends Activity> screen = (Class<? extends Activity>) Class
				.forName(System.getProperty("activity", launch.getComponent().getClassName()));
		Activity activity = Robolectric.buildActivity(screen).setup().get();
		// Waits until the texts have stayed the same for 1.5 s, or 10 s at most, so rows loaded
		// late are printed.
		Phone.settle(activity.getWindow().getDecorView());
		System.out.println("== " + screen.getName());
		System.out.print(Phone.texts(activity.getWindow().getDecorView()));
		// Only the latest toast of the whole run is printed.
		Toast toast = ShadowToast.getLatestToast();
		if (toast != null) {
			System.out.println("toast: " + ShadowToast.getTextOfLatestToast());
		}
	}
}
