/*
 * Personal centre: onCreate reads the device id passed as the IMEI extra, builds the member-info
 * URL from it and starts GetUserInfoTask to fill the icon, mobile and contact-name views. Buttons
 * open the order, evaluation and collection pages. Leaving reports to the caller through
 * setResult: back returns 1010 with OnOrOff true, exit turns auto login off and returns 1011 with
 * OnOrOff false.
 */
package soldeto.app.personal;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.ImageView;

import soldeto.app.AsyncTask.GetUserInfoTask;
import soldeto.app.R;
import soldeto.app.colliction.Colliction_Details;
import soldeto.app.order.Order;
import soldeto.app.pingjia.MyEvaluation;
import soldeto.app.tools.LoginInfo;

/**
 * 个人中心页面
 */
public class Personal extends Activity {

	private String IMEI = "";
	private ImageView personal_icon;
	private EditText personal_mobile;
	private EditText personal_linkman;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		this.requestWindowFeature(Window.FEATURE_NO_TITLE); // 去掉标题栏
		this.getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
				WindowManager.LayoutParams.FLAG_FULLSCREEN);// 去掉信息栏
		this.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);// 强制竖屏
		setContentView(R.layout.activity_personal);
		personal_icon = (ImageView) findViewById(R.id.personal_icon);
		personal_mobile = (EditText) findViewById(R.id.personal_mobile);
		personal_linkman = (EditText) findViewById(R.id.personal_linkman);
		// If the caller leaves out the IMEI extra this is null, and the URL then ends in
		// token=null.
		IMEI = getIntent().getStringExtra("IMEI");
		String Url = "http://www.shop.example/json/memberInfoJson.html?token="
				+ IMEI;
		new GetUserInfoTask(Personal.this, personal_icon, personal_mobile,
				personal_linkman).execute(Url);
	}

	public void Personal_Click(View v) {
		switch (v.getId()) {
		case R.id.personal_back:
			back();
			break;
		case R.id.personal_order:
			startActivity(new Intent(Personal.this, Order.class));
			break;
		case R.id.personal_pingjia:
			startActivity(new Intent(Personal.this, MyEvaluation.class));
			break;
		case R.id.personal_colliction:
			startActivity(new Intent(Personal.this, Colliction_Details.class));
			break;
		case R.id.personal_exit:
			// 退出登录
			new LoginInfo(this).setAutoLogin(false);
			Intent exit = new Intent();
			exit.putExtra("OnOrOff", false);
			// setResult has to come before finish for the caller's onActivityResult to get this
			// code and intent.
			setResult(1011, exit);
			finish();
			break;
		default:
			break;
		}
	}

	// 返回时仍为登录状态
	private void back() {
		Intent intent = new Intent();
		intent.putExtra("OnOrOff", true);
		setResult(1010, intent);
		finish();
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Only the first back press is taken; repeats from holding the key fall through. Returning
		// true stops the default handling, which would close the page without the 1010 result.
		if (keyCode == KeyEvent.KEYCODE_BACK && event.getRepeatCount() == 0) {
			back();
			return true;
		}
		return super.onKeyDown(keyCode, event);
	}

}
