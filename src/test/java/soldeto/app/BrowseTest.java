/*
 * Robolectric tests of the browsing screens: the home page's category and search entries, the
 * Design pager with its works and designers lists, the work, designer and portfolio screens, and
 * the search screen. Expected rows are fetched straight from the shop server by rows, mostly with
 * a page size of 100 so one call holds every row, and compared with what the lists show. Lists are
 * paged through the pull-to-refresh listener by reflection and measured with count, which leaves
 * out ListView header and footer rows. Asynchronous loads are awaited with Phone.waitFor, and two
 * tests hold back AsyncTask.SERIAL_EXECUTOR with a latch to fix the order of a load against a
 * screen change.
 */
package soldeto.app;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Looper;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.EditText;
import android.widget.HeaderViewListAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.handmark.pulltorefresh.library.PullToRefreshBase;

import java.io.InputStream;
import java.lang.reflect.Field;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.time.Duration;
import java.util.List;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import soldeto.app.bean.Artifice;
import soldeto.app.bean.WorkDesign;
import soldeto.app.design.Design;
import soldeto.app.design.FashionMagazines;
import soldeto.app.design.TechnicianName;
import soldeto.app.design.Technicians;
import soldeto.app.search.Search;
import soldeto.server.AppServer;

@RunWith(RobolectricTestRunner.class)
public class BrowseTest {

	/**
	 * Text colour of the selected tab; the other tabs are expected black.
	 */
	private static final int PINK = Color.parseColor("#ffb5c8");
	private MainActivity main;
	private AppServer server;

	@Before
	public void setUp() {
		server = Phone.setUp();
		main = Robolectric.buildActivity(MainActivity.class).setup().get();
	}

	/** Follows the screen the activity started last. */
	@SuppressWarnings("unchecked")
	private static <T extends Activity> T open(Activity from, Class<T> type) {
		// Consumes the next started intent, checks its class and builds the screen from it, so two
		// calls see two different starts.
		Intent next = shadowOf(from).getNextStartedActivity();
		assertEquals(type.getName(), next.getComponent().getClassName());
		return (T) Robolectric.buildActivity(type, next).setup().get();
	}

	/** The stand-in's data rows of a shop query. */
	private static JSONArray rows(String query) throws Exception {
		try (InputStream in = new URL("http://www.shop.example/json/" + query).openStream()) {
			String body = new String(in.readAllBytes(), StandardCharsets.UTF_8);
			// The body is cut by 12 characters at the front and one at the end before it is parsed
			// as JSON, and its data array holds the rows.
			return new JSONObject(body.substring(12, body.length() - 1)).getJSONArray("data");
		}
	}

	/** The list of the page the pager shows. */
	@SuppressWarnings("unchecked")
	private static <T extends PullToRefreshBase<?>> T shown(ViewPager pager, Class<T> type) {
		// A page is shown when its left edge equals the pager's horizontal scroll, e.g. page 1 of
		// 1080-pixel-wide pages when scrollX is 1080.
		for (int i = 0; i < pager.getChildCount(); i++) {
			View page = pager.getChildAt(i);
			if (page.getLeft() == pager.getScrollX()) {
				return (T) find((ViewGroup) page, type);
			}
		}
		throw new AssertionError("no page shown");
	}

	/**
	 * Depth-first search returning the first view of that type, or null when none is found.
	 */
	private static View find(ViewGroup g, Class<?> type) {
		for (int i = 0; i < g.getChildCount(); i++) {
			View v = g.getChildAt(i);
			View hit = type.isInstance(v) ? v : v instanceof ViewGroup ? find((ViewGroup) v, type) : null;
			if (hit != null) {
				return hit;
			}
		}
		return null;
	}

	/** Pulls the list up from its end: the refresh listener the code registered is told so. */
	@SuppressWarnings({ "rawtypes", "unchecked" })
	private static void pullUp(PullToRefreshBase list) throws Exception {
		// Reads the listener PullToRefreshBase keeps in its private field and calls its pull-up
		// method directly, with no gesture.
		Field f = PullToRefreshBase.class.getDeclaredField("mOnRefreshListener2");
		f.setAccessible(true);
		((PullToRefreshBase.OnRefreshListener2) f.get(list)).onPullUpToRefresh(list);
	}

	private static int count(PullToRefreshBase<? extends AbsListView> list) {
		// A ListView's adapter counts header and footer rows too: 8 with one header and one footer
		// gives 6 data rows. No adapter yet means 0.
		AbsListView v = list.getRefreshableView();
		return v.getAdapter() == null ? 0 : v.getAdapter().getCount() - (v instanceof ListView
				? ((ListView) v).getHeaderViewsCount() + ((ListView) v).getFooterViewsCount() : 0);
	}

	/** Taps the row at position (header rows counted) as a person would. */
	private static void tap(AbsListView list, int position) {
		// The child index is position minus the first visible position, so position 1 with row 0
		// on top is child 1; waits until that child exists.
		assertTrue(Phone.waitFor(() -> list.getChildCount() > position - list.getFirstVisiblePosition()));
		list.performItemClick(list.getChildAt(position - list.getFirstVisiblePosition()), position, position);
	}

	private static String text(Activity a, int id) {
		return ((TextView) a.findViewById(id)).getText().toString();
	}

	/** Pulls up until the list holds all rows (two pages of 6), then once more past the end. */
	private static void pagesEnd(PullToRefreshBase<? extends AbsListView> list, int all) throws Exception {
		// The first page holds 6 rows, one pull loads the rest, and a further pull must give the
		// no-more-data toast and leave the count unchanged.
		assertTrue(Phone.waitFor(() -> count(list) == 6));
		pullUp(list);
		assertTrue(Phone.waitFor(() -> count(list) == all));
		ShadowToast.reset();
		pullUp(list);
		Phone.waitFor(() -> ShadowToast.getLatestToast() != null);
		assertEquals("没有更多数据了", ShadowToast.getTextOfLatestToast());
		assertEquals(all, count(list));
	}

	@Test
	public void categoriesOpenDesignWhoseWorksAndDesignersPageToTheEnd() throws Exception {
		// Each category button starts a Design whose title and categoryNo extra must match; d ends
		// as the last one, categoryNo 1022.
		int[] buttons = { R.id.design, R.id.meizhuang, R.id.meijia, R.id.meijie };
		String[][] expect = { { "设计", "1024" }, { "美妆", "1023" }, { "美甲", "1021" }, { "美睫", "1022" } };
		Design d = null;
		for (int i = 0; i < 4; i++) {
			main.findViewById(buttons[i]).performClick();
			d = open(main, Design.class);
			assertEquals(expect[i][0], text(d, R.id.design_title));
			assertEquals(expect[i][1], d.getIntent().getStringExtra("categoryNo"));
		}
		ViewPager pager = (ViewPager) d.findViewById(R.id.design_vp);
		assertEquals(4, pager.getAdapter().getCount());
		PullToRefreshBase<AbsListView> works = shown(pager, PullToRefreshBase.class);
		JSONArray all = rows("goodsListJson.html?categoryNo=1022&pageSize=100&pageNo=1");
		pagesEnd(works, all.length());
		String grid = Phone.texts(works);
		for (int i = 0; i < all.length(); i++) {
			assertTrue(grid.contains(all.getJSONObject(i).getJSONObject("goods").getString("name")));
		}
		// The loading dialog must be gone once the pages have loaded.
		assertFalse(ShadowDialog.getLatestDialog().isShowing());

		TextView[] tabs = { (TextView) d.findViewById(R.id.zonghe), (TextView) d.findViewById(R.id.xiaoliang),
				(TextView) d.findViewById(R.id.juli), (TextView) d.findViewById(R.id.jiage) };
		// Colours are checked after a tap on tab 2 and after moving the pager to page 1, so both
		// ways of changing page recolour the tabs.
		for (int sel : new int[] { 2, 1 }) {
			if (sel == 2) {
				tabs[2].performClick();
			} else {
				pager.setCurrentItem(1);
			}
			assertEquals(sel, pager.getCurrentItem());
			for (int i = 0; i < 4; i++) {
				assertEquals(i == sel ? PINK : Color.BLACK, tabs[i].getCurrentTextColor());
			}
		}

		// The designers button relabels tabs 1 and 3 and brings the first tab back to pink.
		d.findViewById(R.id.artificer).performClick();
		assertEquals("星 级", tabs[1].getText().toString());
		assertEquals("人 气", tabs[3].getText().toString());
		assertEquals(PINK, tabs[0].getCurrentTextColor());
		PullToRefreshBase<AbsListView> designers = shown(pager, PullToRefreshBase.class);
		pagesEnd(designers, rows("merchantListByCateJson.html?categoryNo=1022&pageSize=100&pageNo=1").length());
		assertTrue(Phone.texts(designers).contains("若曦"));

		// Going back to works restores the labels and loads a first page of 6 rows again.
		d.findViewById(R.id.works).performClick();
		assertEquals("销 量", tabs[1].getText().toString());
		assertEquals("价 格", tabs[3].getText().toString());
		PullToRefreshBase<AbsListView> again = shown(pager, PullToRefreshBase.class);
		assertTrue(Phone.waitFor(() -> count(again) == 6));
		assertTrue(Phone.texts(again).contains("自然美睫"));
	}

	/** The list's first page failed: pulling up loads it; a failed later page keeps the rows and loads again. */
	private void loadsAgain(PullToRefreshBase<? extends AbsListView> list, String query, int all) throws Exception {
		// Waits for two toasts, the last being the network one, with no rows loaded.
		assertTrue(Phone.waitFor(() -> ShadowToast.shownToastCount() == 2));
		assertEquals("请检查您的网络", ShadowToast.getTextOfLatestToast());
		assertEquals(0, count(list));
		pullUp(list);
		assertTrue(Phone.waitFor(() -> count(list) == 6));
		// server.fail is given the query name and a count before the later page is pulled; the
		// network toast follows that pull, the 6 rows stay, and pagesEnd then loads on from them.
		server.fail(query, 1);
		ShadowToast.reset();
		pullUp(list);
		assertTrue(Phone.waitFor(() -> ShadowToast.getLatestToast() != null));
		assertEquals("请检查您的网络", ShadowToast.getTextOfLatestToast());
		pagesEnd(list, all);
	}

	@Test
	public void failedPagesKeepTheRowsShownAndLoadOnTheNextPull() throws Exception {
		// Full row counts are read first, before failures are set up for these queries.
		int works = rows("goodsListJson.html?categoryNo=1022&pageSize=100&pageNo=1").length();
		int designers = rows("merchantListByCateJson.html?categoryNo=1022&pageSize=100&pageNo=1").length();
		main.findViewById(R.id.meijie).performClick();
		server.fail("goodsListJson", 2);
		Design d = open(main, Design.class);
		ViewPager pager = (ViewPager) d.findViewById(R.id.design_vp);
		loadsAgain(shown(pager, PullToRefreshBase.class), "goodsListJson", works);
		// Toasts are reset so loadsAgain counts just the two the designers list produces.
		server.fail("merchantListByCateJson", 2);
		ShadowToast.reset();
		d.findViewById(R.id.artificer).performClick();
		loadsAgain(shown(pager, PullToRefreshBase.class), "merchantListByCateJson", designers);
	}

	/** Shows the tab at once and lays its pages out. */
	private static void turn(ViewPager pager, int tab) {
		// Passing false jumps without animation; idling a second of looper time lets the pager lay
		// out and add or drop page views.
		pager.setCurrentItem(tab, false);
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
	}

	@Test
	public void listsPageOnWhenRebuiltAndFinishAPageAskedForAsTheyGo() throws Exception {
		main.findViewById(R.id.meijie).performClick();
		// The controller is kept so the activity can later be paused, stopped and destroyed.
		ActivityController<Design> c = Robolectric.buildActivity(Design.class, shadowOf(main).getNextStartedActivity())
				.setup();
		ViewPager pager = (ViewPager) c.get().findViewById(R.id.design_vp);
		for (String query : new String[] { "goodsListJson", "merchantListByCateJson" }) {
			int all = rows(query + ".html?categoryNo=1022&pageSize=100&pageNo=1").length();
			pagesEnd(shown(pager, PullToRefreshBase.class), all);
			// the first page's view is dropped and built again
			turn(pager, 3);
			turn(pager, 0);
			PullToRefreshBase<AbsListView> again = shown(pager, PullToRefreshBase.class);
			assertTrue(Phone.waitFor(() -> count(again) == 6));
			pullUp(again);
			assertTrue(Phone.waitFor(() -> count(again) == all));
			// a page still loading when the works list gives way to the designers, and they to the home screen
			turn(pager, 1);
			PullToRefreshBase<AbsListView> left = shown(pager, PullToRefreshBase.class);
			assertTrue(Phone.waitFor(() -> count(left) == 6));
			// The serial executor runs one task at a time in order, so this task, waiting on the
			// latch, holds back the page load queued by pullUp until after the screen change.
			CountDownLatch gate = new CountDownLatch(1);
			AsyncTask.SERIAL_EXECUTOR.execute(() -> {
				try {
					gate.await();
				} catch (InterruptedException e) {
				}
			});
			pullUp(left);
			// Works give way to the designers tab, designers to a torn-down activity; the latch
			// opens only after that, and the list must still end with all rows.
			if (query.equals("goodsListJson")) {
				c.get().findViewById(R.id.artificer).performClick();
			} else {
				c.pause().stop().destroy();
			}
			gate.countDown();
			assertTrue(Phone.waitFor(() -> count(left) == all));
		}
	}

	@Test
	@SuppressWarnings("unchecked")
	public void designerRowsShowTheWholeCity() throws Exception {
		main.findViewById(R.id.meijia).performClick();
		Design d = open(main, Design.class);
		d.findViewById(R.id.artificer).performClick();
		PullToRefreshBase<AbsListView> list = shown((ViewPager) d.findViewById(R.id.design_vp), PullToRefreshBase.class);
		assertTrue(Phone.waitFor(() -> count(list) == 6));
		ListView lv = (ListView) list.getRefreshableView();
		// The designers ListView wraps its adapter in a HeaderViewListAdapter; the private list
		// field gives the first Artifice so its city can be changed.
		BaseAdapter a = (BaseAdapter) ((HeaderViewListAdapter) lv.getAdapter()).getWrappedAdapter();
		Field f = a.getClass().getDeclaredField("list");
		f.setAccessible(true);
		Artifice who = ((List<Artifice>) f.get(a)).get(0);
		String[][] cities = { { "[上海]", "上海" }, { "北京", "北京" }, { "[乌鲁木齐]", "乌鲁木齐" } };
		// getView gets no old view, so each row is built fresh from the changed city: a bracketed
		// city shows without its brackets and a plain one unchanged.
		for (String[] city : cities) {
			who.setCity(city[0]);
			assertEquals("所属城市:" + city[1], ((TextView) a.getView(0, null, lv).findViewById(R.id.city)).getText().toString());
		}
	}

	@Test
	public void aDesignerWhoseNameHoldsASpaceOpensTheirPages() {
		// userNo holds a space and an ampersand; the screen must still load an empty works grid
		// and open the portfolio with its loading dialog closed.
		Intent i = new Intent(main, TechnicianName.class).putExtra("userNo", "Lily & Co")
				.putExtra("tv_company", "所属店铺:丽人坊").putExtra("tv_nickname", "Lily").putExtra("tv_star", "3");
		TechnicianName t = Robolectric.buildActivity(TechnicianName.class, i).setup().get();
		AbsListView grid = (AbsListView) t.findViewById(R.id.mcListView);
		assertTrue(Phone.waitFor(() -> grid.getAdapter() != null));
		assertEquals(0, grid.getAdapter().getCount());
		t.findViewById(R.id.up).performClick();
		Technicians p = open(t, Technicians.class);
		AbsListView pics = (AbsListView) p.findViewById(R.id.technicians_grid);
		assertTrue(Phone.waitFor(() -> pics.getAdapter() != null));
		assertFalse(ShadowDialog.getLatestDialog().isShowing());
	}

	private static int res(ImageView v) {
		// Robolectric records the resource id each drawable was created from.
		return shadowOf(v.getDrawable()).getCreatedFromResId();
	}

	@Test
	public void tappingAWorkOpensItsPageWhoseBookButtonOpensBespeak() throws Exception {
		main.findViewById(R.id.meijia).performClick();
		Design d = open(main, Design.class);
		PullToRefreshBase<AbsListView> works = shown((ViewPager) d.findViewById(R.id.design_vp), PullToRefreshBase.class);
		assertTrue(Phone.waitFor(() -> count(works) == 6));
		// Row 1 of the first 6-row page is the one tapped at position 1.
		JSONObject goods = rows("goodsListJson.html?categoryNo=1021&pageSize=6&pageNo=1").getJSONObject(1)
				.getJSONObject("goods");
		tap(works.getRefreshableView(), 1);
		FashionMagazines f = open(d, FashionMagazines.class);
		assertEquals(goods.getString("name"), text(f, R.id.fashion_name));
		// The price is shown with the ￥ sign before it, and the picture extra is the row's
		// goodsPicture appended to the API server address.
		assertEquals("￥" + goods.getString("sellPrice"), text(f, R.id.fashion_price));
		assertEquals("http://www.shop-api.example/" + goods.getString("goodsPicture"),
				f.getIntent().getStringExtra("goodsPictures"));
		assertNotNull(((ImageView) f.findViewById(R.id.fashion_goodsPicture)).getDrawable());
		f.findViewById(R.id.fashion_book).performClick();
		// The book button's extras carry the work's number, name, prefixed price and an empty
		// description.
		Bundle book = shadowOf(f).getNextStartedActivity().getExtras();
		assertEquals(goods.getString("no"), book.getString("goodsNo"));
		assertEquals(goods.getString("name"), book.getString("goodsName"));
		assertEquals("￥" + goods.getString("sellPrice"), book.getString("price"));
		assertEquals("", book.getString("goodsDesc"));
	}

	@Test
	public void tappingADesignerOpensTheirPageWorksAndPortfolio() throws Exception {
		main.findViewById(R.id.meizhuang).performClick();
		Design d = open(main, Design.class);
		d.findViewById(R.id.artificer).performClick();
		PullToRefreshBase<AbsListView> list = shown((ViewPager) d.findViewById(R.id.design_vp), PullToRefreshBase.class);
		assertTrue(Phone.waitFor(() -> count(list) == 6));
		JSONObject who = rows("merchantListByCateJson.html?categoryNo=1023&pageSize=6&pageNo=1").getJSONObject(0);
		ListView lv = (ListView) list.getRefreshableView();
		// Tapping at the header count hits the first data row, which matches row 0 of the query.
		tap(lv, lv.getHeaderViewsCount());
		TechnicianName t = open(d, TechnicianName.class);
		assertEquals(who.getString("nickname"), text(t, R.id.name));
		assertEquals(who.getString("company"), text(t, R.id.shop));
		// Star images on the designer and portfolio screens are checked by resource id.
		assertEquals(R.drawable.fivestar, res((ImageView) t.findViewById(R.id.stars)));
		AbsListView grid = (AbsListView) t.findViewById(R.id.mcListView);
		// The designer's works come from a query by their username; the test data holds two.
		JSONArray works = rows("goodsListJson.html?merchant=" + who.getString("username") + "&pageSize=100&pageNo=1");
		assertTrue(Phone.waitFor(() -> grid.getAdapter() != null && grid.getAdapter().getCount() == works.length()));
		assertEquals(2, works.length());
		tap(grid, 1);
		FashionMagazines f = open(t, FashionMagazines.class);
		JSONObject work = works.getJSONObject(1).getJSONObject("goods");
		assertEquals(work.getString("name"), text(f, R.id.fashion_name));
		assertEquals(work.getString("goodsDesc"), text(f, R.id.fashion_goodsDesc));
		assertEquals(who.getString("nickname"), text(f, R.id.fashion_nickname));

		t.findViewById(R.id.up).performClick();
		Technicians p = open(t, Technicians.class);
		assertEquals(who.getString("nickname"), text(p, R.id.nickname));
		assertTrue(text(p, R.id.company).contains(who.getString("company")));
		assertEquals(R.drawable.fifth, res((ImageView) p.findViewById(R.id.star)));
		AbsListView pics = (AbsListView) p.findViewById(R.id.technicians_grid);
		assertTrue(Phone.waitFor(() -> pics.getAdapter() != null && pics.getAdapter().getCount() == 2));
		// Portfolio images come from the CMS server's win_pic folder for that designer; the first
		// two file paths must match the grid items in order.
		try (InputStream in = new URL(BuildConfig.CMS_SERVER + "userRes/user/res/file/getAllByFolderName.html?merchantName="
				+ who.getString("username") + "&folderName=win_pic").openStream()) {
			JSONArray files = new JSONObject(new String(in.readAllBytes(), StandardCharsets.UTF_8)).getJSONArray("data")
					.getJSONObject(0).getJSONArray("list");
			for (int i = 0; i < 2; i++) {
				assertEquals(files.getJSONObject(i).getString("filePath"),
						((WorkDesign) pics.getAdapter().getItem(i)).getImageUrls());
			}
		}
	}

	@Test
	public void designerPageToleratesMissingDescriptionAndStars() {
		// No tv_star extra is given, so both screens fall back to the lowest star image; a missing
		// description shows placeholder text and the shop drops the prefix before its colon.
		Intent i = new Intent(main, TechnicianName.class).putExtra("userNo", "13900010244")
				.putExtra("tv_company", "所属店铺:悦色美发店").putExtra("tv_nickname", "彼得");
		TechnicianName t = Robolectric.buildActivity(TechnicianName.class, i).setup().get();
		assertEquals("\t\t暂无介绍", text(t, R.id.des));
		assertEquals("悦色美发店", text(t, R.id.shop));
		assertEquals(R.drawable.onestar, res((ImageView) t.findViewById(R.id.stars)));
		t.findViewById(R.id.up).performClick();
		Technicians p = open(t, Technicians.class);
		assertEquals(R.drawable.first, res((ImageView) p.findViewById(R.id.star)));
	}

	@Test
	public void searchListsTheWorksWhoseNameHoldsTheWords() throws Exception {
		// Both the search row and the dousuo button start Search; the first open consumes its
		// intent so the second reads the next one.
		main.findViewById(R.id.RL_search).performClick();
		open(main, Search.class);
		main.findViewById(R.id.dousuo).performClick();
		Search s = open(main, Search.class);
		ListView lv = (ListView) s.findViewById(R.id.lv);
		EditText et = (EditText) s.findViewById(R.id.et);
		// Searching with empty text leaves the list without an adapter.
		et.requestFocus();
		s.findViewById(R.id.bt_s).performClick();
		Phone.settle(lv);
		assertNull(lv.getAdapter());

		JSONArray all = rows("goodsListJson.html?categoryNo=1021&pageSize=100&pageNo=1");
		// Typing alone runs a search: the single word matches every row of category 1021, while
		// two words separated by a space match one row.
		et.setText("美甲");
		assertTrue(Phone.waitFor(() -> lv.getAdapter() != null && lv.getAdapter().getCount() == all.length()));
		String shown = Phone.texts(lv);
		for (int i = 0; i < all.length(); i++) {
			assertTrue(shown.contains(all.getJSONObject(i).getJSONObject("goods").getString("name")));
		}
		et.setText("法式 美甲");
		assertTrue(Phone.waitFor(() -> lv.getAdapter().getCount() == 1));
		Object before = lv.getAdapter();
		// The keyboard's search action and the button each set a new adapter, checked by identity,
		// while clearing the text keeps the last one.
		et.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
		assertTrue(Phone.waitFor(() -> lv.getAdapter() != before && lv.getAdapter().getCount() == 1));
		Object typed = lv.getAdapter();
		s.findViewById(R.id.bt_s).performClick();
		assertTrue(Phone.waitFor(() -> lv.getAdapter() != typed && lv.getAdapter().getCount() == 1));
		Object clicked = lv.getAdapter();
		et.setText("");
		Phone.settle(lv);
		assertSame(clicked, lv.getAdapter());

		tap(lv, 0);
		FashionMagazines f = open(s, FashionMagazines.class);
		assertEquals("法式美甲", text(f, R.id.fashion_name));
		f.findViewById(R.id.fashion_book).performClick();
		assertEquals("", shadowOf(f).getNextStartedActivity().getStringExtra("goodsDesc"));

		// A text matching nothing gives an empty adapter rather than none.
		et.setText("没有这样的作品");
		assertTrue(Phone.waitFor(() -> lv.getAdapter().getCount() == 0));

		// two searches back to back: the list ends with the second one's rows only
		et.setText("美甲");
		et.setText("法式 美甲");
		// The serial executor runs tasks in order, so this countDown runs after both searches'
		// tasks; idling the looper then delivers their results, leaving the second search's single
		// row.
		CountDownLatch searched = new CountDownLatch(1);
		AsyncTask.SERIAL_EXECUTOR.execute(searched::countDown);
		assertTrue(searched.await(10, TimeUnit.SECONDS));
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals(1, lv.getAdapter().getCount());
	}

	private static int dot(ImageView v) {
		// Reads the solid colour of the indicator's GradientDrawable background.
		return ((GradientDrawable) v.getBackground()).getColor().getDefaultColor();
	}

	@Test
	public void moreAndIndicatorButtonsSwitchTheHomePages() {
		ViewPager home = (ViewPager) main.findViewById(R.id.v2Pager);
		ImageView one = (ImageView) main.findViewById(R.id.main_img_button1);
		ImageView two = (ImageView) main.findViewById(R.id.main_img_button2);
		// Selected and unselected colours come from the two indicator drawables themselves.
		int on = ((GradientDrawable) main.getDrawable(R.drawable.xuanzhong)).getColor().getDefaultColor();
		int off = ((GradientDrawable) main.getDrawable(R.drawable.weixuanzhong)).getColor().getDefaultColor();
		// The more button moves the home pager to page 1, and each indicator button selects its
		// own page and recolours both dots.
		main.findViewById(R.id.more).performClick();
		assertEquals(1, home.getCurrentItem());
		assertEquals(on, dot(two));
		assertEquals(off, dot(one));
		one.performClick();
		assertEquals(0, home.getCurrentItem());
		assertEquals(on, dot(one));
		assertEquals(off, dot(two));
		two.performClick();
		assertEquals(1, home.getCurrentItem());
		assertEquals(on, dot(two));
	}
}
