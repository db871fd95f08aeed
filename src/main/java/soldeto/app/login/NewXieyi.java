/*
 * Shows a full-screen, portrait list filled by NewXieYiAdapter with two choices: refusing returns
 * to a new NewLogin and accepting opens NewZhuce, and either way this screen finishes.
 */
package soldeto.app.login;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ListView;

import soldeto.app.R;
import soldeto.app.adapter.NewXieYiAdapter;

public class NewXieyi extends Activity {
private Activity activity=this;
	private NewXieYiAdapter adapter;
ListView lv;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		// 设置全屏显示
		getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
				WindowManager.LayoutParams.FLAG_FULLSCREEN);
		// 设置竖屏显示
		setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
		setContentView(R.layout.activity_new_xieyi);
		lv=(ListView)findViewById(R.id.newuseragreenment_lv);
		adapter= new NewXieYiAdapter(NewXieyi.this);
		lv.setAdapter(adapter);
	}

	/**
	 * Each case starts the next screen before finishing this one, so NewXieyi is not left in the
	 * back stack; other view ids do nothing.
	 */
	public void NewXiYiClick(View v) {
		switch (v.getId()) {
		case R.id.newuser_refuse:
			Intent backLogin = new Intent(NewXieyi.this, NewLogin.class);
			startActivity(backLogin);
		activity.finish();
			break;
		case R.id.newuser_accept:
			Intent newZhuce=new Intent(NewXieyi.this,NewZhuce.class);
			startActivity(newZhuce);
			activity.finish();
			break;

		default:
			break;
		}
	}

}
