/*
 * A full-screen, portrait-only page that shows the contest layout; Contest_Click closes it when
 * the clicked view is the back button and ignores any other view.
 */
package soldeto.app;

import android.app.Activity;
import android.content.pm.ActivityInfo;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;

/**
 * 大赛页面：标题、图片和返回按钮。
 */
public class Contest extends Activity {
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// requestWindowFeature has to run before setContentView, or the framework throws when the
		// title bar is dropped.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		// 设置全屏显示
		getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
				WindowManager.LayoutParams.FLAG_FULLSCREEN);
		// 设置竖屏显示
		setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
		setContentView(R.layout.activity_contest);
	}

	public void Contest_Click(View v) {
		switch (v.getId()) {
		case R.id.contest_back:
			finish();
			break;

		default:
			break;
		}
	}
}
