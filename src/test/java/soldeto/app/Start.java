package soldeto.app;

import android.app.Activity;
import android.widget.Toast;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

/**
 * The host's part in starting the app: mvn -q test -Dtest=Start [-Dactivity=soldeto.app.zixun.ZiXun].
 * It starts the activity on a phone with an IMEI and a network, lets its background work finish and
 * prints what the screen shows. It asserts nothing.
 */
@RunWith(RobolectricTestRunner.class)
public class Start {

	@Test
	@SuppressWarnings("unchecked")
	public void start() throws Exception {
		Phone.setUp();
		Class<? extends Activity> screen = (Class<? extends Activity>) Class
				.forName(System.getProperty("activity", MainActivity.class.getName()));
		Activity activity = Robolectric.buildActivity(screen).setup().get();
		Phone.settle(activity.getWindow().getDecorView());
		System.out.println("== " + screen.getName());
		System.out.print(Phone.texts(activity.getWindow().getDecorView()));
		Toast toast = ShadowToast.getLatestToast();
		if (toast != null) {
			System.out.println("toast: " + ShadowToast.getTextOfLatestToast());
		}
	}
}
