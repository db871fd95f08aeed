/*
 * Pager adapter whose pages are the given views themselves: each view is added to the container
 * when its page is created and removed when the page is destroyed, and the view object doubles as
 * the page key.
 */
package soldeto.app.adapter;

import android.support.v4.view.PagerAdapter;
import android.view.View;
import android.view.ViewGroup;

import java.util.List;

/**
 * 以给定的 View 列表作为各页的 PagerAdapter。
 */
public class MyPagerAdapter_ViewPager2 extends PagerAdapter {
	private List<View> mListViews;

	public MyPagerAdapter_ViewPager2(List<View> mListViews) {
		this.mListViews = mListViews;
	}

	@Override
	public int getCount() {
		return mListViews.size();
	}

	@Override
	public boolean isViewFromObject(View arg0, Object arg1) {
		return arg0 == arg1;
	}

	@Override
	public Object instantiateItem(ViewGroup container, int position) {
		// A view in the list must not already have a parent, or addView throws; the index 0 does
		// not set the order, since the pager lays pages out itself.
		container.addView(mListViews.get(position), 0);
		return mListViews.get(position);
	}

	@Override
	public void destroyItem(ViewGroup container, int position, Object object) {
		container.removeView(mListViews.get(position));
	}
}
