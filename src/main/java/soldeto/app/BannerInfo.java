/*
 * Activity that only displays the activity-details layout and holds no logic.
 */
package soldeto.app;

import android.app.Activity;
import android.os.Bundle;

public class BannerInfo extends Activity {
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_activitys_details);
	}
}
