/*
 * Robolectric tests of MainActivity's home screen. setUp calls Phone.setUp, which starts
 * AppServer, gives the phone a device id and turns its network on, then builds a fresh activity
 * for each test. The first test checks the fixed layout: the banner pager, a two-page lower pager
 * whose entries all have click listeners, and the DragLayout menu that main_btn opens and RL_home
 * closes. The other two wait for background banner loads. They compare the banner with channel 76
 * rows fetched from the content server, and with channel 75 rows loaded by running BannerTask by
 * hand.
 */
package soldeto.app;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.bluemor.reddotface.views.DragLayout;

import java.io.InputStream;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {

	private MainActivity main;

	@Before
	public void setUp() {
		Phone.setUp();
		// setup() drives the activity through create, start and resume, so its layout is inflated
		// and visible before any lookup.
		main = Robolectric.buildActivity(MainActivity.class).setup().get();
	}

	@Test
	public void opensOnHomeScreenWithBannerPagesAndSideMenu() {
		assertTrue(main.findViewById(R.id.v1Pager) instanceof ViewPager);
		ViewPager pages = (ViewPager) main.findViewById(R.id.v2Pager);
		assertEquals(2, pages.getAdapter().getCount());
		// Phone.texts joins the texts of visible views, one per line, so each word only has to
		// appear somewhere in either page.
		String home = Phone.texts(pages);
		for (String word : new String[] { "设计", "美妆", "美甲", "美睫", "更多", "资讯", "活动", "大赛" }) {
			assertTrue(word, home.contains(word));
		}
		// These ids are looked up inside the pager, so an id missing there throws
		// NullPointerException rather than failing an assertion.
		for (int id : new int[] { R.id.design, R.id.meizhuang, R.id.meijia, R.id.meijie, R.id.more,
				R.id.lay2_vp2_zixun, R.id.lay2_vp2_huodong, R.id.lay2_vp2_dasai }) {
			assertTrue(pages.findViewById(id).hasOnClickListeners());
		}
		// Child 0 of the DragLayout is taken as the menu; isShown is false while it or any
		// ancestor is not VISIBLE.
		View menu = ((DragLayout) main.findViewById(R.id.dl)).getChildAt(0);
		assertFalse(menu.isShown());
		main.findViewById(R.id.main_btn).performClick();
		assertTrue(menu.isShown());
		main.findViewById(R.id.RL_home).performClick();
		assertFalse(menu.isShown());
	}

	@Test
	public void bannerShowsTheServedRowsAndItsDotsFollowThePage() throws Exception {
		ViewPager banner = (ViewPager) main.findViewById(R.id.v1Pager);
		// The banner is filled in the background; waitFor idles the main looper for up to 10 s so
		// the posted result can arrive.
		assertTrue(Phone.waitFor(() -> banner.getAdapter() != null));
		// The expected names and summaries are read from the same URL the app uses, so the test
		// follows the server's data rather than fixed strings.
		InputStream in = new URL(BuildConfig.CMS_SERVER + "infocms/csi_custom.jspx?tpl=getContentList&channelId=76")
				.openStream();
		JSONArray rows = new JSONObject(new String(in.readAllBytes(), StandardCharsets.UTF_8)).getJSONArray("data");
		assertEquals(5, banner.getAdapter().getCount());
		for (int i = 0; i < 5; i++) {
			banner.setCurrentItem(i);
			// Pages are found by the tag "" + i; setCurrentItem comes first so that page i exists.
			View page = banner.findViewWithTag("" + i);
			assertEquals(rows.getJSONObject(i).getString("content_name"),
					((TextView) page.findViewById(R.id.textView3)).getText().toString());
			assertEquals(rows.getJSONObject(i).getString("summary"),
					((TextView) page.findViewById(R.id.textView2)).getText().toString());
			assertFalse(Phone.texts(page).contains(rows.getJSONObject(i).getString("content_id")));
		}
		LinearLayout dots = (LinearLayout) main.findViewById(R.id.dianLin);
		assertEquals(5, dots.getChildCount());
		// After the loop the pager stands on item 4, so dot 4 is the enabled one. Moving to item 1
		// must move the enabled state to dot 1.
		assertTrue(dots.getChildAt(4).isEnabled());
		banner.setCurrentItem(1);
		assertTrue(dots.getChildAt(1).isEnabled());
		assertFalse(dots.getChildAt(4).isEnabled());
	}

	@Test
	public void bannerTakesFewerRowsAndShowsNewItemsGivenToItsAdapter() {
		// The activity is built while no network is reported, then the network is turned back on,
		// so this test runs BannerTask itself.
		Phone.network(false);
		MainActivity home = Robolectric.buildActivity(MainActivity.class).setup().get();
		Phone.network(true);
		ViewPager banner = (ViewPager) home.findViewById(R.id.v1Pager);
		// BannerTask is an inner class, so it is created through the activity instance.
		home.new BannerTask().execute(BuildConfig.CMS_SERVER + "infocms/csi_custom.jspx?tpl=getContentList&channelId=75");
		assertTrue(Phone.waitFor(() -> banner.getAdapter() != null));
		assertEquals(3, banner.getAdapter().getCount());
		assertEquals(3, ((LinearLayout) home.findViewById(R.id.dianLin)).getChildCount());
		ArrayList<ImageBean> items = new ArrayList<ImageBean>();
		for (int i = 0; i < 3; i++) {
			items.add(new ImageBean(BuildConfig.CMS_SERVER + "u/cms/banner/30" + i + ".jpg", "30" + i, "摘要" + i, "标题" + i));
		}
		((MyPageAdapter) banner.getAdapter()).setListViews(items);
		// ViewPager rereads its adapter only after notifyDataSetChanged; the fourth ImageBean
		// argument is what textView3 must then show.
		banner.getAdapter().notifyDataSetChanged();
		for (int i = 0; i < 3; i++) {
			banner.setCurrentItem(i);
			assertEquals("标题" + i, ((TextView) banner.findViewWithTag("" + i).findViewById(R.id.textView3)).getText().toString());
		}
	}
}
