/*
 * Robolectric tests that drive the app's content screens from the home activity: the news grid,
 * the events list with its banner, event details, the sign-up form, search and the static pages.
 * The open and tap helpers click a view or row, read the Intent Robolectric recorded, check its
 * target class and build that activity from it. Asynchronous loads are awaited through
 * Phone.waitFor, and toasts are read from ShadowToast. setUp runs Phone.setUp and builds a fresh
 * MainActivity before each test. Replies come from BuildConfig.CMS_SERVER, from AppServer with
 * injected failures, or from a local HttpServer with fixed bodies.
 */
package soldeto.app;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.support.v4.view.ViewPager;
import android.telephony.TelephonyManager;
import android.view.View;
import android.webkit.WebView;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.sun.net.httpserver.HttpServer;

import java.io.InputStream;
import java.net.InetSocketAddress;
import java.net.URL;
import java.nio.charset.StandardCharsets;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

import soldeto.app.huodong.Activities;
import soldeto.app.huodong.ActivitysDetails;
import soldeto.app.huodong.Forum;
import soldeto.app.jionus.JionUs;
import soldeto.app.xieyi.XieYi;
import soldeto.app.aboutus.AboutUs;
import soldeto.app.bean.SearchBean;
import soldeto.app.search.Search;
import soldeto.app.zixun.ZiXun;
import soldeto.server.AppServer;

@RunWith(RobolectricTestRunner.class)
public class ContentTest {

	/**
	 * A content id is appended to this prefix, so PAGE + "112" is the URL the details WebView must
	 * load for item 112.
	 */
	private static final String PAGE = BuildConfig.CMS_SERVER + "infocms/csi_custom.jspx?tpl=getContentData&contentId=";
	/**
	 * phoneImei sets one of these before the screens under test are built; the member's sign-up
	 * succeeds and the stranger's is refused.
	 */
	private static final String MEMBER_IMEI = "860000000007071", STRANGER_IMEI = "860000000007072";
	private MainActivity main;

	@Before
	public void setUp() {
		// Runs before MainActivity is built, so the activity starts with whatever Phone prepares.
		Phone.setUp();
		main = Robolectric.buildActivity(MainActivity.class).setup().get();
	}

	/** Clicks the view and opens the screen it starts. */
	private static <T extends Activity> T open(Activity from, View view, Class<T> screen) {
		// Robolectric records the startActivity call instead of launching, and
		// getNextStartedActivity removes it from that record. If the click starts nothing, next is
		// null and the test fails with a NullPointerException.
		view.performClick();
		Intent next = shadowOf(from).getNextStartedActivity();
		// Checking the class first gives a clear failure for the wrong screen before anything is
		// built; setup() then takes the screen through create, start and resume.
		assertEquals(screen.getName(), next.getComponent().getClassName());
		return Robolectric.buildActivity(screen, next).setup().get();
	}

	private static <T extends Activity> T open(Activity from, int id, Class<T> screen) {
		// The id is looked up in the from activity's layout, so it must belong to that screen.
		return open(from, from.findViewById(id), screen);
	}

	/** Taps the row on screen showing that position and opens the screen it starts. */
	private static <T extends Activity> T tap(Activity from, AdapterView<?> list, int position, Class<T> screen) {
		// getChildAt counts only rows currently laid out, so the adapter position is shifted by
		// the first visible one: position 11 with row 8 first on screen is child 3.
		View row = list.getChildAt(position - list.getFirstVisiblePosition());
		// Calls the list's item-click listener with the row, the position and its id, as a finger
		// tap would.
		list.performItemClick(row, position, list.getItemIdAtPosition(position));
		Intent next = shadowOf(from).getNextStartedActivity();
		assertEquals(screen.getName(), next.getComponent().getClassName());
		return Robolectric.buildActivity(screen, next).setup().get();
	}

	private static String text(Activity a, int id) {
		return ((TextView) a.findViewById(id)).getText().toString();
	}

	/**
	 * Reads the page over real HTTP and decodes it as UTF-8, so Chinese markup can be matched;
	 * try-with-resources closes the stream.
	 */
	private static String get(String url) throws Exception {
		try (InputStream in = new URL(url).openStream()) {
			return new String(in.readAllBytes(), StandardCharsets.UTF_8);
		}
	}

	/**
	 * Only the latest toast is compared, so an earlier toast that a later one replaced makes this
	 * false; tests call ShadowToast.reset when an old toast could match.
	 */
	private static boolean toast(String text) {
		return Phone.waitFor(() -> text.equals(ShadowToast.getTextOfLatestToast()));
	}

	/**
	 * The last URL handed to the details WebView, as recorded by Robolectric's shadow.
	 */
	private static String loaded(ActivitysDetails details) {
		return shadowOf((WebView) details.findViewById(R.id.web)).getLastLoadedUrl();
	}

	/** The grid scrolled to its last row and come to rest, as a person's fling ends. */
	private static void scrollToBottom(AbsListView grid) {
		// setSelection moves the list without a touch, so the wait below lets the layout catch up
		// before the listener is told anything.
		grid.setSelection(grid.getCount() - 1);
		Phone.waitFor(() -> grid.getLastVisiblePosition() == grid.getCount() - 1);
		// AbsListView offers no getter for its scroll listener, so the private field is read by
		// reflection.
		AbsListView.OnScrollListener l = ReflectionHelpers.getField(grid, "mOnScrollListener");
		// Delivers the idle state that a finished fling reports, which is when the screen's
		// listener sees the last row is visible.
		l.onScrollStateChanged(grid, AbsListView.OnScrollListener.SCROLL_STATE_IDLE);
	}

	/** Pulls the events list up from its end, as the library tells the listener the app registered. */
	private static void pullUp(PullToRefreshListView list) {
		// The listener the app registered on PullToRefreshBase, read by reflection and called as a
		// finished pull from the end would call it.
		PullToRefreshBase.OnRefreshListener2<ListView> l = ReflectionHelpers.getField(list, "mOnRefreshListener2");
		l.onPullUpToRefresh(list);
	}

	/** The picture the stand-in serves for that path: 8x8 pixels of a colour taken from the path. */
	private static boolean served(ImageView view, String path) {
		Drawable d = view.getDrawable();
		// Masking with 0xffffff drops the alpha byte, so only the RGB of pixel (0,0) is compared
		// with the low 24 bits of the path's hash, with "/" prepended.
		return d instanceof BitmapDrawable && ((BitmapDrawable) d).getBitmap().getWidth() == 8
				&& (((BitmapDrawable) d).getBitmap().getPixel(0, 0) & 0xffffff) == (("/" + path).hashCode() & 0xffffff);
	}

	@Test
	public void newsGridPagesToItsEndAndOpensAnItemsPage() throws Exception {
		ZiXun news = open(main, R.id.lay2_vp2_zixun, ZiXun.class);
		GridView grid = (GridView) news.findViewById(R.id.sgv);
		// The first page holds 10 items, laid out in two columns.
		assertTrue(Phone.waitFor(() -> grid.getCount() == 10));
		assertEquals(2, grid.getNumColumns());
		View first = grid.getChildAt(0);
		assertEquals("今夏流行的五款美甲", ((TextView) first.findViewById(R.id.tv1)).getText().toString());
		assertTrue(Phone.waitFor(() -> served((ImageView) first.findViewById(R.id.zixun_iv), "u/cms/zx/101.jpg")));
		scrollToBottom(grid);
		// Reaching the end loads a second page of two items, 10 + 2 = 12, with no toast.
		assertTrue(Phone.waitFor(() -> grid.getCount() == 12));
		assertNull(ShadowToast.getTextOfLatestToast());
		scrollToBottom(grid);
		// A second pull at the end finds nothing more: the toast appears and the count stays at
		// 12.
		assertTrue(toast("没有更多数据了"));
		assertEquals(12, grid.getCount());
		int last = grid.getLastVisiblePosition();
		String name = ((TextView) grid.getChildAt(last - grid.getFirstVisiblePosition()).findViewById(R.id.tv1))
				.getText().toString();
		assertEquals("头皮护理指南", name);
		// The last row is item 112, so its details page loads PAGE + "112", and the real page
		// holds the same title.
		ActivitysDetails details = tap(news, grid, last, ActivitysDetails.class);
		assertEquals(PAGE + "112", loaded(details));
		assertTrue(get(loaded(details)).contains("<h3>头皮护理指南</h3>"));
		// A news item offers sharing and no sign-up; Rl_info closes the page.
		assertTrue(details.findViewById(R.id.Info_share).isShown());
		assertFalse(details.findViewById(R.id.Info_baoming).isShown());
		details.findViewById(R.id.Rl_info).performClick();
		assertTrue(details.isFinishing());
	}

	private static void phoneImei(String imei) {
		// The IMEI is set on the application's TelephonyManager shadow, which the screens built
		// afterwards read.
		TelephonyManager tm = (TelephonyManager) RuntimeEnvironment.getApplication()
				.getSystemService(Context.TELEPHONY_SERVICE);
		shadowOf(tm).setDeviceId(imei);
	}

	private static int rows(ListView list) {
		// PullToRefreshListView adds header and footer views, so they are taken off the count: 12
		// with one header and one footer gives 10 data rows.
		return list.getCount() - list.getHeaderViewsCount() - list.getFooterViewsCount();
	}

	/** Opens the events screen from home and waits for its banner and first page. */
	private Activities events() {
		Activities events = open(main, R.id.lay2_vp2_huodong, Activities.class);
		ViewPager banner = (ViewPager) events.findViewById(R.id.activitys_ASVP);
		ListView list = ((PullToRefreshListView) events.findViewById(R.id.activitys_lv)).getRefreshableView();
		// Waits for both the banner adapter and the first 10 rows, so callers may use either at
		// once.
		assertTrue(Phone.waitFor(() -> banner.getAdapter() != null && rows(list) == 10));
		return events;
	}

	private static <T extends Activity> T tapEvent(Activities events, int index, Class<T> screen) {
		ListView list = ((PullToRefreshListView) events.findViewById(R.id.activitys_lv)).getRefreshableView();
		// index counts data rows only, so it is shifted past the headers.
		return tap(events, list, list.getHeaderViewsCount() + index, screen);
	}

	@Test
	public void eventsShowTheirBannerPageThroughTheListAndSignUp() throws Exception {
		phoneImei(MEMBER_IMEI);
		// Rebuilt after the IMEI change, so the home screen is created with the member's id.
		main = Robolectric.buildActivity(MainActivity.class).setup().get();
		main.findViewById(R.id.left_login).performClick();
		Phone.waitFor(() -> main.findViewById(R.id.login_user) != null);
		((TextView) main.findViewById(R.id.login_user)).setText("13977070701");
		((TextView) main.findViewById(R.id.login_vp1_pass)).setText("hd0701");
		// The wait just above is not asserted; the login toast below is what checks that the form
		// worked.
		main.findViewById(R.id.login_vp1_login).performClick();
		assertTrue(toast("登录成功"));
		// Clears the login toast, so the later null check and toast waits see only new toasts.
		ShadowToast.reset();

		Activities events = events();
		ViewPager banner = (ViewPager) events.findViewById(R.id.activitys_ASVP);
		LinearLayout dots = (LinearLayout) events.findViewById(R.id.dianlin);
		// Three banner entries give three pages and three dots, and the dot for the current page
		// is the enabled one.
		assertEquals(3, banner.getAdapter().getCount());
		assertEquals(3, dots.getChildCount());
		assertTrue(dots.getChildAt(0).isEnabled());
		banner.setCurrentItem(2);
		assertTrue(Phone.waitFor(() -> served((ImageView) banner.getChildAt(0), "u/cms/hd/313.jpg")));
		// Moving to page 2 enables dot 2 and disables dot 0.
		assertTrue(dots.getChildAt(2).isEnabled());
		assertFalse(dots.getChildAt(0).isEnabled());
		PullToRefreshListView ptr = (PullToRefreshListView) events.findViewById(R.id.activitys_lv);
		ListView list = ptr.getRefreshableView();
		pullUp(ptr);
		// A pull up adds a second page of two rows, giving 12; a second pull brings the
		// end-of-data toast.
		assertTrue(Phone.waitFor(() -> rows(list) == 12));
		assertNull(ShadowToast.getTextOfLatestToast());
		pullUp(ptr);
		assertTrue(toast("没有更多数据了"));
		assertEquals(12, rows(list));

		// The first event is a sign-up one: share is hidden and sign-up shown.
		ActivitysDetails details = tapEvent(events, 0, ActivitysDetails.class);
		assertEquals(PAGE + "201", loaded(details));
		assertFalse(details.findViewById(R.id.Info_share).isShown());
		assertTrue(details.findViewById(R.id.Info_baoming).isShown());
		Forum forum = open(details, R.id.Info_baoming, Forum.class);
		// The form fills its title, place, time and price from the event.
		assertEquals("夏日美甲体验会", text(forum, R.id.forum_title));
		assertEquals("地点：上海市静安区南京西路100号", text(forum, R.id.forum_add));
		assertEquals("时间：2026年7月18日 14:00~16:00", text(forum, R.id.forum_time));
		assertEquals("费用：99元", text(forum, R.id.forum_prices));
		forum.findViewById(R.id.forum_baoming).performClick();
		assertTrue(toast("报名成功"));
		forum.findViewById(R.id.forum_back).performClick();
		assertTrue(forum.isFinishing());
	}

	@Test
	public void signUpIsRefusedToAStrangerAndWithoutNetworkAndOnlyMarkedEventsOfferIt() {
		phoneImei(STRANGER_IMEI);
		Activities events = events();
		// The stranger reaches the same form through the same first event.
		Forum forum = open(tapEvent(events, 0, ActivitysDetails.class), R.id.Info_baoming, Forum.class);
		forum.findViewById(R.id.forum_baoming).performClick();
		assertTrue(toast("报名失败"));
		// With the network off, the toast below is read without waiting, so it must appear during
		// the click itself.
		Phone.network(false);
		forum.findViewById(R.id.forum_baoming).performClick();
		assertEquals("请检查您的网络", ShadowToast.getTextOfLatestToast());
		Activities offline = open(main, R.id.lay2_vp2_huodong, Activities.class);
		// Opening the events screen offline shows its toast at once; its back button still closes
		// it.
		assertEquals("当前没有网络连接", ShadowToast.getTextOfLatestToast());
		offline.findViewById(R.id.activitys_back).performClick();
		assertTrue(offline.isFinishing());
		// a summary with slashes that is not a sign-up keeps the share button
		Intent other = new Intent(main, ActivitysDetails.class).putExtra("webview", PAGE + "202")
				.putExtra("summary", "约/题/地/时/价").putExtra("content_name", "约").putExtra("url", "");
		// Built straight from a hand-made Intent, so no list row or server entry is needed.
		ActivitysDetails details = Robolectric.buildActivity(ActivitysDetails.class, other).setup().get();
		assertTrue(details.findViewById(R.id.Info_share).isShown());
		assertFalse(details.findViewById(R.id.Info_baoming).isShown());
		// nor does one with a single slash
		details = Robolectric.buildActivity(ActivitysDetails.class, other.putExtra("summary", "七夕/特惠")).setup().get();
		assertEquals(PAGE + "202", loaded(details));
		assertTrue(details.findViewById(R.id.Info_share).isShown());
	}

	@Test
	public void eventsAndNewsRetryA500AndLoadAFailedPageAgain() {
		AppServer server = AppServer.start();
		// fail takes a query fragment and a count; one failure on the first events load must not
		// stop the list reaching 10 rows.
		server.fail("channelId=72", 1);
		Activities events = events();
		PullToRefreshListView ptr = (PullToRefreshListView) events.findViewById(R.id.activitys_lv);
		ListView list = ptr.getRefreshableView();
		// Four failures on this page request make the pull end with the network toast, and the 10
		// rows stay.
		server.fail("channelId=72&count=10&userPage=1", 4);
		pullUp(ptr);
		assertTrue(toast("请检查您的网络"));
		assertEquals(10, rows(list));
		pullUp(ptr);
		// The next pull, once the failures are used up, loads the page and reaches 12.
		assertTrue(Phone.waitFor(() -> rows(list) == 12));

		// Clears the events toast, so the news check cannot be satisfied by it.
		ShadowToast.reset();
		server.fail("channelId=73", 1);
		ZiXun news = open(main, R.id.lay2_vp2_zixun, ZiXun.class);
		GridView grid = (GridView) news.findViewById(R.id.sgv);
		assertTrue(Phone.waitFor(() -> grid.getCount() == 10));
		server.fail("channelId=73&count=10&userPage=1", 4);
		scrollToBottom(grid);
		assertTrue(toast("请检查您的网络"));
		assertEquals(10, grid.getCount());
		scrollToBottom(grid);
		assertTrue(Phone.waitFor(() -> grid.getCount() == 12));
	}

	/** The screen with its request field pointed at url, before it starts. */
	private static <T extends Activity> T pointed(Class<T> screen, String field, String url) {
		ActivityController<T> c = Robolectric.buildActivity(screen);
		// The request field is set by reflection before setup, so the screen's first load goes to
		// the given URL.
		ReflectionHelpers.setField(c.get(), field, url);
		return c.setup().get();
	}

	private static String goods(String name, String props) {
		// props goes inside the goodsPropRps array, so "" gives an empty array; pictures and
		// description are empty strings.
		return "{\"goodsPropRps\":[" + props + "],\"admin\":{\"nickname\":\"林\",\"star\":\"4\",\"userPicture\":\"\"},"
				+ "\"goods\":{\"goodsDesc\":\"\",\"name\":\"" + name + "\",\"sellPrice\":\"88\",\"goodsPicture\":\"\",\"categoryNo\":\"1021\"}}";
	}

	@Test
	public void repliesWithFewerEntriesOrFieldsShowWhatTheyHold() throws Exception {
		// Bodies: a banner of two entries, one without an image; news with an empty tag and a tag
		// without a comma; a search reply wrapped in a JavaScript assignment, with three goods and
		// a goods number only on the second.
		String[] bodies = { "{\"data\":[{\"image\":\"u/cms/hd/311.jpg\"},{\"image\":\"\"}]}",
				"{\"data\":[{\"content_name\":\"无尺寸\",\"content_id\":\"901\",\"image\":\"\",\"summary\":\"\",\"tag\":\"\"},"
						+ "{\"content_name\":\"只有宽\",\"content_id\":\"902\",\"image\":\"\",\"summary\":\"\",\"tag\":\"400\"}]}",
				"var jsonObj={\"data\":[" + goods("甲", "") + "," + goods("乙", "{\"goodsNo\":\"G2\"}") + "," + goods("丙", "") + "]};" };
		// Port 0 lets the system pick a free port, read back below to build the URLs.
		HttpServer local = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
		for (int i = 0; i < 3; i++) {
			// Content-Length must count bytes, not characters: each of these Chinese characters
			// takes three bytes in UTF-8.
			byte[] b = bodies[i].getBytes(StandardCharsets.UTF_8);
			local.createContext("/" + i, ex -> {
				ex.getResponseHeaders().set("Content-Type", "text/plain;charset=UTF-8");
				ex.sendResponseHeaders(200, b.length);
				ex.getResponseBody().write(b);
				ex.close();
			});
		}
		local.start();
		String url = "http://127.0.0.1:" + local.getAddress().getPort() + "/";
		// The finally block stops the server even when an assertion fails.
		try {
			// an events banner of two entries: two pages, two dots
			Activities events = pointed(Activities.class, "banner", url + "0");
			ViewPager banner = (ViewPager) events.findViewById(R.id.activitys_ASVP);
			assertTrue(Phone.waitFor(() -> banner.getAdapter() != null));
			assertEquals(2, banner.getAdapter().getCount());
			assertEquals(2, ((LinearLayout) events.findViewById(R.id.dianlin)).getChildCount());
			// news whose size tag is empty or has no comma
			ZiXun news = pointed(ZiXun.class, "url", url + "1");
			GridView grid = (GridView) news.findViewById(R.id.sgv);
			assertTrue(Phone.waitFor(() -> grid.getCount() == 2));
			assertTrue(Phone.texts(grid).contains("无尺寸\n") && Phone.texts(grid).contains("只有宽\n"));
			// works without a goods number: a row each, the numbered one keeps its number
			Search search = open(main, R.id.RL_search, Search.class);
			ListView lv = (ListView) search.findViewById(R.id.lv);
			// Runs the screen's search task straight on the local URL, with no query typed.
			search.new SearchTask().execute(url + "2");
			assertTrue(Phone.waitFor(() -> lv.getAdapter() != null));
			assertEquals(3, lv.getAdapter().getCount());
			String shown = Phone.texts(lv);
			assertTrue(shown.contains("甲\n") && shown.contains("乙\n") && shown.contains("丙\n"));
			// Item 1 is the second entry and keeps G2; item 2 has none and gives null.
			assertEquals("G2", ((SearchBean) lv.getAdapter().getItem(1)).getGoodsNo());
			assertNull(((SearchBean) lv.getAdapter().getItem(2)).getGoodsNo());
		} finally {
			local.stop(0);
		}
	}

	@Test
	public void searchBoxFiltersTypingAndTakesDeletingAfterADecimalPart() {
		Search search = open(main, R.id.RL_search, Search.class);
		EditText et = (EditText) search.findViewById(R.id.et);
		// "1.5" is accepted, and appending a Chinese character is dropped by the box's filter.
		et.setText("1.5");
		et.getText().append("寸");
		assertEquals("1.5", et.getText().toString());
		// Deleting range 2..3 removes the "5" after the decimal point and leaves "1.".
		et.getText().delete(2, 3);
		assertEquals("1.", et.getText().toString());
	}

	@Test
	public void shareHandsTheNameAndLinkToTheShareSheet() {
		// The second event is not a sign-up, so only the share button works.
		ActivitysDetails details = tapEvent(events(), 1, ActivitysDetails.class);
		assertFalse(details.findViewById(R.id.Info_baoming).isShown());
		details.findViewById(R.id.Info_share).performClick();
		Intent chooser = shadowOf(details).getNextStartedActivity();
		assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
		// The chooser wraps a send Intent: subject is the event name, text is the name followed
		// directly by its page URL.
		Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
		assertEquals(Intent.ACTION_SEND, send.getAction());
		assertEquals("新娘妆容公开课", send.getStringExtra(Intent.EXTRA_SUBJECT));
		assertEquals("新娘妆容公开课" + PAGE + "202", send.getStringExtra(Intent.EXTRA_TEXT));
		// Sharing starts exactly one activity.
		assertNull(shadowOf(details).getNextStartedActivity());
	}

	@Test
	public void homeBannerPageOpensItsContent() {
		ViewPager banner = (ViewPager) main.findViewById(R.id.v1Pager);
		assertTrue(Phone.waitFor(() -> banner.getAdapter() != null));
		banner.setCurrentItem(2);
		// Each banner page view is tagged with its position as a string.
		View page = banner.findViewWithTag("2");
		ActivitysDetails details = open(main, page.findViewById(R.id.imageView1), ActivitysDetails.class);
		assertEquals(PAGE + "303", loaded(details));
		assertTrue(details.findViewById(R.id.Info_share).isShown());
	}

	@Test
	public void staticPagesOpenFromHomeAndTheirBackButtonsClose() {
		Activity contest = open(main, R.id.lay2_vp2_dasai, Contest.class);
		assertTrue(Phone.texts(contest.getWindow().getDecorView()).contains("大赛"));
		contest.findViewById(R.id.contest_back).performClick();
		assertTrue(contest.isFinishing());
		// Each entry holds the opening view, the list, the back button and the expected row count.
		int[][] lists = { { R.id.RL_joinus, R.id.jion_lv, R.id.joinus_back, 20 }, { R.id.RL_xieyi, R.id.xieyi_lv, R.id.xieyi_back, 16 } };
		for (int i = 0; i < 2; i++) {
			Activity page = i == 0 ? open(main, lists[i][0], JionUs.class) : open(main, lists[i][0], XieYi.class);
			ListView list = (ListView) page.findViewById(lists[i][1]);
			assertEquals(lists[i][3], list.getCount());
			for (int row = 0; row < list.getCount(); row++) {
				// getView with no recycled view builds every row, even those off screen, and each
				// picture must be scaled to the screen width.
				ImageView picture = (ImageView) list.getAdapter().getView(row, null, list).findViewById(R.id.jionus_iv);
				assertEquals(page.getResources().getDisplayMetrics().widthPixels,
						((BitmapDrawable) picture.getDrawable()).getBitmap().getWidth());
			}
			page.findViewById(lists[i][2]).performClick();
			assertTrue(page.isFinishing());
		}
		Activity about = open(main, R.id.RL_aboutus, AboutUs.class);
		assertTrue(Phone.texts(about.getWindow().getDecorView()).contains("关于我们"));
		about.findViewById(R.id.aboutus_back).performClick();
		assertTrue(about.isFinishing());
	}
}
