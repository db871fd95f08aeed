/*
 * Password change page with two network actions, each sent through request on a new thread. The
 * code button sends the mobile number to ask for a verification code; on success the button is
 * disabled and MyCount counts 30 seconds on it before enabling it again. The confirm button checks
 * for a network and matching passwords, then sends mobile, code and new password; success hides
 * the keyboard and closes the page, failure clears all four fields. Each click installs a new
 * Handler before calling request.
 */
package soldeto.app.updatepassword;

import android.app.Activity;
import android.content.Context;
import android.content.pm.ActivityInfo;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.os.Handler;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import java.io.IOException;

import soldeto.app.R;

import org.apache.http.HttpResponse;
import org.apache.http.client.ClientProtocolException;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.util.EntityUtils;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 修改密码页面
 */
public class UpDatePw extends Activity {
	private String URL_yanzhengma;
	private String URL_update;
	// 定时器对象
	private MyCount mc;
	// 申明控件
	public TextView tv;
	/**
	 * Each click assigns a handler matching the codes it passes to request: 400 for the code
	 * request, 300 and 301 for the update.
	 */
	private Handler handler;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		// 设置全屏显示
		getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
				WindowManager.LayoutParams.FLAG_FULLSCREEN);
		// 设置竖屏显示
		setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
		setContentView(R.layout.activity_update_pw);
	}

	public void UpDatePw_Click(View v) {
		switch (v.getId()) {
		case R.id.updatepw_back:
			finish();
			break;
		// 验证码
		case R.id.updatepw_yanzhengmabtn:
			EditText updatepw_phonenum = (EditText) findViewById(R.id.updatepw_phonenum);
			// Only the number is URL-encoded; an empty field still sends a request, with no
			// network check first.
			URL_yanzhengma = "http://www.shop.example/json/createRegCodeJson.html?mobile="
					+ Uri.encode(updatepw_phonenum.getText().toString());
			handler = new Handler() {
				public void handleMessage(android.os.Message msg) {
					if (msg.what == 400) {
						// 联网成功
						tv = (TextView) findViewById(R.id.updatepw_yanzhengmabtn);
						Toast.makeText(UpDatePw.this, "请求成功",
								Toast.LENGTH_SHORT).show();
						// Clicks stay off until MyCount.onFinish turns them on after 30 seconds;
						// tv is also what MyCount writes to, so it must be set before mc starts.
						tv.setClickable(false);
						mc = new MyCount(30000, 1000);
						mc.start();
					}
				};
			};
			// The fail code 0 matches no branch in this handler, so a rejected code request shows
			// nothing.
			request(URL_yanzhengma, 400, 0);
			break;
		// 修改密码联网
		case R.id.updatepw_ok:
			ConnectivityManager clManager = (ConnectivityManager) this
					.getSystemService(Context.CONNECTIVITY_SERVICE);
			NetworkInfo lnetInfo = clManager.getActiveNetworkInfo();
			if (lnetInfo == null) {
				Toast.makeText(UpDatePw.this, "请检查您的网络", Toast.LENGTH_SHORT)
						.show();
			} else {
				final EditText phonenum = (EditText) findViewById(R.id.updatepw_phonenum);
				final EditText yanzhengma = (EditText) findViewById(R.id.updatepw_yanzhengma);
				final EditText pass = (EditText) findViewById(R.id.updatepw_pass);
				final EditText repass = (EditText) findViewById(R.id.updatepw_repass);
				String mobile = phonenum.getText().toString();
				String code = yanzhengma.getText().toString();
				String password = pass.getText().toString();
				// Passwords are compared before anything is sent; a mismatch clears only the two
				// password fields and keeps the number and code.
				if (password.equals(repass.getText().toString())) {
					URL_update = "http://www.shop.example/json/updatePasswordJson.html?mobile="
							+ Uri.encode(mobile) + "&code=" + Uri.encode(code) + "&password=" + Uri.encode(password);
					handler = new Handler() {
						public void handleMessage(android.os.Message msg) {
							if (msg.what == 300) {
								// 修改成功
								if (mc != null) {
									// mc is null when no code was requested on this page, hence
									// the check; cancelling stops onTick and onFinish from writing
									// to the button after the page closes.
									mc.cancel();
								}
								Toast.makeText(UpDatePw.this, "修改成功",
										Toast.LENGTH_LONG).show();
								// 隐藏键盘
								InputMethodManager im = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
								// Uses phonenum's window token, still valid because finish has not
								// yet run.
								im.hideSoftInputFromWindow(
										phonenum.getWindowToken(), 0);
								finish();
							} else if (msg.what == 301) {
								// 修改失败
								Toast.makeText(UpDatePw.this, "修改失败",
										Toast.LENGTH_SHORT).show();
								phonenum.setText("");
								yanzhengma.setText("");
								pass.setText("");
								repass.setText("");
							}
						};
					};
					request(URL_update, 300, 301);
				} else {
					Toast.makeText(UpDatePw.this, "两次密码不一致！",
							Toast.LENGTH_SHORT).show();
					pass.setText("");
					repass.setText("");
				}
			}
			break;
		default:
			break;
		}
	}

	// 子线程联网：结果为 true 时发送 ok，否则发送 fail
	private void request(final String url, final int ok, final int fail) {
		// 用发出请求时的handler，后来的请求不会替换它
		final Handler handler = this.handler;
		new Thread() {
			public void run() {
				try {
					HttpGet getRequest = new HttpGet(url);
					HttpClient client = new DefaultHttpClient();
					HttpResponse response = client.execute(getRequest);
					// A non-200 status sends no message, and neither does any caught exception, so
					// the screen shows nothing for those; only a parsed reply sends ok or fail.
					if (response.getStatusLine().getStatusCode() == 200) {
						String result = EntityUtils.toString(response.getEntity());
						// The reply may start with var jsonObj=; removing it leaves text
						// JSONObject can parse.
						result = result.replace("var jsonObj=", "");
						JSONObject jo = new JSONObject(result);
						// Only the exact string true counts as success; any other result value
						// sends fail, and a missing result key throws JSONException, which sends
						// nothing.
						handler.sendEmptyMessage("true".equals(jo.getString("result")) ? ok : fail);
					}
				} catch (ClientProtocolException e) {
					e.printStackTrace();
				} catch (IOException e) {
					e.printStackTrace();
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}
		}.start();
	}

	// 获取验证码定时器实现
	class MyCount extends CountDownTimer {
		public MyCount(long millisInFuture, long countDownInterval) {
			super(millisInFuture, countDownInterval);
		}

		// 倒计时完成后调用
		@Override
		public void onFinish() {
			// The timer was started on the main thread, so its callbacks run there and may touch
			// tv directly.
			tv.setText("重新获取");
			tv.setClickable(true);
		}

		@Override
		public void onTick(long millisUntilFinished) {
			// Integer division truncates, so 29400 ms left shows 29秒后重新获取.
			tv.setText(millisUntilFinished / 1000 + "秒后" + "重新获取");
		}
	}

}
