/*
 * Adds nothing to MyPagerAdapter_ViewPager2; it only passes the page view list on to it.
 */
package soldeto.app.adapter;

import android.view.View;

import java.util.List;

/**
 * 活动页轮播图的 PagerAdapter，与首页的相同。
 */
public class MyPagerAdapter_ActivitesASVP extends MyPagerAdapter_ViewPager2 {

	public MyPagerAdapter_ActivitesASVP(List<View> mListViews) {
		super(mListViews);
	}
}
