/*
 * Creates an account on the remote JSON service in two steps: a code request for the typed mobile
 * number, then a submit that sends mobile, password, code and device id. Each step builds a GET
 * URL, runs it on a new thread and copies the current handler into a final local so the thread
 * reports to its own request's handler. A code request returning "true" disables the code view and
 * starts a 30-second MyCount countdown that rewrites the view's text each second; tv and flag are
 * shared with that timer. A successful submit opens NewLogin and finishes.
 */
package soldeto.app.login;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.os.Handler;
import android.os.Message;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import java.io.IOException;

import soldeto.app.R;
import soldeto.app.SIMCardInfo;

import org.apache.http.HttpResponse;
import org.apache.http.client.ClientProtocolException;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.util.EntityUtils;
import org.json.JSONException;
import org.json.JSONObject;

public class NewZhuce extends Activity {
	/**
	 * This and URL_zhuce are set before each thread starts and read by that thread when it runs.
	 */
	private String URL_zhuce_yanzhengma;
	private String URL_zhuce;
	//手机IMEI
	private String IMEI;
	// 定时器对象
	private MyCount mc;
	// 申明布尔值
	private boolean flag = true;
	// 申明控件
	public TextView tv;
	/**
	 * Reassigned by both click cases; each thread posts through its own final copy rather than
	 * this field.
	 */
	private Handler handler;
	public Activity activity = this;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		// 设置全屏显示
		getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
				WindowManager.LayoutParams.FLAG_FULLSCREEN);
		// 设置竖屏显示
		setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
		setContentView(R.layout.activity_new_zhuce);
		// Device id, later appended unencoded as the mobileId query value on submit.
		IMEI=new SIMCardInfo(this).getDeviceId();
	}

	public void NewZhuceClick(View v) {
		switch (v.getId()) {
		case R.id.zhuce_newlogin:
			// Goes to a new NewLogin and finishes this screen.
			Intent newZhuce = new Intent(NewZhuce.this, NewLogin.class);
			startActivity(newZhuce);
			activity.finish();
			break;
		case R.id.close_zhuce:
			dialog();
			break;
			//验证码
		case R.id.newlogin_vp2_yanzhengmabtn:

			// This case does no network check; without a connection the request fails inside the
			// thread and the exception is only printed.
			EditText newlogin_vp2_phonenum=(EditText)findViewById(R.id.newlogin_vp2_phonenum);
			String yanzhengma1 =newlogin_vp2_phonenum.getText().toString();
			// The number is encoded, so an empty field sends mobile= with an empty value.
			URL_zhuce_yanzhengma="http://api.service.example/json/createRegCodeJson.html?mobile="+Uri.encode(yanzhengma1);
			handler = new Handler() {
				public void handleMessage(Message msg) {
					int state = msg.what;
					// Only 400 is handled; a non-"true" result, non-200 status or exception sends
					// nothing, so the view stays clickable.
					if (state == 400) {
						// 联网成功
						// 绑定控件

						tv = (TextView) NewZhuce.this
								.findViewById(R.id.newlogin_vp2_yanzhengmabtn);

						Toast.makeText(NewZhuce.this, "请求成功",
								Toast.LENGTH_SHORT).show();
						
						// Disabled before the timer starts and re-enabled only in
						// MyCount.onFinish, so no second request can be made during the countdown.
						tv.setClickable(false);
						// 30000 ms total with 1000 ms ticks gives about 30 text updates before
						// onFinish.
						mc = new MyCount(30000, 1000);
						mc.start();
					}
				};
			};
			// 子线程联网，用这次请求的handler，后来的请求不会替换它
			final Handler handler_yanzhengma = handler;
			new Thread() {
				public void run() {
					try {
						HttpGet getRequest_yanzhengma = new HttpGet(URL_zhuce_yanzhengma);
						// HttpClient：发送请求并接收服务器返回的相应信息
						HttpClient client_yanzhengma = new DefaultHttpClient();
						HttpResponse response = client_yanzhengma.execute(getRequest_yanzhengma);
						// 如果请求成功（状态码是200），解析数据
						if (response.getStatusLine().getStatusCode() == 200) {
							// 读取服务器返回的内容
							String result = EntityUtils.toString(response
									.getEntity());
							result = result.replace("var jsonObj=", "");
							// 解析json串中的数据
							JSONObject jo = new JSONObject(result);// 获取json串对应的JSONObject对象
							String result_yanzhengma = jo.getString("result");
							if("true".equals(result_yanzhengma)){
								handler_yanzhengma.sendEmptyMessage(400);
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

			break;
			//注册联网
		case R.id.newlogin_login:
			ConnectivityManager clManager = (ConnectivityManager) this
					.getSystemService(Context.CONNECTIVITY_SERVICE);
			// Null means no active network; the submit is skipped with a toast.
			NetworkInfo lnetInfo = clManager.getActiveNetworkInfo();
			if (lnetInfo == null) {

				Toast.makeText(NewZhuce.this, "请检查您的网络", Toast.LENGTH_SHORT)
						.show();
			} else {
				EditText newlogin_vp2_phonenum_zhuce=(EditText)findViewById(R.id.newlogin_vp2_phonenum);
				EditText newlogin_vp2_yanzhengma=(EditText)findViewById(R.id.newlogin_vp2_yanzhengma);
				EditText newlogin_vp2_pass=(EditText)findViewById(R.id.newlogin_vp2_pass);
				EditText newlogin_vp2_repass=(EditText)findViewById(R.id.newlogin_vp2_repass);

				 String URL_zhuce1=newlogin_vp2_phonenum_zhuce.getText().toString();
			     String URL_zhuce2=newlogin_vp2_yanzhengma.getText().toString();
			     String URL_zhuce3=newlogin_vp2_pass.getText().toString();
			     String URL_zhuce4=newlogin_vp2_repass.getText().toString();
			     // Password and repeat must match exactly, e.g. "abc" and "abc " differ and no
			     // request is sent.
			     if (URL_zhuce3.equals(URL_zhuce4)){
			    	 // Phone, password and code are encoded; the device id is appended as it is.
			    	 URL_zhuce="http://api.service.example/json/verifyRegCodeJson.html?mobile="+Uri.encode(URL_zhuce1)+"&password="+Uri.encode(URL_zhuce3)+"&code="+Uri.encode(URL_zhuce2)+"&mobileId="+IMEI;
			     
			    handler = new Handler() {
				public void handleMessage(Message msg) {
					int state = msg.what;
					if (state == 300) {
						// 注册成功
						flag=!flag;
						Toast.makeText(NewZhuce.this, "注册成功",
								Toast.LENGTH_LONG).show();

						TextView zc = (TextView) findViewById(R.id.newlogin_login);
						// 隐藏键盘
						InputMethodManager im = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
						// Hides the keyboard using the submit view's window token.
						im.hideSoftInputFromWindow(
								zc.getWindowToken(),
								0);

						Intent intent = new Intent(NewZhuce.this, NewLogin.class);
						startActivity(intent);
						activity.finish();
					} else if (state == 301) {
						// 注册失败
						Toast.makeText(NewZhuce.this, "注册失败",
								Toast.LENGTH_SHORT).show();

						// Failure clears all four fields, the code included, so a new code must be
						// typed.
						newlogin_vp2_phonenum_zhuce.setText("");
						newlogin_vp2_yanzhengma.setText("");
						newlogin_vp2_pass.setText("");
						newlogin_vp2_repass.setText("");

					}
				};
			};

			// 子线程联网，用这次请求的handler，后来的请求不会替换它
			final Handler handler_zhuce = handler;
			new Thread() {
				public void run() {
					try {
						HttpGet getRequest = new HttpGet(URL_zhuce);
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
							// Any value other than "true" sends 301; a missing key throws
							// JSONException and sends nothing.
							String result_zhuce = jo.getString("result");
							if ("true".equals(result_zhuce)) {
								handler_zhuce.sendEmptyMessage(300);
							} else {
								handler_zhuce.sendEmptyMessage(301);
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
			     }else {
			    	 // A mismatch clears only the two password fields; phone and code stay.
			    	 Toast.makeText(NewZhuce.this, "两次密码不一致！", Toast.LENGTH_SHORT).show();
					newlogin_vp2_pass.setText("");
					newlogin_vp2_repass.setText("");
			}
			 }
			break;
		default:
			break;
		}
	}

	// 获取验证码定时器实现
	class MyCount extends CountDownTimer {
		public MyCount(long millisInFuture, long countDownInterval) {
			super(millisInFuture, countDownInterval);
		}

		// 倒计时完成后调用
		@Override
		public void onFinish() {
			// Runs whether or not flag is set, restoring the text and re-enabling the view; tv is
			// not null here because the 400 handler assigns it before start.
			tv.setText("重新获取");
			tv.setClickable(true);
		}

		@Override
		public void onTick(long millisUntilFinished) {
			// Updates only while flag is true; integer division truncates, so 12400 ms left shows
			// 12秒后重新获取.
			if (flag) {
				// 每隔countDownInterval毫秒执行一次
				tv = (TextView) findViewById(R.id.newlogin_vp2_yanzhengmabtn);
				tv.setText(millisUntilFinished / 1000 + "秒后" + "重新获取");
			}

		}
	}

	// 添加返回对话框
		protected void dialog() {
			// Confirm dismisses and finishes this activity; cancel only dismisses.
			AlertDialog.Builder builder = new AlertDialog.Builder(this);
			builder.setMessage("确定要退出吗?");
			builder.setTitle("提示");
			builder.setPositiveButton("确认",
					new DialogInterface.OnClickListener() {
						public void onClick(DialogInterface dialog, int which) {
							dialog.dismiss();
							NewZhuce.this.finish();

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
			// Only the first event of a back press opens the dialog; the method returns false for
			// every key without calling super.onKeyDown.
			if (keyCode == KeyEvent.KEYCODE_BACK
					&& event.getRepeatCount() == 0) {
				dialog();
			}

			return false;

		}

}
