/*
 * Shows a full-screen, portrait-locked screen whose list view is filled by an XieYiAdapter built
 * on this activity; XieYi_Click finishes the screen when handed the view with the back id and
 * ignores any other view.
 */
package soldeto.app.xieyi;

import android.app.Activity;
import android.content.pm.ActivityInfo;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ListView;

import soldeto.app.R;
import soldeto.app.adapter.XieYiAdapter;

public class XieYi extends Activity {
	private ListView lv;
	private XieYiAdapter adapter;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// requestWindowFeature must run before setContentView or Android throws, so the title,
		// fullscreen and orientation settings all come before the layout is inflated.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		// 设置全屏显示
		getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
				WindowManager.LayoutParams.FLAG_FULLSCREEN);
		// 设置竖屏显示
		setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
		setContentView(R.layout.activity_xie_yi);
		lv = (ListView) findViewById(R.id.xieyi_lv);
		adapter = new XieYiAdapter(XieYi.this);
		lv.setAdapter(adapter);
	}

	public void XieYi_Click(View v) {
		switch (v.getId()) {
		case R.id.xieyi_back:
			finish();
			break;

		default:
			break;
		}
	}
}
