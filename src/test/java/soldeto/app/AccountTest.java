/*
 * Robolectric tests that drive the account screens the way a user would: they type into fields,
 * click views, press dialog buttons and the back key, then check toasts, stored preferences,
 * started intents and activity results. Each test starts from Phone.setUp, which hands back the
 * AppServer used to read SMS codes and order numbers, and from a freshly built MainActivity. The
 * helpers share one rule: click resets the toast record and idles the main looper, so toast can
 * wait for a text produced by that click alone. next consumes the started intent and builds the
 * target screen from it, carrying its extras along.
 */
package soldeto.app;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Looper;
import android.provider.Settings;
import android.telephony.TelephonyManager;
import android.view.KeyEvent;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.SeekBar;
import android.widget.TextView;

import java.net.URL;
import java.time.Duration;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import soldeto.app.colliction.Colliction_Details;
import soldeto.app.login.NewLogin;
import soldeto.app.login.NewXieyi;
import soldeto.app.login.NewZhuce;
import soldeto.app.order.Order;
import soldeto.app.personal.Personal;
import soldeto.app.pingjia.MyEvaluation;
import soldeto.app.tools.AutoLogin;
import soldeto.app.tools.LoginInfo;
import soldeto.app.updatepassword.UpDatePw;
import soldeto.server.AppServer;

/** The account jobs: login, sign-up, agreement, password reset, member centre, call, exit. */
@RunWith(RobolectricTestRunner.class)
public class AccountTest {

	/**
	 * Server handle from Phone.setUp; tests read from it the SMS code issued for a number and the
	 * last order number for a device id.
	 */
	private AppServer server;
	private MainActivity main;

	@Before
	public void setUp() {
		server = Phone.setUp();
		main = Robolectric.buildActivity(MainActivity.class).setup().get();
	}

	/**
	 * Resetting toasts first keeps an earlier toast from satisfying a later toast() check; idling
	 * the main looper runs the work the click posted before the caller asserts.
	 */
	private static void click(Activity a, int id) {
		ShadowToast.reset();
		a.findViewById(id).performClick();
		shadowOf(Looper.getMainLooper()).idle();
	}

	private static void type(Activity a, int id, String text) {
		((EditText) a.findViewById(id)).setText(text);
	}

	private static String text(Activity a, int id) {
		return ((TextView) a.findViewById(id)).getText().toString();
	}

	/**
	 * Polls through Phone.waitFor until the newest toast equals text, and fails with that text as
	 * the message if it never does.
	 */
	private static void toast(String text) {
		assertTrue(text, Phone.waitFor(() -> text.equals(ShadowToast.getTextOfLatestToast())));
	}

	/** Follows the screen that activity started to the next one and opens it. */
	private static <T extends Activity> T next(Activity from, Class<T> screen) {
		// getNextStartedActivity removes the intent from the shadow's queue, so two calls in a row
		// see two different starts.
		Intent intent = shadowOf(from).getNextStartedActivity();
		assertEquals(screen.getName(), intent.getComponent().getClassName());
		// Building with the started intent gives the new screen the extras the old one put in it.
		return Robolectric.buildActivity(screen, intent).setup().get();
	}

	/**
	 * which is a DialogInterface button constant such as BUTTON_POSITIVE; the looper is idled so
	 * the button's handler has run on return.
	 */
	private static void dialogButton(int which) {
		((AlertDialog) ShadowAlertDialog.getLatestDialog()).getButton(which).performClick();
		shadowOf(Looper.getMainLooper()).idle();
	}

	/**
	 * Uses the login panel inside main, so the panel must already be open; result is the toast
	 * text the login must produce.
	 */
	private void login(String mobile, String password, String result) {
		type(main, R.id.login_user, mobile);
		type(main, R.id.login_vp1_pass, password);
		click(main, R.id.login_vp1_login);
		toast(result);
	}

	/** Fills a sign-up or reset form (mobile, code, password twice) and sends it with the button ok. */
	private static void form(Activity a, int[] ids, String mobile, String code, String pass, String repass, int ok) {
		// ids must hold four field ids in the order mobile, code, password, repeated password, as
		// the three arrays below do.
		type(a, ids[0], mobile);
		type(a, ids[1], code);
		type(a, ids[2], pass);
		type(a, ids[3], repass);
		click(a, ok);
	}

	private static final int[] ZHUCE = { R.id.login_vp2_phonenum, R.id.login_vp2_yanzhengma, R.id.login_vp2_pass,
			R.id.login_vp2_repass };
	private static final int[] NEWZHUCE = { R.id.newlogin_vp2_phonenum, R.id.newlogin_vp2_yanzhengma,
			R.id.newlogin_vp2_pass, R.id.newlogin_vp2_repass };
	private static final int[] UPDATE = { R.id.updatepw_phonenum, R.id.updatepw_yanzhengma, R.id.updatepw_pass,
			R.id.updatepw_repass };

	/**
	 * Checks that each listed field was cleared after a refused or failed submission.
	 */
	private static void allEmpty(Activity a, int... ids) {
		for (int id : ids) {
			assertEquals("", text(a, id));
		}
	}

	@Test
	public void sideMenuLoginStoresTheLogin() {
		// The side menu's login entry opens the login panel inside main rather than a new
		// activity.
		click(main, R.id.main_btn);
		click(main, R.id.left_login);
		login("13944000001", "pw0001", "登录成功");
		// Mode 0 is MODE_PRIVATE; the login stores mobile, password and device id under
		// LoginInformation.
		SharedPreferences info = main.getSharedPreferences("LoginInformation", 0);
		assertEquals("13944000001", info.getString("username", null));
		assertEquals("pw0001", info.getString("password", null));
		assertEquals(Phone.IMEI, info.getString("IMEI", null));
		assertTrue(new LoginInfo(main).getAutoLogin());
		// A successful login removes the panel, so its fields are no longer found, and a second
		// tap on the entry just shows the already-logged-in toast.
		assertNull(main.findViewById(R.id.login_user));
		click(main, R.id.left_login);
		toast("您已登录!");
	}

	@Test
	public void sideMenuLoginRefusesAndCloses() {
		// Without a login, the member row opens the login panel instead of the member screen.
		click(main, R.id.RL_personal);
		login("13944000001", "wrong", "登录失败");
		allEmpty(main, R.id.login_user, R.id.login_vp1_pass);
		assertFalse(new LoginInfo(main).getAutoLogin());
		// With the network off the login button gives the network toast instead of a server
		// answer; the network is switched back before the panel is closed.
		Phone.network(false);
		click(main, R.id.login_vp1_login);
		toast("请检查您的网络");
		Phone.network(true);
		click(main, R.id.close_login);
		assertNull(main.findViewById(R.id.login_user));
		assertTrue(main.findViewById(R.id.main_btn).isClickable());
		click(main, R.id.left_login);
		// The sign-up link replaces the login panel with the agreement, and refusing the agreement
		// brings the login panel back.
		click(main, R.id.login_zhuce);
		assertNull(main.findViewById(R.id.login_user));
		click(main, R.id.user_refuse);
		assertNull(main.findViewById(R.id.user_lv));
		assertNotNull(main.findViewById(R.id.login_user));
	}

	@Test
	public void signUpThroughTheAgreementThenLogIn() {
		click(main, R.id.zhuce);
		assertNotNull(main.findViewById(R.id.user_lv));
		click(main, R.id.user_accept);
		assertNull(main.findViewById(R.id.user_lv));
		type(main, R.id.login_vp2_phonenum, "13944000011");
		// Asking for a code starts a countdown that disables the button; idling 31 seconds of
		// looper time lets the countdown end and the label change back.
		click(main, R.id.login_vp2_yanzhengmabtn);
		toast("请求成功");
		assertEquals("30秒后重新获取", text(main, R.id.login_vp2_yanzhengmabtn));
		assertFalse(main.findViewById(R.id.login_vp2_yanzhengmabtn).isClickable());
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(31));
		assertEquals("重新获取", text(main, R.id.login_vp2_yanzhengmabtn));
		// The code is read from the server for that number, so the form is sent with the real
		// code.
		form(main, ZHUCE, "13944000011", server.smsCode("13944000011"), "pw0011", "pw0011", R.id.login_login);
		toast("注册成功");
		assertNull(main.findViewById(R.id.login_vp2_phonenum));
		login("13944000011", "pw0011", "登录成功");
	}

	@Test
	public void signUpRefusesAWrongCodeOrPasswords() {
		// the form closes after a code was asked for a number the server refuses
		click(main, R.id.zhuce);
		click(main, R.id.user_accept);
		type(main, R.id.login_vp2_phonenum, "12345");
		click(main, R.id.login_vp2_yanzhengmabtn);
		click(main, R.id.close_zhuce);
		assertNull(main.findViewById(R.id.login_vp2_phonenum));
		click(main, R.id.zhuce);
		click(main, R.id.user_accept);
		type(main, R.id.login_vp2_phonenum, "13944000012");
		click(main, R.id.login_vp2_yanzhengmabtn);
		toast("请求成功");
		String code = server.smsCode("13944000012");
		// Mismatched passwords clear the two password fields while the code field keeps its value.
		form(main, ZHUCE, "13944000012", code, "pw0012", "pw0013", R.id.login_login);
		toast("两次密码不一致！");
		allEmpty(main, R.id.login_vp2_pass, R.id.login_vp2_repass);
		assertEquals(code, text(main, R.id.login_vp2_yanzhengma));
		// Picks a code different from the real one: if the server sent 000000 the form sends
		// 111111, otherwise 000000, so the server must refuse it and all four fields are cleared.
		form(main, ZHUCE, "13944000012", code.equals("000000") ? "111111" : "000000", "pw0012", "pw0012",
				R.id.login_login);
		toast("注册失败");
		allEmpty(main, ZHUCE);
		Phone.network(false);
		click(main, R.id.login_login);
		toast("请检查您的网络");
		Phone.network(true);
		click(main, R.id.close_zhuce);
		assertNull(main.findViewById(R.id.login_vp2_phonenum));
		// the form closes while the code for a good number is on its way
		click(main, R.id.zhuce);
		click(main, R.id.user_accept);
		type(main, R.id.login_vp2_phonenum, "13944000013");
		// performClick is called directly rather than through click, so the looper is not idled
		// and the code request is still pending when the form is closed.
		main.findViewById(R.id.login_vp2_yanzhengmabtn).performClick();
		click(main, R.id.close_zhuce);
		// Waits until the server has issued the code and lets the late answer arrive at the closed
		// form; a form opened again must offer a clickable code button.
		assertTrue(Phone.waitFor(() -> server.smsCode("13944000013") != null));
		Phone.settle(main.getWindow().getDecorView());
		click(main, R.id.zhuce);
		click(main, R.id.user_accept);
		assertTrue(main.findViewById(R.id.login_vp2_yanzhengmabtn).isClickable());
	}

	@Test
	public void newLoginOpensMainAndItsAutoBoxLogsInNextTime() {
		NewLogin login = Robolectric.buildActivity(NewLogin.class).setup().get();
		type(login, R.id.newlogin_user, "13944000002");
		type(login, R.id.newlogin_vp1_pass, "pw0002");
		// Ticking Auto before logging in asks for automatic login next time.
		click(login, R.id.Auto);
		click(login, R.id.newlogin_vp1_newlogin);
		toast("登录成功");
		MainActivity home = next(login, MainActivity.class);
		// A successful login starts MainActivity and finishes the login screen.
		assertTrue(login.isFinishing());
		click(home, R.id.main_order);
		assertEquals(Order.class.getName(), shadowOf(home).getNextStartedActivity().getComponent().getClassName());
		// Auto-login is switched off in the stored info, yet a new NewLogin still finds Auto
		// ticked, fills in the mobile and logs in by itself, turning auto-login on again.
		LoginInfo loginInfo = new LoginInfo(RuntimeEnvironment.getApplication());
		loginInfo.setAutoLogin(false);
		// No click helper runs here, so toasts are reset by hand before the new screen logs in on
		// its own.
		ShadowToast.reset();
		NewLogin again = Robolectric.buildActivity(NewLogin.class).setup().get();
		assertTrue(((CheckBox) again.findViewById(R.id.Auto)).isChecked());
		assertEquals("13944000002", text(again, R.id.newlogin_user));
		toast("登录成功");
		assertNotNull(next(again, MainActivity.class));
		assertTrue(loginInfo.getAutoLogin());
	}

	@Test
	public void newLoginRefusesAndExits() {
		NewLogin login = Robolectric.buildActivity(NewLogin.class).setup().get();
		type(login, R.id.newlogin_user, "13944000002");
		type(login, R.id.newlogin_vp1_pass, "wrong");
		click(login, R.id.newlogin_vp1_newlogin);
		toast("登录失败");
		allEmpty(login, R.id.newlogin_user, R.id.newlogin_vp1_pass);
		// The network is not switched back; the close button asks for confirmation and its
		// positive button finishes the screen.
		Phone.network(false);
		click(login, R.id.newlogin_vp1_newlogin);
		toast("请检查您的网络");
		click(login, R.id.close_newlogin);
		dialogButton(DialogInterface.BUTTON_POSITIVE);
		assertTrue(login.isFinishing());
	}

	@Test
	public void newSignUpThroughTheAgreementThenLogIn() {
		NewLogin login = Robolectric.buildActivity(NewLogin.class).setup().get();
		// On this path the agreement is its own activity: refusing it starts NewLogin again and
		// accepting it starts NewZhuce.
		click(login, R.id.newlogin_zhuce);
		NewXieyi xieyi = next(login, NewXieyi.class);
		click(xieyi, R.id.newuser_refuse);
		login = next(xieyi, NewLogin.class);
		click(login, R.id.newlogin_zhuce);
		xieyi = next(login, NewXieyi.class);
		click(xieyi, R.id.newuser_accept);
		NewZhuce zhuce = next(xieyi, NewZhuce.class);
		type(zhuce, R.id.newlogin_vp2_phonenum, "13944000021");
		click(zhuce, R.id.newlogin_vp2_yanzhengmabtn);
		toast("请求成功");
		String code = server.smsCode("13944000021");
		form(zhuce, NEWZHUCE, "13944000021", code, "pw0021", "pw0022", R.id.newlogin_login);
		toast("两次密码不一致！");
		allEmpty(zhuce, R.id.newlogin_vp2_pass, R.id.newlogin_vp2_repass);
		form(zhuce, NEWZHUCE, "13944000021", code.equals("000000") ? "111111" : "000000", "pw0021", "pw0021",
				R.id.newlogin_login);
		toast("注册失败");
		allEmpty(zhuce, NEWZHUCE);
		// After the refused attempt cleared the form, resending with the real code and matching
		// passwords succeeds and starts NewLogin.
		form(zhuce, NEWZHUCE, "13944000021", code, "pw0021", "pw0021", R.id.newlogin_login);
		toast("注册成功");
		login = next(zhuce, NewLogin.class);
		type(login, R.id.newlogin_user, "13944000021");
		type(login, R.id.newlogin_vp1_pass, "pw0021");
		click(login, R.id.newlogin_vp1_newlogin);
		toast("登录成功");
	}

	@Test
	public void passwordResetFromBothLoginScreens() {
		NewLogin newLogin = Robolectric.buildActivity(NewLogin.class).setup().get();
		// Both NewLogin and the panel in main start UpDatePw from their forgot-password link.
		click(newLogin, R.id.newlogin_vp1_ForgetPass);
		assertNotNull(next(newLogin, UpDatePw.class));
		click(main, R.id.left_login);
		click(main, R.id.login_vp1_ForgetPass);
		UpDatePw reset = next(main, UpDatePw.class);
		type(reset, R.id.updatepw_phonenum, "13944000003");
		click(reset, R.id.updatepw_yanzhengmabtn);
		toast("请求成功");
		String code = server.smsCode("13944000003");
		form(reset, UPDATE, "13944000003", code, "new0003", "new0004", R.id.updatepw_ok);
		toast("两次密码不一致！");
		allEmpty(reset, R.id.updatepw_pass, R.id.updatepw_repass);
		form(reset, UPDATE, "13944000003", code.equals("000000") ? "111111" : "000000", "new0003", "new0003",
				R.id.updatepw_ok);
		toast("修改失败");
		allEmpty(reset, UPDATE);
		// With the fields just cleared and the network off, the ok button gives the network toast.
		Phone.network(false);
		click(reset, R.id.updatepw_ok);
		toast("请检查您的网络");
		Phone.network(true);
		form(reset, UPDATE, "13944000003", code, "new0003", "new0003", R.id.updatepw_ok);
		toast("修改成功");
		// A successful reset finishes the screen; then main's panel refuses the old password and
		// accepts the new one.
		assertTrue(reset.isFinishing());
		login("13944000003", "pw0003", "登录失败");
		login("13944000003", "new0003", "登录成功");
	}

	@Test
	public void passwordsWithASpaceSignUpResetAndLogIn() {
		// Each form gets a password holding a space: sign-up on main's panel, sign-up on NewZhuce,
		// then a reset of that second number.
		click(main, R.id.zhuce);
		click(main, R.id.user_accept);
		type(main, R.id.login_vp2_phonenum, "13944000031");
		click(main, R.id.login_vp2_yanzhengmabtn);
		toast("请求成功");
		form(main, ZHUCE, "13944000031", server.smsCode("13944000031"), "pw 0031", "pw 0031", R.id.login_login);
		toast("注册成功");
		login("13944000031", "pw 0031", "登录成功");
		NewZhuce zhuce = Robolectric.buildActivity(NewZhuce.class).setup().get();
		type(zhuce, R.id.newlogin_vp2_phonenum, "13944000032");
		click(zhuce, R.id.newlogin_vp2_yanzhengmabtn);
		toast("请求成功");
		form(zhuce, NEWZHUCE, "13944000032", server.smsCode("13944000032"), "pw 0032", "pw 0032", R.id.newlogin_login);
		toast("注册成功");
		UpDatePw reset = Robolectric.buildActivity(UpDatePw.class).setup().get();
		type(reset, R.id.updatepw_phonenum, "13944000032");
		click(reset, R.id.updatepw_yanzhengmabtn);
		toast("请求成功");
		form(reset, UPDATE, "13944000032", server.smsCode("13944000032"), "new 0032", "new 0032", R.id.updatepw_ok);
		toast("修改成功");
		// The NewLogin start left by the NewZhuce success is read only now, after the reset ran in
		// another activity.
		NewLogin login = next(zhuce, NewLogin.class);
		type(login, R.id.newlogin_user, "13944000032");
		type(login, R.id.newlogin_vp1_pass, "new 0032");
		click(login, R.id.Auto);
		click(login, R.id.newlogin_vp1_newlogin);
		toast("登录成功");
		// Auto was ticked, so a newly built NewLogin logs in with the reset password without any
		// click.
		ShadowToast.reset();
		Robolectric.buildActivity(NewLogin.class).setup();
		toast("登录成功");
	}

	@Test
	public void withoutADeviceIdTheScreensUseTheAndroidId() {
		// The device id is taken away and ANDROID_ID set, then main is rebuilt so the screens read
		// the new id.
		String id = "a1b2c3d4e5f60718";
		TelephonyManager tm = (TelephonyManager) RuntimeEnvironment.getApplication()
				.getSystemService(android.content.Context.TELEPHONY_SERVICE);
		shadowOf(tm).setDeviceId(null);
		Settings.Secure.putString(main.getContentResolver(), Settings.Secure.ANDROID_ID, id);
		main = Robolectric.buildActivity(MainActivity.class).setup().get();
		click(main, R.id.left_login);
		login("13944000001", "pw0001", "登录成功");
		// The stored device id must now be that ANDROID_ID value.
		assertEquals(id, main.getSharedPreferences("LoginInformation", 0).getString("IMEI", null));
		NewZhuce zhuce = Robolectric.buildActivity(NewZhuce.class).setup().get();
		type(zhuce, R.id.newlogin_vp2_phonenum, "13944000041");
		click(zhuce, R.id.newlogin_vp2_yanzhengmabtn);
		toast("请求成功");
		form(zhuce, NEWZHUCE, "13944000041", server.smsCode("13944000041"), "pw0041", "pw0041", R.id.newlogin_login);
		toast("注册成功");
		// The server is asked which member the id belongs to after sign-up, after a login with
		// another number, and after AutoLogin runs with credentials written straight into the
		// preferences.
		assertTrue(member(id).contains("13944000041"));
		NewLogin login = next(zhuce, NewLogin.class);
		type(login, R.id.newlogin_user, "13944000002");
		type(login, R.id.newlogin_vp1_pass, "pw0002");
		click(login, R.id.newlogin_vp1_newlogin);
		toast("登录成功");
		assertTrue(member(id).contains("13944000002"));
		// commit writes synchronously, so the values are in place before AutoLogin runs.
		login.getSharedPreferences("LoginInformation", 0).edit().putString("username", "13944000041")
				.putString("password", "pw0041").commit();
		new AutoLogin(login).method();
		assertTrue(Phone.waitFor(() -> member(id).contains("13944000041")));
	}

	/** What the server answers for the member that token belongs to. */
	private static String member(String token) {
		try {
			// The id is sent as the token query parameter and the whole body is returned as UTF-8
			// text.
			return new String(new URL("http://www.shop.example/json/memberInfoJson.html?token=" + token).openStream()
					.readAllBytes(), "UTF-8");
		} catch (Exception e) {
			// Wrapping any failure in an AssertionError fails the test without a throws clause on
			// callers.
			throw new AssertionError(e);
		}
	}

	@Test
	public void memberCentreShowsTheMemberAndLogsOut() {
		click(main, R.id.left_login);
		login("13944000004", "pw0004", "登录成功");
		click(main, R.id.RL_personal);
		// The member row starts Personal for a result, with request code 1000 and the device id as
		// the IMEI extra.
		ShadowActivity.IntentForResult started = shadowOf(main).getNextStartedActivityForResult();
		assertEquals(1000, started.requestCode);
		Intent intent = started.intent;
		assertEquals(Phone.IMEI, intent.getStringExtra("IMEI"));
		Personal personal = Robolectric.buildActivity(Personal.class, intent).setup().get();
		assertTrue(Phone.waitFor(() -> text(personal, R.id.personal_mobile).equals("13944000004")));
		// Before any booking the contact field is empty.
		assertEquals("", text(personal, R.id.personal_linkman));
		// after a booking the contact is the one of the member's latest order
		Bespeak book = Robolectric.buildActivity(Bespeak.class, new Intent().putExtra("goodsNo", "G102401")
				.putExtra("goodsDesc", "").putExtra("price", "88").putExtra("goodsName", "短发美发")).setup().get();
		GridView days = (GridView) book.findViewById(R.id.bespeak_grid);
		// Tapping the first day cell and setting the seek bar to 1 choose a slot before the form
		// is filled and paid.
		days.performItemClick(days.getAdapter().getView(0, null, days), 0, 0);
		((SeekBar) book.findViewById(R.id.bespeak_seekbar)).setProgress(1);
		type(book, R.id.linkman, "李会员");
		type(book, R.id.mobile, "13944000004");
		type(book, R.id.address, "上海市静安区1号");
		type(book, R.id.message, "无");
		click(book, R.id.pay);
		// Waits until the server holds an order for this device and the booking screen has
		// finished.
		assertTrue(Phone.waitFor(() -> server.lastOrderNo(Phone.IMEI) != null && book.isFinishing()));
		// A second Personal built from the same intent loads the contact of that order.
		Personal booked = Robolectric.buildActivity(Personal.class, intent).setup().get();
		assertTrue(Phone.waitFor(() -> text(booked, R.id.personal_linkman).equals("李会员")));
		click(personal, R.id.personal_order);
		assertEquals(Order.class.getName(), shadowOf(personal).getNextStartedActivity().getComponent().getClassName());
		click(personal, R.id.personal_pingjia);
		assertEquals(MyEvaluation.class.getName(),
				shadowOf(personal).getNextStartedActivity().getComponent().getClassName());
		click(personal, R.id.personal_colliction);
		assertEquals(Colliction_Details.class.getName(),
				shadowOf(personal).getNextStartedActivity().getComponent().getClassName());
		// Back sets result 1010 with OnOrOff true; the exit button below sets 1011 with OnOrOff
		// false.
		personal.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
		assertEquals(1010, shadowOf(personal).getResultCode());
		assertTrue(shadowOf(personal).getResultIntent().getBooleanExtra("OnOrOff", false));
		Personal again = Robolectric.buildActivity(Personal.class, intent).setup().get();
		click(again, R.id.personal_exit);
		assertEquals(1011, shadowOf(again).getResultCode());
		assertFalse(shadowOf(again).getResultIntent().getBooleanExtra("OnOrOff", true));
		// Earlier starts are cleared so the null check below sees only what the next tap starts.
		shadowOf(main).clearNextStartedActivities();
		// Feeding the exit result to main logs it out: the member row then starts nothing and
		// opens the login panel.
		shadowOf(main).receiveResult(intent, 1011, shadowOf(again).getResultIntent());
		click(main, R.id.RL_personal);
		assertNull(shadowOf(main).getNextStartedActivity());
		assertNotNull(main.findViewById(R.id.login_user));
	}

	@Test
	public void customerServiceCallsWhenTheSimIsReady() {
		// The service row shows a dialog with the number; its negative button places an
		// ACTION_CALL whose tel: data holds the digits without dashes.
		click(main, R.id.RL_connect);
		AlertDialog dialog = (AlertDialog) ShadowAlertDialog.getLatestDialog();
		assertEquals("400-000-0000", shadowOf(dialog).getMessage().toString());
		dialogButton(DialogInterface.BUTTON_NEGATIVE);
		Intent call = shadowOf(main).getNextStartedActivity();
		assertEquals(Intent.ACTION_CALL, call.getAction());
		assertEquals("tel:4000000000", call.getDataString());
		// With the network off, and again with no SIM, the row gives the SIM toast.
		Phone.network(false);
		click(main, R.id.RL_connect);
		toast("请确认sim卡是否插入或者sim卡暂时不可用！");
		Phone.network(true);
		TelephonyManager tm = (TelephonyManager) RuntimeEnvironment.getApplication()
				.getSystemService(android.content.Context.TELEPHONY_SERVICE);
		shadowOf(tm).setSimState(TelephonyManager.SIM_STATE_ABSENT);
		click(main, R.id.RL_connect);
		toast("请确认sim卡是否插入或者sim卡暂时不可用！");
	}

	@Test
	public void backKeyAsksBeforeExiting() {
		// The back key asks in a dialog; its negative button keeps main open and the positive
		// button finishes it.
		main.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
		assertEquals("确定要退出吗?", shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString());
		dialogButton(DialogInterface.BUTTON_NEGATIVE);
		assertFalse(main.isFinishing());
		main.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
		dialogButton(DialogInterface.BUTTON_POSITIVE);
		assertTrue(main.isFinishing());
	}
}
