/*
 * Robolectric tests of the booking, orders, evaluation and favourites screens, run against
 * AppServer. Each setUp signs up a new member through the SMS code flow with Phone.IMEI as
 * mobileId, which binds that value as the member's token. It then sets auto-login and stores the
 * IMEI in the LoginInformation preferences. The get and book helpers call shop endpoints directly,
 * either to arrange server state or to read it back. The tests open activities with open, follow
 * each started intent with next, and wait for background loads with Phone.waitFor. server.fail
 * makes chosen requests answer with status 500, so the tests can check the failure toasts.
 */
package soldeto.app;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.provider.Settings;
import android.telephony.TelephonyManager;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.SeekBar;
import android.widget.TextView;

import java.io.InputStream;
import java.net.URL;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.text.SimpleDateFormat;
import java.util.Calendar;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowToast;

import soldeto.app.colliction.Colliction_Details;
import soldeto.app.design.FashionMagazines;
import soldeto.app.order.Assess;
import soldeto.app.order.Order;
import soldeto.app.order.Order_Info;
import soldeto.app.personal.Personal;
import soldeto.app.pingjia.MyEvaluation;
import soldeto.app.tools.LoginInfo;
import soldeto.server.AppServer;

@RunWith(RobolectricTestRunner.class)
public class OrdersTest {

	/**
	 * This counter gives each setUp its own mobile, for example 1 gives "13960000001". That number
	 * has the 11 digits createRegCodeJson requires. verifyRegCodeJson refuses a mobile that is
	 * already registered, so a repeated number would fail the sign-up.
	 */
	private static int members;
	private AppServer server;

	@Before
	public void setUp() throws Exception {
		server = Phone.setUp();
		// a new member of this phone, signed up at the stand-in and logged in as the login leaves it
		String mobile = String.format("1396%07d", ++members);
		get("createRegCodeJson.html?mobile=" + mobile);
		// The code is read back from server.smsCode. On success bind makes Phone.IMEI this
		// member's token and clears it from any earlier member. From then on, every request with
		// that token acts for this test's member only.
		assertEquals("true", get("verifyRegCodeJson.html?mobile=" + mobile + "&password=pw1234&code="
				+ server.smsCode(mobile) + "&mobileId=" + Phone.IMEI).getString("result"));
		Context app = RuntimeEnvironment.getApplication();
		new LoginInfo(app).setAutoLogin(true);
		// Mode 0 is MODE_PRIVATE. commit writes synchronously, so the value is in place before any
		// activity starts.
		app.getSharedPreferences("LoginInformation", 0).edit().putString("IMEI", Phone.IMEI).commit();
	}

	private static JSONObject get(String path) throws Exception {
		try (InputStream in = new URL("http://www.shop.example/json/" + path).openStream()) {
			// Shop bodies are "var jsonObj=" + JSON + ";". The prefix is 12 characters long, and
			// the server turns any ';' inside values into a full-width one, so dropping every ';'
			// removes only the trailer.
			return new JSONObject(new String(in.readAllBytes(), StandardCharsets.UTF_8).substring(12).replace(";", ""));
		}
	}

	/** An order booked at the stand-in for the given day from today and slot, as Bespeak sends it. */
	private String book(String goodsNo, int days, String slot) throws Exception {
		Calendar day = Calendar.getInstance();
		day.add(Calendar.DAY_OF_MONTH, days);
		// The day is formatted as year, month, day, the full weekday name and "-slot". The
		// server's PRESET pattern accepts any weekday text between 日 and the dash.
		String preset = new SimpleDateFormat("yyyy年MM月dd日EEEE").format(day.getTime()) + "-" + slot;
		get("createOrderJson.html?payment=1&shopCart=" + goodsNo + "_1&token=" + Phone.IMEI
				+ "&mobile=13912345678&address=" + enc("朝阳路1号") + "&linkman=" + enc("王芳") + "&presetTime="
				+ enc(preset) + "&message=" + enc("请准时"));
		// lastOrderNo gives the member's newest order. If createOrderJson refused this booking,
		// the result is an earlier order's number or null, and it is not checked here.
		return server.lastOrderNo(Phone.IMEI);
	}

	private static String enc(String s) throws Exception {
		return URLEncoder.encode(s, "UTF-8");
	}

	private static <T extends Activity> T open(Class<T> type, Intent intent) {
		return Robolectric.buildActivity(type, intent).setup().get();
	}

	private static Intent next(Activity from) {
		// getNextStartedActivity removes the intent from the shadow's queue, so each started
		// intent can be taken once. The waits use peekNextStartedActivity, which leaves the intent
		// in place.
		Intent i = shadowOf(from).getNextStartedActivity();
		assertNotNull(i);
		return i;
	}

	private static String text(Activity a, int id) {
		return ((TextView) a.findViewById(id)).getText().toString();
	}

	private static void type(Activity a, int id, String s) {
		((EditText) a.findViewById(id)).setText(s);
	}

	private static String toast() {
		return ShadowToast.getTextOfLatestToast();
	}

	private static void tap(AdapterView<?> list, int position) {
		// The row handed to the click listener is newly built by getView, not one shown in the
		// list. The position is also passed as the row id.
		list.performItemClick(list.getAdapter().getView(position, null, list), position, position);
	}

	private static String week(Calendar day) {
		// DAY_OF_WEEK runs from 1 for Sunday to 7 for Saturday, so subtracting 1 indexes the seven
		// characters starting at Sunday. For example, Monday (2) gives index 1.
		return "周" + "日一二三四五六".charAt(day.get(Calendar.DAY_OF_WEEK) - 1);
	}

	private static void click(Activity a, int id) {
		a.findViewById(id).performClick();
	}

	@Test
	public void bookingFromAWorkSendsTheDayAndSlotAndOpensTheOrders() throws Exception {
		Intent work = new Intent(RuntimeEnvironment.getApplication(), FashionMagazines.class);
		work.putExtra("name", "法式美甲").putExtra("price", "￥88").putExtra("goodsNo", "G102101");
		FashionMagazines page = open(FashionMagazines.class, work);
		click(page, R.id.fashion_book);
		Bespeak bespeak = open(Bespeak.class, next(page));
		Calendar day = Calendar.getInstance();
		// Bespeak's header shows today with an unpadded month (M), unlike the zero-padded MM that
		// Order_Info shows.
		assertEquals(new SimpleDateFormat("M月dd日").format(day.getTime()), text(bespeak, R.id.bespeak_time));
		GridView grid = (GridView) bespeak.findViewById(R.id.bespeak_grid);
		// There are ten selectable days. The first cell is tomorrow, shown as the week label and
		// the two-digit day, each followed by a newline as Phone.texts emits them.
		assertEquals(10, grid.getAdapter().getCount());
		day.add(Calendar.DAY_OF_MONTH, 1);
		String first = Phone.texts(grid.getAdapter().getView(0, null, grid));
		assertEquals(week(day) + "\n"
				+ new SimpleDateFormat("dd").format(day.getTime()) + "\n", first);
		// a slot, then a first and a second day: the slot stays the one chosen
		((SeekBar) bespeak.findViewById(R.id.bespeak_seekbar)).setProgress(3);
		// Progress k picks the k-th slot counting from 0, so 3 gives the fourth of the five slots.
		assertEquals("14:00~16:30", text(bespeak, R.id.bespeak_tv_scrolltime));
		grid.performItemClick(grid.getChildAt(1), 1, 1);
		// The second tap replaces the first. Cell 4 is four days after cell 0, which is why the
		// day (already tomorrow) is advanced by 4 below.
		grid.performItemClick(grid.getChildAt(4), 4, 4);
		type(bespeak, R.id.linkman, "李娜");
		type(bespeak, R.id.mobile, "13966660001");
		type(bespeak, R.id.address, "人民路8号");
		type(bespeak, R.id.message, "下午到");
		click(bespeak, R.id.pay);
		// The booking request runs in the background, so both the toast and the new order are
		// awaited.
		assertTrue(Phone.waitFor(() -> "预约成功".equals(toast())));
		assertTrue(Phone.waitFor(() -> server.lastOrderNo(Phone.IMEI) != null));
		JSONObject order = get("orderInfoJson.html?orderNo=" + server.lastOrderNo(Phone.IMEI) + "&token=" + Phone.IMEI)
				.getJSONArray("data").getJSONObject(0).getJSONObject("order");
		day.add(Calendar.DAY_OF_MONTH, 4);
		// The server rewrites the booked day as "yyyy年MM月dd日 周X-" followed by the slot's start. In
		// its SLOTS table the slot "14:00~16:30" starts at "15:00".
		assertEquals(new SimpleDateFormat("yyyy年MM月dd日 ").format(day.getTime()) + week(day) + "-15:00",
				order.getString("presetTime"));
		assertEquals("李娜/13966660001/人民路8号/下午到", order.getString("linkman") + "/" + order.getString("mobile") + "/"
				+ order.getString("address") + "/" + order.getString("orderMessage"));
		// Bespeak starts Order and finishes itself only after the booking has succeeded, so the
		// test waits for the started intent.
		assertTrue(Phone.waitFor(() -> shadowOf(bespeak).peekNextStartedActivity() != null));
		assertEquals(Order.class.getName(), next(bespeak).getComponent().getClassName());
		assertTrue(bespeak.isFinishing());
	}

	@Test
	public void bookingChecksShowTheirToasts() {
		Intent intent = new Intent(RuntimeEnvironment.getApplication(), Bespeak.class);
		intent.putExtra("goodsNo", "G102101").putExtra("goodsDesc", "").putExtra("price", "￥88").putExtra("goodsName", "法式美甲");
		Bespeak b = open(Bespeak.class, intent);
		// Each tap shows only the first check that fails. The checks run in this order: a 10-digit
		// mobile, then no date chosen, no name, no address and no message.
		type(b, R.id.mobile, "1396666000");
		click(b, R.id.pay);
		assertEquals("亲,请输入正确的手机号码", toast());
		type(b, R.id.mobile, "13966660002");
		click(b, R.id.pay);
		assertEquals("请选择日期！", toast());
		GridView grid = (GridView) b.findViewById(R.id.bespeak_grid);
		grid.performItemClick(grid.getChildAt(0), 0, 0);
		click(b, R.id.pay);
		assertEquals("请输入姓名！", toast());
		type(b, R.id.linkman, "李娜");
		click(b, R.id.pay);
		assertEquals("请输入地址！", toast());
		type(b, R.id.address, "人民路8号");
		click(b, R.id.pay);
		assertEquals("请填写备注信息！", toast());
		// The member from setUp has no orders, so any accepted booking would make this non-null.
		assertNull(server.lastOrderNo(Phone.IMEI));
		assertNull(shadowOf(b).getNextStartedActivity());
	}

	@Test
	public void ordersListTheMembersOrdersAndTheDetailShowsTheBooking() throws Exception {
		book("G102303", 2, "6:30~9:00");
		// The server lists orders newest first. This order, marked done, therefore becomes row 0
		// with the "去评价" status, and the earlier booking becomes row 1 with "待服务".
		String done = book("G102101", 3, "16:30~19:00");
		server.serviceDone(done);
		MainActivity main = open(MainActivity.class, new Intent(RuntimeEnvironment.getApplication(), MainActivity.class));
		click(main, R.id.main_order);
		Order orders = open(Order.class, next(main));
		ListView lv = (ListView) orders.findViewById(R.id.order_lv);
		assertTrue(Phone.waitFor(() -> lv.getAdapter() != null));
		assertEquals("法式美甲\n￥88\n订单状态:去评价\n日常美妆\n￥108\n订单状态:待服务\n", Phone.texts(lv));
		tap(lv, 0);
		Intent detail = next(orders);
		assertEquals(done, detail.getStringExtra("orderNo"));
		Order_Info info = open(Order_Info.class, detail);
		GridView grid = (GridView) info.findViewById(R.id.order_info_grid);
		// The detail loads in the background; the grid's adapter appearing marks the end of that
		// load.
		assertTrue(Phone.waitFor(() -> grid.getAdapter() != null));
		Calendar day = Calendar.getInstance();
		day.add(Calendar.DAY_OF_MONTH, 3);
		assertEquals(new SimpleDateFormat("MM月dd日").format(day.getTime()), text(info, R.id.order_info_time));
		assertEquals(10, grid.getAdapter().getCount());
		// In Order_Info the first grid cell is the booked day itself, not the day after as in
		// Bespeak.
		assertEquals(week(day) + "\n"
				+ new SimpleDateFormat("dd").format(day.getTime()) + "\n", Phone.texts(grid.getAdapter().getView(0, null, grid)));
		assertEquals("王芳/13912345678/朝阳路1号/请准时/16:30~19:00", text(info, R.id.linkman) + "/" + text(info, R.id.mobile) + "/"
				+ text(info, R.id.address) + "/" + text(info, R.id.message) + "/" + text(info, R.id.order_info_tv_scrolltime));
		// The server sends only the slot's start ("17:00" for "16:30~19:00"). The screen has to
		// rebuild the slot text and progress 4 from that start.
		assertEquals(4, ((SeekBar) info.findViewById(R.id.order_info_seekbar)).getProgress());
		click(info, R.id.pay);
		Intent assess = next(info);
		assertEquals(Assess.class.getName(), assess.getComponent().getClassName());
		// Assess receives the order number under "orderNo" and the goods number under the
		// lowercase key "goodsno".
		assertEquals(done + "/G102101", assess.getStringExtra("orderNo") + "/" + assess.getStringExtra("goodsno"));
		// The same orders screen is reused. Row 1 is the order still waiting for service, so pay
		// only shows a toast and starts nothing.
		tap(lv, 1);
		Order_Info waiting = open(Order_Info.class, next(orders));
		click(waiting, R.id.pay);
		assertEquals("您尚未完成服务!", toast());
		assertNull(shadowOf(waiting).getNextStartedActivity());
	}

	@Test
	public void ordersNeedALoginAndANetwork() {
		new LoginInfo(RuntimeEnvironment.getApplication()).setAutoLogin(false);
		MainActivity main = open(MainActivity.class, new Intent(RuntimeEnvironment.getApplication(), MainActivity.class));
		click(main, R.id.main_order);
		assertEquals("请先登录!", toast());
		new LoginInfo(main).setAutoLogin(true);
		// The network stays off until the next setUp turns it back on.
		Phone.network(false);
		click(main, R.id.main_order);
		assertEquals("请检查您的网络", toast());
		assertNull(shadowOf(main).getNextStartedActivity());
	}

	@Test
	public void evaluatingAServedOrderSendsTheCommentAndScores() throws Exception {
		String no = book("G102204", 1, "9:00~11:30");
		server.serviceDone(no);
		Order orders = open(Order.class, new Intent(RuntimeEnvironment.getApplication(), Order.class));
		ListView lv = (ListView) orders.findViewById(R.id.order_lv);
		assertTrue(Phone.waitFor(() -> lv.getAdapter() != null));
		tap(lv, 0);
		Order_Info info = open(Order_Info.class, next(orders));
		click(info, R.id.pay);
		Assess assess = open(Assess.class, next(info));
		// With no comment chosen, commit neither finishes the screen nor shows any toast.
		click(assess, R.id.commit);
		assertFalse(assess.isFinishing());
		assertNull(toast());
		GridView phrases = (GridView) assess.findViewById(R.id.gv);
		tap(phrases, 2);
		assertEquals("服务特别好!", text(assess, R.id.et));
		((SeekBar) assess.findViewById(R.id.asses_seekbar1)).setProgress(2);
		((SeekBar) assess.findViewById(R.id.asses_seekbar2)).setProgress(0);
		// tv1 and tv2 show progress + 1, so 2 gives 3分 and 0 gives 1分. The third bar is left alone
		// and reads 5分.
		assertEquals("3分/1分/5分", text(assess, R.id.tv1) + "/" + text(assess, R.id.tv2) + "/" + text(assess, R.id.tv3));
		click(assess, R.id.commit);
		assertTrue(Phone.waitFor(() -> assess.isFinishing()));
		assertEquals("发表成功", toast());
		// The one-element array lets the lambda hand its result out, because captured locals must
		// be effectively final. The checked exception is wrapped because BooleanSupplier cannot
		// throw one.
		JSONArray[] mine = new JSONArray[1];
		assertTrue(Phone.waitFor(() -> {
			try {
				mine[0] = get("memberCommentListJson.html?token=" + Phone.IMEI).getJSONArray("data");
			} catch (Exception e) {
				throw new IllegalStateException(e);
			}
			return mine[0].length() == 1;
		}));
		JSONObject c = mine[0].getJSONObject(0).getJSONObject("goodsComment");
		// The sent scores are score=3, score1=1 and score2=5, in the same order as tv1 to tv3.
		assertEquals("服务特别好!/3/1/5", c.getString("comment") + "/" + c.getString("score") + "/" + c.getString("score1") + "/"
				+ c.getString("score2"));
		Order again = open(Order.class, new Intent(RuntimeEnvironment.getApplication(), Order.class));
		ListView lv2 = (ListView) again.findViewById(R.id.order_lv);
		assertTrue(Phone.waitFor(() -> lv2.getAdapter() != null));
		assertTrue(Phone.texts(lv2).contains("订单状态:已评价"));
		tap(lv2, 0);
		Order_Info commented = open(Order_Info.class, next(again));
		click(commented, R.id.pay);
		// A commented order gets its own toast and, like an order waiting for service, starts
		// nothing.
		assertEquals("您已未完成服务!", toast());
		assertNull(shadowOf(commented).getNextStartedActivity());
	}


	@Test
	public void aFailedBookingOrCommentIsNotShownAsDone() throws Exception {
		Intent intent = new Intent(RuntimeEnvironment.getApplication(), Bespeak.class);
		intent.putExtra("goodsNo", "G102101").putExtra("goodsDesc", "").putExtra("price", "￥88").putExtra("goodsName", "法式美甲");
		Bespeak b = open(Bespeak.class, intent);
		GridView grid = (GridView) b.findViewById(R.id.bespeak_grid);
		grid.performItemClick(grid.getChildAt(2), 2, 2);
		type(b, R.id.linkman, "李娜");
		type(b, R.id.mobile, "13966660003");
		type(b, R.id.address, "人民路8号");
		type(b, R.id.message, "下午到");
		// fail matches any request whose URI contains the part, and counts down once per failed
		// request. Here only the next booking gets status 500.
		server.fail("createOrderJson", 1);
		click(b, R.id.pay);
		assertTrue(Phone.waitFor(() -> "预约失败".equals(toast())));
		assertNull(server.lastOrderNo(Phone.IMEI));
		assertNull(shadowOf(b).peekNextStartedActivity());
		// After the failure the screen stays open with its inputs, so the next tap books again
		// without retyping.
		assertFalse(b.isFinishing());
		// the user books again and it goes through
		click(b, R.id.pay);
		assertTrue(Phone.waitFor(() -> shadowOf(b).peekNextStartedActivity() != null));
		assertEquals("预约成功", toast());
		String no = server.lastOrderNo(Phone.IMEI);
		server.serviceDone(no);
		Intent i = new Intent(RuntimeEnvironment.getApplication(), Assess.class).putExtra("orderNo", no).putExtra("goodsno", "G102101");
		Assess assess = open(Assess.class, i);
		tap((GridView) assess.findViewById(R.id.gv), 0);
		server.fail("addGoodsCommentJson", 1);
		click(assess, R.id.commit);
		assertTrue(Phone.waitFor(() -> "发表失败".equals(toast())));
		assertFalse(assess.isFinishing());
		// This direct query shows that the failed comment stored nothing on the server.
		assertEquals(0, get("memberCommentListJson.html?token=" + Phone.IMEI).getJSONArray("data").length());
		click(assess, R.id.commit);
		assertTrue(Phone.waitFor(() -> assess.isFinishing()));
		assertEquals("发表成功", toast());
	}

	@Test
	public void failedLoadsTellTheUser() throws Exception {
		String no = book("G102101", 1, "9:00~11:30");
		server.fail("orderListJson", 1);
		Order orders = open(Order.class, new Intent(RuntimeEnvironment.getApplication(), Order.class));
		assertTrue(Phone.waitFor(() -> ((ListView) orders.findViewById(R.id.order_lv)).getAdapter() != null));
		assertEquals("请检查您的网络", toast());
		// reset clears the toast record, so the next check sees only a toast raised afterwards.
		ShadowToast.reset();
		server.fail("orderInfoJson", 1);
		Intent i = new Intent(RuntimeEnvironment.getApplication(), Order_Info.class).putExtra("orderNo", no).putExtra("status", "待服务");
		Order_Info info = open(Order_Info.class, i);
		assertTrue(Phone.waitFor(() -> "请检查您的网络".equals(toast())));
		// A failed detail load leaves the contact fields empty.
		assertEquals("", text(info, R.id.linkman));
		ShadowToast.reset();
		server.fail("memberCommentListJson", 1);
		MyEvaluation eva = open(MyEvaluation.class, new Intent(RuntimeEnvironment.getApplication(), MyEvaluation.class));
		assertTrue(Phone.waitFor(() -> ((ListView) eva.findViewById(R.id.lv)).getAdapter() != null));
		assertEquals("请检查您的网络", toast());
	}

	@Test
	public void eachEvaluationShowsItsOwnPicture() throws Exception {
		for (String goods : new String[] { "G102101", "G102303" }) {
			String no = book(goods, 1, "9:00~11:30");
			server.serviceDone(no);
			get("addGoodsCommentJson.html?token=" + Phone.IMEI + "&comment=" + enc("赞!") + "&score=5&score1=5&score2=5&orderSubNo="
					+ no + "_1&goodsNo=" + goods);
		}
		// The server lists comments newest first. The loop below assumes the list rows come in
		// that same order.
		JSONArray data = get("memberCommentListJson.html?token=" + Phone.IMEI).getJSONArray("data");
		MyEvaluation eva = open(MyEvaluation.class, new Intent(RuntimeEnvironment.getApplication(), MyEvaluation.class));
		ListView lv = (ListView) eva.findViewById(R.id.lv);
		// Rows must be laid out, not just present in the adapter, before their picture views can
		// be read.
		assertTrue(Phone.waitFor(() -> lv.getChildCount() == 2));
		for (int r = 0; r < 2; r++) {
			ImageView pic = (ImageView) lv.getChildAt(r).findViewById(R.id.goodsPicture);
			assertTrue("row " + r, Phone.waitFor(() -> pic.getDrawable() instanceof BitmapDrawable));
			// AppServer paints each picture one colour, taken from the hash of the request path.
			// Repeating that rule on "/" + goodsPicture shows that each row loaded its own goods'
			// picture.
			int rgb = ("/" + data.getJSONObject(r).getJSONObject("goods").getString("goodsPicture")).hashCode() & 0xffffff;
			assertEquals(rgb, ((BitmapDrawable) pic.getDrawable()).getBitmap().getPixel(0, 0) & 0xffffff);
		}
	}

	@Test
	public void orderScreensWorkOnAPhoneWithoutADeviceId() throws Exception {
		Context app = RuntimeEnvironment.getApplication();
		// the phone state is not granted, so the phone gives no device id
		shadowOf((TelephonyManager) app.getSystemService(Context.TELEPHONY_SERVICE)).setReadPhoneStatePermission(false);
		// ANDROID_ID carries the same value as the token the member was bound to in setUp, so
		// orders booked under that token stay reachable.
		Settings.Secure.putString(app.getContentResolver(), Settings.Secure.ANDROID_ID, Phone.IMEI);
		String no = book("G102204", 2, "14:00~16:30");
		server.serviceDone(no);
		Order_Info info = open(Order_Info.class, new Intent(app, Order_Info.class).putExtra("orderNo", no).putExtra("goodsno", "G102204")
				.putExtra("status", "去评价"));
		assertTrue(Phone.waitFor(() -> text(info, R.id.linkman).equals("王芳")));
		click(info, R.id.pay);
		Assess assess = open(Assess.class, next(info));
		// Phrase 3 is expected to be "大爱!", which the evaluation list must show afterwards.
		tap((GridView) assess.findViewById(R.id.gv), 3);
		click(assess, R.id.commit);
		assertTrue(Phone.waitFor(() -> assess.isFinishing()));
		assertEquals("发表成功", toast());
		MyEvaluation eva = open(MyEvaluation.class, new Intent(app, MyEvaluation.class));
		ListView lv = (ListView) eva.findViewById(R.id.lv);
		assertTrue(Phone.waitFor(() -> lv.getChildCount() == 1));
		assertTrue(Phone.texts(lv).contains("大爱!"));
	}

	private Personal personal() {
		// Personal is opened with the IMEI extra, which its buttons then pass on.
		Intent i = new Intent(RuntimeEnvironment.getApplication(), Personal.class).putExtra("IMEI", Phone.IMEI);
		return open(Personal.class, i);
	}

	@Test
	public void myEvaluationsListTheMembersComments() throws Exception {
		String no = book("G102303", 1, "9:00~11:30");
		server.serviceDone(no);
		get("addGoodsCommentJson.html?token=" + Phone.IMEI + "&comment=" + enc("大爱!") + "&score=4&score1=4&score2=5&orderSubNo="
				+ no + "_1&goodsNo=G102303");
		// The comment was added directly with score 4, which the row must show as the forth star
		// drawable.
		Personal p = personal();
		click(p, R.id.personal_pingjia);
		MyEvaluation eva = open(MyEvaluation.class, next(p));
		ListView lv = (ListView) eva.findViewById(R.id.lv);
		assertTrue(Phone.waitFor(() -> lv.getAdapter() != null && lv.getChildCount() == 1));
		String row = Phone.texts(lv.getChildAt(0));
		// The row lists the goods name, price, company, city in brackets, a popularity count and
		// the comment indented by two tabs.
		assertTrue(row, row.matches("日常美妆\n￥108\n名媛汇美妆店\n所属城市:\\[北京]\n技师人气:\\d+\n\t\t大爱!\n"));
		ImageView star = (ImageView) lv.getChildAt(0).findViewById(R.id.star);
		assertEquals(R.drawable.forth, shadowOf(star.getDrawable()).getCreatedFromResId());
		ImageView pic = (ImageView) lv.getChildAt(0).findViewById(R.id.goodsPicture);
		assertTrue(Phone.waitFor(() -> pic.getDrawable() instanceof BitmapDrawable));
	}

	@Test
	public void favouritesListOpenAndDelete() throws Exception {
		// The server keeps favourites in the order they were added, so G102101 is row 0 and
		// G102402 is row 1.
		server.addFavorite(Phone.IMEI, "G102101");
		server.addFavorite(Phone.IMEI, "G102402");
		Personal p = personal();
		click(p, R.id.personal_colliction);
		Colliction_Details favs = open(Colliction_Details.class, next(p));
		ListView lv = (ListView) favs.findViewById(R.id.example_lv_list);
		assertTrue(Phone.waitFor(() -> lv.getAdapter() != null && lv.getChildCount() == 2));
		String rows = Phone.texts(lv);
		assertTrue(rows, rows.matches("法式美甲\n￥88\n(所属.*\n){2}技师人气:\\d+\n删除\n卷发美发\n￥108\n[\\s\\S]*"));
		assertTrue(((ImageView) lv.getChildAt(1).findViewById(R.id.colliction_iv_pic)).getDrawable() instanceof BitmapDrawable);
		lv.performItemClick(lv.getChildAt(1), 1, 1);
		FashionMagazines work = open(FashionMagazines.class, next(favs));
		// The opened work shows the price without the ￥ sign, and receives the goods number as the
		// "goodsNo" extra.
		assertEquals("卷发美发/108/G102402", text(work, R.id.fashion_name) + "/" + text(work, R.id.fashion_price) + "/"
				+ work.getIntent().getStringExtra("goodsNo"));
		// Keeping the shown adapter lets the wait tell a real reload, which sets a new adapter
		// object, from the old list losing a row.
		Object shown = lv.getAdapter();
		lv.getChildAt(0).findViewById(R.id.colliction_iv_del).performClick();
		// the list reloads from the stand-in after the delete
		assertTrue(Phone.waitFor(() -> lv.getAdapter() != shown && lv.getChildCount() == 1));
		assertTrue(Phone.texts(lv).startsWith("卷发美发"));
		assertEquals(1, get("favoriteListJson.html?token=" + Phone.IMEI).getJSONArray("data").length());
		// the member centre and the favourites keep the token out of the log
		for (ShadowLog.LogItem item : ShadowLog.getLogs()) {
			assertFalse(item.msg, item.msg.contains(Phone.IMEI));
		}
	}
}
