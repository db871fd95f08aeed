/*
 * Signs a user in against a remote JSON service, either from the typed fields when the login view
 * is clicked or at start-up when the stored "Auto" flag is set. Both paths build a GET URL from
 * the device id and the encoded credentials, run the request on a new thread, and let a Handler
 * created on the UI thread turn the thread's codes 100 and 101 into UI actions. The fields
 * username, password, URL_Login and handler are shared between each path and its thread. On a
 * manual success it stores the credentials, starts MainActivity and finishes; the back key and
 * close view ask before finishing.
 */
package soldeto.app.login;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.SharedPreferences.Editor;
import android.content.pm.ActivityInfo;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import java.io.IOException;

import soldeto.app.MainActivity;
import soldeto.app.R;
import soldeto.app.SIMCardInfo;
import soldeto.app.tools.LoginInfo;
import soldeto.app.updatepassword.UpDatePw;

import org.apache.http.HttpResponse;
import org.apache.http.client.ClientProtocolException;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.util.EntityUtils;
import org.json.JSONException;
import org.json.JSONObject;

public class NewLogin extends Activity {
	private String username;
	private String password;
	EditText userNames;
	EditText passw;
	private String URL_Login;
	// 手机IMEI号
	private String IMEI;
	/**
	 * Replaced on each attempt; the worker thread reads this field only when it has a result, so
	 * it posts to whichever handler was set last.
	 */
	private Handler handler;
	/**
	 * Mirror of the "Auto" key in the "Auto" preferences file, read in onCreate and in the Auto
	 * click case.
	 */
	private boolean Auto;
	/**
	 * Reference to this activity, used to finish it from inside the anonymous handlers.
	 */
	public Activity activity = this;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Window features must be requested before setContentView.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		// 设置全屏显示
		getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
				WindowManager.LayoutParams.FLAG_FULLSCREEN);
		// 设置竖屏显示
		setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
		setContentView(R.layout.activity_new_login);
		// Device id from SIMCardInfo, later sent as the token query value without encoding.
		IMEI = new SIMCardInfo(this).getDeviceId();
		userNames = (EditText) findViewById(R.id.newlogin_user);
		passw = (EditText) findViewById(R.id.newlogin_vp1_pass);

		SharedPreferences getAutoinfo = getSharedPreferences("Auto", MODE_PRIVATE);
		Auto = getAutoinfo.getBoolean("Auto", false);
		// 获取存放的登录信息
		SharedPreferences setLoginInfo = getSharedPreferences(
				"LoginInformation", MODE_PRIVATE);
		// Prefills the fields from the last stored manual login; both default to an empty string
		// when nothing is stored.
		userNames.setText(setLoginInfo.getString("username", ""));
		passw.setText(setLoginInfo.getString("password", ""));
		// With the flag on, the box is only checked on screen; AutoLogin then sends the stored
		// values, not what the fields hold.
		if (Auto) {
			CheckBox cb = (CheckBox) findViewById(R.id.Auto);
			cb.setChecked(true);
			AutoLogin();
		}

	}

	public void NewLoginClick(View v) {
		switch (v.getId()) {
		case R.id.newlogin_vp1_newlogin:
			ConnectivityManager cManager = (ConnectivityManager) this
					.getSystemService(Context.CONNECTIVITY_SERVICE);
			// getActiveNetworkInfo returns null when no network is active; that case only shows a
			// toast and sends nothing.
			NetworkInfo netInfo = cManager.getActiveNetworkInfo();
			if (netInfo == null) {

				Toast.makeText(NewLogin.this, "请检查您的网络", Toast.LENGTH_SHORT)
						.show();
			} else {
				EditText userName = (EditText) NewLogin.this
						.findViewById(R.id.newlogin_user);
				EditText pass = (EditText) NewLogin.this
						.findViewById(R.id.newlogin_vp1_pass);
				username = userName.getText().toString();
				password = pass.getText().toString();
				
				
				
				String URL1 = "http://api.service.example/json/loginMemberJson.html?token=";
				String URL2 = "&username=";
				String URL3 = "&password=";
				// Only username and password go through Uri.encode, so a password such as a&b is
				// sent as a%26b and cannot split into another query parameter; IMEI is appended as
				// it is.
				URL_Login = URL1 + IMEI + URL2 + Uri.encode(username) + URL3 + Uri.encode(password);
				// Created here on the UI thread, so handleMessage runs on that thread and may
				// touch views; 100 means the server's result was "true", 101 any other result
				// value.
				handler = new Handler() {
					public void handleMessage(Message msg) {
						int state = msg.what;
						if (state == 100) {
							// 登录成功
							Toast.makeText(NewLogin.this, "登录成功",
									Toast.LENGTH_SHORT).show();

							TextView dl = (TextView) findViewById(R.id.newlogin_vp1_newlogin);
							// 隐藏键盘
							InputMethodManager im = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
							// The keyboard is hidden only when the input method manager reports it
							// active; soft input is then requested for the login view.
							boolean isOpen = im.isActive();
							if (isOpen) {

								im.hideSoftInputFromWindow(
										NewLogin.this.getCurrentFocus()
												.getWindowToken(),
										InputMethodManager.HIDE_NOT_ALWAYS);

							}
							im = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
							im.showSoftInput(dl, 0);
							// 存放登录信息
							SharedPreferences setLoginInfo = getSharedPreferences(
									"LoginInformation", MODE_PRIVATE);
							// Saves the credentials and device id that onCreate and AutoLogin read
							// back; commit writes synchronously before the next screen starts.
							Editor ed = setLoginInfo.edit();
							ed.putString("username", username);
							ed.putString("password", password);
							ed.putString("IMEI", IMEI);
							ed.commit();
							new LoginInfo(NewLogin.this).setAutoLogin(true);

							Intent intent = new Intent(NewLogin.this,
									MainActivity.class);

							startActivity(intent);
							// Finishing removes this screen from the back stack once MainActivity
							// is started.
							activity.finish();
						} else if (state == 101) {
							// 登录失败
							Toast.makeText(NewLogin.this, "登录失败",
									Toast.LENGTH_SHORT).show();
							// Failure clears both fields, so a retry must retype the credentials.
							userName.setText("");
							pass.setText("");
						}
					};
				};

				// 子线程联网
				new Thread() {
					// Runs off the UI thread because the network call blocks; only Handler
					// messages reach the UI.
					public void run() {
						try {
							HttpGet getRequest = new HttpGet(URL_Login);
							// HttpClient：发送请求并接收服务器返回的相应信息
							HttpClient client = new DefaultHttpClient();
							HttpResponse response = client
									.execute(getRequest);
							// 如果请求成功（状态码是200），解析数据
							if (response.getStatusLine().getStatusCode() == 200) {
								// 读取服务器返回的内容
								String result = EntityUtils.toString(response
										.getEntity());
								 // Removes the "var jsonObj=" text so JSONObject can parse the
								 // rest, e.g. var jsonObj={"result":"true"} becomes
								 // {"result":"true"} and sends 100.
								 result = result.replace("var jsonObj=", "");
								// 解析json串中的数据
								JSONObject jo = new JSONObject(
										result);// 获取json串对应的JSONObject对象
								// getString throws JSONException when "result" is absent; "false"
								// or any value other than "true" sends 101.
								String result_zhuce = jo.getString("result");
								if ("true".equals(result_zhuce)) {
									handler.sendEmptyMessage(100);
								} else {
									handler.sendEmptyMessage(101);
								}

							}
						} catch (ClientProtocolException e) {

							// A non-200 status or any caught exception sends no message, so the
							// screen stays as it is without a toast.
							e.printStackTrace();
						} catch (IOException e) {

							e.printStackTrace();
						} catch (JSONException e) {

							e.printStackTrace();
						}
					}

				}.start();
			}

			break;
		case R.id.close_newlogin:
			dialog();
			break;
		case R.id.newlogin_zhuce:
			// Opens NewXieyi and finishes this screen; NewXieyi and NewZhuce later start a new
			// NewLogin.
			Intent newZhuce = new Intent(NewLogin.this, NewXieyi.class);
			startActivity(newZhuce);
			activity.finish();
			break;
		// 自动登陆
		case R.id.Auto:
			// Flips the stored flag by reading it and writing it back negated, independent of the
			// checkbox state: false becomes true, true becomes false. The field Auto keeps the
			// value read before the flip.
			SharedPreferences getAutoinfo0 = getSharedPreferences("Auto", MODE_PRIVATE);
			Auto = getAutoinfo0.getBoolean("Auto", false);
			SharedPreferences set0 = getSharedPreferences("Auto", MODE_PRIVATE);
			Editor ed0 = set0.edit();
			ed0.putBoolean("Auto", !Auto);
			ed0.commit();
			break;

		case R.id.newlogin_vp1_ForgetPass:
			Intent forget=new Intent(NewLogin.this,UpDatePw.class);
			startActivity(forget);
			break;
		default:
			break;
		}
	}

	// 添加返回对话框
	protected void dialog() {
		// Confirm dismisses and finishes the activity; cancel only dismisses.
		AlertDialog.Builder builder = new AlertDialog.Builder(this);
		builder.setMessage("确定要退出吗?");
		builder.setTitle("提示");
		builder.setPositiveButton("确认",
				new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int which) {
						dialog.dismiss();
						finish();

					}
				});
		builder.setNegativeButton("取消",
				new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int which) {
						dialog.dismiss();
					}
				});
		builder.create().show();
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Only the first event of a back press opens the dialog; repeats from a held key are
		// ignored.
		if (keyCode == KeyEvent.KEYCODE_BACK
				&& event.getRepeatCount() == 0) {
			dialog();
		}
		// Returns false for every key and does not call super.onKeyDown.
		return false;

	}
	//自动登陆
	private void AutoLogin() {
		// Same network check, URL shape and thread as the manual path, but the credentials come
		// from the LoginInformation preferences.
		ConnectivityManager cManager = (ConnectivityManager) this
				.getSystemService(Context.CONNECTIVITY_SERVICE);
		NetworkInfo netInfo = cManager.getActiveNetworkInfo();
		if (netInfo == null) {

			Toast.makeText(NewLogin.this, "请检查您的网络", Toast.LENGTH_SHORT)
					.show();
		} else {
			// 获取存放的登录信息
			SharedPreferences getInfo = getSharedPreferences("LoginInformation",
					MODE_PRIVATE);
			username = getInfo.getString("username", "");
			password = getInfo.getString("password", "");
			String URL1 = "http://api.service.example/json/loginMemberJson.html?token=";
			String URL2 = "&username=";
			String URL3 = "&password=";
			URL_Login = URL1 + IMEI + URL2 + Uri.encode(username) + URL3 + Uri.encode(password);
			// On 100 it neither rewrites the stored credentials nor touches the keyboard; on 101
			// it only shows a toast and leaves the prefilled fields.
			handler = new Handler() {
				public void handleMessage(Message msg) {
					int state = msg.what;
					if (state == 100) {
						// 登录成功
						Toast.makeText(NewLogin.this, "登录成功",
								Toast.LENGTH_SHORT).show();
						new LoginInfo(NewLogin.this).setAutoLogin(true);

						Intent intent = new Intent(NewLogin.this,
								MainActivity.class);

						startActivity(intent);
						activity.finish();

					} else if (state == 101) {
						// 登录失败
						Toast.makeText(NewLogin.this, "登录失败",
								Toast.LENGTH_SHORT).show();

					}
				};
			};

			// 子线程联网
			new Thread() {
				// Same request and parsing as the manual thread; a non-200 status or an exception
				// sends nothing.
				public void run() {
					try {
						HttpGet getRequest = new HttpGet(URL_Login);
						// HttpClient：发送请求并接收服务器返回的相应信息
						HttpClient client = new DefaultHttpClient();
						HttpResponse response = client.execute(getRequest);
						// 如果请求成功（状态码是200），解析数据
						if (response.getStatusLine().getStatusCode() == 200) {
							// 读取服务器返回的内容
							String result = EntityUtils.toString(response
									.getEntity());
							result = result.replace("var jsonObj=", "");
							// 解析json串中的数据
							JSONObject jo = new JSONObject(result);// 获取json串对应的JSONObject对象
							String result_zhuce = jo.getString("result");
							if ("true".equals(result_zhuce)) {
								handler.sendEmptyMessage(100);
							} else {
								handler.sendEmptyMessage(101);
							}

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

	}
}
