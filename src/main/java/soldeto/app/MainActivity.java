/*
 * Runs the app's home screen. It sets up a full-screen portrait layout, starts the push SDK, loads
 * the banner list in a background task when a network is present, and builds a two-page menu
 * pager. Login, user-agreement and registration fragments are added to the main_RL container on
 * top of a side drawer. Every button click goes through Click, which either starts another screen
 * or runs a GET request on a plain thread and posts a result code to a Handler made just before on
 * the main thread. The OnOrOff flag, the temp/mc countdown pair and the banner counters are shared
 * across these paths.
 */
package soldeto.app;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.ActivityInfo;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.support.v4.view.ViewPager;
import android.support.v4.view.ViewPager.OnPageChangeListener;
import android.util.Log;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import cn.trinea.android.view.autoscrollviewpager.AutoScrollViewPager;

import com.bluemor.reddotface.views.DragLayout;
import com.igexin.sdk.PushManager;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.ExecutionException;

import soldeto.app.LoginFragment.LoginFragment;
import soldeto.app.LoginFragment.UserGreenmentFragment;
import soldeto.app.LoginFragment.ZhuceFragment;
import soldeto.app.aboutus.AboutUs;
import soldeto.app.adapter.MyPagerAdapter_ViewPager2;
import soldeto.app.bean.HD;
import soldeto.app.design.Design;
import soldeto.app.huodong.Activities;
import soldeto.app.jionus.JionUs;
import soldeto.app.order.Order;
import soldeto.app.personal.Personal;
import soldeto.app.search.Search;
import soldeto.app.tools.LoginInfo;
import soldeto.app.updatepassword.UpDatePw;
import soldeto.app.xieyi.XieYi;
import soldeto.app.zixun.ZiXun;

import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.client.ClientProtocolException;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.util.EntityUtils;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class MainActivity extends FragmentActivity {

	/**
	 * Page indicators for m2Pager; onPageSelected swaps the selected and unselected drawables
	 * between them.
	 */
	private ImageView img1;
	private ImageView img2;
	private ViewPager m2Pager;

	private LoginFragment loginfragment;
	public ZhuceFragment zhucefragment;
	private UserGreenmentFragment userGreenmentFragment;

	public Button login_vp2_yanzhengma_btn;
	private AutoScrollViewPager m1Pager;

	/**
	 * Holds one dot per banner image; lastPoint is the dot that is currently enabled, so only one
	 * dot is enabled at a time.
	 */
	private LinearLayout dianLin;
	private ImageView lastPoint;

	/**
	 * The register fragment's root view and its verification-code button, looked up again on every
	 * countdown tick.
	 */
	private View fv;
	public TextView tv;

	private List<View> listViews2;
	/**
	 * Banner entries. BannerTask.onPreExecute replaces this list on each run, doInBackground fills
	 * it, and Init reads at most its first five entries.
	 */
	private List<HD> list2;
	private NetworkInfo netInfo;

	private LoginInfo loginInfo;
	private DragLayout dl;
	private Button main_btn;
	/**
	 * Countdown for the verification-code button; it is only started while temp is 2.
	 */
	private MyCount mc;

	private FragmentManager fragmentManager1;
	private FragmentTransaction fragmentTransaction1;
	private FragmentManager fragmentManager2;

	private FragmentTransaction fragmentTransaction2;
	private FragmentManager fragmentManager3;
	private FragmentTransaction fragmentTransaction3;
	private MyPageAdapter pageAdapter;
	/**
	 * Device id, sent as the login token, as mobileId on registration, and passed on to Personal.
	 */
	private String IMEI = null;
	/**
	 * These intents are reused on every click; putExtras overwrites the same keys each time, so
	 * the values from the latest click win.
	 */
	private Intent meizhuang = new Intent();
	private Intent meijia = new Intent();
	private Intent meijie = new Intent();
	private String URL_Login;
	private String username;
	private String password;
	/**
	 * Login flag forwarded to Design and Search. It starts false and is updated from the result
	 * Personal sends back.
	 */
	private boolean OnOrOff = false;
	private boolean Auto = false;
	/**
	 * Set to 1 after a successful login, so a later banner reload only builds the carousel if it
	 * was never built.
	 */
	private int bannerReloaded = 0;
	// 轮播图连续重试的次数
	private int bannerRetries = 0;

	private String URL_zhuce;
	private String URL_zhuce_yanzhengma;
	/**
	 * Reassigned for each request; each worker thread captures its own final copy, so it posts to
	 * the handler made for its own request.
	 */
	private Handler handler;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Must run before setContentView, or the window feature cannot be requested.
		this.requestWindowFeature(Window.FEATURE_NO_TITLE);
		getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
				WindowManager.LayoutParams.FLAG_FULLSCREEN);
		setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT); // 竖屏
		// 锁定设备屏幕为竖屏
		setContentView(R.layout.main);
		PushManager.getInstance().initialize(this.getApplicationContext());
		ConnectivityManager cManager = (ConnectivityManager) getSystemService(CONNECTIVITY_SERVICE);
		netInfo = cManager.getActiveNetworkInfo();
		// With no active network the banner is never requested, so the carousel stays empty for
		// this activity instance.
		if (netInfo == null) {
			OnOrOff = false;
		} else {
			// onPostExecute is posted to the main looper, so Init runs after onCreate returns and
			// m1Pager has been assigned by then.
			new BannerTask().execute(Url_banner);
		}
		dl = (DragLayout) findViewById(R.id.dl);
		m1Pager = (AutoScrollViewPager) findViewById(R.id.v1Pager);
		login_vp2_yanzhengma_btn = (Button) findViewById(R.id.login_vp2_yanzhengmabtn);

		img1 = (ImageView) findViewById(R.id.main_img_button1);
		img2 = (ImageView) findViewById(R.id.main_img_button2);
		main_btn = (Button) findViewById(R.id.main_btn);
		dianLin = (LinearLayout) findViewById(R.id.dianLin);
		IMEI = new SIMCardInfo(this).getDeviceId();
		InitViewPager2();

	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Request 1000 is the Personal screen launched from RL_personal. Result 1010 reads the
		// extra with true as default; result 1011 uses false as default.
		if (requestCode == 1000 && resultCode == 1010) {
			// 获取个人中心所带回来的OnOrOff的boolean值
			OnOrOff = data.getBooleanExtra("OnOrOff", true);
		} else if (requestCode == 1000 && resultCode == 1011) {
			// 获取个人中心所带回来的OnOrOff的boolean值
			OnOrOff = data.getBooleanExtra("OnOrOff", false);
		}
	}

	/**
	 * Each call adds a new LoginFragment and points the field at it, so later
	 * detach(loginfragment) calls act on the newest instance only.
	 */
	private void InitLoginFragment() {
		// ------------加载登录 fragment
		fragmentManager1 = getSupportFragmentManager();
		fragmentTransaction1 = fragmentManager1.beginTransaction();
		loginfragment = new LoginFragment();
		fragmentTransaction1.add(R.id.main_RL, loginfragment);
		fragmentTransaction1.commit();
	}

	/**
	 * Same pattern as InitLoginFragment, but for the registration fragment that the countdown and
	 * registration handlers read.
	 */
	private void InitzhuceFragment() {
		// -------------加载注册 fragment
		fragmentManager2 = getSupportFragmentManager();
		fragmentTransaction2 = fragmentManager2.beginTransaction();
		zhucefragment = new ZhuceFragment();
		fragmentTransaction2.add(R.id.main_RL, zhucefragment);
		fragmentTransaction2.commit();
	}

	/**
	 * Shown before registration; user_accept moves on to the register fragment and user_refuse
	 * goes back to login.
	 */
	private void InitUserGreementFragment() {
		// -------------加载用户协议 fragment
		fragmentManager3 = getSupportFragmentManager();
		fragmentTransaction3 = fragmentManager3.beginTransaction();
		userGreenmentFragment = new UserGreenmentFragment();
		fragmentTransaction3.add(R.id.main_RL, userGreenmentFragment);
		fragmentTransaction3.commit();
	}

	/**
	 * Builds the two-page menu pager from inflated layouts. The listener handles only positions 0
	 * and 1 because the list holds exactly two views.
	 */
	private void InitViewPager2() {
		m2Pager = (ViewPager) findViewById(R.id.v2Pager);
		listViews2 = new ArrayList<View>();
		LayoutInflater mInflater2 = getLayoutInflater();
		listViews2.add(mInflater2.inflate(R.layout.lay2_vp1, null));
		listViews2.add(mInflater2.inflate(R.layout.lay2_vp2, null));
		m2Pager.setAdapter(new MyPagerAdapter_ViewPager2(listViews2));
		m2Pager.setCurrentItem(0);

		/**
		 * 监听ViewPager2切换页面时的状态
		 */
		m2Pager.setOnPageChangeListener(new OnPageChangeListener() {

			/**
			 * arg0 ==1的时候表示正在滑动， arg0==2的时候表示滑动完毕了 arg0==0的时候表示什么都没做。
			 */

			@Override
			public void onPageScrollStateChanged(int arg0) {
			}

			@Override
			public void onPageScrolled(int arg0, float arg1, int arg2) {
			}

			@Override
			public void onPageSelected(int arg0) {
				switch (arg0) {
				case 0:
					img1.setBackgroundResource(R.drawable.xuanzhong);
					img2.setBackgroundResource(R.drawable.weixuanzhong);

					break;
				case 1:
					img2.setBackgroundResource(R.drawable.xuanzhong);
					img1.setBackgroundResource(R.drawable.weixuanzhong);

					break;

				}

			}

		});

	}

	/**
	 * Exit confirmation; only the positive button finishes the activity.
	 */
	protected void dialog() {
		AlertDialog.Builder builder = new AlertDialog.Builder(this);
		builder.setMessage("确定要退出吗?");
		builder.setTitle("提示");
		builder.setPositiveButton("确认", new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog, int which) {
				dialog.dismiss();
				MainActivity.this.finish();
			}
		});
		builder.setNegativeButton("取消", new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog, int which) {
				dialog.dismiss();
			}
		});

		builder.create().show();

	}

	/**
	 * The call button starts ACTION_CALL directly, which dials without a further prompt and needs
	 * the phone-call permission.
	 */
	protected void callDialog() {
		AlertDialog.Builder builder = new AlertDialog.Builder(this);
		builder.setMessage("400-000-0000");
		builder.setTitle("提示");
		builder.setPositiveButton("取消", new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog, int which) {
				dialog.dismiss();
			}
		});
		builder.setNegativeButton("呼叫", new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog, int which) {
				dialog.dismiss();
				/**
				 * 直接拨打客服电话
				 */
				Intent intent = new Intent(Intent.ACTION_CALL,
						Uri.parse("tel:4000000000"));
				startActivity(intent);
			}
		});
		builder.create().show();

	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// The repeat-count check shows one dialog per press, even while the key is held down.
		if (keyCode == (KeyEvent.KEYCODE_BACK) && event.getRepeatCount() == 0) {
			dialog();
		}
		return false;
	}

	/**
	 * Countdown state: 1 means no countdown, 2 means mc was started. Each mc.cancel() is guarded
	 * by temp == 2, so mc is never cancelled before it exists.
	 */
	private int temp = 1;

	/**
	 * Dispatches on the clicked view's id. The fragment and drawer cases also keep main_btn
	 * unclickable while a login or register overlay is shown.
	 */
	public void Click(View v) throws InterruptedException,
			ExecutionException {
		int id = v.getId();
		switch (id) {

		case R.id.close_zhuce:
			// Stops the verification countdown so it does not keep updating a fragment that is
			// being detached.
			if (temp == 2) {

				mc.cancel();
				temp = 1;

			}
			dl.close(true);
			main_btn.setClickable(true);
			fragmentManager2 = getSupportFragmentManager();
			fragmentTransaction2 = fragmentManager2.beginTransaction();
			fragmentTransaction2.detach(zhucefragment);
			fragmentTransaction2.commit();
			InputMethodManager imm2 = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
			// Hides the keyboard only if it is accepting text; hiding needs the focused view's
			// window token.
			if (imm2.isAcceptingText()) {
				imm2.hideSoftInputFromWindow(this.getCurrentFocus()
						.getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
			}
			((InputMethodManager) getSystemService(INPUT_METHOD_SERVICE))
					.showSoftInput(v, 0);
			break;
		// Every Design launch sends the three label keys, with the string "null" in the unused
		// ones, plus a categoryNo and the current login flag.
		case R.id.design:
			Intent design = new Intent(MainActivity.this, Design.class);
			Bundle design_bundle = new Bundle();
			design_bundle.putString("meizhuang", "null");
			design_bundle.putString("meijia", "null");
			design_bundle.putString("meijie", "null");
			design_bundle.putString("categoryNo", "1024");
			design_bundle.putBoolean("OnOrOff", OnOrOff);
			design.putExtras(design_bundle);
			startActivity(design);
			break;
		case R.id.meizhuang:
			meizhuang.setClass(MainActivity.this, Design.class);
			Bundle meizhuang_bundle = new Bundle();
			meizhuang_bundle.putString("meizhuang", "美妆");
			meizhuang_bundle.putString("meijia", "null");
			meizhuang_bundle.putString("meijie", "null");
			meizhuang_bundle.putString("categoryNo", "1023");
			meizhuang_bundle.putBoolean("OnOrOff", OnOrOff);
			meizhuang.putExtras(meizhuang_bundle);
			startActivity(meizhuang);
			break;
		case R.id.meijia:
			meijia.setClass(MainActivity.this, Design.class);
			Bundle meijia_bundle = new Bundle();
			meijia_bundle.putString("meizhuang", "null");
			meijia_bundle.putString("meijia", "美甲");
			meijia_bundle.putString("meijie", "null");
			meijia_bundle.putString("categoryNo", "1021");
			meijia_bundle.putBoolean("OnOrOff", OnOrOff);
			meijia.putExtras(meijia_bundle);
			startActivity(meijia);
			break;
		case R.id.meijie:
			meijie.setClass(MainActivity.this, Design.class);
			Bundle meijie_bundle = new Bundle();
			meijie_bundle.putString("meizhuang", "null");
			meijie_bundle.putString("meijia", "null");
			meijie_bundle.putString("meijie", "美睫");
			meijie_bundle.putString("categoryNo", "1022");
			meijie_bundle.putBoolean("OnOrOff", OnOrOff);
			meijie.putExtras(meijie_bundle);
			startActivity(meijie);
			break;
		// Jumps the menu pager to its second page.
		case R.id.more:
			m2Pager.setCurrentItem(1);
			break;
		case R.id.lay2_vp2_zixun:
			Intent zixun = new Intent(MainActivity.this, ZiXun.class);
			startActivity(zixun);
			break;
		case R.id.lay2_vp2_huodong:
			Intent huodong = new Intent(MainActivity.this, Activities.class);
			startActivity(huodong);
			break;
		case R.id.lay2_vp2_dasai:
			Intent dasai = new Intent(MainActivity.this, Contest.class);
			startActivity(dasai);
			break;
		case R.id.dousuo:
			Intent search_intent = new Intent(MainActivity.this, Search.class);
			Bundle search_bundle = new Bundle();
			search_bundle.putBoolean("OnOrOff", OnOrOff);
			search_intent.putExtras(search_bundle);
			startActivity(search_intent);
			break;
		case R.id.RL_home:
			dl.close(true);
			break;
		// Unlike the dousuo button, this Search launch does not pass OnOrOff.
		case R.id.RL_search:
			Intent search_intent2 = new Intent(MainActivity.this, Search.class);
			startActivity(search_intent2);
			break;
		case R.id.RL_joinus:
			Intent joinUs = new Intent(MainActivity.this, JionUs.class);
			startActivity(joinUs);
			break;
		case R.id.RL_xieyi:
			Intent xieYi = new Intent(MainActivity.this, XieYi.class);
			startActivity(xieYi);
			break;
		case R.id.RL_aboutus:
			Intent aboutUs = new Intent(MainActivity.this, AboutUs.class);
			startActivity(aboutUs);
			break;
		case R.id.RL_personal:
			// LoginInfo is re-read on every click, so a login saved by the handler below takes
			// effect straight away. A logged-in user opens Personal for result 1000; otherwise the
			// drawer closes and the login fragment appears.
			loginInfo = new LoginInfo(MainActivity.this);

			if (loginInfo.getAutoLogin()) {
				Intent per = new Intent(MainActivity.this, Personal.class);
				Bundle per_bundle = new Bundle();
				per_bundle.putString("IMEI", IMEI);
				per.putExtras(per_bundle);
				startActivityForResult(per, 1000);

			} else if (loginInfo.getAutoLogin() == false) {
				dl.close(true);
				main_btn.setClickable(false);
				InitLoginFragment();
			}
			break;
		case R.id.RL_connect:
			String simInfo = new SIMCardInfo(MainActivity.this)
					.getProvidersName();
			// getProvidersName is compared with the strings "false" and "true"; any other value
			// does nothing.
			if (simInfo.equals("false")) {
				Toast.makeText(MainActivity.this, "请确认sim卡是否插入或者sim卡暂时不可用！",
						Toast.LENGTH_SHORT).show();
			} else if (simInfo.equals("true")) {
				callDialog();
			}
			break;
		case R.id.left_login:
			loginInfo = new LoginInfo(MainActivity.this);
			if (loginInfo.getAutoLogin()) {
				Toast.makeText(MainActivity.this, "您已登录!", Toast.LENGTH_SHORT)
						.show();
			} else if (loginInfo.getAutoLogin() == false) {
				dl.close(true);
				main_btn.setClickable(false);
				InitLoginFragment();
			}
			break;
		case R.id.zhuce:
			loginInfo = new LoginInfo(MainActivity.this);
			if (loginInfo.getAutoLogin()) {
				Toast.makeText(MainActivity.this, "您已登录!", Toast.LENGTH_SHORT)
						.show();
			} else if (loginInfo.getAutoLogin() == false) {
				dl.close(true);
				main_btn.setClickable(false);
				InitUserGreementFragment();
			}
			break;
		case R.id.login_zhuce:
			// Moves from the login fragment to the user agreement, which leads to registration.
			fragmentManager1 = getSupportFragmentManager();
			fragmentTransaction1 = fragmentManager1.beginTransaction();
			fragmentTransaction1.detach(loginfragment);
			fragmentTransaction1.commit();
			InitUserGreementFragment();
			break;

		case R.id.close_login:
			dl.close(true);
			main_btn.setClickable(true);
			fragmentManager1 = getSupportFragmentManager();
			fragmentTransaction1 = fragmentManager1.beginTransaction();
			fragmentTransaction1.detach(loginfragment);
			fragmentTransaction1.commit();
			InputMethodManager imm1 = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
			if (imm1.isAcceptingText()) {
				imm1.hideSoftInputFromWindow(this.getCurrentFocus()
						.getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
			}
			((InputMethodManager) getSystemService(INPUT_METHOD_SERVICE))
					.showSoftInput(v, 0);
			break;

		case R.id.login_vp1_ForgetPass:
			Intent forget = new Intent();
			forget.setClass(this, UpDatePw.class);
			startActivity(forget);
			break;

		case R.id.login_vp1_login:
			loginInfo = new LoginInfo(MainActivity.this);
			ConnectivityManager connManager = (ConnectivityManager) getSystemService(CONNECTIVITY_SERVICE);
			// Without a network the method returns before reading the fields, so no request is
			// made.
			if (connManager.getActiveNetworkInfo() == null) {
				Toast.makeText(this, "请检查您的网络", Toast.LENGTH_SHORT).show();
				return;
			} else {
				final EditText userName = (EditText) findViewById(R.id.login_user);

				final EditText pass = (EditText) findViewById(R.id.login_vp1_pass);

				username = userName.getText().toString();
				password = pass.getText().toString();
				String URL1 = "http://www.beauty-app.example/json/loginMemberJson.html?token=";
				String URL2 = "&username=";
				String URL3 = "&password=";
				// Username and password are URL-encoded, while IMEI is appended as is.
				URL_Login = URL1 + IMEI + URL2 + Uri.encode(username) + URL3 + Uri.encode(password);

				// Made on the main thread, so handleMessage runs on the UI thread. Code 100 means
				// the server answered "true" and 101 means any other result. Non-200 replies and
				// exceptions send nothing, so the form stays unchanged.
				handler = new Handler() {
					public void handleMessage(Message msg) {
						switch (msg.what) {
						case 100:
							Toast.makeText(MainActivity.this, "登录成功",
									Toast.LENGTH_SHORT).show();
							// Marks the banner reload as post-login, so onPostExecute will not
							// rebuild a carousel that already exists.
							bannerReloaded = 1;
							new BannerTask().execute(Url_banner);
							InputMethodManager imm = (InputMethodManager) MainActivity.this
									.getSystemService(INPUT_METHOD_SERVICE);
							boolean isOpen = imm.isActive();
							if (isOpen) {
								imm.hideSoftInputFromWindow(MainActivity.this
										.getCurrentFocus().getWindowToken(),
										InputMethodManager.HIDE_NOT_ALWAYS);
							}

							((InputMethodManager) getSystemService(INPUT_METHOD_SERVICE))
									.showSoftInput(v, 0);
							// Stores the credentials and device id, then sets the auto-login flag
							// that the other click cases check through LoginInfo.
							SharedPreferences set = getSharedPreferences(
									"LoginInformation",
									MODE_PRIVATE);
							SharedPreferences.Editor editor = set.edit();
							editor.putString("username", username);
							editor.putString("password", password);
							editor.putString("IMEI", IMEI);
							editor.commit();
							loginInfo.setAutoLogin(true);

							SharedPreferences set2 = getSharedPreferences(
									"Login", MODE_PRIVATE);
							SharedPreferences.Editor editor2 = set2.edit();
							editor2.putBoolean("Login", true);
							editor2.commit();
							// Closes and then reopens the drawer, so the side menu slides back in
							// after the login overlay is removed.
							dl.close(true);
							dl.open(true);
							main_btn.setClickable(true);
							fragmentManager1 = getSupportFragmentManager();
							fragmentTransaction1 = fragmentManager1
									.beginTransaction();
							fragmentTransaction1.detach(loginfragment);
							fragmentTransaction1.commit();
							break;

						case 101:
							Toast.makeText(MainActivity.this, "登录失败",
									Toast.LENGTH_SHORT).show();
							userName.setText("");
							pass.setText("");
							break;

						}
					};
				};
				// 每个请求用自己的handler，后来的请求不会替换它
				final Handler handler_login = handler;
				// Network calls cannot run on the main thread. The body has the "var jsonObj="
				// prefix removed before parsing, e.g. var jsonObj={"result":"true"} becomes
				// {"result":"true"} and sends message 100.
				new Thread() {
					public void run() {

						HttpGet get;
						try {
							get = new HttpGet(URL_Login);
							HttpClient client = new DefaultHttpClient();
							HttpResponse response = client.execute(get);
							if (response.getStatusLine().getStatusCode() == 200) {
								String jsonString = EntityUtils
										.toString(response.getEntity());
								String total = "var jsonObj=";
								String newJson = jsonString.replace(total, "");
								JSONObject json = new JSONObject(newJson);
								String result = json.getString("result");
								if ("true".equals(result)) {
									handler_login.sendEmptyMessage(100);
								} else {
									handler_login.sendEmptyMessage(101);
								}

							}
						} catch (ClientProtocolException e) {
							e.printStackTrace();
						} catch (IOException e) {
							e.printStackTrace();
						} catch (JSONException e) {
							e.printStackTrace();
						}

					};
				}.start();

			}

			break;

		case R.id.zhuce_login:
			// Going back to login from registration stops the countdown first, the same as
			// close_zhuce.
			if (temp == 2) {
				mc.cancel();
				temp = 1;
			}
			fragmentManager2 = getSupportFragmentManager();
			fragmentTransaction2 = fragmentManager2.beginTransaction();
			fragmentTransaction2.detach(zhucefragment);
			fragmentTransaction2.commit();
			InitLoginFragment();
			break;

		case R.id.login_vp2_yanzhengmabtn:// 发送验证码
			final EditText login_vp2_phonenum = (EditText) findViewById(R.id.login_vp2_phonenum);
			// Only the phone number is sent; the server replies with a result flag.
			URL_zhuce_yanzhengma = "http://www.beauty-app.example/json/createRegCodeJson.html?mobile="
					+ Uri.encode(login_vp2_phonenum.getText().toString());

			handler = new Handler() {
				public void handleMessage(Message msg) {
					// 注册界面已关闭时不再计时
					if (msg.what == 400 && zhucefragment.getView() != null) {
						fragmentManager1 = getSupportFragmentManager();
						fragmentTransaction1 = fragmentManager1
								.beginTransaction();
						fv = zhucefragment.getView();
						tv = (TextView) fv
								.findViewById(R.id.login_vp2_yanzhengmabtn);
						Toast.makeText(MainActivity.this, "请求成功",
								Toast.LENGTH_SHORT).show();
						tv.setClickable(false);
						// 30 seconds with a 1-second tick, so the button label counts down from
						// about 30 to 1 and then onFinish makes it clickable again.
						mc = new MyCount(30 * 1000, 1000);
						mc.start();
						temp = 2;
					}

				};
			};
			final Handler handler_yanzhengma = handler;
			new Thread() {

				public void run() {

					HttpGet getRequest_yanzhengma;
					try {
						getRequest_yanzhengma = new HttpGet(
								URL_zhuce_yanzhengma);
						HttpClient client_yanzhengma = new DefaultHttpClient();
						HttpResponse response = client_yanzhengma
								.execute(getRequest_yanzhengma);
						if (response.getStatusLine().getStatusCode() == 200) {
							String jsonString = EntityUtils.toString(response
									.getEntity());
							String total = "var jsonObj=";
							String newJson = jsonString.replace(total, "");
							JSONObject json = new JSONObject(newJson);
							String result = json.getString("result");
							// A result other than "true" sends no message, so the button stays
							// clickable and no countdown starts.
							if ("true".equals(result)) {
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

				};
			}.start();

			break;

		case R.id.login_login:
			ConnectivityManager conn = (ConnectivityManager) getSystemService(CONNECTIVITY_SERVICE);
			if (conn.getActiveNetworkInfo() == null) {
				Toast.makeText(this, "请检查您的网络", Toast.LENGTH_SHORT).show();
				return;
			} else {
				final EditText login_vp2_phonenum_zhuce = (EditText) findViewById(R.id.login_vp2_phonenum);
				final EditText login_vp2_yanzhengma = (EditText) findViewById(R.id.login_vp2_yanzhengma);
				final EditText login_vp2_pass = (EditText) findViewById(R.id.login_vp2_pass);
				final EditText login_vp2_repass = (EditText) findViewById(R.id.login_vp2_repass);
				String URL_zhuce1 = login_vp2_phonenum_zhuce.getText()
						.toString();
				String URL_zhuce2 = login_vp2_yanzhengma.getText().toString();
				String URL_zhuce3 = login_vp2_pass.getText().toString();
				String URL_zhuce4 = login_vp2_repass.getText().toString();
				// The two password fields must match exactly before any request is built; on a
				// mismatch both are cleared and nothing is sent.
				if (URL_zhuce3.equals(URL_zhuce4)) {
					URL_zhuce = "http://www.beauty-app.example/json/verifyRegCodeJson.html?mobile="
							+ Uri.encode(URL_zhuce1)
							+ "&password="
							+ Uri.encode(URL_zhuce3)
							+ "&code="
							+ Uri.encode(URL_zhuce2)
							+ "&mobileId=" + IMEI;
					// Code 300 ends the countdown, swaps the register fragment for the login
					// fragment, hides the keyboard using the register button's window token, and
					// reopens the drawer. Code 301 clears all four fields.
					handler = new Handler() {
						public void handleMessage(Message msg) {
							switch (msg.what) {
							case 300:
								if (temp == 2) {
									mc.cancel();
									temp = 1;
								}
								Toast.makeText(MainActivity.this, "注册成功",
										Toast.LENGTH_LONG).show();
								main_btn.setClickable(true);
								fragmentManager2 = getSupportFragmentManager();
								fragmentTransaction2 = fragmentManager2
										.beginTransaction();
								fragmentTransaction2.detach(zhucefragment);
								fragmentTransaction2.commit();
								InitLoginFragment();
								TextView zc = (TextView) findViewById(R.id.login_login);
								InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
								imm.hideSoftInputFromWindow(zc.getWindowToken(),
										0);
								dl.close(true);
								dl.open(true);
								break;

							case 301:
								Toast.makeText(MainActivity.this, "注册失败",
										Toast.LENGTH_SHORT).show();
								login_vp2_phonenum_zhuce.setText("");
								login_vp2_yanzhengma.setText("");
								login_vp2_pass.setText("");
								login_vp2_repass.setText("");
								break;

							}

						};
					};
					final Handler handler_zhuce = handler;
					new Thread() {
						public void run() {

							HttpGet getRequest;
							try {
								getRequest = new HttpGet(URL_zhuce);
								HttpClient client = new DefaultHttpClient();
								HttpResponse response = client
										.execute(getRequest);
								if (response.getStatusLine().getStatusCode() == 200) {
									String jsonString = EntityUtils
											.toString(response.getEntity());
									String total = "var jsonObj=";
									String newJson = jsonString.replace(total,
											"");
									JSONObject json = new JSONObject(newJson);
									String result = json.getString("result");
									if ("true".equals(result)) {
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

				} else {
					Toast.makeText(MainActivity.this, "两次密码不一致！",
							Toast.LENGTH_SHORT).show();
					login_vp2_pass.setText("");
					login_vp2_repass.setText("");
				}
			}

			break;

		// The indicator images also act as buttons and scroll the menu pager with animation.
		case R.id.main_img_button1:
			m2Pager.setCurrentItem(0, true);
			break;
		case R.id.main_img_button2:
			m2Pager.setCurrentItem(1, true);
			break;
		case R.id.main_order:
			loginInfo = new LoginInfo(this);
			ConnectivityManager connManager2 = (ConnectivityManager) this
					.getSystemService(CONNECTIVITY_SERVICE);
			// The network is checked before the login state, so offline users see the network
			// message even if they are logged in.
			if (connManager2.getActiveNetworkInfo() == null) {
				Toast.makeText(this, "请检查您的网络", Toast.LENGTH_SHORT).show();
				return;
			}
			if (loginInfo.getAutoLogin()) {
				Intent yuyue = new Intent(MainActivity.this, Order.class);
				startActivity(yuyue);
			} else {
				Toast.makeText(MainActivity.this, "请先登录!", Toast.LENGTH_SHORT)
						.show();
			}
			break;
		case R.id.main_btn:
			// Closing before opening makes this button always end with the drawer open, whatever
			// state it was in.
			dl.close(true);
			dl.open(true);
			break;
		case R.id.user_refuse:
			fragmentManager3 = getSupportFragmentManager();
			fragmentTransaction3 = fragmentManager3.beginTransaction();
			fragmentTransaction3.detach(userGreenmentFragment);
			fragmentTransaction3.commit();
			InitLoginFragment();
			break;
		case R.id.user_accept:
			fragmentManager3 = getSupportFragmentManager();
			fragmentTransaction3 = fragmentManager3.beginTransaction();
			fragmentTransaction3.detach(userGreenmentFragment);
			fragmentTransaction3.commit();
			InitzhuceFragment();
			break;
		}
	}

	/**
	 * Drives the verification-code button label. onTick looks the button up again from
	 * zhucefragment each second, and onFinish uses the last one found.
	 */
	class MyCount extends CountDownTimer {

		public MyCount(long millisInFuture, long countDownInterval) {
			super(millisInFuture, countDownInterval);
		}

		@Override
		public void onFinish() {
			tv.setText("重新获取");
			tv.setClickable(true);
		}

		@Override
		public void onTick(long millisUntilFinished) {
			fragmentManager1 = getSupportFragmentManager();
			fragmentTransaction1 = fragmentManager1.beginTransaction();
			fv = zhucefragment.getView();
			tv = (TextView) fv.findViewById(R.id.login_vp2_yanzhengmabtn);
			tv.setText((millisUntilFinished / 1000) + "秒后重新获取");
		}

	}

	/**
	 * Adds one dot per banner, 17 by 17 pixels with 12-pixel side margins. Only the first dot
	 * starts enabled and becomes lastPoint.
	 */
	private void initDian(int length) {
		for (int i = 0; i < length; i++) {
			// 要有白点的个数决定
			ImageView point = new ImageView(this);
			point.setBackgroundResource(R.drawable.point_bg);
			LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
					17, 17);
			params.gravity = Gravity.CENTER;
			params.rightMargin = 12;
			params.leftMargin = 12;
			point.setLayoutParams(params);
			if (i == 0) {
				// 如果是第一个小白点表示选中状态
				point.setEnabled(true);
				lastPoint = point;

			} else {
				point.setEnabled(false);

			}
			// 把插入的小白点添加到线性布局中
			dianLin.addView(point);
		}
	}

	// 添加相应的页面切换事件
	private PageChangeListener pageChangeListener = new PageChangeListener();

	/**
	 * Moves the enabled state from lastPoint to the dot whose child index equals the selected
	 * page, which assumes dot order matches page order.
	 */
	private class PageChangeListener implements OnPageChangeListener {

		public void onPageScrollStateChanged(int arg0) {
		}

		public void onPageScrolled(int arg0, float arg1, int arg2) {
		}

		public void onPageSelected(int position) {

			// 先把最后一个白点设为没选中状态
			lastPoint.setEnabled(false);
			// 再把当前一个白点设为选中状态
			lastPoint = (ImageView) dianLin.getChildAt(position);
			// 把当前一个白点存成lastpoint
			lastPoint.setEnabled(true);

		}

	}

	/**
	 * Copies at most five banner entries into the adapter list; e.g. eight entries give five pages
	 * and five dots. The log line reads entry 0, which is safe only because onPostExecute calls
	 * this just for a non-empty result.
	 */
	private void Init() {
		ArrayList<ImageBean> list = new ArrayList<ImageBean>();
		for (int i = 0; i < 5 && i < list2.size(); i++) {
			list.add(new ImageBean(list2.get(i).getImage(), list2.get(i)
					.getContent_id(), list2.get(i).getSummary(), list2.get(i)
					.getContent_name()));
		}
		Log.v("TAG", "Content_name - " + list2.get(0).getContent_name());
		pageAdapter = new MyPageAdapter(this, m1Pager);
		pageAdapter.setListViews(list);
		m1Pager.setAdapter(pageAdapter);
		m1Pager.setCurrentItem(0);
		// Auto-scrolls every 3 seconds to the right, wraps around at the ends, and pauses while
		// the user touches the pager.
		m1Pager.setInterval(3000);
		m1Pager.setDirection(AutoScrollViewPager.RIGHT);
		m1Pager.setCycle(true);
		m1Pager.setAutoScrollDurationFactor(0.8);
		m1Pager.setStopScrollWhenTouch(true);
		m1Pager.setBorderAnimation(false);
		m1Pager.startAutoScroll();
		/**
		 * 设置ViewPager 切换的时候的监听事件
		 */
		m1Pager.setOnPageChangeListener(pageChangeListener);
		/**
		 * 初始化小白点
		 */
		initDian(list.size());

	}

	/**
	 * A field initializer, so it is set when the activity object is built, before onCreate uses
	 * it.
	 */
	private String Url_banner = BuildConfig.CMS_SERVER + "infocms/csi_custom.jspx?tpl=getContentList&channelId=76";

	/**
	 * Fetches the banner list and builds the carousel on the main thread once a non-empty list
	 * arrives.
	 */
	public class BannerTask extends AsyncTask<String, Void, List<HD>> {

		protected void onPreExecute() {
			super.onPreExecute();
			list2 = new ArrayList<HD>();

		}

		protected void onCancelled() {
			super.onCancelled();
		}

		// 网络访问的 开始
		protected List<HD> doInBackground(String... params) {
			try {
				final String url_banner = params[0];
				HttpGet get = new HttpGet(url_banner);
				HttpClient client = new DefaultHttpClient();
				HttpResponse response = client.execute(get);
				int statusCode = response.getStatusLine().getStatusCode();
				// A 500 reply schedules a fresh task on the UI thread and this run returns null.
				// Starting from 0, three straight 500 replies raise the count to 3, and a fourth
				// stops retrying; a 200 reply resets the count to 0.
				if (statusCode == 500 && bannerRetries < 3) {
					// 在主线程重试，最多连续三次
					bannerRetries++;
					runOnUiThread(new Runnable() {
						public void run() {
							new BannerTask().execute(url_banner);
						}
					});
				} else if (statusCode == 200) {
					bannerRetries = 0;
					HttpEntity entity = response.getEntity();
					String str = EntityUtils.toString(entity);
					JSONObject obj = new JSONObject(str);
					// A missing "data" array or a missing key in any entry throws JSONException,
					// which is caught, so the whole result becomes null rather than a partial
					// list.
					JSONArray array = obj.getJSONArray("data");
					for (int i = 0; i < array.length(); i++) {
						JSONObject jObject = array.getJSONObject(i);
						String content_id = jObject.getString("content_id");
						String image = jObject.getString("image");
						String content_name = jObject
								.getString("content_name");
						String summary = jObject.getString("summary");
						HD hd = new HD();
						// Relative image paths are prefixed with the CMS server. An empty image
						// leaves the HD image unset, and an empty summary becomes a single space.
						if (!image.equals("")) {
							hd.setImage(BuildConfig.CMS_SERVER + image);
						}
						if (summary.equals("")) {
							summary = " ";
						}
						hd.setContent_name(content_name);
						hd.setSummary(summary);
						Log.v("TAG", "content_name == " + content_name);
						hd.setContent_id(content_id);
						list2.add(hd);
					}
					return list2;
				}
			} catch (ClientProtocolException e) {
				e.printStackTrace();
			} catch (IOException e) {
				e.printStackTrace();
			} catch (JSONException e) {
				e.printStackTrace();
			}
			// Reached for status codes other than 200, for retried 500 replies, and after any
			// caught exception.
			return null;
		}

		protected void onPostExecute(List<HD> result) {
			super.onPostExecute(result);
			// 请求失败或没有数据时不初始化轮播图；登录后重新请求时只在轮播图还没有显示时初始化
			if ((bannerReloaded == 0 || pageAdapter == null) && result != null && !result.isEmpty()) {
				Init();
			}

		}

	}

	@Override
	protected void onStop() {
		super.onStop();

	}
}
